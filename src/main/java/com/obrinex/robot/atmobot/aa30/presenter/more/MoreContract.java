/*
 * Declares what a control panel settings screen can ask of its presenter: opening other screens,
 * toggling device switches, and loading or syncing settings. MorePresenter implements it and shows
 * what each call does.
 */
package com.obrinex.robot.atmobot.aa30.presenter.more;

import com.obrinex.robot.atmobot.aa30.presenter.base.PresenterContract;
import com.obrinex.robot.atmobot.arc.view.ControlPanelView;

public interface MoreContract<V extends ControlPanelView> extends PresenterContract<V> {

    /*
    语音播报
     */
    void openVoice();

    void resetSettings();




    void openAdClean();

    void openRename();

    void openUserMenu();

    void toggleAutoClean();

    void openAirDetector();

    /*
    预约计划
     */
    void openAppointment();

    void refreshSettings();


    void openMsg();

    void checkFirmware();

    void toggleLight();

    void syncSettings();

    void toggleChildLock();

    void openWorkLog();
    void refreshStatus();


}
