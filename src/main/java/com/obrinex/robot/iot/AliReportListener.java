/*
 * Receives every payload from the IoT client and sends it along one of three paths, chosen by
 * topic. Properties pushes are split into items, converted one by one by the parser, and put into
 * the data store. Event pushes are checked against the known identifiers. For OnMapData, get and
 * set replies are also checked against this session's id; then map types on the known list are
 * forwarded raw to the parser, and all other types are converted. Status pushes only log. Each
 * store write is posted to the main thread.
 */
package com.obrinex.robot.iot;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obrinex.robot.request.property.PropertyItem;
import com.obrinex.robot.robotdata.aliprotocol.api.AliProtocolNames;
import com.obrinex.robot.robotmanager.RobotDataStore;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.util.Logger;
import com.elnolor.lib_iot_client.IOTPayload;
import com.elnolor.lib_iot_client.IOTReportListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

public class AliReportListener implements IOTReportListener {
    private static final String tag = "AliProtListenerCollection";
    /**
     * This one-entry list is what IotDevice.init passes to the client when it registers this
     * listener.
     */
    private String[] topics =
            new String[]{"+"};
    private RobotDataStore dataStore; // Receives the converted data
    private AliMessageParser converter;  // Used to convert data to the target structure
    /**
     * Compared with the msgid of OnMapData get and set replies, so that only replies carrying this
     * id are handled.
     */
    private String sessionId;
    public AliReportListener(RobotDataStore dataStore, AliMessageParser converter, String sessionId) {
        this.dataStore = dataStore;
        this.converter = converter;
        this.sessionId = sessionId;
    }

    @Override
    public void onReceivePayload(String topic, IOTPayload<String> payload) {
        Logger.info("AliProtListenerCollection", "s:" + topic + "推送结果:" + payload.getPayload());

        // Parsed before any topic check; a payload that is not valid JSON throws here.
        JsonElement jsonElement = new JsonParser().parse(payload.getPayload());
        // On the app's own cloud a push is named by its td alone ("properties", "events", "status").
        if (!topic.startsWith("/")) topic = "/app/down/thing/" + topic;
        if ("/app/down/thing/properties".equals(topic)) {
            // Attribute push
            if (!JsonUtils.isJsonObjectPresent(jsonElement)) return;
            JsonElement items = jsonElement.getAsJsonObject().get("items");
            if (!JsonUtils.isJsonObjectPresent(items)) return;
            JsonObject jsonObject = items.getAsJsonObject();
            // Each key is converted on its own; keys the parser does not handle give null and are
            // skipped, so the other keys still reach the store.
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                PropertyItem propertyItem = converter.convertProperty(entry, dataStore);
                if (propertyItem != null) {
                    notifyRobot(RobotMsgBean.UPSTREAM_DATA_ID, propertyItem.getName(), propertyItem.getValue());
                }
            }
        } else if ("/app/down/thing/events".equals(topic)) {
            if (!JsonUtils.isJsonObjectPresent(jsonElement)) return;
            // Events whose identifier is empty or not in the misc method list are dropped.
            String identifier = jsonElement.getAsJsonObject().get("identifier").getAsString();
            if (TextUtils.isEmpty(identifier) ||
                    !AliProtocolNames.miscMethodNames().contains(identifier)) return;
            JsonElement jsonEle = jsonElement.getAsJsonObject().get("value");
            if (!JsonUtils.isJsonObjectPresent(jsonEle)) return;
            if (identifier.equals("OnMapData")) {
                String type = jsonEle.getAsJsonObject().get("type").getAsString();
                // Only get and set replies are checked against the session: a reply with msgid
                // "abc" is dropped when the session id is "xyz". On-pushes, and replies with no
                // msgid, pass.
                if (type.startsWith("get") || type.startsWith("set")) {
                    JsonElement msgid = jsonEle.getAsJsonObject().get("msgid");
                    if (msgid != null) {
                        String msgId = msgid.getAsString();
                        if (!this.sessionId.equals(msgId)) return;
                    }
                }
                // Types not on the map method list are converted and stored; types on the list go
                // raw to the map manager, with the normalized topic.
                if (isUnlisted(type)) {
                    PropertyItem propertyItem = converter.convertEvent(identifier,jsonEle);
                    if (propertyItem != null) {
                        notifyRobot(propertyItem.getPosition(), propertyItem.getName(), propertyItem.getValue());
                    }
                } else {
                    converter.forwardPayload(topic, payload);
                }
            } else {
                PropertyItem propertyItem = converter.convertEvent(identifier,jsonEle);
                if (propertyItem != null) {
                    notifyRobot(propertyItem.getPosition(), propertyItem.getName(), propertyItem.getValue());
                }
            }
        } else if ("/app/down/thing/status".equals(topic)) {
            JsonElement jsonEle = jsonElement.getAsJsonObject().get("status");
            if (!JsonUtils.isJsonObjectPresent(jsonEle)) return;
            jsonEle.getAsJsonObject().get("value").getAsInt();

            // Logs an offline warning and does nothing else.
            Logger.warn("AliProtListenerCollection", "机器离线了");
        }

    }

    public String[] getTopics() {
        return topics;
    }

    /**
     * Posting to the main looper runs the store writes on the main thread in the order they were
     * posted; a new Handler is made for each call.
     */
    private void notifyRobot(final int position, final String name, final Object obj) {
        // Delivers the update on the main thread
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                dataStore.put(position, name, obj);
            }
        });
    }

    /**
     * Whether the event type is not one of the known map methods
     */
    private boolean isUnlisted(String eventName) {
        return !AliProtocolNames.mapMethodNames().contains(eventName);
    }
}
