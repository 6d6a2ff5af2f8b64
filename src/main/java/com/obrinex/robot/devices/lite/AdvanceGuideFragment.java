/*
 * Fragment that reuses Dn3ControllerFragment unchanged, except that after the parent's
 * onActivityCreated runs it sets the inherited statusBarHidden flag to true.
 */
package com.obrinex.robot.devices.lite;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.obrinex.robot.robot.dn3.Dn3ControllerFragment;

public class AdvanceGuideFragment extends Dn3ControllerFragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        statusBarHidden=true;
    }
}
