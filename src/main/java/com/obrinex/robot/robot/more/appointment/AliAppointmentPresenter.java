/*
 * Presents the cleaning schedules of an IotDevice, where the schedule list reaches the presenter
 * as pushed data-store updates and not as request results. loadSchedules asks the device for its
 * properties. The list then arrives in onDataReceived under "CALCED_sched", which refills the
 * shared schedules list, stamping each item with a parsed clean type, and tells the view whether
 * it was a first load, a modify or a delete. Add, modify and delete set the Sched action and send
 * it through setSched; their success callbacks do nothing, so the view learns of a change only
 * from the next pushed list.
 */
package com.obrinex.robot.robot.more.appointment;

import android.text.TextUtils;

import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.Block;
import com.obrinex.robot.robotdata.ecoprotocol.data.Sched;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.util.DateUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Date;

public class AliAppointmentPresenter extends BaseAppointmentPresenter {

    /**
     * Device looked up by name at construction; the cast assumes the factory returns an IotDevice
     * for this name.
     */
    protected IotDevice model;
    private String logTag = "AppointmentVMAliProt";

    public AliAppointmentPresenter(String name) {
        super(name);
        model = (IotDevice) DeviceFactory.getInstance().getRobot(name);
    }

    @Override
    protected Object getStateSource() {
        // The base getCleanTypeSetting uses this attribute only when it implements
        // AppointmentCleanOptions.
        return model.getAttributes().get("appointment");
    }

    @Override
    public boolean checkConflict(Sched checkSched) {
        // The cast holds when the attribute is an AppointType or is absent, since the base then
        // builds an AppointType.
        AppointType type = (AppointType) getCleanTypeSetting();
        if (type != null && type.isEnabled()) {
            Object storedBlock = model.getDataStore().get("CALCED_block");
            if (TypeUtil.isClassNamed(storedBlock, Block.class.getName())) {
                Block block = (Block) storedBlock;
                if (!TextUtils.isEmpty(block.getStart()) && !TextUtils.isEmpty(block.getEnd())
                        && block.getEnable() != null && block.getEnable() != 0) {
                    // Start and end must contain a colon between hour and minute, e.g. "22:30"
                    // gives sh=22 and sm=30; a value without a colon throws here.
                    int sh = Integer.parseInt(block.getStart().split(":")[0]);
                    int sm = Integer.parseInt(block.getStart().split(":")[1]);
                    int eh = Integer.parseInt(block.getEnd().split(":")[0]);
                    int em = Integer.parseInt(block.getEnd().split(":")[1]);
                    // These writes feed getBlockRange, so a block of 22:00 to 08:00 leaves {22, 0,
                    // 8, 0} until the next check that reaches this point.
                    blockRange[0] = sh;
                    blockRange[1] = sm;
                    blockRange[2] = eh;
                    blockRange[3] = em;

                    // Hour and minute are joined without padding, so 07:05 becomes "7:5" before it
                    // is parsed with the HH:mm pattern.
                    Date cur = DateUtils.parse(checkSched.getHour() + ":" + checkSched.getMinute(), "HH:mm");
                    Date start = DateUtils.parse(block.getStart(), "HH:mm");
                    Date end = DateUtils.parse(block.getEnd(), "HH:mm");

                    // The base method also handles blocks that cross midnight.
                    return isInTimeRange(cur, start, end);
                }
            }
        }

        return false;
    }

    @Override
    public void onDataReceived(int code, String key, Object oldValue, Object newValue) {
        // Only list values under this key matter; all other updates are ignored.
        if (key.equals("CALCED_sched") && TypeUtil.isClassNamed(newValue, ArrayList.class.getName())) {
            // The first list after loadSchedules is shown as a fresh load, and later ones are
            // treated as results of edits; if no view is attached yet, the flag is still set but
            // nothing is stored.
            if (!loaded) {
                loaded = true;
                if (view != null) {
                    // The clone matters: schedules now points at the incoming list, which
                    // setSchedules clears before refilling, so iterating the same list would leave
                    // it empty.
                    schedules = (ArrayList<Sched>) newValue;
                    setSchedules((ArrayList<Sched>) schedules.clone());
                    view.showSchedules(schedules);
                }
            } else {
                if (view != null) {
                    // Equal non-zero sizes mean an item changed in place and report
                    // onModifySuccess; any other count, e.g. 3 before and 4 after, reports
                    // onDeleteSuccess.
                    if (schedules != null && schedules.size() != 0 && schedules.size() == ((ArrayList<Sched>) newValue).size()) {
                        schedules = (ArrayList<Sched>) newValue;
                        setSchedules((ArrayList<Sched>) schedules.clone());
                        view.onModifySuccess();
                    } else {
                        schedules = (ArrayList<Sched>) newValue;
                        setSchedules((ArrayList<Sched>) schedules.clone());
                        view.onDeleteSuccess();
                    }
                }
            }
        }
    }

