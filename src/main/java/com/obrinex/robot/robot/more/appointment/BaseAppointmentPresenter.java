/*
 * Holds the state and the Sched content handling shared by the device-specific presenters. A
 * Sched's content carries a JSON string whose "type" is the protocol clean type and whose
 * "content" is a comma-separated list of spot area ids; setCleanType, getCleanTypeValue and the
 * spot area methods read and rewrite that string in place. The view is attached through onEvent,
 * and subclasses supply the attribute that decides which clean options apply.
 */
package com.obrinex.robot.robot.more.appointment;

import android.text.TextUtils;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.robotdata.ecoprotocol.data.Sched;
import com.obrinex.robot.robotdata.ecoprotocol.data.SchedAction;
import com.obrinex.robot.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAppointmentPresenter implements AppointmentPresenter {

    protected boolean mapBuilt                   = false;
    protected boolean saving                     = false;
    /**
     * Holds {startHour, startMinute, endHour, endMinute}, filled by the subclasses' conflict
     * checks.
     */
    protected int[]   blockRange                 = new int[4];
    protected String name;
    protected AppointmentView view;
    /**
     * Shared list handed to the view; subclasses either refill it or replace the reference.
     */
    protected ArrayList<Sched> schedules;

    public BaseAppointmentPresenter(String name) {
        this.name = name;
        schedules = new ArrayList<>();
    }

    @Override
    public void onStatusChanged() {

    }

    @Override
    public void onEvent(CompletionCallback callback) {
        // Only an AppointmentView is kept; until one arrives, view stays null and every view call
        // is skipped.
        if (callback instanceof AppointmentView) {
            view = (AppointmentView) callback;
        }
    }

    @Override
    public String getCleanTypeValue(Sched sched) {
        String ret = null;
        if (sched==null )
            return null;
        // Returns null for a null sched or unparseable JSON, and an empty string when the JSON has
        // no "type".
        try {
            JSONObject jsonObject = new JSONObject(sched.getContent().getJsonStr());
            String type = jsonObject.optString("type");
            ret = type;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    protected abstract Object getStateSource();

    @Override
    public ArrayList<Sched> getSchedules() {
        return schedules;
    }

    @Override
    public AppointmentCleanOptions getCleanTypeSetting() {
        Object ss = getStateSource();
        // Falls back to AppointType(10) when the attribute is missing or of another type.
        if (ss != null && ss instanceof AppointmentCleanOptions) {
            return (AppointmentCleanOptions) ss;
        }
        return new AppointType(10);
    }

    protected void showLoading() {
        if (view != null) {
            view.showLoading();
        }
    }

    protected void dismissLoading() {
        if (view != null) {
            view.onComplete();
        }
    }

    /** Whether the map is built (the presenters set it from the robot's map state), so spot areas can be scheduled. */
    @Override
    public boolean isSaving() {
        return mapBuilt;
    }

    @Override
    public void setCleanType(Sched sched, AppointCleanType type) {
        if (sched == null) {
            return;
        }
        // No content creates a "clean" action holding only the type; empty JSON gets a type-only
        // string; existing JSON keeps its other keys, such as "content", and only "type" is
        // replaced.
        if (sched.getContent() == null) {
            SchedAction action = new SchedAction();
            action.setName("clean");
            action.setJsonStr(String.format("{\"type\":\"%s\"}", type.getProtCleanType()));
            sched.setContent(action);
        } else {
            if (TextUtils.isEmpty(sched.getContent().getName())) {
                sched.getContent().setName("clean");
            }
            if (TextUtils.isEmpty(sched.getContent().getJsonStr())) {
                sched.getContent().setJsonStr(String.format("{\"type\":\"%s\"}", type.getProtCleanType()));
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(sched.getContent().getJsonStr());
                    jsonObject.put("type", type.getProtCleanType());
                    sched.getContent().setJsonStr(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int[] getSpotAreaIds(Sched sched) {
        if (sched == null || sched.getContent() == null) {
            return new int[0];
        }
        String jsonListStr = null;
        try {
            JSONObject jsonObject = new JSONObject(sched.getContent().getJsonStr());

            // getString throws when "content" is missing; the catch leaves jsonListStr null, so an
            // empty array is returned.
            jsonListStr = jsonObject.getString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(jsonListStr)) {
            return new int[0];
        }
        // "3,5,8" becomes {3, 5, 8}; a non-numeric entry throws NumberFormatException, which is
        // not caught here.
        String[] strings = jsonListStr.split(",");
        if (strings.length == 0) {
            return new int[0];
        }
        int[] res = new int[strings.length];
        for (int i = 0, strings_length = strings.length; i < strings_length; i++) {
            String s = strings[i];
            res[i] = Integer.valueOf(s);
        }
        return res;
    }

    @Override
    public void setSpotAreaIds(Sched sched, int[] ids) {
        // Nothing changes unless the content has a name, ids are given, and the type is
        // "spotArea".
        if (sched == null || sched.getContent() == null || TextUtils.isEmpty(sched.getContent().getName())) {
            return;
        }
        if (ids == null || ids.length == 0) {
            return;
        }
        String type = getCleanTypeValue(sched);
        if (type == null || !type.equals("spotArea")) {
            return;
        }
        // Joins the ids as {3, 5, 8} to "3,5,8", the format getSpotAreaIds splits.
        String abc = "";
        for (int i = 0; i < ids.length; i++) {
            abc += ids[i];
            if (i != ids.length - 1) {
                abc += ",";
            }
        }
        try {
            JSONObject jsonObject = new JSONObject(sched.getContent().getJsonStr());
            jsonObject.put("content", abc);
            sched.getContent().setJsonStr(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 返回判断时间是否在start和end之间
    protected static boolean isInTimeRange(Date cur, Date start, Date end) {
        Calendar current = Calendar.getInstance();
        current.setTime(cur);//待判断时间
        Calendar begin = Calendar.getInstance();
        begin.setTime(start);//设置起始时间
        Calendar over = Calendar.getInstance();
        over.setTime(end);//设置终止时间
        if (begin.after(over)) {//如果起始时间大于结束时间，说明跨天啦，比如晚上9:00-第二天早上7:00
            Calendar twentyFour = Calendar.getInstance();
            twentyFour.setTime(DateUtils.parse("24:00", "HH:mm"));//24点
            Calendar zero = Calendar.getInstance();
            zero.setTime(DateUtils.parse("00:00", "HH:mm"));//0点
            if ((current.after(begin) || (cur.getHours() == start.getHours() && cur.getMinutes() == start.getMinutes())) && current.before(twentyFour)) {
                return true;
            } else if ((current.after(zero) || (cur.getHours() == 0 && cur.getMinutes() == 0)) && current.before(over)) {
                return true;
            } else {
                return false;
            }
        } else {
            if (current.after(begin) && current.before(over)) {
                return true;
            } else {
                return false;
            }
        }
    }
}
