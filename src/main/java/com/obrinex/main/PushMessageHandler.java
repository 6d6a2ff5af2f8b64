/*
 * Handles a tapped push notification. It records a click event with details parsed from the
 * message extras, then opens the screen that fits the app's state. If the main activity is in the
 * activity stack the message goes to PushJumpActivity, otherwise to the launcher activity, both
 * with the message in the "push" extra. setContext must be called on the shared instance before
 * handlePush, because both the tracker and startActivity use that context.
 */
package com.obrinex.main;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.common_utils.utils.log.CommonLogger;
import com.obrinex.main.activity.EcoLauncherActivity;
import com.obrinex.main.activity.EcoMainActivity;
import com.obrinex.main.activity.PushJumpActivity;
import com.obrinex.main.activity.message.extend.D;
import com.obrinex.push.bean.Message;
import com.obrinex.robot.devicelist.entry.MsgBody;
import com.obrinex.main.activity.message.extend.Ext;
import com.obrinex.utils.ActivityStack;

import java.util.HashMap;
import java.util.Map;

public class PushMessageHandler {

    private static final String logTag = "d";

    private static PushMessageHandler instance;
    private static Object lock = new Object();

    private Context context;

    public static PushMessageHandler getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new PushMessageHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Builds tracking params from the JSON extras, keyed by "mt". Extras without "mt" send no
     * event, and an "mt" matching none of the three types sends the event with empty params. Any
     * parse error is logged and the event is dropped, but handlePush still navigates.
     */
    private void trackPushClick(Message message) {
        Map<String, Object> params = new HashMap<>();
        try {
            JSONObject jsonObject = JSON.parseObject(message.getExtras());
            if (!jsonObject.containsKey("mt")) {
                return;
            }
            int messageType = jsonObject.getIntValue("mt");
            // For robot and share messages, the body in the extras' d field is also parsed, and a
            // missing message id or type becomes "".
            if(messageType == D.MessageType.ROBOT.getVal()) {
                Ext ext = JSONObject.parseObject(message.getExtras(), Ext.class);
                if(ext != null) {
                    MsgBody msgBody = JSONObject.parseObject(ext.getD(), MsgBody.class);
                    if(msgBody!=null){
                        params.put("iot_news_id", msgBody.getIotMsgId() == null ? "" : msgBody.getIotMsgId());
                        params.put("iot_news_model", msgBody.getType() == null ? "" : msgBody.getType());
                    }
                }
                params.put("news_model", "机器人消息");
            } else if(messageType == D.MessageType.COMMERCE.getVal()) {

                JSONObject commerceObject = JSON.parseObject(message.getExtras());
                params.put("news_model", "运营消息");
                params.put("platform_news_model", "app_robot_news");
                // getString yields null when "msgId" is absent.
                params.put("platform_news_id", commerceObject.getString("msgId"));
            } else if(messageType == D.MessageType.SHARE.getVal()) {
                Ext ext = JSONObject.parseObject(message.getExtras(), Ext.class);
                if(ext != null) {
                    MsgBody msgBody = JSONObject.parseObject(ext.getD(), MsgBody.class);
                    if(msgBody!=null){
                        params.put("iot_news_id", msgBody.getIotMsgId() == null ? "" : msgBody.getIotMsgId());
                        params.put("iot_news_model", msgBody.getType() == null ? "" : msgBody.getType());
                    }
                }
                params.put("news_model", "共享消息");
            }

            BigDataTracker.getInstance(context).trackWithParams("PUSH_MESSAGE_CLICK", params);
        } catch (Exception exception) {
            CommonLogger.error(logTag, "failed to parse, " + exception.toString());
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void handlePush(Message message) {
        if (message == null) {
            return;
        }

        // track click
        trackPushClick(message);

        // A main activity on the stack means the app is already running; otherwise the launcher
        // starts it with the message.
        if (ActivityStack.getInstance().containsActivity(EcoMainActivity.class)) {
            Intent intent = new Intent(context, PushJumpActivity.class);
            // The new-task flag lets startActivity run from a context that is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push", message);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, EcoLauncherActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push", message);
            context.startActivity(intent);
        }
    }
}
