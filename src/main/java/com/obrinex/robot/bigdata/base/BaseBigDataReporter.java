/*
 * Queues analytics events per stream and uploads them to the configured API as JSON POST requests
 * through Volley. init must run first: it creates the request queue, the event store, the common
 * header and the event builder that the other methods use, and starts a background HandlerThread
 * whose handler calls uploadEvents for each message it handles. Subclasses build an event with
 * dispatcher and pass it to cacheEvent under operateEventName or robotConfigEventName.
 * uploadEvents later takes each stream's events from the store, wraps them with the shared header
 * and sends them, and the error path puts them back if the request fails.
 */
package com.obrinex.robot.bigdata.base;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.collection.ArrayMap;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.obrinex.robot.bigdata.BigDataConfig;
import com.obrinex.robot.eventlog.EventCommonParams;
import com.obrinex.robot.eventlog.EventJsonBuilder;
import com.obrinex.robot.eventlog.EventQueueManager;
import com.obrinex.robot.robotmanager.RobotConfig;
import com.obrinex.robot.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseBigDataReporter {

    protected static final String BIG_DATA_LOG_TAG = "RobotBigdata";
    private static final int INITIAL_SEND_COUNT = 0;
    private static final int MAX_QUEUE_SIZE = 100;
    private static final int REQUEST_TIMEOUT_MS = 20000;
    private static final int MAX_RETRY_COUNT = 3;
    protected static String operateEventName = "Global-App-Operate-Event";
    protected static String robotConfigEventName = "Global-App-Robotconfig-Event";
    protected EventCommonParams headerBuilder;
    protected EventJsonBuilder dispatcher;
    private SendHandler handler;
    private RequestQueue requestQueue;
    private EventQueueManager store;
    /**
     * Built once in init and reused as the same object in every payload; buildPayload passes it to
     * fillEventParams with the stream name before each send.
     */
    private JSONObject header;

    protected BaseBigDataReporter() {
    }

    public abstract void sendEventNamed(String eventName);

    public abstract void sendEventByName(String eventName);

    public abstract void sendRobotEventData(String eventName, ArrayMap<String, String> logParams);

    public abstract void sendRobotEvent(String eventName, ArrayMap<String, String> logParams);

    public void flush() {
    }

    // Sends whatever is queued for each event stream
    public void uploadEvents() {
        // Each stream is checked and sent on its own, so an empty stream yields no request while
        // the other still goes out.
        if (!store.isQueueEmpty(operateEventName)) {
            JSONObject object = buildPayload(operateEventName);
            sendRequest(operateEventName, object);
        }
        if (!store.isQueueEmpty(robotConfigEventName)) {
            JSONObject object = buildPayload(robotConfigEventName);
            sendRequest(robotConfigEventName, object);
        }
    }

    public void reportMenuClick(String serialNo) {
        dispatcher.setOperateSerialNo(serialNo);
    }

    public void reportEventName(String name) {
        dispatcher.setRobotCode(name);
    }

    public void init(Context context) {
        requestQueue = Volley.newRequestQueue(context);
        store = new EventQueueManager(context);
        headerBuilder = new EventCommonParams(context);
        // holding initial single params
        header = headerBuilder.buildDefaultParams();
        dispatcher = new EventJsonBuilder(context);
        BigDataConfig.getInstance().setContext(context);

        // Messages to the handler are processed on this separate thread rather than the caller's.
        HandlerThread thread = new HandlerThread("SendBigdata");
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
        handler = new SendHandler(thread.getLooper());
    }

    protected void sendRequest(final String eventName, final JSONObject object) {
        // The body string is taken once here and returned by getBody, so the request sends this
        // snapshot of the payload.
        final String body = object.toString();
        // Method 1 is Volley's POST. The null request body is replaced by the getBody override.
        Request<JSONObject> stringRequest = new JsonObjectRequest(
                1, BigDataConfig.getInstance().getApiUrl(), null,
                response -> Logger.log(BIG_DATA_LOG_TAG + " - SendSuccess", response.toString()),
                error -> {
                    Logger.log(BIG_DATA_LOG_TAG + " - SendError", String.valueOf(error.getMessage()));
                    // re-queue the events so they are not lost
                    store.addEvents(eventName, object.optJSONArray("body"));
                }) {
            @Override
            public byte[] getBody() {
                Logger.log(BIG_DATA_LOG_TAG + " - SendBody", body);
                // Encodes with the platform default charset, which is UTF-8 on Android.
                return body.getBytes();
            }
        };
        // DefaultRetryPolicy adds the current timeout times the multiplier 1.0 after each failed
        // try. The first try plus MAX_RETRY_COUNT retries therefore wait 20, 40, 80 and 160
        // seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS, MAX_RETRY_COUNT,
                1.0F));

        requestQueue.add(stringRequest);
    }

    protected JSONObject buildPayload(String moduleName) {
        // The events taken here are the ones sendRequest's error path adds back under the same
        // stream name if the request fails.
        JSONArray eventArray = store.takeEvents(moduleName);
        JSONObject payload = new JSONObject();
        try {
            headerBuilder.fillEventParams(moduleName, header);
            payload.put("header", header);
            payload.put("body", eventArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    protected void cacheEvent(String eventName, JSONObject object) {
        store.addEvent(eventName, object);
    }

    public void setRobotListener(RobotConfig robotConfig) {
        // Stores robotConfig.complete() rather than the object passed in; null clears the robot.
        dispatcher.setRobot(robotConfig == null ? null : robotConfig.complete());
    }

    public void resetListeners() {
        // Undoes setRobotListener and reportEventName together.
        dispatcher.setRobot((RobotConfig) null);
        dispatcher.setRobotCode(null);
    }

    class SendHandler extends Handler {

        public SendHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages handled while no store is set are dropped.
            if (store == null) {
                return;
            }
            uploadEvents();
        }
    }
}
