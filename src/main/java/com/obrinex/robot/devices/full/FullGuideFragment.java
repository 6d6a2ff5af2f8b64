/*
 * Fragment that only extends Dn3ControllerFragment; its one override calls the parent's
 * onActivityCreated and adds nothing.
 */
package com.obrinex.robot.devices.full;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.obrinex.robot.robot.dn3.Dn3ControllerFragment;

public class FullGuideFragment extends Dn3ControllerFragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
