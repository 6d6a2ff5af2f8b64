/*
 * Presenter for renaming a detector. It reads the display name from AirDetectorManager and the
 * device name from deviceInfo, and saveWifiName sends the new nickname through
 * IOTClient.SetDeviceNick. Only after the server reports success is the local deviceInfo.nickName
 * updated, so a failed rename leaves local state untouched.
 */
package com.obrinex.robot.atmobot.airdetector.netinfo.presenter;

import android.content.Context;

import com.obrinex.robot.atmobot.airdetector.account.AirDetectorManager;
import com.obrinex.robot.atmobot.airdetector.base.BasePresenter;
import com.obrinex.robot.atmobot.airdetector.wifi.WifiContract;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;

public class DeviceNickPresenter extends BasePresenter<WifiContract.View2> implements WifiContract.Presenter {

    public DeviceNickPresenter(WifiContract.View2 activity, Context context) {
        super(activity, context);
    }

    /**
     * 获取当前检测器的显示名称
     *
     * @return 显示名称
     */
    @Override
    public String getWifiSsid() {
        return AirDetectorManager.getInstance().getDisplayName();
    }

    /**
     * 修改设备昵称，成功后同步到本地设备信息
     */
    @Override
    public void saveWifiName(final String wifiName) {
        // The device is identified by deviceInfo's sn and mid; unlike getWifiName, this path has
        // no check for a null deviceInfo.
        IOTClient.getInstance(context).SetDeviceNick(deviceInfo.sn, deviceInfo.mid, wifiName, new EcoRobotResponseListener<Object>() {
            @Override
            public void onErr(int errCode, String errMsg) {
                view.onError(errCode, errMsg);
            }

            @Override
            public void onResult(Object o) {
                // The view is notified before nickName is updated, so code run from onWifiSaved
                // still sees the old nickName.
                view.onWifiSaved();
                deviceInfo.nickName = wifiName;
            }
        });
    }

    /**
     * 获取设备名称，没有设备信息时返回""
     *
     * @return 设备名称
     */
    @Override
    public String getWifiName() {
        if (deviceInfo == null) {
            return "";
        }
        return deviceInfo.deviceName;
    }

}
