/*
 * Polls for the robot's latest automatic clean log until one with an unseen id arrives or the
 * polling window expires. start() sets running and asks the NewRecordListener to fetch.
 * handleEvent copies a returned CleanLog into a WorkLogCleanLog for onWorkLog, or schedules a
 * delayed retry when nothing came back. processLog compares the log id with the id stored for this
 * device and reports to the CleanRecordCallback. Retry threads share the volatile running flag, so
 * pause() or expiry ends the loop.
 */
package com.obrinex.robot.robot.d700.worklogsync;

import android.content.Context;

import com.obrinex.robot.prefs.GuidePrefs;
import com.obrinex.robot.util.ApConfigStore;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robot.more.worklog.WorkLogCleanLog;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.elnolor.lib_iot_client.robot.CleanLog;

public class CleanRecordSync implements CleanRecordHandler {
    protected static final String TAG = "a";
    /**
     * EXPIRE_MS / RETRY_DELAY_MS is 10, so polling pauses after at most about ten retry waits,
     * counted from start().
     */
    public static final int RETRY_DELAY_MS = 5000;
    public static final int EXPIRE_MS = 50000;
    public static final String NEW_RECORD_PREF = "newRecord";
    public static final String RECORD_ID_KEY = "recordId";
    public static final String RECORD_READ_KEY = "recordRead";

    protected Context context;

    protected String recordKey;

    protected String deviceId;

    protected CleanRecordCallback callback;

    protected long startTime;
    protected volatile boolean running;

    protected NewRecordListener listener;
    protected Thread worker;

    public CleanRecordSync(Context context, NewRecordListener listener, String deviceId, CleanRecordCallback callback) {
        this.context = context;
        this.listener = listener;
        this.deviceId = deviceId;
        this.callback = callback;

        recordKey = GuidePrefs.buildKey(deviceId, RECORD_ID_KEY);
    }

    /**
     * running is cleared before the request, so this last fetch is a one-off: an empty reply
     * schedules no retry.
     */
    @Override
    public void stop() {
        running = false;
        requestNewRecord();
    }

    @Override
    public void start() {
        // A repeated start() is ignored and does not reset startTime, so the expiry window is not
        // extended.
        if (running) {
            return;
        }

        startTime = System.currentTimeMillis();
        running = true;
        requestNewRecord();
    }

    @Override
    public void pause() {
        running = false;
    }

    protected void requestNewRecord() {
        Logger.log(TAG, "=== get new record");
        if (listener != null) {
            listener.onNewRecord();
        }
    }

    /**
     * Each call starts its own thread. For example, if polling started at 0 ms, a worker waking at
     * 52000 ms still sends its request, then sees that more than EXPIRE_MS has passed and pauses,
     * so the reply to that request schedules nothing further.
     */
    protected void scheduleRecordCheck() {
        if (!running) {
            return;
        }

        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!running) {
                    return;
                }

                try {
                    Thread.sleep(RETRY_DELAY_MS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (running) {
                    requestNewRecord();
                }

                long t = System.currentTimeMillis();
                if (t - startTime > EXPIRE_MS) {
                    pause();
                }
            }

        });
        worker.start();
    }

    protected void notifyNewRecord(WorkLogCleanLog workLog) {
        saveWorkLog(workLog, true);
    }

    /**
     * Returns true for any reply to the GetLastAutoCleanLogServer query, with or without a log,
     * and false for every other message.
     */
    @Override
    public boolean handleEvent(int robotType, String msgKey, Object event, Object data) {
        if (msgKey.equals("GetLastAutoCleanLogServer")) {
            // Any payload that is not a CleanLog counts as no record and schedules a retry.
            if (TypeUtil.isClassNamed(data, CleanLog.class.getName())) {
                CleanLog cleanLog = (CleanLog) data;
                WorkLogCleanLog workLog = new WorkLogCleanLog();
                workLog.ts = cleanLog.ts;
                workLog.last = cleanLog.last;
                workLog.area = cleanLog.area;
                workLog.id = cleanLog.id;
                workLog.imageUrl = cleanLog.imageUrl;
                workLog.cleanType = cleanLog.cleanType;

                onWorkLog(workLog);
            } else {
                Logger.log(TAG, "=== get empty work log");
                scheduleRecordCheck();
            }
            return true;
        } else if (msgKey.equals("key_msg")) {
            if (data instanceof RobotMsgBean) {
                RobotMsgBean bean = (RobotMsgBean) data;
                if ("GetLastAutoCleanLogServer".equals(bean.key)) {
                    if (!bean.flag) {
                        Logger.log(TAG, "=== get none work log");
                        scheduleRecordCheck();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when the id differs from the stored one. A new id resets the read flag,
     * stores the id, pauses and reports success. The same id while unread is stored again and
     * reports success without pausing. The same id once read reports false. For example, with "A"
     * stored, log "B" returns true and log "A" returns false.
     */
    protected boolean processLog(WorkLogCleanLog workLog) {
        String saveId = ApConfigStore.get(context, NEW_RECORD_PREF).getString(recordKey);
        Logger.log(TAG, "=== save id: " + saveId + ", clean id: " + workLog.id);

        boolean newRecord = !workLog.id.equals(saveId);
        if (newRecord) {
            ApConfigStore.get(context, NEW_RECORD_PREF).putBoolean(RECORD_READ_KEY, false, true);
            notifyNewRecord(workLog);
        } else {
            boolean read = ApConfigStore.get(context, NEW_RECORD_PREF).getBoolean(RECORD_READ_KEY);
            if (!read) {
                saveWorkLog(workLog, false);
            } else {
                if (callback != null) {
                    callback.onRecordResult(false, workLog);
                }
            }
        }

        return newRecord;
    }

    /**
     * Polling continues only for a log that is not new, because a new log has already paused the
     * sync in saveWorkLog.
     */
    @Override
    public void onWorkLog(WorkLogCleanLog workLog) {
        boolean r = processLog(workLog);
        if (!r) {
            if (running) {
                scheduleRecordCheck();
            }
        }
    }

    protected void saveWorkLog(WorkLogCleanLog workLog, boolean pause) {
        ApConfigStore.get(context, NEW_RECORD_PREF).putString(recordKey, workLog.id, true);

        if (pause) {
            pause();
        }

        if (callback != null) {
            callback.onRecordResult(true, workLog);
        }
    }
}
