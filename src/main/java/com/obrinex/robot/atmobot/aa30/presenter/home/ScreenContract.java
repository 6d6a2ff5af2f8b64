/*
 * Declares what a purifier home screen presenter offers: loading and saving config, refreshing and
 * resetting state, loading indicators, update checks, help, and back handling.
 */
package com.obrinex.robot.atmobot.aa30.presenter.home;

import com.obrinex.robot.atmobot.aa30.presenter.base.PresenterContract;
import com.obrinex.robot.atmobot.arc.view.PurifierView;

public interface ScreenContract<V extends PurifierView> extends PresenterContract<V> {
    void loadConfig();

    void saveConfig();

    void refreshState();

    void startLoading();

    void stopLoading();

    void resetState();

    void onResume();

    void checkUpdate();

    void showHelp();

    void onBack();

}
