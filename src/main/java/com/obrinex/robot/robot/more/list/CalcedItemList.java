/*
 * Settings list for a device reached through a CalcedRobot: data changes keyed with "CALCED_"
 * names are mapped to list item keys and their values are written into the matching view models.
 * The constructor fills the inherited fields itself, so the inherited robot field is left unset
 * and only calcedApi is looked up. resetItems marks items LOADING, asks calcedApi for every value
 * and relies on the inherited five-second fallback for items that get no answer.
 */
package com.obrinex.robot.robot.more.list;

import android.text.TextUtils;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.net.calced.CalcedRobot;
import com.obrinex.robot.robot.more.list.itemvm.ItemState;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotmanager.DeviceFactory;

import java.util.ArrayList;

public class CalcedItemList extends MoreItemList {
    /**
     * Cast from the DeviceFactory lookup, so a device of another type throws ClassCastException in
     * the constructor.
     */
    protected CalcedRobot calcedApi;
    public CalcedItemList(String deviceName, String deviceId, ArrayList<MoreListItem> items, CompletionCallback context) {
        this.deviceName = deviceName;
        this.deviceId = deviceId;
        this.items = items;
        this.context = context;
        this.calcedApi = (CalcedRobot) DeviceFactory.getInstance().getRobot(deviceId);
        // Runs last because it reads deviceName, deviceId and items set just above.
        createViewModels();
    }

    /**
     * Unknown keys map to the empty string, which onDataChanged skips. Example: "CALCED_waterinfo"
     * becomes "water_yield".
     */
    private String toItemKey(String calclotuKey){
        switch (calclotuKey){
            case "CALCED_block": return "dnd_mode";
            case "CALCED_speed":return "clean_speed";
            case "CALCED_breakpoint":return "break_point";
            case "CALCED_waterinfo":return "water_yield";
            case "CALCED_dusterremind":return "mop_change_remind";
            case "CALCED_multimapstate":return "multi_map";
            case "CALCED_voice":return "deebot_voice";
            case "CALCED_carpertpressure":return "carpet_func";
            default:return "";
        }
    }

    @Override
    public void onDataChanged(int code, String key, Object oldData, Object newData) {
        // The code and the old value are not used; only mapped keys reach applyValue.
        String itemKey = toItemKey(key);
        if(!TextUtils.isEmpty(itemKey))
            applyValue(itemKey,newData);
    }

    @Override
    public String[] getKeys(){
        // Returns null rather than the base list's "key_msg" and "NickName" keys.
        return null;
    }

    @Override
    public void loadItems(String... keys) {
        // Only the no-argument call requests data, and it asks for all values at once; named keys
        // are ignored.
        if (keys == null || keys.length == 0) {
            calcedApi.fetchAll(new ApiCallback() {
                @Override
                public void onSuccess(RespHeader header, BaseRespBody body) {
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {

                }
            });
        }
    }

    @Override
    public void resetItems() {
        // Besides the base keys this also covers "ai_privacy", "ai_recognize" and "multi_map".
        for (String key : viewModels.keySet())
            if ("clean_path".equals(key) || "clean_speed".equals(key) || "water_yield".equals(key) || "carpet".equals(key) ||
                    "break_point".equals(key) || "dnd_mode".equals(key) || "deebot_voice".equals(key) || "senior_func".equals(key)
                    || "ai_privacy".equals(key) || "ai_recognize".equals(key) || "carpet_func".equals(key) || "multi_map"
                            .equals(key)) {
                viewModels.get(key).setState(ItemState.LOADING);
                refreshItems(key);
            }
        loadItems();
        // The inherited fallback toggles only eight keys, so "multi_map", "ai_privacy" and
        // "ai_recognize" stay LOADING until a value arrives.
        scheduleReset();
    }

    /**
     * LOADING becomes NORMAL and SECONDARY_LOADING becomes SECONDARY, storing the new data even if
     * it is null. In any other state the state is kept and only non-null data is stored, so a
     * later push still updates a NORMAL or EDIT item.
     */
    public void applyValue(String key, Object data) {
        if (viewModels.get(key) != null && viewModels.get(key).getState() == ItemState.LOADING) {
            viewModels.get(key).setData(data);
            viewModels.get(key).setState(ItemState.NORMAL);
        }
        if (viewModels.get(key) != null && viewModels.get(key).getState() == ItemState.SECONDARY_LOADING) {
            viewModels.get(key).setData(data);
            viewModels.get(key).setState(ItemState.SECONDARY);
        }
        if(viewModels.get(key)!=null &&data!=null)
            viewModels.get(key).setData(data);
        refreshItems(key);
    }
}
