package com.obrinex.robot.core.device.model;

import androidx.fragment.app.FragmentActivity;

import com.obrinex.robot.airdetector.main.TimeSwitchPresenter;

/**
 * The air purifier's time switch (sendTimeSwitch, setBaseModelPresenter) under the name the
 * purifier screens use; the work is done by {@link TimeSwitchPresenter}.
 */
public class TimeSwitchController extends TimeSwitchPresenter {

    public TimeSwitchController(FragmentActivity activity) {
        super(activity);
    }
}
