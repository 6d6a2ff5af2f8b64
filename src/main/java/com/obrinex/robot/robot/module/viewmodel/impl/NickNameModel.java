package com.obrinex.robot.robot.module.viewmodel.impl;

import com.obrinex.robot.robot.module.viewmodel.core.BaseVModel;

public class NickNameModel extends BaseVModel {
    protected String nickName;

    public void changeData(String nickName) {
        this.nickName = nickName;
        changeModel();
    }

    public String getNickName() {
        return nickName;
    }
}
