/*
 * Keeps one shared Paho MQTT async client connected over TLS, remembers each subscription so it
 * can be replayed, and drops the connection once operations have run too long or no subscription
 * has remained for a while. initClient builds the client and its callback, connect opens the
 * session, and a one-second Timer task then watches it: it rebuilds and reconnects a missing
 * client, tears down a dropped one, and resubscribes the remembered topics once per fresh
 * connection. Subscriptions are recorded in allTopics even while offline, while unsubscribing only
 * moves a filter into allUnSubTopics. setConnectCallBack must be called before connect, and
 * getInstance(Context) before the timer runs.
 */
package com.elnolor.lib_iot_client.util;

import android.content.Context;
import android.text.TextUtils;

import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTClientStatus;
import com.elnolor.lib_iot_client.IOTClientStatusListener;
import com.elnolor.lib_iot_client.IotService;
import com.elnolor.lib_iot_client.UnLoginType;
import com.elnolor.lib_iot_client.api.ParamKey;
import com.elnolor.lib_iot_client.interfaces_private.RmsgDebugListener;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * 重试mqtt
 */
public class MqttTool implements IMqttTool {
    /**
     * Application context stored by getInstance(Context). The timer task reads it on every tick,
     * so it has to be set before the timer is started.
     */
    private static Context context;
    private final String tag = "MqttTool";
    /**
     * Static, so the debug listener is shared by every instance and survives reconnects. Each send
     * and receive path checks it for null first.
     */
    public static RmsgDebugListener debugListener;
    private static MqttTool instance;
    /**
     * 1 * 30 * 1000 = 30,000 ms. Once oprationEndTs is set, the timer disconnects when more than
     * this has passed since that stamp.
     */
    private static long oprationFinishInterval = 1 * 30 * 1000;
    /**
     * 1 * 2 * 60 * 60 * 1000 = 7,200,000 ms. The timer disconnects when more than this has passed
     * since oprationBeginTs, except on channels whose name contains "test".
     */
    private static long oprationInterval = 1 * 2 * 60 * 60 * 1000;
    /**
     * Topic filter mapped to the wrapped listener. It is kept across disconn so reSubTopics can
     * replay it, and getMatchTopicListeners looks up exact keys in it.
     */
    private Map<String, IMqttMessageListener> allTopics = Collections.synchronizedMap(new HashMap<String, IMqttMessageListener>());
    /**
     * Filters unsubscribed since the last disconn, stored with null values. The single-topic
     * subscribe wrapper drops messages for any filter found here.
     */
    private Map<String, IMqttMessageListener> allUnSubTopics = Collections.synchronizedMap(new HashMap<String, IMqttMessageListener>());

    private MqttAsyncClient client;
    private IMqttMessageListener messageArrivedListener;

    /**
     * Number of timer ticks between connection checks, used as a modulus in MyTimerTask. It
     * doubles 1 → 2 → 4, and connectionLost resets it to 1.
     */
    private int periodTime = 1;
    /**
     * Connection state that gates the status callbacks: 1 is set before mqConnecting, 2 before
     * mqConnected, and 0 after an auth failure. Because each callback is fired only when the value
     * changes, each one fires once per state change.
     */
    private int connStatus = 0;

    /**
     * The value -1 means not set. These stamps drive the two disconnect limits checked in
     * MyTimerTask.
     */
    private long oprationBeginTs = -1;
    private long oprationEndTs = -1;

    Timer myTimer = new Timer();
    MyTimerTask myTimerTask;
    IOTClientStatusListener clientStatusListener;
    IMqttActionListener connectActionListener;

    /**
     * Records whether topics have been resubscribed on the current connection; this is separate
     * from isConnected(). The timer sets it true and calls reSubTopics only while it is false.
     */
    boolean isConnected = false;

    String clientId;
    String userName;
    String passWord;
    String host;

