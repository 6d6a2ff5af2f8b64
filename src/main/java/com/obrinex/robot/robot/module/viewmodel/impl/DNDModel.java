package com.obrinex.robot.robot.module.viewmodel.impl;

import com.obrinex.robot.robot.module.viewmodel.core.BaseVModel;

public class DNDModel extends BaseVModel {
    protected boolean on;

    public void changeData(boolean on) {
        this.on = on;
        changeModel();
    }

    public boolean isOn() {
        return on;
    }
}
