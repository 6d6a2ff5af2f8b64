/*
 * Declares the Wi-Fi screen's presenter and view pair: the presenter saves a Wi-Fi name and
 * returns the SSID and the name, and the view is told when the name is saved.
 */
package com.obrinex.robot.atmobot.airdetector.wifi;

import com.obrinex.robot.atmobot.airdetector.base.BaseView;
import com.obrinex.robot.atmobot.airdetector.base.IBasePresenter;

public interface WifiContract {

  interface Presenter extends IBasePresenter<WifiContract.View2> {

    void saveWifiName(String wifiName);

    String getWifiSsid();

    String getWifiName();
  }

  interface View2 extends BaseView {
    void onWifiSaved();
  }
}
