/*
 * Persists a list of event JSON values in a named SharedPreferences file under one key, rewriting
 * the whole array on every change. The public methods are synchronized on the queue, so add,
 * addAll, takeAll and clear do not interleave. takeAll hands back everything and empties both
 * memory and storage. add triggers an upload once 20 or more events are held.
 */
package com.obrinex.robot.eventlog;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obrinex.robot.analytics.RobotEventReporter;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventQueue {

    /**
     * The limit applies only when an array is appended, in load or addAll; single events from add
     * are not trimmed.
     */
    private static final int MAX_CACHED = 50;
    private LinkedList<Object> events;
    private SharedPreferences prefs;
    private static final String BODY_KEY = "body";

    public EventQueue(Context context, String fileName) {
        prefs = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
        events = new LinkedList<>();
        load();
    }

    private JSONArray toJsonArray() {
        JSONArray jsonArray = new JSONArray();
        for (Object body : events) {
            jsonArray.put(body);
        }
        return jsonArray;
    }

    private void load() {
        String   bodyStr = prefs.getString(BODY_KEY, "");
        if (TextUtils.isEmpty(bodyStr)) {
            return;
        }
        try {
            JSONArray         jsonArray   = new JSONArray(bodyStr);
            appendLatest(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void save() {
        String                                jsonArrayString = toJsonArray().toString();
        // commit writes synchronously, so the stored array matches memory when the calling method
        // returns.
        prefs.edit().putString(BODY_KEY, jsonArrayString).commit();
    }

    public synchronized void addAll(JSONArray bodyErrors) {
        if (bodyErrors == null) {
            return;
        }
        appendLatest(bodyErrors);
        save();
    }

    /**
     * The snapshot is taken before clearing, so the returned array holds every event even though
     * the list is emptied.
     */
    public synchronized JSONArray takeAll() {
        JSONArray peek = toJsonArray();
        clear();
        return peek;
    }

    public synchronized boolean isEmpty() {
        return events.isEmpty();
    }

    /**
     * 只取最近MAX条log。
     */
    private void appendLatest(JSONArray bodyErrors) {
        int count = bodyErrors.length();
        // Keeps only the last 50 entries of the incoming array. For example, 70 entries give a
        // start of 20, and indexes 20 to 69 are copied. Events already in the list are not
        // trimmed.
        int start = bodyErrors.length() > MAX_CACHED ? bodyErrors.length() - MAX_CACHED : 0;
        for (int i = start; i < count; i++) {
            try {
                events.add(bodyErrors.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void add(JSONObject bodyError) {
        if (bodyError == null) {
            return;
        }
        appendEvent(bodyError);
        save();
        // The check uses >=, so every add after the twentieth calls uploadEvents again until the
        // queue is emptied.
        if(events.size()>=20){//日志数量达到20条，上报掉
            RobotEventReporter.sendDefaultEvents().uploadEvents();
        }
    }

    private void appendEvent(JSONObject bodyError) {
        events.add(bodyError);
    }

    public synchronized void clear() {
        events.clear();
        // Clears every key in this preferences file, not only BODY_KEY.
        prefs.edit().clear().commit();
    }

}
