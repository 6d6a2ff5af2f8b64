package com.obrinex.robot.robot.more.usermenu;

import android.content.Context;

import androidx.annotation.Keep;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.base.IotClientManager;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.ProductHelp;
import com.elnolor.lib_iot_client.ProductHelpType;
import com.elnolor.lib_iot_client.ProductParam;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;

/**
 * Help-page data of one product class: the videos, the instruction PDF and the manual pages,
 * fetched as three product-help requests. The callback passed to onEvent is told once all three
 * have answered; a failed one leaves an empty ProductHelp.
 */
public class UserMenuVM implements UserMenuView {
    private CompletionCallback callback;
    private ProductHelp videoHelp = new ProductHelp();
    private ProductHelp instructionsHelp = new ProductHelp();
    private ProductHelp manualHelp = new ProductHelp();
    private int pending;

    @Keep
    public UserMenuVM(String did) {
    }

    public void load(Context context, String classId) {
        pending = 3;
        request(context, classId, ProductHelpType.VIDEO);
        request(context, classId, ProductHelpType.INSTRUCTIONS);
        request(context, classId, ProductHelpType.MANUAL);
    }

    private void request(Context context, String classId, final ProductHelpType type) {
        ProductParam param = new ProductParam();
        param.classid = classId;
        param.productHelpType = type;
        param.iotLanguage = IotClientManager.getInstance().getLanguage();
        IOTClient.getInstance(context).GetProductHelp(param, new EcoRobotResponseListener<ProductHelp>() {
            @Override
            public void onResult(ProductHelp help) {
                if (help != null) {
                    if (type == ProductHelpType.VIDEO) videoHelp = help;
                    else if (type == ProductHelpType.INSTRUCTIONS) instructionsHelp = help;
                    else manualHelp = help;
                }
                answered();
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                answered();
            }
        });
    }

    private void answered() {
        if (--pending == 0 && callback != null) {
            callback.onComplete();
        }
    }

    public boolean isLoading() {
        return pending > 0;
    }

    public ProductHelp getVideoHelp() {
        return videoHelp;
    }

    public ProductHelp getInstructionsHelp() {
        return instructionsHelp;
    }

    public ProductHelp getManualHelp() {
        return manualHelp;
    }

    @Override
    public void onEvent(CompletionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onStatusChanged() {

    }

    @Override
    public void onDataReceived(int code, String key, Object oldData, Object newData) {

    }
}
