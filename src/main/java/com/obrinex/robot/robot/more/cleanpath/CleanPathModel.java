package com.obrinex.robot.robot.more.cleanpath;

import com.obrinex.robot.base.DataCallback;
import com.obrinex.robot.atmobot.iot.CleanMode;

/**
 * 清扫模式-接口
 */
public interface CleanPathModel extends DataCallback {

    /**
     * 获取清扫模式
     */
    CleanMode getCleanMode();

    /**
     * 当前状态
     */
    int getState();

    /**
     * 设置清扫模式
     */
    void setCleanMode(CleanMode cleanMode);

    /**
     * 获取清扫模式
     */
    void requestWorkMode();
}
