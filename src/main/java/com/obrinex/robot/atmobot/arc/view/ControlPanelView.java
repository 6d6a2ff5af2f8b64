/*
 * Contract for a control panel: each setter gives one switch its checked and enabled state,
 * setEnabledState toggles the panel, and getPanelView returns the panel's View.
 */
package com.obrinex.robot.atmobot.arc.view;

import android.view.View;

public interface ControlPanelView extends BaseView {
    void setTimerSwitch(boolean checked, boolean enabled);
    void setAutoSwitch(boolean checked, boolean enabled);
    void setLockSwitch(boolean checked, boolean enabled);
    void setNightSwitch(boolean checked, boolean enabled);
    void setSafeSwitch(boolean checked, boolean enabled);

    void setEnabledState(boolean enable);
    View getPanelView();
}
