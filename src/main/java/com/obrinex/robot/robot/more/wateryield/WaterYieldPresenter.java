package com.obrinex.robot.robot.more.wateryield;

import com.obrinex.robot.base.DataCallback;

/**
 * Implementations call onComplete after each state change; the callback then reads getState.
 */
public interface WaterYieldPresenter extends DataCallback {
    // 状态：0 无，1 加载成功，2 加载失败，3 设置失败，4 设置成功
    int getState();

    // 设置水量
    void setLevel(String level);

    // 发起查询
    void loadWaterInfo();

    // 当前档位值
    String getLevelValue();

    // 取配置
    WaterYieldConfig getConfig();
}
