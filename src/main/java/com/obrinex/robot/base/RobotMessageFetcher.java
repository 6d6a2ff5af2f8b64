package com.obrinex.robot.base;

import android.app.Activity;
import android.content.Context;

import com.obrinex.robot.api.ResultCallback;
import com.obrinex.robot.api.RobotSdk;
import com.obrinex.robot.devicelist.entry.RobotMessage;
import com.obrinex.robot.netconfig.QrScanHandler;
import com.elnolor.lib_iot_client.DeviceMsgData;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceMessage;
import com.elnolor.lib_iot_client.IOTLanguage;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.lib_iot_client.share_device.ShareDeviceHandle;
import com.elnolor.lib_iot_client.share_device.ShareMessage;
import com.elnolor.lib_iot_client.share_device.ShareMsg;

import java.util.List;

/**
 * Answers message requests by action name and replies through the ResultCallback. Unknown actions
 * are ignored and the callback is never called.
 */
public class RobotMessageFetcher {

    public static void dispatchRequest(Context context, String action, String callbackId, ResultCallback callback) {
        switch (action) {
            case "get_robot_msg_info":
                fetchDeviceMessage(context, callback);
                break;
            case "get_robotshare_msg_info":
                fetchShareMessage(context, callback);
                break;
            case "get_robot_msg_unread":
                fetchUnreadMessage(context, callback);
                break;
            case "get_robotshare_msg_unread":
                fetchUnreadShareMessage(context, callback);
                break;
            case "key_version_update":
                // Requires context to be an Activity, or the cast throws ClassCastException. The
                // callback is not called for this action.
                QrScanHandler.showPleaseUpdateAppDialog((Activity)context);
                break;
        }
    }

    private static void fetchUnreadMessage(Context context, final ResultCallback callback) {
        IOTClient client = IOTClient.getInstance(context);
        client.MsgHasUnreadMsg(20, new EcoRobotResponseListener<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                callback.onSuccess(result);
            }

            @Override
            public void onErr(int code, String error) {
                callback.onFailure(code);
            }
        });
    }

    private static void fetchUnreadShareMessage(Context context, final ResultCallback callback) {
        IOTClient.GetAPIHandle(ShareDeviceHandle.class).HasUnreadMsg(20, new EcoRobotResponseListener<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                callback.onSuccess(result);
            }

            @Override
            public void onErr(int code, String error) {
                callback.onFailure(code);
            }
        });
    }

    private static void fetchShareMessage(Context context, final ResultCallback callback) {
        // The second language argument depends only on the country: simplified Chinese for CN,
        // English otherwise. The first argument follows the account language.
        IOTLanguage language = "CN".equals(RobotSdk.getAccount().getArea()) ? IOTLanguage.IOTCLIENT_LANG_SIMPLIFIED_CHINESE : IOTLanguage.IOTCLIENT_LANG_ENGLISH;
        IOTClient.GetAPIHandle(ShareDeviceHandle.class).GetShareMsgs(
                IotClientManager.getInstance().getLanguage(),
                language,
                0L, 1,
                new EcoRobotResponseListener<ShareMessage>() {
                    @Override
                    public void onResult(ShareMessage result) {
                        // Only the first returned share message is used.
                        ShareMsg[] msgs = result.msgs;
                        // A null or empty list is reported as failure code 0 rather than as
                        // success.
                        if (msgs != null && msgs.length != 0) {
                            callback.onSuccess(toRobotMessage(msgs[0]));
                        } else {
                            callback.onFailure(0);
                        }
                    }

                    @Override
                    public void onErr(int code, String error) {
                        callback.onFailure(code);
                    }
                });
    }

    public static void fetchDeviceMessage(Context context, final ResultCallback callback) {
        IOTClient client = IOTClient.getInstance(context);
        IOTLanguage language = "CN".equals(RobotSdk.getAccount().getArea()) ? IOTLanguage.IOTCLIENT_LANG_SIMPLIFIED_CHINESE : IOTLanguage.IOTCLIENT_LANG_ENGLISH;

        client.MsgGetList(
                IotClientManager.getInstance().getLanguage(),
                language,
                0L, 1,
                new EcoRobotResponseListener<DeviceMsgData>() {
                    @Override
                    public void onResult(DeviceMsgData result) {
                        List<IOTDeviceMessage> deviceMessages = result.deviceMessages;
                        // deviceMessages must be non-null. An empty list is reported as failure
                        // code 0, and otherwise only the first message is converted.
                        if (deviceMessages.size() > 0) {
                            callback.onSuccess(toRobotMessage(deviceMessages.get(0)));
                        } else {
                            callback.onFailure(0);
                        }
                    }

                    @Override
                    public void onErr(int code, String error) {
                        callback.onFailure(code);
                    }
                });
    }

    private static RobotMessage toRobotMessage(IOTDeviceMessage deviceMessage) {
        RobotMessage message = new RobotMessage();
        message.setTitle(deviceMessage.title);
        message.setContent(deviceMessage.body);
        message.setTs(deviceMessage.ts);
        // A read message maps to status 1 and an unread one to 0.
        message.setStatus(deviceMessage.read ? 1 : 0);
        return message;
    }

    /**
     * Share messages carry no title, so only content, timestamp and status are set.
     */
    private static RobotMessage toRobotMessage(ShareMsg msg) {
        RobotMessage message = new RobotMessage();
        message.setContent(msg.message);
        message.setTs(msg.ts);
        message.setStatus(msg.isRead ? 0 : 1);
        return message;
    }
}
