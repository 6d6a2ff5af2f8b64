/*
 * Shows the device's Wi-Fi name, signal strength, IP and MAC address. It acts as the callback for
 * NetInfoPresenter, which it receives through the AdNetContract.AdNetPresenter interface.
 * initViews shows the loading state and asks the presenter to refresh. handleAdNetInfo then fills
 * the labels, and updateAdNet ends loading with the error dialog.
 */
package com.obrinex.robot.atmobot.airdetector.ui.more;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrinex.robot.atmobot.airdetector.R;
import com.obrinex.robot.atmobot.airdetector.base.BaseActivity;
import com.obrinex.robot.atmobot.airdetector.bean.AdNetInfo;
import com.obrinex.robot.atmobot.airdetector.adnet.AdNetContract;
import com.obrinex.robot.atmobot.airdetector.netinfo.presenter.NetInfoPresenter;
import com.obrinex.robot.multilang.MultiLangBuilder;

public class AdNetinfoActivity extends BaseActivity<NetInfoPresenter> implements AdNetContract.AdNetPresenter {

    private TextView wifiText;
    private TextView strengthText;
    private TextView ipText;
    private TextView macText;
    private LinearLayout contentLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_air_detector_netinfo;
    }

    @Override
    protected void initViews() {
        super.initViews();
        showLoading();
        presenter.refreshView();
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.tv_wifi_name)).setText(MultiLangBuilder.getLoader().getCommonString("atomlanid_10402"));
        ((TextView) findViewById(R.id.tv_wifi_strength_name)).setText(MultiLangBuilder.getLoader().getCommonString("atomlanid_10403"));
        ((TextView) findViewById(R.id.tv_ip_address_name)).setText(MultiLangBuilder.getLoader().getCommonString("atomlanid_10144"));
        ((TextView) findViewById(R.id.tv_mac_address_name)).setText(MultiLangBuilder.getLoader().getCommonString("atomlanid_10145"));
    }

    @Override
    protected void initParams() {
        // The activity is passed twice, once as the context and once as the callback.
        presenter=new NetInfoPresenter(this,this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        wifiText = findViewById(R.id.tv_wifi);
        strengthText = findViewById(R.id.tv_wifi_strength);
        ipText=findViewById(R.id.tv_ip_address);
        macText=findViewById(R.id.tv_mac_address);
        contentLayout=findViewById(R.id.ll_content);
        // The content is visible from the start, so the captions appear while loading.
        contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void handleAdNetInfo(AdNetInfo info) {
        contentLayout.setVisibility(View.VISIBLE);
        dismissLoading();
        // A null result still ends the loading state but leaves the value labels unchanged.
        if(info!=null){
            wifiText.setText(info.getSsid());
            // The rssi string is expected to hold a whole number.
            int rssi=Integer.valueOf(info.getRssi());
            // Maps the value to three levels: 75 and above, 45 to 74, and below 45. For example,
            // 60 gets the middle string.
            if(rssi>=75){
                strengthText.setText(MultiLangBuilder.getLoader().getCommonString("atomlanid_10423"));
            }else if(rssi>=45){
                strengthText.setText(MultiLangBuilder.getLoader().getCommonString("atomlanid_10425"));
            }else {
                strengthText.setText(MultiLangBuilder.getLoader().getCommonString("atomlanid_10424"));
            }
            ipText.setText(info.getIp());
            macText.setText(info.getMac());
        }
    }

    @Override
    public void updateAdNet(String wifi, String order_id) {
        // This callback ends loading and shows the error dialog.
        dismissLoading();
        this.showErrorDialog();
    }
}
