/*
 * Controls do-not-disturb through the eco protocol, whose requests report through callbacks. Its
 * setBlock returns an int that both write methods pass back. The block is loaded by getBlock when
 * onDestroy is called, and later "CALCED_block" updates can replace it. Write successes patch the
 * cached block and tell the view, and failures tell the view too. Attaching a view through onEvent
 * pushes the cached block to it at once.
 */
package com.obrinex.robot.robot.more.dnd;

import androidx.annotation.Keep;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.Block;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanInfo;
import com.obrinex.robot.robotmanager.DeviceFactory;

/**
 * 勿扰模式控制器
 *
 */
public class DNDVMProt implements DndPresenter {
    private DndView view;
    private static String modeTitle = MultiLangBuilder.getLoader().getString("dnd_mode");
    private String className = DNDVMProt.class.getName();

    protected AbstractEcoRobot protocol;

    /**
     * Null until the getBlock reply or a "CALCED_block" update supplies one.
     */
    protected Block block;
    protected Block pendingBlock;
    private int pendingMsgId;

    @Keep
    public DNDVMProt(String name) {
        protocol = (AbstractEcoRobot) DeviceFactory.getInstance().getRobot(name);
    }



    @Override
    public Block getBlock() {
        return block;
    }

    @Override
    public void refresh() {

    }

    @Override
    public boolean isSwitchOn() {
        // True only when the cached clean info is a CleanInfo whose state is "clean"; the store is
        // read once for the type check and again for the state.
        return TypeUtil.isClassNamed(protocol.getDataStore().get("CALCED_cleaninfo"), CleanInfo.class.getName())
                && "clean".equals(((CleanInfo)protocol.getDataStore().get("CALCED_cleaninfo")).getState());
    }

    @Override
    public int setSwitchState(boolean state) {
        // 请求开关
        Block enableBlock = new Block();
        enableBlock.setEnable(state?1:0);
        return protocol.setBlock(enableBlock,new ApiCallback<Block>(){
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<Block> resp) {
                // Copies only the requested enable value into the cached block, leaving its times
                // unchanged.
                block.setEnable(enableBlock.getEnable());
                if(view!=null)
                    view.setSwitchLayout(true,true);
            }

            @Override
            public void onFail(int errno, String error) {
                if(view!=null)
                    view.setSwitchLayout(false,true);
            }
        });
    }

    @Override
    public void onDestroy() {
        //获取免打扰设置
        protocol.getBlock(new ApiCallback<Block>(){
            @Override
            public void onSuccess(RespHeader resp, BaseRespBody<Block> respBody) {
                // The reply replaces the cached block, and then the content is revealed.
                block = respBody.getData();
                if(view != null)
                    view.hideContent();
            }

            @Override
            public void onFail(int errno, String error) {
                if(view != null)
                    view.showError();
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
        // Unlike the IoT variant, an update here only replaces the block and neither refreshes nor
        // reveals the view.
        if (key.equals("CALCED_block")) {
            if(TypeUtil.isClassNamed(newValue,Block.class.getName())){
                block = (Block) newValue;
            }
        }
    }

    private void refreshView() {
        if (view != null) {
            view.onComplete();
        }
    }

    @Override
    public void onEvent(CompletionCallback view) {
        this.view = (DndView) view;
        refreshView();
    }

    @Override
    public void onStatusChanged() {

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
        Block enableBlock = new Block();
        // Not zero-padded: 22 and 0 give "22:0".
        enableBlock.setStart(start_hour+":"+start_minute);
        enableBlock.setEnd(end_hour+":"+end_minute);
        return protocol.setBlock(enableBlock,new ApiCallback<Block>(){
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<Block> resp) {
                // Times are patched only if a block was loaded; refreshView then pushes it, and
                // the view is told the times were saved.
                if (block != null) {
                    block.setStart(enableBlock.getStart());
                    block.setEnd(enableBlock.getEnd());
                }
                refreshView();
                if(view!=null)
                    view.setSwitchLayout(true,false);
            }

            @Override
            public void onFail(int errno, String error) {
                if(view != null)
                    view.setSwitchLayout(false,false);
            }
        });
    }

}