    /**
     * Used to print an elapsed duration in milliseconds as a clock time. For example, 90,000 ms
     * prints as 00:01:30.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");

    /**
     * Passing null key and trust managers to init makes the platform default trust store check the
     * server certificate. Any failure yields null, which is then passed to setSocketFactory
     * unchanged.
     */
    private SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception ignored) {
            ssfFactory = null;
        }
        return ssfFactory;
    }

    /**
     * Lazily creates the single shared instance, taking the class lock only while the instance is
     * still null.
     */
    public static IMqttTool getInstance() {
        if (instance == null) {
            synchronized (MqttTool.class) {
                if (instance == null) {
                    instance = new MqttTool();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the application context rather than the caller's context, so the shared instance does
     * not hold on to an activity.
     */
    public static IMqttTool getInstance(Context context) {
        MqttTool.context = context.getApplicationContext();
        return getInstance();
    }

    public MqttTool() {
        // GMT with no offset makes formatting a duration print the duration itself. In a local
        // time zone, the zone offset would be added to the hours.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }

    /**
     * 获取匹配的al主题
     */
    private List<IMqttMessageListener> getMatchTopicListeners(String topic) {
        // Only topics with at least seven segments can match. Segments 5 and 6 are replaced by
        // "+", and then segment 2 as well, and each resulting pattern is looked up as an exact
        // key. Example: "a/b/c/d/e/f/g/j" gives "a/b/c/d/e/+/+", then "a/b/+/d/e/+/+". Segments
        // past the seventh are ignored, and the narrower match comes first in the list.
        List<IMqttMessageListener> messageListeners = new ArrayList<>();
        String[] topicSplitArr = topic.split("/");
        if (topicSplitArr.length >= 7) {
            topicSplitArr[5] = "+";
            topicSplitArr[6] = "+";
            String pattern = "";
            for (int i = 0; i < 7; i++) {
                if (i > 0) {
                    pattern += "/";
                }
                pattern += topicSplitArr[i];
            }
            if (allTopics.containsKey(pattern)) {
                messageListeners.add(allTopics.get(pattern));
            }
            topicSplitArr[2] = "+";
            String widerPattern = "";
            for (int i = 0; i < 7; i++) {
                if (i > 0) {
                    widerPattern += "/";
                }
                widerPattern += topicSplitArr[i];
            }
            if (allTopics.containsKey(widerPattern)) {
                messageListeners.add(allTopics.get(widerPattern));
            }
        }
        return messageListeners;
    }

    /**
     * The last "/" segment picks the dispatch route in messageArrived. For example, "a/b/x" gives
     * "x".
     */
    private String getPayloadTypeFromTopic(String topic) {
        String[] topicSplitArr = topic.split("/");
        return topicSplitArr[topicSplitArr.length - 1];
    }

    /**
     * Each stream becomes a certificate entry with alias "0", "1" and so on, in argument order,
     * and is closed after it is read. Any failure prints the stack trace and returns null.
     */
    private final SSLSocketFactory getSSLSocketFactory(InputStream... certificates) {
        try {
            // load custom certificates
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates) {
                String certificateAlias = Integer.toString(index++);

                keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));

                if (certificate != null)
                    certificate.close();
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{new EasyX509TrustManager(keyStore)}, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the map into two index-aligned arrays while holding the map's own lock, because
     * iterating a synchronizedMap needs that lock. A null or empty map returns null, so callers
     * must check the result.
     */
    private AllTopicsAndListeners getTopicsAndMessageListanerArray(Map<String, IMqttMessageListener> allTopics) {
        if (allTopics == null) return null;
        synchronized (allTopics) {
            if (allTopics.size() == 0) return null;
            AllTopicsAndListeners allTopicsAndListeners = new AllTopicsAndListeners();
            allTopicsAndListeners.topics = new String[allTopics.size()];
            allTopicsAndListeners.iMqttMessageListeners = new IMqttMessageListener[allTopics.size()];
            int index = 0;
            for (Map.Entry<String, IMqttMessageListener> me : allTopics.entrySet()) {
                allTopicsAndListeners.topics[index] = me.getKey();
                allTopicsAndListeners.iMqttMessageListeners[index] = me.getValue();
                index++;
            }
            return allTopicsAndListeners;
        }
    }

    /**
     * 重新订阅topic
     */
    private void reSubTopics() {
        try {
            AllTopicsAndListeners allTopicsAndListeners = getTopicsAndMessageListanerArray(allTopics);
            if (allTopicsAndListeners != null) {
                // Stamps the start of an operation so the two-hour limit applies, and clears the
                // end stamp so the 30-second idle limit stops.
                oprationBeginTs = System.currentTimeMillis();
                oprationEndTs = -1;
                // A new int array is all zeros, so every replayed filter is subscribed at QoS 0.
                reSubscribe(allTopicsAndListeners.topics, new int[allTopicsAndListeners.topics.length], new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        SLog.i(tag, "------------重订阅成功,allTopics:" + allTopics.size());
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        SLog.i(tag, "------------重订阅失败");
                    }
                }, allTopicsAndListeners.iMqttMessageListeners);
            } else {
                // With no topics left, the end stamp starts the 30-second countdown after which
                // the timer disconnects.
                oprationBeginTs = -1;
                oprationEndTs = System.currentTimeMillis();
                SLog.i(tag, "-----------allTopics is null");
            }
        } catch (MqttException e) {
            // Resetting the flag makes the next connected check in the timer try reSubTopics
            // again.
            isConnected = false;
            e.printStackTrace();
        }
    }

    private void reSubscribe(String[] topicFilters, int[] qos, IMqttActionListener actionListener, IMqttMessageListener[] messageListeners) throws MqttException {
        for (int i = 0; i < topicFilters.length; i++) {
            // Re-records each filter and clears it from the pending-unsubscribe set before calling
            // the broker, so the maps already match the request even if it fails.
            allTopics.put(topicFilters[i], messageListeners[i]);
            allUnSubTopics.remove(topicFilters[i]);
        }
        client.subscribe(topicFilters, qos, null, actionListener, messageListeners);
    }

    private void startMyTimer(int period) {
        // stopMyTimer nulls and cancels the Timer, and a cancelled Timer cannot schedule again, so
        // a new one is created.
        if (myTimer == null) {
            myTimer = new Timer();
        }
        if (myTimerTask != null) {
            // Cancelling the old task keeps only one checker running. The new task runs first
            // after 1000 ms and then every period ms.
            myTimerTask.cancel();
        }
        myTimerTask = new MyTimerTask();
        myTimer.schedule(myTimerTask, 1000, period);
    }

    private void stopMyTimer() {
        if (myTimerTask != null) {
            myTimerTask.cancel();
        }
        if (myTimer != null) {
            myTimer.cancel();
        }
        myTimerTask = null;
        myTimer = null;
    }

    @Override
    public IMqttTool connect(final IMqttActionListener actionListener) {
        synchronized (MqttTool.class) {
            // A logged-out client never connects; the watchdog is stopped as well, so it cannot
            // reconnect on its own.
            if (context != null && IOTClientStatus.UNLOGIN == IOTClient.getInstance(context).GetClientStatus()) {
                stopMyTimer();
                return instance;
            }
            connectActionListener = actionListener;
            // clientStatusListener is called without a null check, so setConnectCallBack must have
            // been called first.
            if (1 != connStatus) {
                connStatus = 1;
                clientStatusListener.mqConnecting();
            }
            //设置连接的属性
            MqttConnectOptions options = new MqttConnectOptions();
            // A persistent session, automatic reconnect and a 60-second keep-alive are requested
            // on each connect attempt.
            options.setCleanSession(false);
            //设置用户名密码
            if (!TextUtils.isEmpty(userName)) {
                options.setUserName(userName);
            }
            if (!TextUtils.isEmpty(passWord)) {
                options.setPassword(passWord.toCharArray());
            }
            options.setAutomaticReconnect(true);
            options.setKeepAliveInterval(60);
            options.setSocketFactory(createSSLSocketFactory());
            try {
                SLog.i(tag, "-------username:" + userName + " password：***");
                if (client != null) {
                    client.connect(options, null, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            SLog.i(tag, "onSuccess----------");
                            // Success starts the one-second watchdog. Its first connected check
                            // finds isConnected false and calls reSubTopics.
                            startMyTimer(1000);
                            if (connectActionListener != null) {
                                connectActionListener.onSuccess(asyncActionToken);
                            }
                            if (2 != connStatus) {
                                connStatus = 2;
                                clientStatusListener.mqConnected();
                            }
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable throwable) {
                            if (connectActionListener != null) {
                                connectActionListener.onFailure(asyncActionToken, throwable);
                            }
                            SLog.i(tag, "onFailure----------" + throwable.getMessage() + asyncActionToken.getException().getReasonCode() + "  userName:" + userName + ",passWord:***");
                            // reason codes 4 and 5: authentication rejected by the broker
                            if (4 == asyncActionToken.getException().getReasonCode() || 5 == asyncActionToken.getException().getReasonCode()) {
                                clientStatusListener.unLogin(UnLoginType.AUTH_FAIL);
                                connStatus = 0;
                            } else {
                                // Other failures leave retrying to the watchdog, which rebuilds or
                                // re-checks the client on its backoff schedule.
                                startMyTimer(1000);
                            }
                        }
                    });
                } else {
                    // Throwing here sends a missing client into the catch below, which starts the
                    // timer; the timer task then builds the client and connects.
                    throw new MqttException(1000);
                }
            } catch (MqttException e) {
                SLog.i(tag, "connectErr---------" + e.toString());
                // 32100: client is already connected
                if (e.getReasonCode() == 32100) {
                    if (connectActionListener != null) {
                        connectActionListener.onSuccess(null);
                    }
                    if (2 != connStatus) {
                        connStatus = 2;
                        clientStatusListener.mqConnected();
                    }
                } else {
                    startMyTimer(1000);
                }
                e.printStackTrace();
            }
            return this;
        }
    }

    @Override
    public void disconnect() {
        SLog.i(tag, "disconnect--------");
        synchronized (MqttTool.class) {
            // Stopping the timer first keeps the watchdog from rebuilding the client while it is
            // being closed.
            stopMyTimer();
            disconn();
        }
    }

    private void disconn() {
        if (client == null) return;
        try {
            if (allUnSubTopics != null && allUnSubTopics.size() > 0) {
                // The null check on getTopicsAndMessageListanerArray is covered by the size test
                // just before it, as long as the map is not emptied in between.
                unsubscribe(getTopicsAndMessageListanerArray(allUnSubTopics).topics, null);
            }
            if (client.isConnected()) {
                // Allows up to 1000 ms of quiesce time for in-flight work before closing.
                client.disconnect(1000);
            }
            client.close();
        } catch (MqttException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // allTopics is deliberately kept, so the next connection replays it. The unsubscribe
            // set and both stamps are reset, so no stale limit carries over.
            client = null;
            isConnected = false;
            oprationBeginTs = -1;
            oprationEndTs = -1;
            allUnSubTopics = Collections.synchronizedMap(new HashMap<String, IMqttMessageListener>());
        }
    }

    @Override
    public IMqttTool initClient(String host, String clientId, String userName, String passWord) {
        synchronized (MqttTool.class) {
            this.host = host;
            this.clientId = clientId;
            this.userName = userName;
            this.passWord = passWord;
            // The same clientId keeps the current client, even though the new credentials are
            // stored. They take effect only when connect is called again or the client is rebuilt.
            if (client != null && client.getClientId().equals(clientId)) return this;
            try {
                // disconnect stops the timer and nulls the client. When called from the timer
                // task, this cancels that task, and connect's callbacks start a new one.
                disconnect();
                client = new MqttAsyncClient(host, clientId, new MemoryPersistence());
                client.setCallback(new MqttCallback() {
                    @Override
                    public void connectionLost(Throwable throwable) {
                        SLog.i(tag, "connectionLost----------" + throwable.getMessage());
                        throwable.printStackTrace();
                        // Resetting the backoff makes the next tick of the timer check the
                        // connection.
                        periodTime = 1;
                    }

                    @Override
                    public void messageArrived(String topicName, MqttMessage message) throws Exception {
                        if (debugListener != null) {
                            debugListener.onReceive(new String(message.getPayload()));
                        }
                        String payloadType = getPayloadTypeFromTopic(topicName);
                        // Topics ending in "x" go to the single listener set by
                        // setMqttMessageListener, and topics ending in "j" go to pattern-matched
                        // listeners from allTopics. Any other suffix is only logged.
                        if ("x".equals(payloadType)) {
                            if (null != messageArrivedListener) {
                                messageArrivedListener.messageArrived(topicName, message);
                            }
                        } else if ("j".equals(payloadType)) {
                            List<IMqttMessageListener> messageListeners = getMatchTopicListeners(topicName);
                            for (IMqttMessageListener ls : messageListeners) {
                                ls.messageArrived(topicName, message);
                            }
                        }
                        SLog.i(tag, "messageArrived----------topicName:" + topicName + " message:" + new String(message.getPayload()));
                    }

                    @Override
                    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
                        try {
                            SLog.i(tag, "deliveryComplete---------" + iMqttDeliveryToken.isComplete() + " " + new String(iMqttDeliveryToken.getMessage().getPayload()));
                        } catch (MqttException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (MqttException e) {
                // If the client cannot be created it stays null, so the started timer will try to
                // build it again.
                startMyTimer(1000);
                e.printStackTrace();
                SLog.i(tag, "initClientErr-----------" + e.getMessage());
            }
            return this;
        }
    }

    @Override
    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    @Override
    public void publish(String topic, byte[] payload, int qos, boolean retained, IMqttActionListener actionListener) throws MqttException {
        // With no client the call returns silently and nothing is sent.
        if (client == null) return;
        // The topic needs at least three segments, because segment 2 is logged as a tag. The
        // second-to-last segment is logged too.
        String[] splitArr = topic.split("/");
        String message = "[" + splitArr[2] + "]  " + new String(payload);
        SLog.i(tag, "--------Send:" + message + "  " + splitArr[splitArr.length - 2]);
        if (debugListener != null) {
            debugListener.onSend(message);
        }
        client.publish(topic, payload, qos, retained, null, actionListener);
    }

    @Override
    public IMqttTool setConnectCallBack(IOTClientStatusListener iotClientStatusListener) {
        clientStatusListener = iotClientStatusListener;
        return this;
    }

    @Override
    public void setMqttMessageListener(IMqttMessageListener messageArrivedListener) {
        this.messageArrivedListener = messageArrivedListener;
    }

    @Override
    public void setRmsgDebugListener(RmsgDebugListener debugListener) {
        MqttTool.debugListener = debugListener;
    }

    @Override
    public void subscribe(String[] topics, int[] qos, IMqttActionListener subActionListener, IMqttMessageListener[] messageListener) throws MqttException {
        // Each caller listener is wrapped so that received payloads are logged and reported to the
        // debug listener. The wrapper also reports a JSON record {"t":millis,"topic":...} through
        // onCollect.
        final IMqttMessageListener[] listeners = new IMqttMessageListener[messageListener.length];
        for (int i = 0; i < messageListener.length; i++) {
            final IMqttMessageListener ml = messageListener[i];
            listeners[i] = new IMqttMessageListener() {
                @Override
                public void messageArrived(final String topicName, final MqttMessage message) throws Exception {
                    if (message.getPayload() != null) {
                        SLog.i(tag, "----------消息：" + topicName + "  " + new String(message.getPayload()));
                    }
                    if (debugListener != null) {
                        debugListener.onReceive("[" + topicName.split("/")[2] + "]  " + new String(message.getPayload()));
                        String data = "{\"t\":" + System.currentTimeMillis() + ",\"topic\":\"" + topicName + "\"}";
                        debugListener.onCollect(data);
                    }
                    ml.messageArrived(topicName, message);
                }
            };
        }
        // Clears the idle stamp so the 30-second disconnect stops while subscriptions are active.
        // topics must not be longer than messageListener.
        oprationEndTs = -1;
        for (int i = 0; i < topics.length; i++) {
            allTopics.put(topics[i], listeners[i]);
            allUnSubTopics.remove(topics[i]);
        }
        // Offline calls stop here after recording, and the timer's reSubTopics subscribes them
        // once connected.
        if (!isConnected()) return;
        client.subscribe(topics, qos, null, subActionListener, listeners);
    }

    @Override
    public void subscribe(final String topicFilter, int qos, IMqttActionListener actionListener, final IMqttMessageListener messageListener) throws MqttException {
        // Unlike the array overload, this one also stamps the operation start, which starts the
        // two-hour limit.
        oprationBeginTs = System.currentTimeMillis();
        oprationEndTs = -1;
        final IMqttMessageListener mls = new IMqttMessageListener() {
            @Override
            public void messageArrived(final String topicName, final MqttMessage message) throws Exception {
                // The unsubscribe methods only edit the two maps, so this check is what stops
                // delivery to the caller's listener after unsubscribe.
                if (allUnSubTopics.containsKey(topicFilter)) return;
                if (message.getPayload() != null) {
                    SLog.i(tag, "----------消息：" + topicName + "  " + new String(message.getPayload()));
                }
                if (debugListener != null) {
                    debugListener.onReceive("[" + topicName.split("/")[2] + "]  " + new String(message.getPayload()));
                    String data = "{\"t\":" + System.currentTimeMillis() + ",\"topic\":\"" + topicName + "\"}";
                    debugListener.onCollect(data);
                }
                messageListener.messageArrived(topicName, message);
            }
        };
        allTopics.put(topicFilter, mls);
        allUnSubTopics.remove(topicFilter);
        if (!isConnected()) {
            // Clearing the flag makes the timer replay allTopics, including this filter, on its
            // next connected check.
            isConnected = false;
            return;
        }
        client.subscribe(topicFilter, qos, null, actionListener, mls);
    }

    @Override
    public void unsubscribe(String topic) throws MqttException {
        allTopics.remove(topic);
        // Stored with a null value so the wrapper in subscribe filters messages. disconn also
        // passes these filters to unsubscribe again.
        allUnSubTopics.put(topic, null);
    }

    @Override
    public void unsubscribe(String[] topicFilters, IMqttActionListener actionListener) throws MqttException {
        for (int i = 0; i < topicFilters.length; i++) {
            allTopics.remove(topicFilters[i]);
            allUnSubTopics.put(topicFilters[i], null);
        }
        // When the last subscription is gone, the start stamp is cleared and the end stamp starts
        // the 30-second disconnect countdown.
        if (allTopics == null || allTopics.size() == 0) {
            oprationBeginTs = -1;
            oprationEndTs = System.currentTimeMillis();
        }
    }

    /**
     * Watchdog run by myTimer. It enforces the two time limits, then on a backoff schedule
     * rebuilds, tears down or confirms the connection.
     */
    class MyTimerTask extends TimerTask {
        /**
         * Counts ticks for this task only, so it restarts at 0 whenever startMyTimer makes a new
         * task.
         */
        private int checkTimes = 0;

        @Override
        public void run() {
            // Example: if oprationBeginTs was T, the first tick after T + 7,200,000 ms
            // disconnects. disconnect also stops this timer, so nothing reconnects until connect
            // or initClient is called again.
            if (-1 != oprationBeginTs && !(ParamKey.getParam(context, ParamKey.channel).toLowerCase().contains("test"))) {
                SLog.i(tag, "-------oprationBegin time: " + formatter.format(System.currentTimeMillis() - oprationBeginTs));
                if ((System.currentTimeMillis() - oprationBeginTs) > oprationInterval) {
                    disconnect();
                    return;
                }
            }
            if (-1 != oprationEndTs) {
                SLog.i(tag, "-------oprationEnd time: " + formatter.format(System.currentTimeMillis() - oprationEndTs));
                if ((System.currentTimeMillis() - oprationEndTs) > oprationFinishInterval) {
                    disconnect();
                    return;
                }
            }
            if (IOTClient.getInstance(context).GetClientStatus() == IOTClientStatus.UNLOGIN) {
                return;
            }
            // Checks fall on ticks 1, 2, 4, 8, 12, and so on. With periodTime at 1 the first tick
            // passes and it becomes 2, tick 2 makes it 4, and then every fourth tick passes.
            if (++checkTimes % periodTime == 0) {
                if (periodTime < 4) periodTime *= 2;
                if (client == null) {
                    // Credentials are rebuilt from stored parameters: the username is the user id
                    // plus "@" plus the user type, and the client id also adds "/" and the
                    // resource. The last connect listener is reused.
                    host = "ssl://" + DataParseUtil.getMsgMqUrl(context);
                    clientId = ParamKey.getParam(context.getApplicationContext(), ParamKey.USERIDKEY) + "@" + IotService.UserTypeID + "/" + ParamKey.getParam(context.getApplicationContext(), ParamKey.RESOURCEKEY);
                    userName = ParamKey.getParam(context.getApplicationContext(), ParamKey.USERIDKEY) + "@" + IotService.UserTypeID;
                    passWord = ParamKey.getParam(context.getApplicationContext(), ParamKey.USERTOKENKEY);
                    initClient(host, clientId, userName, passWord).connect(connectActionListener);
                    return;
                } else if (!client.isConnected()) {
                    isConnected = false;
                    SLog.i(tag, "retryConnect----------");
                    // Closing and nulling the client means the next due check takes the rebuild
                    // branch. Setting periodTime to 4 delays that check to the next multiple of
                    // four ticks.
                    disconn();
                    periodTime = 4;
                } else {
                    if (2 != connStatus) {
                        connStatus = 2;
                        clientStatusListener.mqConnected();
                    }
                    // Resubscribes only once per connection. disconn and failed subscribe calls
                    // clear the flag, which lets it run again.
                    if (!isConnected) {
                        isConnected = true;
                        reSubTopics();
                    }
                    SLog.i(tag, "connected----------");
                }
            }
        }
    }

    /**
     * Holds index-aligned arrays, so topics[i] is subscribed with iMqttMessageListeners[i].
     */
    private class AllTopicsAndListeners {
        String topics[];
        IMqttMessageListener[] iMqttMessageListeners;
    }
}
