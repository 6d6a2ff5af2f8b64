/*
 * Keeps one view model per row of a robot's settings list and moves each through its states as
 * answers arrive. createViewModels builds the models by reflection from the item descriptors, and
 * bindViewHolder attaches them to RecyclerView rows. Each load method registers a
 * ResponseDispatcher callback against a request object from the robot; onDataChanged feeds
 * "key_msg" messages to that dispatcher, whose callback ends the item's loading state without
 * reading the answer. resetItems puts items into LOADING, fires the loads, then posts a
 * five-second fallback that ends any load still pending.
 */
package com.obrinex.robot.robot.more.list;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.robot.more.list.itemvm.CommonStringVM;
import com.obrinex.robot.robot.more.list.itemvm.ItemState;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.ResponseDispatcher;
import com.obrinex.robot.robotmanager.RobotDataListener;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.atmobot.iot.SwitchType;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreItemList implements RobotDataListener {
    /**
     * Set only by the public constructor; subclasses using the protected constructor leave it null
     * unless they assign it.
     */
    protected BaseRobot robot;
    /**
     * Not used in this class; WaterBoxItemList calls onComplete on it and ProtocolItemList uses it
     * as an Android Context when it is one.
     */
    protected CompletionCallback context;
    /**
     * The caller's list is stored, not copied, so rows removed or added by subclasses are seen by
     * the caller; bindViewHolder indexes it by adapter position.
     */
    protected ArrayList<MoreListItem> items;
    protected String deviceName, deviceId;
    /**
     * Also read by createViewModels and bindViewHolder so new or rebound models start in EDIT.
     */
    protected boolean editMode = false;
    /**
     * Keyed by MoreListItem.key and holding only items whose model could be built, so every lookup
     * is null-checked.
     */
    protected HashMap<String, CommonStringVM> viewModels = new HashMap<>();
    /**
     * Pairs each registered request with its callback; it is fed only through onDataChanged.
     */
    protected ResponseDispatcher msgHandler = new ResponseDispatcher();

    /**
     * Leaves every field unset so a subclass can fill them and then call createViewModels itself.
     */
    protected MoreItemList() {

    }

    public MoreItemList(String deviceName, String deviceId, ArrayList<MoreListItem> items, CompletionCallback context) {
        this.deviceName = deviceName;
        this.deviceId = deviceId;
        this.items = items;
        this.context = context;
        this.robot = (BaseRobot) DeviceFactory.getInstance().getRobot(deviceId);
        createViewModels();
    }

    /**
     * Overwrites every state, so leaving edit mode sets all items to NORMAL, including ones that
     * were LOADING or SECONDARY.
     */
    public void setEditMode(boolean enable) {
        editMode = enable;
        for (String key : viewModels.keySet()) {
            viewModels.get(key).setState(enable ? ItemState.EDIT : ItemState.NORMAL);
            viewModels.get(key).refresh();
        }
    }

    /**
     * Only these keys are marked LOADING; "rename" and other items keep their state.
     */
    public void resetItems() {
        for (String key : viewModels.keySet())
            if ("clean_path".equals(key) || "clean_speed".equals(key) || "water_yield".equals(key) || "carpet".equals(key) ||
                    "break_point".equals(key) || "dnd_mode".equals(key) || "deebot_voice".equals(key) || "senior_func".equals(key)
            || "carpet_func".equals(key)){
                viewModels.get(key).setState(ItemState.LOADING);
                refreshItems(key);
            }
        // Loads start after the states are set, so an answer finds LOADING and can end it; the
        // fallback then ends whatever is still pending.
        loadItems();
        scheduleReset();
    }

    /**
     * With no keys every model is redrawn; named keys without a model are skipped.
     */
    public void refreshItems(String... keys) {
        if (keys == null || keys.length == 0) {
            for (String key : viewModels.keySet())
                if (viewModels.get(key) != null)
                    viewModels.get(key).refresh();
        } else
            for (String key : keys) {
                if (viewModels.get(key) != null)
                    viewModels.get(key).refresh();
            }
    }

    public int getItemState(String key) {
        // Returns -1 for a key without a view model.
        return viewModels.get(key) != null ? viewModels.get(key).getState() :
                -1;
    }

    /**
     * Only ends a pending load: LOADING becomes NORMAL and SECONDARY_LOADING becomes SECONDARY.
     * Any other state is left alone and data is never touched, so repeat calls, or a call on an
     * item already answered, change nothing.
     */
    public void toggleItem(String key) {
        if (viewModels.get(key) != null && viewModels.get(key).getState() == ItemState.LOADING) {
            viewModels.get(key).setState(ItemState.NORMAL);
            refreshItems(key);
        }
        if (viewModels.get(key) != null && viewModels.get(key).getState() == ItemState.SECONDARY_LOADING) {
            viewModels.get(key).setState(ItemState.SECONDARY);
            refreshItems(key);
        }
    }

    public void loadSeniorFunc() {
        // The callback is tied to the object robot.getOnOff returns; when the matching response is
        // dispatched, the item leaves LOADING whatever the response says. The other base loaders
        // below follow the same pattern.
        msgHandler.registerCallback(robot.getOnOff(SwitchType.SIMPLE_MODE), new ResponseDispatcher.ResponseCallback() {
            @Override
            public void onResponse(RobotMsgBean msg) {
                toggleItem("senior_func");
            }
        });
    }

    public void loadCleanPath() {
        msgHandler.registerCallback(robot.getWorkMode(), new ResponseDispatcher.ResponseCallback() {
            @Override
            public void onResponse(RobotMsgBean msg) {
                toggleItem("clean_path");
            }
        });
    }

    public void loadCleanSpeed() {
        msgHandler.registerCallback(robot.getCleanSpeed(), new ResponseDispatcher.ResponseCallback() {
            @Override
            public void onResponse(RobotMsgBean msg) {
                toggleItem("clean_speed");
            }
        });
    }

    public void loadWaterYield() {
        msgHandler.registerCallback(robot.getWaterPermeability(), new ResponseDispatcher.ResponseCallback() {
            @Override
            public void onResponse(RobotMsgBean msg) {
                toggleItem("water_yield");
            }
        });
    }

    public void loadBreakPoint() {
        msgHandler.registerCallback(robot.getOnOff(SwitchType.BREAKPOINT_CONTINUE), new ResponseDispatcher.ResponseCallback() {
            @Override
            public void onResponse(RobotMsgBean msg) {
                toggleItem("break_point");
            }
        });
    }

    public void loadDndMode() {
        msgHandler.registerCallback(robot.getOnOff(SwitchType.BLOCK), new ResponseDispatcher.ResponseCallback() {
            @Override
            public void onResponse(RobotMsgBean msg) {
                toggleItem("dnd_mode");
            }
        });
    }

    public void loadVoice() {
        msgHandler.registerCallback(robot.getOnOff(SwitchType.SILENT), new ResponseDispatcher.ResponseCallback() {
            @Override
            public void onResponse(RobotMsgBean msg) {
                toggleItem("deebot_voice");
            }
        });
    }

    public void loadCarpetFunc() {
        msgHandler.registerCallback(robot.getOnOff(SwitchType.CARPET_STRONG), new ResponseDispatcher.ResponseCallback() {
            @Override
            public void onResponse(RobotMsgBean msg) {
                toggleItem("carpet_func");
            }
        });
    }

    public String getNickName() {
        // Marks "rename" NORMAL unless it is in EDIT.
        setItemValue("rename", ItemState.NORMAL);
        // The device name is used when the nickname is null or empty; either way the chosen name
        // is stored under "NickName" and returned.
        if (!TextUtils.isEmpty(robot.getState().device.nickName)) {
            robot.getDataStore().put("NickName", robot.getState().device.nickName);
            return robot.getState().device.nickName;
        } else {
            robot.getDataStore().put("NickName", robot.getState().deviceName);
            return robot.getState().deviceName;
        }
    }

    public void scheduleReset() {
        // Posted to the main thread after 5000 ms. Each toggleItem ends only loads still pending,
        // so items already answered are unaffected.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleItem("senior_func");
                toggleItem("clean_speed");
                toggleItem("clean_path");
                toggleItem("water_yield");
                toggleItem("break_point");
                toggleItem("dnd_mode");
                toggleItem("deebot_voice");
                toggleItem("carpet_func");
            }
        }, 5000);
    }

    @Override
    public String[] getKeys() {
        // The data keys onDataChanged handles.
        return new String[]{"key_msg", "NickName"};
    }

    @Override
    public void onDataChanged(int code, String key, Object oldData, Object newData) {
        if ("key_msg".equals(key)) {
            // The cast throws ClassCastException if "key_msg" carries anything but a RobotMsgBean.
            msgHandler.dispatchResponse(code, (RobotMsgBean) newData);
        }else if("NickName".equals(key))
            refreshItems("rename");
    }

    /**
     * itemClass must have a public constructor taking four Strings in the order deviceName,
     * deviceId, routeKey, key. If it fails, the stack trace is printed and that item gets no view
     * model. A later item with the same key replaces the earlier view model.
     */
    protected void createViewModels() {
        for (MoreListItem moreListItem : items) {
            // An item without itemClass gets no view model; bindViewHolder still tags its row.
            if (moreListItem.itemClass == null) continue;
            try {
                // A class that is not a CommonStringVM throws ClassCastException here, which the
                // catch below also swallows.
                CommonStringVM vm = (CommonStringVM) moreListItem.itemClass.getConstructor(String.class, String.class, String.class, String.class).
                        newInstance(deviceName, deviceId, moreListItem.routeKey,moreListItem.key);
                // editMode is still false during construction, so this takes effect only if
                // createViewModels runs again later.
                if (editMode) vm.setState(ItemState.EDIT);
                vm.refresh();
                viewModels.put(moreListItem.key, vm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void bindViewHolder(RecyclerView.ViewHolder vh, int position) {
        // Throws IndexOutOfBoundsException when position is outside items.
        MoreListItem yMoreListItem = items.get(position);
        // Tagging happens before the itemClass check, so every row view carries its key.
        vh.itemView.setTag(yMoreListItem.key);
        if (yMoreListItem.itemClass == null)
            return;
        CommonStringVM vm = viewModels.get(yMoreListItem.key);
        if (vm != null) {
            vm.setView(vh.itemView);
            if (editMode) vm.setState(ItemState.EDIT);
            vm.refresh();
        }
    }

    /**
     * Changes only the state, never the data, and does nothing while the item is in EDIT, so loads
     * finishing in edit mode do not pull items out of it.
     */
    public void setItemValue(String key, int state) {
        if (viewModels.get(key) != null) {
            if (viewModels.get(key).getState() != ItemState.EDIT)
                viewModels.get(key).setState(state);
        }
    }

    public boolean hasItem(String key) {
        // Checks the items list, not viewModels, so an item without a model still counts and a row
        // removed from items does not.
        if (TextUtils.isEmpty(key)) return false;
        for (MoreListItem i : items)
            if (key.equals(i.key))
                return true;
        return false;
    }

    /**
     * Without keys, every present item is queried and the nickname is republished. With keys, only
     * the cases below are handled. "carpet_func" and unknown keys are ignored.
     */
    public void loadItems(String... keys) {
        if (keys == null || keys.length == 0) {
            if(hasItem("senior_func")) loadSeniorFunc();
            if(hasItem("clean_speed")) loadCleanSpeed();
            if(hasItem("clean_path")) loadCleanPath();
            if(hasItem("water_yield")) loadWaterYield();
            if(hasItem("break_point")) loadBreakPoint();
            if(hasItem("dnd_mode")) loadDndMode();
            if(hasItem("deebot_voice")) loadVoice();
            if(hasItem("carpet_func")) loadCarpetFunc();
            getNickName();
        } else {
            for (String key : keys) {
                // A null entry in keys throws NullPointerException in this string switch.
                switch (key) {
                    case "senior_func":
                        loadSeniorFunc();
                        break;
                    case "clean_path":
                        loadCleanPath();
                        break;
                    case "clean_speed":
                        loadCleanSpeed();
                        break;
                    case "water_yield":
                        loadWaterYield();
                        break;
                    case "break_point":
                        loadBreakPoint();
                        break;
                    case "dnd_mode":
                        loadDndMode();
                        break;
                    case "deebot_voice":
                        loadVoice();
                        break;
                    case "rename":
                        getNickName();
                        break;
                }
            }
        }
    }

}