    /**
     * False until the first schedule list arrives after loadSchedules.
     */
    private boolean loaded = false;

    @Override
    public void loadSchedules() {
        // Reset so the next pushed list is shown as a fresh load, not as an edit result.
        loaded = false;
        model.getProperties(new ApiCallback() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody respBody) {
                // With no stored list yet, the current (possibly empty) list is shown so the
                // screen is not left waiting; otherwise the list comes through onDataReceived.
                if (model.getDataStore().get("CALCED_sched") == null && view != null) {
                    view.showSchedules(schedules);
                }
            }

            @Override
            public void onFail(int errno, String error) {
                if (view != null) {
                    view.showError(AppointmentView.TAG_GET_SCHED);
                }
            }
        });
    }

    @Override
    public void loadMapState() {
        // do nothing
    }

    @Override
    public boolean isSaving() {
        // Always false here, in place of the base's map-built flag.
        return false;
    }

    /**
     * Replaces the contents of this.schedules with the given items, rewriting each item's content
     * type in place; null input leaves the list unchanged.
     */
    protected void setSchedules(ArrayList<Sched> schedules) {
        if (schedules != null) {
            this.schedules.clear();
            for (Sched sched : schedules) {
                setCleanType(sched, parseCleanType(sched));
                this.schedules.add(sched);
            }
        }
    }

    private AppointCleanType parseCleanType(Sched sched) {
        // Assumes every Sched has content; an empty JSON string goes straight to the AUTO
        // fallback.
        String jsonStr = sched.getContent().getJsonStr();
        if (!TextUtils.isEmpty(jsonStr)) {
            JsonObject jsonObject = new JsonParser().parse(jsonStr).getAsJsonObject();
            String type = jsonObject.get("type").getAsString();
            if (!TextUtils.isEmpty(type)) {
                int i = -1;
                // Protocol codes map to indices, then to types: "1" to AUTO, "2" to BORDER, "5" to
                // SPOT and "4" to SPOT_AREA; e.g. "5" sets i=2 and returns SPOT.
                switch (type) {
                    case "1":
                        i = 0;
                        break;
                    case "2":
                        i = 1;
                        break;
                    case "4":
                        i = 3;
                        break;
                    case "5":
                        i = 2;
                        break;
                }
                if (i == 0)
                    return AppointCleanType.AUTO;
                else if (i == 1)
                    return AppointCleanType.BORDER;
                else if (i == 2)
                    return AppointCleanType.SPOT;
                else if (i == 3)
                    return AppointCleanType.SPOT_AREA;
            }
        }
        // Empty JSON, an empty type or an unmatched code all fall back to AUTO.
        return AppointCleanType.AUTO;
    }

    protected void sendSchedRequest(Sched sched, final String tag) {
        if (sched != null) {
            showLoading();
            model.setSched(sched, new ApiCallback() {
                @Override
                public void onSuccess(RespHeader header, BaseRespBody respBody) {
                    // All branches are empty, since the view is updated when the changed list is
                    // pushed to onDataReceived.
                    switch (tag) {
                        case AppointmentView.TAG_ADD_SCHED:
                            break;
                        case AppointmentView.TAG_MOD_SCHED:
                            break;
                        case AppointmentView.TAG_DEL_SCHED:
                            break;
                    }
                }

                @Override
                public void onFail(int errno, String error) {
                    if (view != null) {
                        // The tag tells the view which of the three operations failed.
                        view.showError(tag);
                    }
                }
            });
        }
    }

    @Override
    public void addSchedule(Sched sched) {
        if (sched != null) {
            // All three operations send the same Sched object and differ only in this action value
            // and the tag.
            sched.setAct("add");
            sendSchedRequest(sched, AppointmentView.TAG_ADD_SCHED);
        }
    }

    @Override
    public void modifySchedule(Sched sched) {
        if (sched != null) {
            sched.setAct("mod");
            sendSchedRequest(sched, AppointmentView.TAG_MOD_SCHED);
        }
    }

    @Override
    public void deleteSchedule(Sched sched) {
        if (sched != null) {
            sched.setAct("del");  //删除预约
            sendSchedRequest(sched, AppointmentView.TAG_DEL_SCHED);
        }
    }

    @Override
    public int[] getBlockRange() {
        // Returns the shared array itself, all zeros until a conflict check finds an enabled
        // block.
        return blockRange;
    }
}
