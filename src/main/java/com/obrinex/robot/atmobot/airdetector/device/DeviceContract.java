/*
 * Declares the device screen's presenter and view pair: the presenter loads the device and its
 * name, and the view shows that name, an AutoLight value or an error.
 */
package com.obrinex.robot.atmobot.airdetector.device;

import com.obrinex.robot.atmobot.airdetector.base.BaseView;
import com.obrinex.robot.atmobot.airdetector.base.IBasePresenter;
import com.obrinex.robot.atmobot.airdetector.bean.AutoLight;

public interface DeviceContract {

  interface Presenter extends IBasePresenter<View2> {

    void loadDevice();

    void getName();
  }

  interface View2 extends BaseView {

    void showDeviceName(String name);

    void showLight(AutoLight data);

    void showError();

  }

}
