/*
 * Connects one device to the user over two channels. Commands go out either as HTTP POSTs or as
 * MQTT publishes on "iot/p2p/..." topics, and device reports arrive through MQTT subscriptions on
 * "iot/atr/..." topics. Each request that has a callback is stored in `map` under a random
 * 4-character matchid. A reply is matched to its request either by the second-to-last segment of
 * the reply topic or through the HTTP response's "resp" field, and the entry is then removed. A
 * one-second timer resends stale entries until their retry budget runs out and then reports a
 * timeout. MQTT callbacks are forwarded as numbered messages to `handler`, so listener code runs
 * on the handler's thread. Destroy stops the timer, drops pending requests and listeners,
 * unsubscribes every recorded topic and stops the HTTP queue.
 */
package com.elnolor.lib_iot_client;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Request;
import com.elnolor.lib_iot_client.api.CtrMq;
import com.elnolor.lib_iot_client.api.ParamKey;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.lib_iot_client.util.DataParseUtil;
import com.elnolor.lib_iot_client.util.DomUtils;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.elnolor.lib_iot_client.util.MqttTool;
import com.elnolor.lib_iot_client.util.NetRequestUtil;
import com.elnolor.lib_iot_client.util.RandomUtil;
import com.elnolor.lib_iot_client.util.SLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * @desc mq channel device
 */
public class IOTMqDevice extends IIOTDevice {
    private String TAG = "IOTMqDevice";

    private IOTDeviceInfo deviceInfo;
    private IOTClient client;
    protected Context context;
    private String requestTag = "mqDeviceRequestTag";
    /**
     * Pending callback requests keyed by matchid. The MQTT reply path, the HTTP reply path and the
     * timer task all read and remove entries concurrently. Destroy replaces the map with a new
     * one, which is why the field is volatile.
     */
    volatile ConcurrentHashMap<String, CtrMq> map = new ConcurrentHashMap<>();

    /**
     * Every registered listener gets onLine/offLine. Only the most recently added one gets XML
     * state reports (see case 4).
     */
    private Vector<DeviceListener> deviceListeners = new Vector();

    NetRequestUtil netRequestUtil;

    /**
     * Each p2p filter subscribed here is kept so unSubTopics can release it. Destroy resets the
     * list to empty.
     */
    private List<String> p2pTopics = new ArrayList<>();//p2p topic集合

