/*
 * Controls do-not-disturb through an IoT device whose requests report through callbacks. Success
 * callbacks do nothing. The block is replaced only when a "CALCED_block" update arrives in
 * onDataReceived, which also reveals the screen content. Failures are passed to the attached view,
 * and both write methods return 0 whatever happens.
 */
package com.obrinex.robot.robot.more.dnd;

import androidx.annotation.Keep;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.Block;
import com.obrinex.robot.robotmanager.DeviceFactory;

/**
 * 勿扰模式控制器
 *
 */
public class DNDVMAliProt implements DndPresenter {
    private DndView view;

    private String className = DNDVMProt.class.getName();

    protected IotDevice protocol;

    /**
     * Stays null until the first "CALCED_block" update that carries a Block.
     */
    protected Block block;

    @Keep
    public DNDVMAliProt(String name) {
        protocol = (IotDevice) DeviceFactory.getInstance().getRobot(name);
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
     * 刷新界面
     */
    @Override
    public void refresh() {
        // Only pushes the cached block to the view again; no request is sent.
        refreshView();
    }

    @Override
    public void onEvent(CompletionCallback view) {
        this.view = (DndView) view;
    }

    @Override
    public boolean isSwitchOn() {
        // Always reports false, whatever the device state.
        return false;
    }

    @Override
    public int setSwitchState(boolean state) {
        // 请求开关
        Block enableBlock = new Block();
        enableBlock.setEnable(state?1:0);
        // A success is not handled here. The new state arrives only through a later "CALCED_block"
        // update; a failure puts the switch back.
        protocol.setBlock(enableBlock,new ApiCallback() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody resp) {

            }

            @Override
            public void onFail(int errno, String error) {
                if (view != null) {
                    // Reporting a failed switch request makes DndActivity restore the switch from
                    // its last known block.
                    view.setSwitchLayout(false, true);
                }
            }
        });
        return 0;
    }

    /**
     * Requests the device properties. The callback ignores the response, so the block changes only
     * through "CALCED_block" updates, and a failure shows an error.
     */
    @Override
    public void onDestroy() {
        //获取免打扰设置
        protocol.getProperties(new ApiCallback() {
            @Override
            public void onSuccess(RespHeader respHeader, BaseRespBody baseRespBody) {

            }

            @Override
            public void onFail(int i, String s) {
                if (view != null) {
                    view.showError();
                }
            }
        });
    }

    /**
     * 数据监听回调
     */
    @Override
    public void onDataReceived(int code, String key, Object oldValue, Object newValue) {
        if (view == null)
            return;
        if (key.equals("CALCED_block")) {
            if(TypeUtil.isClassNamed(newValue,Block.class.getName())){
                block = (Block) newValue;
            }
            // The content is revealed on every "CALCED_block" update, even when the value is not a
            // Block.
            view.hideContent();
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
        int msgId = 0;
        Block enableBlock = new Block();
        // Times are not zero-padded: 7 and 5 give "7:5", which DndActivity still parses back as 7
        // and 5.
        enableBlock.setStart(start_hour+":"+start_minute);
        enableBlock.setEnd(end_hour+":"+end_minute);
        protocol.setBlock(enableBlock,new ApiCallback() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody resp) {

            }

            @Override
            public void onFail(int errno, String error) {
                if (view != null) {
                    // A switchOn value of false marks this as a times request, so DndActivity does
                    // not revert the switch.
                    view.setSwitchLayout(false, false);
                }
            }
        });
        return msgId;
    }

    @Override
    public void onStatusChanged() {

    }

}
