/*
 * Settings list that shows the water_yield row only while the robot reports a water box. The
 * constructor removes that row from items and remembers its position and descriptor. When
 * "WaterBoxInfo" changes to or away from "1", onDataChanged inserts or removes the row, shifts
 * clean_path between its plain and SECONDARY states to match, and calls context.onComplete.
 * loadItems asks for the water box state whenever the row is hidden.
 */
package com.obrinex.robot.robot.more.list;

import android.text.TextUtils;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robot.more.list.itemvm.ItemState;
import com.obrinex.robot.robotmanager.ResponseDispatcher;
import com.obrinex.robot.robotmanager.RobotMsgBean;

import java.util.ArrayList;

public class WaterBoxItemList extends MoreItemList {
    /**
     * The row's position in items; re-insertion uses it, so rows before it are assumed unchanged.
     */
    private int waterIndex = 0;
    private MoreListItem waterItem;
    public WaterBoxItemList(String deviceName, String deviceId, ArrayList<MoreListItem> items, CompletionCallback context) {
        // The parent builds view models before the removal below, so water_yield keeps its model
        // while hidden.
        super(deviceName, deviceId, items, context);
        for (MoreListItem i : items)
            if ("water_yield".equals(i.key)) {
                waterIndex = items.indexOf(i);
                waterItem = i;
                break;
            }
        // the water yield item is shown again once a water box is reported
        this.items.remove(waterIndex);
    }

    @Override
    public void onDataChanged(int code, String key, Object oldData, Object newData) {
        if ("key_msg".equals(key)) {
            msgHandler.dispatchResponse(code, (RobotMsgBean) newData);
        }else if("NickName".equals(key))
            refreshItems("rename");
        else if("WaterBoxInfo".equals(key)&& !TypeUtil.isClassNamed(newData, String.class.getName()))
            return;
        else if ("WaterBoxInfo".equals(key)) {
            String value = ((String) newData);
            // Only the exact string "1" shows the row; any other value, empty included, hides it.
            if (!TextUtils.isEmpty(value) && "1".equals(value)) {
                // The hasItem check keeps a repeated "1" from inserting the row twice.
                if (!hasItem("water_yield")) {
                    items.add(waterIndex, waterItem);
                    // NORMAL becomes SECONDARY and LOADING becomes SECONDARY_LOADING, so a pending
                    // load still ends through toggleItem; an item in EDIT is left alone by
                    // setItemValue.
                    if (getItemState("clean_path") == ItemState.NORMAL)
                        setItemValue("clean_path", ItemState.SECONDARY);
                    else if (getItemState("clean_path") == ItemState.LOADING)
                        setItemValue("clean_path", ItemState.SECONDARY_LOADING);
                    refreshItems("clean_path");
                    context.onComplete();
                }
            } else {
                if (hasItem("water_yield")) {
                    items.remove(waterIndex);
                    // Reverses the shift above: SECONDARY goes back to NORMAL and
                    // SECONDARY_LOADING back to LOADING.
                    if (getItemState("clean_path") == ItemState.SECONDARY)
                        setItemValue("clean_path", ItemState.NORMAL);
                    else if (getItemState("clean_path") == ItemState.SECONDARY_LOADING)
                        setItemValue("clean_path", ItemState.LOADING);
                    refreshItems("clean_path");
                    context.onComplete();
                }
            }
        }
    }

    @Override
    public void loadWaterYield() {
        // The water box answer needs no callback work; only the permeability answer ends
        // water_yield's load.
        msgHandler.registerCallback(robot.getWaterBoxInfo(), new ResponseDispatcher.ResponseCallback() {
            @Override
            public void onResponse(RobotMsgBean msg) {

            }
        });
        msgHandler.registerCallback(robot.getWaterPermeability(), new ResponseDispatcher.ResponseCallback() {
            @Override
            public void onResponse(RobotMsgBean msg) {
                toggleItem("water_yield");
            }
        });
    }

    @Override
    public String[] getKeys() {
        return new String[]{"key_msg", "NickName", "WaterBoxInfo"};
    }

    @Override
    public void loadItems(String... keys) {
        super.loadItems(keys);
        // While the row is hidden the parent skips water_yield, so this call still requests the
        // water box state.
        if(!hasItem("water_yield")) loadWaterYield();
    }
}
