/*
 * Declares the light screen's presenter and view pair: the presenter loads and saves an AutoLight,
 * and the view shows it, shows an empty state, hides loading or reports a failed load.
 */
package com.obrinex.robot.atmobot.airdetector.light;

import com.obrinex.robot.atmobot.airdetector.base.BaseView;
import com.obrinex.robot.atmobot.airdetector.base.IBasePresenter;
import com.obrinex.robot.atmobot.airdetector.bean.AutoLight;

public interface LightContract {

  interface Presenter extends IBasePresenter<View2> {

    void loadLight();

    void saveLight(AutoLight light);
  }

  interface View2 extends BaseView {

    void showLight(AutoLight light);

    void showEmpty();

    void hideLoading();

    void onLoadFailed();
  }
}
