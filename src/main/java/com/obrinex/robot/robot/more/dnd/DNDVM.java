/*
 * Controls do-not-disturb through a robot API in which each request returns a message id and each
 * reply arrives later in onDataReceived. Requests store that id, and replies under "key_msg" are
 * matched against it: msgId tracks the pending write and blockMsgId the pending read. block holds
 * the state shown to the user, while pendingBlock keeps requested times until a successful
 * "SetBlockTime" reply copies them into block. A view must be attached through onEvent first,
 * because onDataReceived drops every update while view is null.
 */
package com.obrinex.robot.robot.more.dnd;

import androidx.annotation.Keep;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robot.module.map.bean.CleanMapData;
import com.obrinex.robot.robotdata.ecoprotocol.data.Block;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.elnolor.lib_iot_client.robot.BlockTime;
import com.obrinex.robot.atmobot.iot.SwitchType;

import java.util.HashMap;
import java.util.Set;

/**
 * 勿扰模式控制器
 *
 */
public class DNDVM implements DndPresenter {
    private DndView view;
    private static String modeTitle = MultiLangBuilder.getLoader().getString("dnd_mode");
    private String className = DNDVM.class.getName();

    protected BaseRobot robotProxy;

    /**
     * Id of the last read request; a matching reply reveals the screen content, whatever its
     * outcome.
     */
    private int blockMsgId = 0;

    /**
     * Id of the pending write; 0 means none is pending, and a failed reply leaves -1.
     */
    private int msgId = 0;

    private int state;

    protected boolean enabled = false;

    protected Block block = new Block();
    protected Block pendingBlock = new Block();
    /**
     * True when the last write was the switch, false when it was the times; it is passed to the
     * view with each write result.
     */
    protected boolean pendingSwitch = false;

    @Keep
    public DNDVM(String name) {
        robotProxy = (BaseRobot) DeviceFactory.getInstance().getRobot(name);
    }



    private void refreshView() {
        if (view != null) {
            view.onComplete();
        }
    }

    @Override
    public Block getBlock() {
        return block;
    }

    /**
     * 请求免打扰时间
     */
    @Override
    public void refresh() {
        //开始请求时间
        blockMsgId = robotProxy.getBlockTime();
    }

    @Override
    public void onEvent(CompletionCallback view) {
        this.view = (DndView) view;
        // Clearing both ids means replies to requests made before this attach are no longer
        // matched.
        blockMsgId = 0;
        msgId = 0;
    }

    @Override
    public boolean isSwitchOn() {
        // Reads the computed clean-map data rather than the block switch: true only while the work
        // status is automatic, area or spot cleaning, and false when the data is absent or of
        // another type.
        Object data = robotProxy.getDataStore().get("CALCED_cleanmap_data");
        CleanMapData cleanMapData = data instanceof CleanMapData ? (CleanMapData) data : null;
        if (cleanMapData != null) {
            CleanMapData.WorkStatus workStatus = cleanMapData.workStatus;
            return workStatus == CleanMapData.WorkStatus.AUTO_CLEAN
                    || workStatus == CleanMapData.WorkStatus.EREA_CLEAN
                    || workStatus == CleanMapData.WorkStatus.SPOT_CLEAN;
        }
        return false;
    }

    @Override
    public int setSwitchState(boolean state) {
        // 请求开关
        pendingSwitch = true;
        msgId = robotProxy.setOnOff(SwitchType.BLOCK, state);
        return msgId;
    }

    @Override
    public void onDestroy() {
        //获取免打扰开关状态
        blockMsgId = robotProxy.getOnOff(SwitchType.BLOCK);
    }

    /**
     * 数据监听回调
     */
    @Override
    public void onDataReceived(int code, String key, Object oldValue, Object newValue) {
        if (view == null)
            return;
        if (key.equals("SwitchOnOff")) {
            // The map is read from the data store, not from newValue, and only its BLOCK entry is
            // applied; a null entry leaves the state unchanged.
            HashMap<String, Boolean> map = (HashMap<String, Boolean>) robotProxy.getDataStore().get("SwitchOnOff");
            if (map != null) {
                Set<String> set = map.keySet();
                for (String name : set) {
                    if (SwitchType.BLOCK.getValue().equals(name)) {
                        Boolean blockOn = map.get(name);
                        if (blockOn != null) {
                            enabled = blockOn;
                            block.setEnable(blockOn ? 1 : 0);
                        }
                    }
                }
            }
            refreshView();
        } else if (key.equals("GetBlockTime")) {
            if (TypeUtil.isClassNamed(newValue, BlockTime.class.getName())) {
                BlockTime blockTime = (BlockTime) newValue;

                // Times are zero-padded to HH:mm, so 7 and 5 become "07:05"; pendingBlock is
                // updated as well, so a later successful write reply does not restore older times.
                String start = String.format("%02d", blockTime.startHour) + ":" + String.format("%02d", blockTime.startMinute);
                String end = String.format("%02d", blockTime.endHour) + ":" + String.format("%02d", blockTime.endMinute);
                pendingBlock.setStart(start);
                pendingBlock.setEnd(end);
                block.setStart(start);
                block.setEnd(end);
            }
            refreshView();
        } else if (key.equals("key_msg") && (newValue instanceof RobotMsgBean)) {
            RobotMsgBean msgBean = (RobotMsgBean) newValue;
            if (msgId != 0) {
                if (msgBean.key.equals("SwitchOnOff") || msgBean.key.equals("SetBlockTime")) {
                    if (msgBean.msgId == msgId) {
                        msgId = 0;
                        // A matching reply clears the pending id on success and sets it to -1 on
                        // failure.
                        if(!msgBean.flag)
                            msgId = -1;
                        if (msgBean.key.equals("SetBlockTime") && msgBean.flag) {
                            block.setStart(pendingBlock.getStart());
                            block.setEnd(pendingBlock.getEnd());
                        }
                        view.setSwitchLayout(msgBean.flag, pendingSwitch);
                    }
                }
            }

            // Replies to the read request reveal the content whether or not they succeeded.
            if (blockMsgId != 0 && msgBean.msgId == blockMsgId) {
                view.hideContent();
            }
        }
    }

    /**
     * 设置请勿打扰时间
     * @param start_hour 开始小时
     * @param start_minute 开始分钟
     * @param end_hour   结束小时
     * @param end_minute 结束分钟
     */
    @Override
    public int setDisturbTimes(int start_hour, int start_minute, int end_hour, int end_minute) {
        pendingSwitch = false;
        BlockTime blockTime = new BlockTime();
        blockTime.startHour = start_hour;
        blockTime.startMinute = start_minute;
        blockTime.endHour = end_hour;
        blockTime.endMinute = end_minute;
        msgId = robotProxy.setBlockTime(blockTime);
        String start = (String.format("%02d", blockTime.startHour) + ":" + String.format("%02d", blockTime.startMinute));
        String end = (String.format("%02d", blockTime.endHour) + ":" + String.format("%02d", blockTime.endMinute));
        pendingBlock.setStart(start);
        pendingBlock.setEnd(end);
        // msgId ends as the id of this second setBlockTime call, so only the reply to this call is
        // matched.
        msgId = robotProxy.setBlockTime(blockTime);
        return msgId;
    }

    @Override
    public void onStatusChanged() {

    }
}
