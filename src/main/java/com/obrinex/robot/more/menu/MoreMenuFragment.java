/*
 * Keeps the controller's status bar hidden and turns on the old update UI, whatever flag callers
 * pass to setStatusBarHidden.
 */
package com.obrinex.robot.more.menu;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.obrinex.robot.robot.dn3.Dn3ControllerFragment;

public class MoreMenuFragment extends Dn3ControllerFragment {
    @Override
    protected void setStatusBarHidden(boolean statusBarHidden) {
        this.statusBarHidden = true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.statusBarHidden = true;
        this.showOldUpdateUi = true;
    }
}
