package com.obrinex.robot.robot.dn3;

/**
*状态：
 *  AUTO_CLEAN：自动清扫返回；
 *  CLEAN_PAUSE：暂停清扫；
 *  CHARING：正在充电；
 *  GO_CHARING：已完成清扫返回充电座；
 *  IDEL：闲置
*/
public enum StatusCmd {
    /**
     * Ordinals follow declaration order, so new states belong at the end.
     */
    AUTO_CLEAN,
    CLEAN_PAUSE,
    CHARING,
    GO_CHARING,
    IDEL;
}
