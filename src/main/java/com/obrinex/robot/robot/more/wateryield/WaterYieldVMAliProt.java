/*
 * Water-level presenter for robots reached as an IotDevice, where the level is the amount inside a
 * WaterInfo object. loadWaterInfo reports success at once when the device's data store already
 * holds a "CALCED_waterinfo" WaterInfo. Otherwise it requests the properties and waits for that
 * WaterInfo to be pushed through onDataReceived, with a 60-second timer as the failure path.
 * setLevel edits the held WaterInfo's amount and sends it, and getLevelValue reads the amount
 * back, so both rely on a WaterInfo having arrived first.
 */
package com.obrinex.robot.robot.more.wateryield;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.iot.JsonUtils;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.WaterInfo;
import com.obrinex.robot.robotmanager.DeviceFactory;

/**
 * AliProt协议的控制器
 */
public class WaterYieldVMAliProt implements WaterYieldPresenter {
    private static final String TAG = "WaterYieldVMProt";
    private static String title = MultiLangBuilder.getLoader().getString("clean_water_volume");
    private IotDevice client;
    private CompletionCallback callback;

    private int state = 0;

    private Handler handler;
    private Runnable errorTask;
    private Runnable timeoutTask;

    /**
     * Replaced by each load success or push and edited in place by setLevel, so getLevelValue
     * shows an unsent amount until the reply comes.
     */
    private WaterInfo waterInfo;

    @Keep
    public WaterYieldVMAliProt(String deviceUid) {
        this.client = (IotDevice) DeviceFactory.getInstance().getRobot(deviceUid);
        initTasks();
    }

    private void resetState() {
        state = 0;
    }

    private void notifyCallback() {
        if (callback != null)
            callback.onComplete();
    }

    @Override
    public void setLevel(String level) {
        resetState();
        postTimeout(timeoutTask);
        // With no WaterInfo yet nothing is sent, and the timer started above reports state 3 after
        // 60 seconds.
        if(waterInfo == null){
            return ;
        }
        // The sent object is captured so a failure restores the amount on it even if a push has
        // since replaced waterInfo; e.g. amount 1 changed to 3 goes back to 1.
        final WaterInfo sentInfo = waterInfo;
        final Integer previousAmount = waterInfo.getAmount();
        waterInfo.setAmount(Integer.valueOf(level));
        client.setWaterInfo(waterInfo, new ApiCallback() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody body) {
                state = 4;
                handler.removeCallbacksAndMessages(null);
                notifyCallback();
            }

            @Override
            public void onFail(int code, String msg) {
                sentInfo.setAmount(previousAmount);
                state = 3;
                handler.removeCallbacksAndMessages(null);
                notifyCallback();
            }
        });
    }

    @Override
    public void loadWaterInfo() {
        Object data;
        // 如果是实时数据，直接调用
        data = client.getDataStore().get("CALCED_waterinfo");
        // A cached WaterInfo is reported synchronously, before this method returns, which is why
        // the activity registers its callback first.
        if (TypeUtil.isClassNamed(data, WaterInfo.class.getName())) {
            waterInfo = (WaterInfo) data;
            state = 1;
            handler.removeCallbacksAndMessages(null);
            notifyCallback();
        } else {
            // 如果不是，则发起单次查询
            postTimeout(errorTask);
            client.getProperties(new ApiCallback() {
                @Override
                public void onSuccess(RespHeader header, BaseRespBody body) {
                    // 不关心结果，结果会从onDataReceived回调
                    final String msg = body.getMsg();
                    // A non-empty reply with no WaterInfo data field is reported as a load failure
                    // at once; with an empty message, or one that has the field, the timer keeps
                    // running until a push arrives.
                    if (!TextUtils.isEmpty(msg) && !JsonUtils.hasDataField(msg, "WaterInfo")) {
                        state = 2;
                        handler.removeCallbacksAndMessages(null);
                        notifyCallback();
                    }
                }

                @Override
                public void onFail(int i, String s) {
                    state = 2;
                    handler.removeCallbacksAndMessages(null);
                    notifyCallback();
                }
            });
        }
    }

    @Override
    public String getLevelValue() {
        // Only valid once waterInfo is set; the Integer amount, e.g. 2, becomes "2", the form the
        // activity's level codes use.
        return String.valueOf(waterInfo.getAmount());
    }

    @Override
    public WaterYieldConfig getConfig() {
        // Falls back to a new enabled BasicWaterYieldConfig with null arrays when the attribute is
        // missing or not a WaterYieldConfig.
        Object config = client.getAttributes().get("water_yield");
        if(null != config && config instanceof WaterYieldConfig ){
            return (WaterYieldConfig)config;
        } else {
            return new BasicWaterYieldConfig();
        }
    }

    /**
     * errorTask reports a load timeout as state 2, and timeoutTask reports a save timeout as state
     * 3.
     */
    private void initTasks() {
        handler = new Handler();
        errorTask = new Runnable() {
            @Override
            public void run() {
                state = 2;
                notifyCallback();
            }
        };
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                state = 3;
                notifyCallback();
            }
        };
    }

    public int getState() {
        return state;
    }

    @Override
    public void onEvent(CompletionCallback callback) {
        // Replacing the callback resets state and notifies at once with state 0; waterInfo is
        // kept.
        this.callback = callback;
        resetState();
        notifyCallback();
    }

    public void onDataReceived(int code, String key, Object oldValue, Object newValue) {
        // While no callback is registered, for example after the screen is destroyed, pushed
        // WaterInfo is dropped and waterInfo keeps its older value.
        if (callback == null) {
            return;
        }

        // Every matching push, requested or not, replaces waterInfo, reports state 1 and cancels
        // whichever timer is pending, including a save's; key must be non-null.
        if (key.equals("CALCED_waterinfo") && TypeUtil.isClassNamed(newValue, WaterInfo.class.getName())) {
            waterInfo = (WaterInfo) newValue;
            state = 1;
            handler.removeCallbacksAndMessages(null);
            notifyCallback();
        }
    }

    public void onStatusChanged() {

    }

    private void postTimeout(Runnable task) {
        // Clearing first leaves only the newest timer pending; the delay is 60000 ms.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(task, 60 * 1000);
    }
}
