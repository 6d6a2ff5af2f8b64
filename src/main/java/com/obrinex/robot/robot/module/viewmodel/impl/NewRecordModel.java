package com.obrinex.robot.robot.module.viewmodel.impl;

import android.content.Context;

import com.elnolor.lib_iot_client.robot.CleanLog;
import com.obrinex.robot.robot.module.viewmodel.core.BaseVModel;

/**
 * Latest clean record and whether it is still unread.
 */
public class NewRecordModel extends BaseVModel {
    protected boolean isNew;
    protected CleanLog cleanLog;
    protected Context context;

    /**
     * Keeps the record already held; used to mark it read.
     */
    public void changeData(boolean isNew, Context context) {
        this.isNew = isNew;
        this.context = context;
        changeModel();
    }

    public void changeData(boolean isNew, CleanLog cleanLog, Context context) {
        this.cleanLog = cleanLog;
        changeData(isNew, context);
    }

    public boolean isNew() {
        return isNew;
    }

    public CleanLog getCleanLog() {
        return cleanLog;
    }

    public Context getContext() {
        return context;
    }
}
