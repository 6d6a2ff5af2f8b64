/*
 * Callbacks through which ApConfigPresenter reports each stage of hotspot setup to the screen: the
 * scanned Wi-Fi list, credential sending, pre-config, hotspot join, smart type, and the final
 * result or error code.
 */
package com.obrinex.robot.netconfig.newap;

import com.obrinex.robot.netconfig.entry.WifiScanResult;

import java.util.List;

public interface ApConfigView {

    void onWifiListLoaded(List<WifiScanResult> list);

    void onWifiListTimeout();

    void onSendWifiInfoSuccess();

    void onSetApConfigTimeout(int errCode);

    void onConfigError(int errCode);

    void onApConnectFailed();

    void onApConnectSuccess();

    void onPreConfigSuccess();

    void onPreConfigFail(int errCode, String errMsg);

    void onDeviceConfigured(String type, String name);

    void onSmartTypeReceived(String type);

}
