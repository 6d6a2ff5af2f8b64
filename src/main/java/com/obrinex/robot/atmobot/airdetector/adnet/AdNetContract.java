/*
 * Pairs an interface extending BaseView, which takes a new SSID and passphrase or an AdNetInfo,
 * with one extending Presenter over it that only refreshes.
 */
package com.obrinex.robot.atmobot.airdetector.adnet;

import com.obrinex.robot.atmobot.airdetector.base.BaseView;
import com.obrinex.robot.atmobot.airdetector.base.Presenter;
import com.obrinex.robot.atmobot.airdetector.bean.AdNetInfo;

public interface AdNetContract {

    interface AdNetPresenter extends BaseView {

        void updateAdNet(String ssid, String passphrase);

        void handleAdNetInfo(AdNetInfo adNetInfo);

    }

    interface AdNetView extends Presenter<AdNetPresenter> {

        void refreshView();

    }
}