    /**
     * Every atr filter subscribed by setAllReportListener and RegisterMessageListener. A filter is
     * added before its subscribe call, so it is released on Destroy even if the subscribe failed.
     */
    private List<String> reportTopics = new ArrayList<>();//设备上报的所有topic集合
    /**
     * Shared by every IQTimerTask. stopTimer sets it to null and startIqTimer rebuilds it.
     */
    Timer iqTimer = new Timer();
    IQTimerTask iqTimerTask;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this device. Every
     * case below therefore runs there, not on the MQTT callback thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                // what 0 and 1 are not posted in this class. They fan out offLine/onLine to every
                // listener in registration order.
                case 0://离线
                    for (int i = 0; i < deviceListeners.size(); i++) {
                        deviceListeners.get(i).offLine();
                    }
                    break;
                case 1://在线
                    for (int i = 0; i < deviceListeners.size(); i++) {
                        deviceListeners.get(i).onLine();
                    }
                    break;
                // P2P reply. The topic's second-to-last segment is the matchid chosen at send
                // time, so parseMq can find the pending request.
                case 2:
                    Bundle iq_data = msg.getData();
                    String iq_topic = iq_data.getString("topic");
                    String iq_matchid = getTopicRandom(iq_topic);
                    parseMq(iq_matchid, iq_data.getByteArray("payload"));
                    break;
                // Posted by IQTimerTask once a request has run out of retries. errno and errMsg
                // were filled in before posting.
                case 3:
                    CtrMq ctrMq = (CtrMq) msg.obj;
                    IOTMessageListener iotMessageListener = ctrMq.messageListener;
                    if (iotMessageListener != null) {
                        iotMessageListener.onErr(ctrMq.errno, ctrMq.errMsg);
                    }
                    break;
                // Device state report. Only XML payloads, marked by an "x" last topic segment, are
                // parsed. JSON and byte reports arriving here are dropped silently.
                case 4:
                    Bundle data = msg.getData();
                    String topic = data.getString("topic");
                    byte[] payload = data.getByteArray("payload");
                    if (TextUtils.isEmpty(topic) || payload == null) {
                        break;
                    }
                    String td = getTdFromTopic(topic);
                    String payloadType = getPayloadTypeFromTopic(topic);
                    if ("x".equals(payloadType)) {
                        String xml = new String(payload);
                        Element element = DomUtils.getInstance().xml2Element(xml);
                        if (element == null) {
                            break;
                        }
                        // Copies the topic's third segment into the element, so the listener can
                        // tell which message name the report carries. For example,
                        // "iot/atr/Foo/..." yields td="Foo".
                        element.setAttribute("td", td);
                        // Only the last listener added by SetListener receives the report. Earlier
                        // listeners never see it.
                        if (deviceListeners != null && deviceListeners.size() > 0) {
                            deviceListeners.get(deviceListeners.size() - 1).onRecevieCtl(element);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Routes every incoming MQTT message by topic prefix: p2p replies become what 2 and atr
     * reports become what 4. Topics with any other prefix, and empty topics, are ignored. Nothing
     * is parsed on the callback thread.
     */
    private IMqttMessageListener messageListener = new IMqttMessageListener() {
        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            if (!TextUtils.isEmpty(topic)) {
                Bundle data = new Bundle();
                data.putString("topic", topic);
                data.putByteArray("payload", message.getPayload());
                Message msg = new Message();
                msg.setData(data);
                if (topic.startsWith(p2p_tag)) {//收到指令回复
                    msg.what = 2;
                    handler.sendMessage(msg);
                } else if (topic.startsWith(atr_tag)) {//收到设备状态上报
                    msg.what = 4;
                    handler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * Registers this device with the client under its serial number. It then ensures the shared
     * MQTT connection exists and creates the HTTP request helper used by every send method.
     */
    public IOTMqDevice(final IOTClient client, final IOTDeviceInfo deviceInfo, Context context) {
        super(client, deviceInfo, context);
        this.client = client;
        this.deviceInfo = deviceInfo;
        this.context = context.getApplicationContext();

        if (client != null) {
            client.OnRecevieRmsg(deviceInfo.sn, IOTMqDevice.this);
        }

        // retry 1 allows at most one reconnect after a non-auth failure. The callbacks only
        // forward connection state to the client's own status listener.
        initMqttConn(1, new IOTClientStatusListener() {
            @Override
            public void mqConnected() {
                if (client.GetClientStatusListener() != null) {
                    client.GetClientStatusListener().mqConnected();
                }
            }

            @Override
            public void mqConnecting() {
                if (client.GetClientStatusListener() != null) {
                    client.GetClientStatusListener().mqConnecting();
                }
            }

            @Override
            public void unLogin(UnLoginType type) {
                // On an auth failure, what 5 is posted to the client's handler with a 5000 ms
                // delay. Other unLogin types never reach here, because initMqttConn handles them.
                if (UnLoginType.AUTH_FAIL == type) {
                    IOTClient.handler.sendEmptyMessageDelayed(5, 5000);
                }
            }
        });
        netRequestUtil = new NetRequestUtil(6, true, false, context);//上传指令
    }

    private void initMqttConn(final int retry, final IOTClientStatusListener iotClientStatusListener) {
        if (!MqttTool.getInstance(context.getApplicationContext()).isConnected() && IOTClientStatus.UNLOGIN != client.GetClientStatus()) {
            MqttTool.getInstance(context.getApplicationContext())
                    .setConnectCallBack(new IOTClientStatusListener() {
                        @Override
                        public void mqConnected() {
                            SLog.i(TAG, "--------mqConnected");
                            iotClientStatusListener.mqConnected();
                        }

                        @Override
                        public void mqConnecting() {
                            SLog.i(TAG, "--------mqConnecting");
                            iotClientStatusListener.mqConnecting();
                        }

                        @Override
                        public void unLogin(UnLoginType type) {
                            SLog.i(TAG, "--------unLogin");
                            if (UnLoginType.AUTH_FAIL == type) {
                                iotClientStatusListener.unLogin(type);
                            } else {
                                // A non-auth failure calls this method again with one less retry,
                                // and that call re-checks the connection first. Starting from 1,
                                // this allows two connection attempts in total; a second failure
                                // stops at retry 0.
                                if (retry > 0) {
                                    initMqttConn(retry - 1, iotClientStatusListener);
                                }
                            }

                        }
                    }).initClient("ssl://" + DataParseUtil.getMsgMqUrl(context)
                    , ParamKey.getParam(context.getApplicationContext(), ParamKey.USERIDKEY) + "@" + IotService.UserTypeID
                            + "/" + ParamKey.getParam(context.getApplicationContext(), ParamKey.RESOURCEKEY)
                    , ParamKey.getParam(context.getApplicationContext(), ParamKey.USERIDKEY) + "@" + IotService.UserTypeID
                    , ParamKey.getParam(context.getApplicationContext(), ParamKey.USERTOKENKEY)).connect(null);
        }
    }

    /**
     * 发送Mq指令
     *
     * @param td
     * @param message
     */
    private void _SendRequest(String td, Element message) {
        String userId = ParamKey.getParam(context, ParamKey.USERIDKEY);
        String resource = ParamKey.getParam(context, ParamKey.RESOURCEKEY);
        String sn = deviceInfo.sn;
        String cls = deviceInfo.iotDeviceType.getCls();
        String deviceId = deviceInfo.resource;

        // Topic layout: iot/p2p/td/userId/userType/resource/sn/cls/deviceResource/q/<4 random
        // chars>/x. The random segment is not stored in `map`, so any reply to it goes unmatched.
        String topic = "iot/p2p/" + td + "/" + userId + "/" + IotService.UserTypeID + "/"
                + resource + "/" + sn + "/" + cls + "/" + deviceId + "/q/"
                + RandomUtil.getRandomStr(4) + "/x";

        try {
            byte[] payload = DomUtils.getInstance().element2Str(message).getBytes();
            // QoS 0, not retained, and no action listener. Publish errors are only printed and
            // nothing is retried.
            MqttTool.getInstance().publish(topic, payload, 0, false, null);
        } catch (MqttPersistenceException e) {
            e.printStackTrace();
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefix of point-to-point topics. Outgoing requests and incoming replies both start with it,
     * and the MQTT listener routes on it.
     */
    final static String p2p_tag = "iot/p2p/";

    private String getPayloadTypeFromTopic(String topic) {
        // Payload type is the last topic segment: "j", "x" or "b". For "iot/atr/Foo/S/c/r/j" this
        // returns "j".
        String[] s = topic.split("/");
        return s[s.length - 1];
    }

    private String getTdFromTopic(String topic) {
        // Assumes the message name is the third segment after the two-level prefix. A topic with
        // fewer than three segments would throw ArrayIndexOutOfBoundsException.
        String[] s = topic.split("/");
        return s[2];
    }

    /**
     * 获取mqtt 消息回调外层的唯一标识
     */
    private String getTopicRandom(String topic) {
        // The matchid sits just before the payload type. For ".../q/ab12/x" the split ends with
        // [..., "q", "ab12", "x"], so index length-2 gives "ab12".
        String[] s = topic.split("/");
        return s[s.length - 2];
    }

    /**
     * 处理mq回复的指令
     *
     * @param matchid 处理回复指令的标识,用于在map中对应请求事件
     * @param bytes   回复的数据
     */
    private void parseMq(String matchid, byte[] bytes) {
        if (null == map) {
            return;
        }
        // An unknown matchid is ignored. This covers a reply that arrives after its entry timed
        // out, or a second reply to a request already answered. Exceptions thrown by the caller's
        // listener are printed and do not stop the entry from being removed.
        if (map.containsKey(matchid)) {
            CtrMq ctrMq = map.get(matchid);

            try {
                IOTMessage iotMessage = new IOTMessage();
                iotMessage.payload = bytes;
                ctrMq.messageListener.onReceiveMessage(iotMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            removeCtlIQ(map, ctrMq);
        }
    }

    /**
     * 从发送指令map中删除ctr
     *
     * @param ctrMq 发送指令记录
     */
    private void removeCtlIQ(ConcurrentHashMap<String, CtrMq> map, CtrMq ctrMq) {
        // Removes every key that maps to this exact record, not just the matchid used for lookup.
        // ConcurrentHashMap iteration tolerates removal during the loop. The recursive call
        // restarts the scan and stops once no entry is left or the map is empty.
        if (map == null || map.size() == 0) {
            return;
        } else {
            SLog.i(TAG, "---------- map.size()" + map.size());
            for (Map.Entry<String, CtrMq> entry : map.entrySet()) {
                if (entry.getValue().equals(ctrMq)) {
                    map.remove(entry.getKey());
                    removeCtlIQ(map, ctrMq);
                }
            }
        }
    }

    /**
     * One scan of the pending map per tick. A stale request is either resent or failed, and the
     * task cancels itself once nothing is pending.
     */
    class IQTimerTask extends TimerTask {

        @Override
        public void run() {
            // An empty map ends this task, so a request sent without a listener (never stored)
            // leaves no timer task running after its first tick.
            if (map == null || map.size() == 0) {
                this.cancel();
            } else {
                for (Map.Entry<String, CtrMq> entry : map.entrySet()) {
                    if (map == null || map.size() == 0) {
                        this.cancel();
                        break;
                    }
                    String key = entry.getKey();
                    CtrMq ctrMq = entry.getValue();
                    if (isTimeOut(ctrMq)) {//重复指令
                        // Out of retries: the entry is dropped before the error is posted. A late
                        // reply then finds nothing in parseMq, and the listener gets exactly one
                        // outcome.
                        if (ctrMq.maxRetry <= 0) {
                            removeCtlIQ(map, ctrMq);
                            Message msg = new Message();
                            msg.what = 3;
                            ctrMq.errno = ErrCode.ctlSendTimeout;
                            ctrMq.errMsg = "send ctl timeout";
                            msg.obj = ctrMq;
                            handler.sendMessage(msg);
                        } else {
                            if (!TextUtils.isEmpty(ctrMq.mqMessage)) {
                                // Channel 0 republishes the stored MQTT topic and body. Channel 1
                                // repeats the HTTP POST with the same matchid and tag. An empty
                                // body skips the send but still uses up a retry.
                                switch (ctrMq.channel) {
                                    case 0:
                                        try {
                                            MqttTool.getInstance().publish(ctrMq.topic, ctrMq.mqMessage.getBytes(), 0, false, null);
                                        } catch (MqttPersistenceException e) {
                                            e.printStackTrace();
                                        } catch (MqttException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 1:
                                        sendHttpP2PMessage(ctrMq);
                                        break;
                                }
                            }
                            // Resetting ts starts a fresh timeout window. The self-assignment
                            // around the pre-decrement amounts to a single decrement. Example:
                            // timeout 1000 and maxRetry 2 give up to three sends, then a
                            // ctlSendTimeout error once the window after the last resend expires.
                            ctrMq.ts = System.currentTimeMillis();
                            ctrMq.maxRetry = --ctrMq.maxRetry;
                            SLog.i(TAG, "##########maxRetry:" + ctrMq.maxRetry);
                            map.put(key, ctrMq);
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares elapsed milliseconds with `timeout`, so the timeout is in ms despite the parameter
     * names. Abs makes a clock jump backwards of more than the timeout also count as expired. A
     * null record counts as expired.
     */
    private boolean isTimeOut(CtrMq ctrMq) {
        boolean isout = true;
        long ts = 0;
        if (ctrMq != null) {
            ts = ctrMq.ts;
            if (Math.abs(System.currentTimeMillis() - ts) > ctrMq.timeout) {
                isout = true;
            } else {
                isout = false;
            }
        }
        return isout;
    }

    private void sendHttpP2PMessage(final CtrMq ctrMq) {
        // Tag groups every HTTP send of the same request on the same device, so one success
        // can cancel its queued repeats.
        final String tag = "p2p_" + deviceInfo.resource + "_" + ctrMq.name + "_" + ctrMq.matchid;
        if (MqttTool.debugListener != null) {
            MqttTool.debugListener.onSend("[" + ctrMq.name + "]  " + ctrMq.mqMessage);
        }

        // The body kind "q" marks a request that expects a reply. The last three arguments are
        // twice the record's timeout, 0, and the tag; a 1000 ms timeout passes 2000.
        netRequestUtil.addJSONRequest(Request.Method.POST, DataParseUtil.getIotUrl(context) + "?mid=" + deviceInfo.mid + "&did=" + deviceInfo.sn,
                DataParseUtil.getRequest("q", deviceInfo, ctrMq.name, ctrMq.payloadType, ctrMq.mqMessage, context), ((int) ctrMq.timeout) * 2, 0, tag, new IOTCommonListener<String>() {
                    @Override
                    public void onSuccess(String reply) {
                        // On success, any other queued send under the same tag is cancelled,
                        // whatever the reply body holds.
                        netRequestUtil.cancle(tag);
                        // An empty reply leaves the entry in the map, so the timer will resend or
                        // eventually time it out.
                        if (TextUtils.isEmpty(reply)) {
                            return;
                        }
                        try {
                            JSONObject result = new JSONObject(reply);
                            if (result.has("resp") && !result.isNull("resp")) {
                                String resp = result.getString("resp");
                                SLog.i("NetRequestUtil", "  " + ctrMq.name + " 指令结果： " + resp);
                                SLog.i("NetRequestUtil", "   ");
                                if (MqttTool.debugListener != null) {
                                    MqttTool.debugListener.onReceive(resp);
                                }
                                // The HTTP reply is handed to the same matcher as MQTT replies, so
                                // the listener sees the same raw bytes either way.
                                parseMq(ctrMq.matchid, resp.getBytes());
                            } else {
                                // Without a usable "resp", the waiting listener still gets called,
                                // with an empty payload, and the entry is cleared. The JSON
                                // wrapper turns this into jsonDataErr because an empty string is
                                // not valid JSON.
                                parseMq(ctrMq.matchid, "".getBytes());
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(final int loginErrorCode, final String msg) {
                        // HTTP failures are only logged. Retrying and timeout reporting are left
                        // to IQTimerTask, which sees the entry is still pending.
                        SLog.e(tag, "sendHttpP2PMessage,errno:" + loginErrorCode + ",errMsg:" + msg);
                    }
                });
    }


    //mq带回调设置指令
    private void sendRequestWithCb_mqtt(final String td, String cmd, String payloadType, final long timeout_second, int maxRetry, IOTMessageListener<byte[]> messageListener) {
        // Channel 0 makes IQTimerTask republish over MQTT. Neither name nor payloadType is set, so
        // this record must not be switched to the HTTP channel.
        final CtrMq ctrMq = new CtrMq();
        ctrMq.channel = 0;
        ctrMq.matchid = RandomUtil.getRandomStr(4);
        ctrMq.mqMessage = cmd;
        ctrMq.timeout = timeout_second;
        ctrMq.maxRetry = maxRetry;
        ctrMq.messageListener = messageListener;
        String userId = ParamKey.getParam(context, ParamKey.USERIDKEY);
        String resource = ParamKey.getParam(context, ParamKey.RESOURCEKEY);

        //iot/p2p+td+userID+userType_id+resource+did+cls+did_resource+q+rs_matchid+payloadType
        ctrMq.topic = "iot/p2p/" + td + "/" + userId + "/" + IotService.UserTypeID + "/" + resource + "/" + deviceInfo.sn + "/" + deviceInfo.iotDeviceType.getCls() + "/" + deviceInfo.resource + "/q/" + ctrMq.matchid + "/" + payloadType;
        // Stored before publishing, so a reply arriving quickly can still be matched. The record
        // is stored even when messageListener is null.
        map.put(ctrMq.matchid, ctrMq);

        try {
            ctrMq.ts = System.currentTimeMillis();
            MqttTool.getInstance().publish(ctrMq.topic, cmd.getBytes(), 0, false, null);
        } catch (MqttException e) {
            e.printStackTrace();
        } finally {
            // The timer starts even if publish threw, so a failed first publish is retried or
            // times out like a lost reply.
            startIqTimer();
        }
    }

    /**
     * Each call schedules one more task, first run after 1000 ms and then every 1000 ms. Tasks end
     * themselves once the map is empty.
     */
    private synchronized void startIqTimer() {
        if (iqTimer == null) {
            iqTimer = new Timer();
        }

        iqTimerTask = new IQTimerTask();
        iqTimer.schedule(iqTimerTask, 1000, 1000);
    }

    /**
     * Cancels both the current task and the whole Timer, which also stops any other tasks
     * scheduled on it.
     */
    private void stopTimer() {
        if (iqTimerTask != null) {
            iqTimerTask.cancel();
        }
        if (iqTimer != null) {
            iqTimer.cancel();
        }
        // Setting both to null lets startIqTimer build a new Timer, because a cancelled Timer
        // refuses new tasks.
        iqTimerTask = null;
        iqTimer = null;
    }

    /**
     * Prefix of device report topics. Report subscriptions are built on it, and the MQTT listener
     * uses it to choose handler case 4.
     */
    final static String atr_tag = "iot/atr/";

    /**
     * @param atrPref               +或者自定义后缀
     * @param iMqttMessageListener
     */
    private void setAllReportListener(String atrPref, final IMqttActionListener actionListener, final IMqttMessageListener iMqttMessageListener) {
        // Falls back to the model id when the device type is unknown. RegisterMessageListener and
        // UnRegisterReportListener use the same fallback, so their filter strings stay identical.
        String cls = deviceInfo.iotDeviceType != null ? deviceInfo.iotDeviceType.getCls() : deviceInfo.mid;
        // With atrPref "+", the filter is iot/atr/+/sn/cls/+/+. It matches any message name, any
        // resource and any payload type for this device.
        String topicFilter = atr_tag + "+" + "/" + deviceInfo.sn + "/" + cls + "/+/" + atrPref;
        try {
            reportTopics.add(topicFilter);
            MqttTool.getInstance().subscribe(topicFilter, 0, actionListener, iMqttMessageListener);
        } catch (MqttException e) {
            // A synchronous MqttException is reported through the same onFailure the async path
            // uses, with a null token.
            actionListener.onFailure(null, e);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注销单个topic订阅
     *
     * @param atrPref 要注销的topic
     */
    private void unSubTopic(String atrPref) {
        try {
            // Expects the full filter string, not just a message name. List.remove drops only the
            // first matching entry if the same filter was added twice.
            if (reportTopics != null)
                reportTopics.remove(atrPref);
            MqttTool.getInstance().unsubscribe(atrPref);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放连接前注销所有订阅
     */
    private void unSubTopics(IMqttActionListener actionListener) {
        // Each list is released in a single unsubscribe call with the shared listener. The finally
        // block empties both lists even if unsubscribing throws, so a later Destroy does not
        // repeat them.
        try {
            if (reportTopics != null)
                MqttTool.getInstance().unsubscribe(reportTopics.toArray(new String[reportTopics.size()]),
                        actionListener);
            if (p2pTopics != null)
                MqttTool.getInstance().unsubscribe(p2pTopics.toArray(new String[p2pTopics.size()]),
                        actionListener);
        } catch (MqttException e) {
            e.printStackTrace();
        } finally {
            reportTopics = new ArrayList<>();
            p2pTopics = new ArrayList<>();
        }
    }

    /**
     * Holds the last p2p filter built by subscribeP2PAllTopic.
     */
    private String p2pAlltopicFilter;

    /**
     * 注册所有p2p topic监听
     *
     * @param actionListener
     * @param iMqttMessageListener
     */
    private void subscribeP2PAllTopic(IMqttActionListener actionListener, IMqttMessageListener iMqttMessageListener) {
        String userId = ParamKey.getParam(context, ParamKey.USERIDKEY);
        String resource = ParamKey.getParam(context, ParamKey.RESOURCEKEY);
        // The mirror image of an outgoing request topic: device fields come before user fields.
        // The three trailing wildcards cover the final segments, where getTopicRandom reads the
        // matchid in second-to-last place.
        p2pAlltopicFilter = p2p_tag + "+" + "/" + deviceInfo.sn + "/" + deviceInfo.iotDeviceType.getCls() + "/" + deviceInfo.resource + "/" + userId + "/" + IotService.UserTypeID + "/" + resource + "/+" + "/+" + "/+";
        try {
            p2pTopics.add(p2pAlltopicFilter);
            MqttTool.getInstance().subscribe(p2pAlltopicFilter, 0, actionListener, iMqttMessageListener);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测是否成功
     *
     * @param timeout_seconds 剩余允许失败的次数
     * @param quality         剩余需成功的次数
     * @param onCallBack
     */
    @Override
    public void CheckConnection(final int timeout_seconds, final int quality, final EcoRobotResponseListener<Object> onCallBack) {
        // Despite their names, timeout_seconds counts the failures still allowed and quality
        // counts the extra successes still needed. Each probe is a GetWKVer JSON request with a
        // 1000 ms timeout and no retries.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("td", "GetWKVer");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (timeout_seconds > 0) {
            SendRequestWithCb("GetWKVer", jsonObject, 1000l, 0, new IOTMessageListener<JSONObject>() {
                @Override
                public void onReceiveMessage(IOTMessage<JSONObject> msg) {
                    // A success with quality already at 0 ends the check. Example: (2, 1)
                    // succeeds, then (2, 0) succeeds and onResult("") fires, so quality n needs
                    // n+1 successes.
                    if (quality <= 0) {
                        if (onCallBack != null) {
                            onCallBack.onResult("");
                        }
                        return;
                    }
                    CheckConnection(timeout_seconds, quality - 1, onCallBack);
                }

                @Override
                public void onErr(int errno, String errMsg) {
                    // Each failure uses up one allowance. Starting from 2, two failures lead to
                    // (0, q), which reports comErr "checkconnect timeout". Any successes made so
                    // far are kept, because quality is passed on unchanged.
                    CheckConnection(timeout_seconds - 1, quality, onCallBack);
                }
            });
        } else {
            if (onCallBack != null) {
                onCallBack.onErr(ErrCode.comErr, "checkconnect timeout");
            }
        }
    }

    /**
     * 获取唯一id
     *
     * @return
     */
    @Override
    public String getDeviceId() {
        String deviceId = "";
        if (deviceInfo != null) {
            String did = deviceInfo.mid;
            if (deviceInfo.iotDeviceType != null) {
                did = deviceInfo.iotDeviceType.getCls();
            }
            // Format sn@cls/resource, falling back to the model id when the type is unknown. For
            // sn "ABC", cls "k1" and resource "r0" the result is "ABC@k1/r0". A null deviceInfo
            // returns "".
            deviceId = deviceInfo.sn + "@" + did + "/" + deviceInfo.resource;
        }
        return deviceId;
    }

    /**
     * 向设备发送xml form格式指令(不带回调)
     *
     * @param cmdElement  xml form格式指令
     */
    @Override
    public void SendCtl(Element cmdElement) {
        if (cmdElement == null)
            return;
        String td = DomUtils.getInstance().getNodeAttribute(cmdElement,"td");
        // td and id are removed from the caller's own element, so the element no longer carries
        // them after this call. The command then goes out as XML over HTTP with no reply handling.
        cmdElement.removeAttribute("td");
        cmdElement.removeAttribute("id");
        SendMessage(td, DomUtils.getInstance().element2Str(cmdElement), IOTPayloadType.XML);
    }

    /**
     * 向设备发送xml form格式指令(带回调)
     *
     * @param element     xml form格式指令
     * @param timeout     超时时间  单位ms
     * @param retry
     * @param sendCtlListener
     */
    @Override
    public void SendCtlWithCb(Element element, String reserved1, String reserved2, long timeout, int retry, final SendCtlListener sendCtlListener) {
        String td = DomUtils.getInstance().getNodeAttribute(element,"td");
        // Same attribute stripping as SendCtl. The timeout is in ms and retry is the number of
        // resends. Element is not null-checked here.
        element.removeAttribute("td");
        element.removeAttribute("id");
        SendRequestWithCb(td, element, timeout, retry, new IOTMessageListener<Element>() {
            @Override
            public void onErr(int errno, String errMsg) {
                sendCtlListener.onErr(errno,errMsg);
            }

            @Override
            public void onReceiveMessage(IOTMessage<Element> receiveMessage) {
                sendCtlListener.onReceiveCtl(receiveMessage.payload);
            }
        });
    }

    /**
     * 向设备发送指令(不带回调)
     *
     * @param td          消息名
     * @param content     消息内容
     * @param payloadType 消息类型
     */
    @Override
    public void SendMessage(String td, String content, IOTPayloadType payloadType) {
        if (content == null)
            return;
        if (MqttTool.debugListener != null) {
            MqttTool.debugListener.onSend("[" + td + "]  " + content);
        }


        // Any type other than JSON or BYTE, null included, is sent as "x".
        String type = payloadType == IOTPayloadType.JSON ? "j" : payloadType == IOTPayloadType.BYTE ? "b" : "x";

        // Body kind "m" marks a one-way message. It uses a fixed 5000 ms timeout and an empty tag,
        // so these sends are never cancelled as a group.
        netRequestUtil.addJSONRequest(Request.Method.POST, DataParseUtil.getIotUrl(context) + "?mid=" + deviceInfo.mid + "&did=" + deviceInfo.sn,
                DataParseUtil.getRequest("m", deviceInfo, td, type, content, context), 5 * 1000, 0, "", new IOTCommonListener<String>() {
                    @Override
                    public void onSuccess(String reply) {
                        // The reply is only forwarded to the debug hook, and failures are ignored.
                        // The caller gets no result either way.
                        if (TextUtils.isEmpty(reply)) {
                            return;
                        }
                        try {
                            JSONObject result = new JSONObject(reply);
                            if (result.has("resp")) {
                                String resp = result.getString("resp");
                                if (MqttTool.debugListener != null) {
                                    MqttTool.debugListener.onReceive(resp);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(final int loginErrorCode, final String msg) {
                    }
                });
    }

    /**
     * 向设备发送指令(带回调)
     *
     * @param td                 消息名
     * @param cmd                发送指令内容
     * @param payloadType        消息类型
     * @param timeout_second     超时时间  单位ms
     * @param maxRetry           最大重发次数
     * @param messageListener    指令结果回调
     */
    @Override
    public void SendRequest(String td, String cmd, String payloadType, long timeout_second, int maxRetry, IOTMessageListener<byte[]> messageListener) {
        final CtrMq ctrMq = new CtrMq();
        // Channel 1 makes IQTimerTask resend through sendHttpP2PMessage, which needs name and
        // payloadType, both set below.
        ctrMq.channel = 1;// http通道
        ctrMq.matchid = RandomUtil.getRandomStr(4);
        ctrMq.mqMessage = cmd;
        ctrMq.name = td;
        ctrMq.payloadType = payloadType;
        ctrMq.timeout = timeout_second;
        ctrMq.maxRetry = maxRetry;
        ctrMq.messageListener = messageListener;
        ctrMq.ts = System.currentTimeMillis();

        // Without a listener the request is never stored. It is sent exactly once, and any reply
        // is ignored by parseMq.
        if(messageListener != null){
            map.put(ctrMq.matchid, ctrMq);
        }

        sendHttpP2PMessage(ctrMq);
        // Started after the first send, so the first timeout check happens at least a second
        // later.
        startIqTimer();
    }

    /**
     * 向设备发送xml form格式指令(带回调)
     *
     * @param td                 消息名
     * @param element            xml form格式指令
     * @param timeout_second     超时时间  单位ms
     * @param maxRetry           最大重发次数
     * @param messageListener    指令结果回调
     */
    public void SendRequestWithCb(String td, Element element, long timeout_second, int maxRetry, IOTMessageListener<Element> messageListener) {
        // The listener is adapted to the raw-byte form. Reply bytes are decoded with the platform
        // default charset and parsed as XML, and any exception, including one from the caller's
        // listener, is reported as comErr.
        String cmd = DomUtils.getInstance().element2Str(element);
        SendRequest(td, cmd, "x", timeout_second, maxRetry, new IOTMessageListener<byte[]>() {
            @Override
            public void onErr(int errno, String errMsg) {
                messageListener.onErr(errno,errMsg);
            }

            @Override
            public void onReceiveMessage(IOTMessage<byte[]> msg) {
                try {
                    IOTMessage iotMessage = new IOTMessage();
                    iotMessage.payload = DomUtils.getInstance().xml2Element(new String(msg.payload));
                    messageListener.onReceiveMessage(iotMessage);
                } catch (Exception e) {
                    messageListener.onErr(ErrCode.comErr, e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 向设备发送json指令(带回调)
     *
     * @param td                消息名
     * @param jsonObject        json指令内容
     * @param timeout_second    超时时间  单位ms
     * @param maxRetry          最大重试次数
     * @param messageListener   指令结果回调
     */
    @Override
    public void SendRequestWithCb(String td, JSONObject jsonObject, long timeout_second, int maxRetry, IOTMessageListener<JSONObject> messageListener) {
        // Wraps the byte-level request for JSON. A reply that is not valid JSON, including the
        // empty payload from an HTTP reply without "resp", becomes jsonDataErr.
        SendRequest(td, jsonObject.toString(), "j", timeout_second, maxRetry, new IOTMessageListener<byte[]>() {
            @Override
            public void onErr(int errno, String errMsg) {
                messageListener.onErr(errno,errMsg);
            }

            @Override
            public void onReceiveMessage(IOTMessage<byte[]> msg) {
                try {
                    IOTMessage iotMessage = new IOTMessage();
                    iotMessage.payload = new JSONObject(new String(msg.payload));
                    messageListener.onReceiveMessage(iotMessage);
                } catch (JSONException e) {
                    messageListener.onErr(ErrCode.jsonDataErr, "数据格式错误");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each call adds a listener and makes another catch-all report subscription. Duplicate filters
     * build up in reportTopics, and every matching report is posted as handler case 4.
     */
    @Override
    public void SetListener(DeviceListener deviceListener) {
        deviceListeners.add(deviceListener);
        setAllReportListener("+", new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                SLog.i(TAG, "----------setAllReportListener ok");
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                SLog.i(TAG, "----------setAllReportListener fail");
            }
        }, new IMqttMessageListener() {
            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                Bundle data = new Bundle();
                data.putString("topic", topic);
                data.putByteArray("payload", message.getPayload());
                Message msg = new Message();
                msg.setData(data);
                msg.what = 4;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public void Destroy() {
        // The timer is stopped first, so no resend or timeout fires while the rest is being torn
        // down.
        stopTimer();

        if (client != null) {
            client.unRegOnReceiveMsg(deviceInfo.sn);
        }
        // Fresh collections replace the old ones. Pending requests are dropped without calling
        // their listeners, and earlier listeners stop receiving events.
        map = new ConcurrentHashMap<>();
        deviceListeners = new Vector();
        // Both listeners are empty because teardown ignores whether unsubscribing succeeds.
        unSubTopics(new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            }
        });
        // Stops the HTTP queue, so later send calls on this device have no queue to run on.
        if (netRequestUtil != null)
            netRequestUtil.getRequestQueue().stop();
    }

    /**
     * The shared router for p2p replies and atr reports. It only posts handler cases 2 and 4.
     */
    @Override
    public IMqttMessageListener getMqttMessageListener() {
        return messageListener;
    }

    @Override
    public IOTDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * 注册atr上报消息,通过注册td消息来获取数据
     *
     * @param td                消息名
     * @param qos               暂不用
     * @param messageListener   上报消息监听
     */
    @Override
    public void RegisterMessageListener(final String td, final int qos, final IOTMessageListener<String> messageListener) {
        // The filter matches every resource and payload type for one message name. qos is ignored,
        // because the subscription always uses 0.
        String cls = deviceInfo.iotDeviceType != null ? deviceInfo.iotDeviceType.getCls() : deviceInfo.mid;
        String topic = atr_tag + td + "/" + deviceInfo.sn + "/" + cls + "/+" + "/+";
        try {
            // The topic is recorded before subscribing. The retry below depends on this: it only
            // resubscribes if the entry is still in the list.
            reportTopics.add(topic);
            MqttTool.getInstance().subscribe(topic, 0, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    SLog.i(TAG, "topic:" + td + " subscribe ok");
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    SLog.i(TAG, "topic:" + td + " subscribe fail");
                    // After a failure it waits 5000 ms on the handler thread and resubscribes.
                    // This repeats until a subscribe succeeds or UnRegisterReportListener removes
                    // the topic, at which point remove returns false and the loop stops.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String cls = deviceInfo.iotDeviceType != null ? deviceInfo.iotDeviceType.getCls() : deviceInfo.mid;
                            if (reportTopics.remove(atr_tag + td + "/" + deviceInfo.sn + "/" + cls + "/+" + "/+")) {
                                RegisterMessageListener(td, qos, messageListener);
                            }
                        }
                    }, 5000);
                }
            }, new IMqttMessageListener() {
                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    // Runs on the MQTT callback thread, not on the handler. The payload is decoded
                    // as UTF-8 for all three types, and any other type segment is dropped without
                    // a callback.
                    String type = getPayloadTypeFromTopic(topic);
                    IOTMessage iotMessage = new IOTMessage();
                    iotMessage.name = getTdFromTopic(topic);
                    if ("j".equals(type)) {
                        iotMessage.messageType = IOTPayloadType.JSON;
                        iotMessage.payload = new String(message.getPayload(), "utf-8");
                        messageListener.onReceiveMessage(iotMessage);
                    } else if ("x".equals(type)) {
                        iotMessage.messageType = IOTPayloadType.XML;
                        iotMessage.payload = new String(message.getPayload(), "utf-8");
                        messageListener.onReceiveMessage(iotMessage);
                    } else if ("b".equals(type)) {
                        iotMessage.messageType = IOTPayloadType.BYTE;
                        iotMessage.payload = new String(message.getPayload(), "utf-8");
                        messageListener.onReceiveMessage(iotMessage);
                    }
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
            messageListener.onErr(ErrCode.comErr, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注销atr上报消息
     *
     * @param td
     */
    @Override
    public void UnRegisterReportListener(String td) {
        // Rebuilds exactly the filter that RegisterMessageListener stored, so list removal and
        // unsubscribe both match it.
        String cls = deviceInfo.iotDeviceType != null ? deviceInfo.iotDeviceType.getCls() : deviceInfo.mid;
        String topic = atr_tag + td + "/" + deviceInfo.sn + "/" + cls + "/+" + "/+";
        unSubTopic(topic);
    }
}
