/*
 * Declares what a do-not-disturb presenter offers beyond DataCallback: refresh, send quiet-period
 * times and the switch, read the switch, teardown and its Block.
 */
package com.obrinex.robot.robot.more.dnd;

import com.obrinex.robot.base.DataCallback;
import com.obrinex.robot.robotdata.ecoprotocol.data.Block;

public interface DndPresenter extends DataCallback {
    /**
     * 刷新
     */
    void refresh();

    //更新机器人免打扰时间
    int setDisturbTimes(int stH, int stM, int etH, int etM);

    //设置免打扰开关
    int setSwitchState(boolean isChecked);

    //是否打开免打扰
    boolean isSwitchOn();

    //销毁
    void onDestroy();

    Block getBlock();
}
