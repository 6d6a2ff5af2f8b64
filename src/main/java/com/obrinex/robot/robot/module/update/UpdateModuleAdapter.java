/*
 * Abstract fragment base holding a retry counter and ignoring data-change callbacks.
 */
package com.obrinex.robot.robot.module.update;

import com.obrinex.robot.base.BaseFragment;

public abstract class UpdateModuleAdapter extends BaseFragment {

    protected int mRetryCount;


    @Override
    public void onDataChanged(int source, String key, Object oldValue, Object newValue) {


    }
}
