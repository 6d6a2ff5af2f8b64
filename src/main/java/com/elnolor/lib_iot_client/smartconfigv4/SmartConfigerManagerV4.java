/*
 * Drives Wi-Fi provisioning of a device and reports progress, success and failure through a
 * registered SmartConfigListener. PreSmartConfig derives a key, sckey, from the SSID, the password
 * and a two-character random string, and sends it to the IoT server. For MQ_AP, startSmartConfig
 * reuses that key, posts the credentials to the device's access-point host, and on an "ok" reply
 * polls the server for the result. Retries and deadlines run through the Handler: message 2
 * resends the AP data after 1 s within 5 minutes, and message 3 polls again after 3 s within 90
 * seconds. A separate MQTT path subscribes to a topic built from sckey and runs an EsptouchTask.
 * stopSmartConfig clears the shared key, the listener, pending requests and handler messages, so
 * late callbacks end early.
 */
package com.elnolor.lib_iot_client.smartconfigv4;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Request;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.IOTDeviceType;
import com.elnolor.lib_iot_client.SmartConfigListener;
import com.elnolor.lib_iot_client.SmartConfigerCtx;
import com.elnolor.lib_iot_client.WifiConfigStep;
import com.elnolor.lib_iot_client.WifiConfigType;
import com.elnolor.lib_iot_client.api.ParamKey;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.lib_iot_client.smartconfigv2.esptouch.EspWifiAdminSimple;
import com.elnolor.lib_iot_client.smartconfigv2.esptouch.EsptouchTask;
import com.elnolor.lib_iot_client.smartconfigv2.esptouch.IEsptouchListener;
import com.elnolor.lib_iot_client.smartconfigv2.esptouch.IEsptouchResult;
import com.elnolor.lib_iot_client.smartconfigv2.esptouch.IEsptouchTask;
import com.elnolor.lib_iot_client.util.DataParseUtil;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.elnolor.lib_iot_client.util.MD5Util;
import com.elnolor.lib_iot_client.util.MqttTool;
import com.elnolor.lib_iot_client.util.NetRequestUtil;
import com.elnolor.lib_iot_client.util.RandomUtil;
import com.elnolor.lib_iot_client.util.SLog;
import com.obrinex.configuration.HostSettings;

import java.io.Serializable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartConfigerManagerV4 implements SmartConfigerCtx {

    private boolean _isConnectedDeebot = false;
    private int repeadCount = 0;

    private String _ssid;
    private String _password;
    private String _random;
    private WifiConfigType configType;


    private IEsptouchTask mEsptouchTask;
    private EspWifiAdminSimple mWifiAdmin;
    private SmartConfigListener smartConfigListener;
    private Context context;
    private static long apConfigStartts;

    private static String TAG = "SmartConfigerManagerV4";
    /**
     * Runs every retry and timeout on the thread that created this object; msg.what selects the
     * step, as the inline notes say.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://配网超时
                    if (smartConfigListener != null) {
                        smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.SmartConfigNetTimeout, "SmartConfigNetTimeout",
                                null, null, sn, iotDeviceType);
                    }
                    break;
                case 1://配网订阅重试
                    Bundle b = msg.getData();
                    SubListeners subListeners = (SubListeners) b.get("subListeners");
                    // Each retry passes arg1 - 1, so a chain started with 5 makes at most five
                    // subscribe attempts before subTopicRetry reports failure.
                    subTopicRetry(smartConfigTopic, msg.arg1 - 1, subListeners.iMqttActionListener, subListeners.iMqttMessageListener);
                    break;
                case 2://AP配网流程  网络超时
                    // Removing queued copies first keeps only one resend chain alive when several
                    // failures each schedule message 2.
                    handler.removeMessages(2);
                    sendApConfigData(_ssid, _password, _random);
                    break;
                case 3://配网后轮询结果超时
                    handler.removeMessages(3);
                    startCheckConfigResult();
                    break;
            }
        }

        ;
    };


    /**
     * Only stores the context and config type; no network work starts until PreSmartConfig or
     * startSmartConfig is called.
     */
    public SmartConfigerManagerV4(Context context, WifiConfigType v) {
        super();
        this.context = context;
        this.configType = v;
    }

    /**
     * Stays empty here; it is reported only in the message-0 timeout and the "no bssid" failure.
     */
    private String sn = "";
    String smartConfigTopic = "";
    private WifiManager mWifiManager;

    /**
     * 1000 * 60 * 5 = 300000 ms, so the AP step gives up five minutes after startApConfig.
     */
    private static long apConfigTimeout = 1000 * 60 * 5;

    /**
     * Creates the session key that later polls send as "sck", so it must run before
     * startSmartConfig for the server to match the two.
     */
    @Override
    public void PreSmartConfig(String ssid, String pwd, String domain, final EcoRobotResponseListener<String> ecoRobotResponseListener) {

        // A new random string on each call gives a new sckey even for the same SSID and password.
        _random = RandomUtil.getRandomStr(2);
        // Example: SSID "home", password "pw" and random "ab" hash the string "homepwab".
        sckey = MD5Util.md5(ssid + pwd + _random);

        JSONObject parObj = new JSONObject();
        try {
            parObj.put("td", "PreWifiConfig");
            parObj.put("sck", sckey);
            parObj.put("auth", DataParseUtil.getAuth(context));

            // The server reply is forwarded unchanged to the caller's listener, both on success
            // and on failure.
            NetRequestUtil.getInstance(context).addJSONRequest(Request.Method.POST,
                    DataParseUtil.getIotUrl(context),
                    parObj, 15000, 0, "", new IOTCommonListener<String>() {
                        @Override
                        public void onFail(int err, String msg) {
                            ecoRobotResponseListener.onErr(err, msg);
                        }

                        @Override
                        public void onSuccess(String data) {
                            ecoRobotResponseListener.onResult(data);
                        }
                    });
        } catch (JSONException e) {
            // A JSONException here is only logged; the caller's listener gets no callback.
            e.printStackTrace();
        }

    }

    @Override
    public void registSmartConfigListener(SmartConfigListener smartConfigListener) {
        this.smartConfigListener = smartConfigListener;
    }

    /**
     * Publishes an empty payload on the config topic, both before subscribing and after a result
     * arrives.
     */
    private void pubEmptyMsg() {
        try {
            MqttTool.getInstance().publish(smartConfigTopic, "".getBytes(), 1, true, null);
        } catch (MqttPersistenceException e) {
            e.printStackTrace();
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so all instances share it; set when the device accepts the AP config and measured
     * against pullscTimeout.
     */
    private static long pullscStartts;
    /**
     * 1000 * 90 = 90000 ms of polling for the server's result.
     */
    private static long pullscTimeout = 1000 * 90;
    private String sckey = "";


    /**
     * Runs the blocking EsptouchTask off the main thread; params are SSID, BSSID, password, hidden
     * flag "YES"/"NO" and the wanted result count.
     */
    class EsptouchAsyncTask3 extends AsyncTask<String, Void, List<IEsptouchResult>> {
        private final Object mLock = new Object();

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected List<IEsptouchResult> doInBackground(String... params) {
            int taskResultCount;
            // The task is built and stored in mEsptouchTask under the lock, while
            // executeForResults runs outside it and blocks until results or an interrupt from
            // stopSmartConfig.
            synchronized (mLock) {
                String apSsid = mWifiAdmin
                        .getWifiConnectedSsidAscii(params[0]);
                String apBssid = params[1];
                String apPassword = params[2];

                String isSsidHiddenStr = params[3];
                String taskResultCountStr = params[4];
                // Any value other than exactly "YES" counts as not hidden.
                boolean isSsidHidden = isSsidHiddenStr.equals("YES");
                // A non-numeric count would throw NumberFormatException in the background thread.
                taskResultCount = Integer.parseInt(taskResultCountStr);

                mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword,
                        isSsidHidden, context);
                mEsptouchTask.setEsptouchListener(myListener);
            }
            List<IEsptouchResult> resultList = mEsptouchTask
                    .executeForResults(taskResultCount);
            return resultList;
        }

        @Override
        protected void onPostExecute(List<IEsptouchResult> result) {
            // Reads the first element, so the list from executeForResults must hold at least one
            // entry.
            IEsptouchResult firstResult = result.get(0);
            // check whether the task is cancelled and no results received
            if (!firstResult.isCancelled()) {
                if (firstResult.isSuc()) {
                    StringBuilder sb = new StringBuilder();
                    // at most this many results are listed, the rest are only counted
                    final int maxDisplayCount = 5;
                    int count = 0;
                    for (IEsptouchResult resultInList : result) {
                        sb.append("Esptouch success, bssid = "
                                + resultInList.getBssid()
                                + ",InetAddress = "
                                + resultInList.getInetAddress()
                                .getHostAddress() + "\n");

                        count++;
                        if (count >= maxDisplayCount) {
                            break;
                        }
                    }
                    // Example: 7 results give 5 listed lines and the note "2 more result(s)".
                    if (count < result.size()) {
                        sb.append("\nthere's " + (result.size() - count)
                                + " more result(s) without showing\n");

                    }

                }
            }
        }
    }


    ;

    /**
     * listen the result
     */
    private IEsptouchListener myListener = new IEsptouchListener() {
        public void onEsptouchResultAdded(final IEsptouchResult result) {
        }
    };


    /**
     * Created eagerly but replaced in startTimer after stopTimer sets it to null.
     */
    Timer _Timer = new Timer();

    /**
     * Each run resends the AP config data, so a scheduled timer repeats sendApConfigData every
     * second.
     */
    class MyTimerTask extends TimerTask {


        @Override
        public void run() {
            sendApConfigData(_ssid, _password, _random);
        }
    }

    /**
     * Sends the SetApConfig request to the device's access-point host; each failure path schedules
     * another try through message 2.
     */
    private void sendApConfigData(String ssid, String pwd, String random) {

        String v4Config = "v4Config";
        // Cancelling by the "v4Config" tag first leaves at most one SetApConfig request in flight
        // per retry.
        NetRequestUtil.getInstance(context).cancle(v4Config);
        // A null listener means stopSmartConfig ran, so the retry chain ends here.
        if (smartConfigListener == null) {
            return;
        }

        // Checked before sending, so once 300000 ms have passed since startApConfig the loop ends
        // with a timeout failure.
        if (System.currentTimeMillis() - apConfigStartts >= apConfigTimeout) {
            smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.SmartConfigNet_APM_DEVICE_CONFIG_FAIL, "time out"
                    , null, null, "", iotDeviceType);
            return;
        }

        try {
            String url = apConfigUrl;
            // Keys: "s" SSID, "p" password, "u" stored user id, "sc" the random string that went
            // into sckey.
            apConfigJsonObject = new JSONObject();
            apConfigJsonObject.put("td", "SetApConfig");
            apConfigJsonObject.put("s", ssid);
            apConfigJsonObject.put("p", pwd);
            apConfigJsonObject.put("u", ParamKey.getParam(context, ParamKey.USERIDKEY));
            apConfigJsonObject.put("sc", random);
            NetRequestUtil.getInstance(context).addCommJSONRequest(Request.Method.POST, url, apConfigJsonObject, 6000, 0, v4Config, apConfigListener);
        } catch (Exception e) {
            e.printStackTrace();
            if (handler != null) {
                // Any exception while building or sending retries after 1 s instead of failing.
                handler.sendEmptyMessageDelayed(2, 1000);
            }
        }
    }

    JSONObject apConfigJsonObject = null;
    /**
     * Built once when the object is created from the configured AP host plus "rcp.do".
     */
    private String apConfigUrl = HostSettings.get(HostSettings.ROBOT_AP_HOST) + "rcp.do";

    //AP配网接口回调
    private IOTCommonListener apConfigListener = new IOTCommonListener<String>() {
        // Network or server failures retry after 1 s; the five-minute check in sendApConfigData
        // ends the loop.
        @Override
        public void onFail(int errcode, String errmsg) {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(2, 1000);
            }
        }

        @Override
        public void onSuccess(String data) {
            JSONObject jb = null;
            try {
                jb = new JSONObject(data);
                // getString throws JSONException if "ret" is missing, which takes the 1 s retry
                // path below.
                String ret = jb.getString("ret");
                if ("ok".equals(ret)) {
                    if (smartConfigListener != null) {
                        smartConfigListener.onWIFI_CONFIGING(WifiConfigStep.APM_DEVICE_CONFIG_OK);
                    }
                    // Starts the 90 s polling window only once the device has accepted the
                    // credentials.
                    pullscStartts = System.currentTimeMillis();
                    //轮询配网结果
                    startCheckConfigResult();
                } else {
                    if (smartConfigListener != null) {
                        // Any other "ret" is a final failure; the reply's "errno" is passed to the
                        // listener as an integer code.
                        Object errno = jb.get("errno");
                        smartConfigListener.onWIFI_CONFIG_FAIL(Integer.valueOf(String.valueOf(errno)), "SetApConfig", null, null, "", iotDeviceType);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // An unparseable reply is treated like a network failure and resent after 1 s.
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(2, 1000);
                }
            }
        }
    };


    /**
     * 开始AP配网标准流程
     */
    private void startApConfig(String ssid, String pwd, String random) {
        // Stored in fields so handler message 2 and MyTimerTask can resend the same values.
        _ssid = ssid;
        _password = pwd;
        _random = random;

        // smartConfigListener is used without a null check, so a listener must be registered
        // before startSmartConfig with MQ_AP.
        smartConfigListener.onWIFI_CONFIGING(WifiConfigStep.APM_PLEASE_CONNECT_TO_DEVICE_AP);
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Static and shared by all instances; this start time bounds every resend to
        // apConfigTimeout.
        apConfigStartts = System.currentTimeMillis();
        handler.removeMessages(2);
        sendApConfigData(_ssid, _password, _random);
    }

    //AP配网，轮询结果
    JSONObject checkConfigJsonObject = null;
    /**
     * The cause reported when polling times out; callbacks overwrite it with the most recent
     * reason.
     */
    int checkConfigErr=ErrCode.SmartConfigNetTimeout;

    //AP配网，轮询结果接口回调
    private IOTCommonListener checkConfigListener = new IOTCommonListener<String>() {
        @Override
        public void onFail(int errcode, String msg) {

            // Network errors are kept so a later timeout reports them; any other failure resets
            // the cause to a plain timeout.
            if (errcode == ErrCode.NoConnectionError || errcode == ErrCode.NetworkError) {
                checkConfigErr=errcode;
            }else{
                checkConfigErr=ErrCode.SmartConfigNetTimeout;
            }
            handler.sendEmptyMessageDelayed(3, 3000);
        }

        @Override
        public void onSuccess(String data) {
            // Returns without scheduling another poll once stopSmartConfig has cleared the
            // listener.
            if (smartConfigListener == null) {
                return;
            }
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jb = new JSONObject(data);
                    String ret = jb.getString("ret");
                    if ("ok".equals(ret)) {

                        // Stops the AP client once the server confirms the device joined.
                        ApConfigClient.getInstance(context, null).stopConfig();
                        IOTDeviceInfo deviceInfo = new IOTDeviceInfo();
                        deviceInfo.sn = jb.optString("did");
                        deviceInfo.name = jb.optString("name");
                        deviceInfo.mid = jb.optString("type");
                        deviceInfo.resource = jb.optString("resource");

                        // Both listener overloads are called, one with the full IOTDeviceInfo
                        // ("did", "name", "type", "resource") and one with only name and type.
                        smartConfigListener.onWIFI_CONFIG_OK(null, deviceInfo);
                        smartConfigListener.onWIFI_CONFIG_OK(null, jb.optString("name"), jb.optString("type"));
                    } else {

                        // Comparing as strings matches errno given as either the number 600 or the
                        // text "600"; only this code keeps polling.
                        if ("600".equals(String.valueOf(jb.get("errno")))) {
                            handler.sendEmptyMessageDelayed(3, 3000);
                            // subCode 0 or 1 only changes the error reported if the 90 s window
                            // runs out; other values leave checkConfigErr unchanged.
                            if (!jb.isNull("subCode")) {
                                if (0 == jb.optInt("subCode", -1)) {
                                    checkConfigErr=ErrCode.ConfigAnotherRequestArr;
                                } else if (1 == jb.optInt("subCode", -1)) {
                                    checkConfigErr=ErrCode.ConfigRequestEnd;
                                }
                            }
                        } else {
                            // Any errno other than 600 ends provisioning immediately with that
                            // code.
                            smartConfigListener.onWIFI_CONFIG_FAIL(Integer.valueOf(String.valueOf(jb.get("errno"))), "CheckConfigResult", null, null, "", iotDeviceType);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        // Bad JSON is remembered as the timeout cause and polling continues.
                        checkConfigErr=ErrCode.jsonDataErr;
                        handler.sendEmptyMessageDelayed(3, 3000);
                    }
                }
            } else {
                // An empty reply is treated as not yet finished.
                handler.sendEmptyMessageDelayed(3, 3000);
            }
        }
    };

    /**
     * 轮询配网结果
     */
    private void startCheckConfigResult() {
        // A null listener means provisioning was stopped, which ends the poll chain.
        if(smartConfigListener==null){
            return;
        }
        // Cancelling by tag keeps only one PollSCResult request in flight.
        NetRequestUtil.getInstance(context).cancle("v4Config_CheckConfigResult");

        // Example: 90001 ms after pullscStartts the listener gets checkConfigErr, e.g.
        // NetworkError if the last poll failed for that reason.
        if (System.currentTimeMillis() - pullscStartts >= pullscTimeout) {
            smartConfigListener.onWIFI_CONFIG_FAIL(checkConfigErr, "time out", null, null, "", iotDeviceType);

            return;
        }
        try {
            // Polls the IoT server, not the device, with the same sckey that PreSmartConfig sent.
            String url = DataParseUtil.getIotUrl(context);
            checkConfigJsonObject = new JSONObject();
            checkConfigJsonObject.put("td", "PollSCResult");
            checkConfigJsonObject.put("sck", sckey);
            checkConfigJsonObject.put("auth", DataParseUtil.getAuth(context));
            NetRequestUtil.getInstance(context).addCommJSONRequest(Request.Method.POST, url, checkConfigJsonObject, 15000, 0, "v4Config_CheckConfigResult", checkConfigListener);
        } catch (Exception e) {
            e.printStackTrace();
            if (handler != null) {
                handler.sendEmptyMessageDelayed(3, 3000);
            }
        }
    }


    /**
     * Only MQ_AP starts any work; MQ_SP and other types return after setting the key and device
     * type.
     */
    @Override
    public void startSmartConfig(String sn, String ssid, String pwd, String domain) {
        // The key is rebuilt only when both are empty, so one created by PreSmartConfig is reused
        // and the server can match the poll.
        if (TextUtils.isEmpty(_random) && TextUtils.isEmpty(sckey)) {
            _random = RandomUtil.getRandomStr(2);
            sckey = MD5Util.md5(ssid + pwd + _random);
        }

        // Set before any branch so every later failure callback can report the device type from
        // the domain.
        iotDeviceType = IOTDeviceType.getEnumFromRealm(domain);

        switch (configType) {
            case MQ_SP: {
                break;
            }
            case MQ_AP: {
                repeadCount = 0;
                _isConnectedDeebot = false;
                startApConfig(ssid, pwd, _random);
                break;
            }
            default:
                break;

        }
    }


    /**
     * Filled by startSmartConfig and passed to most failure callbacks.
     */
    private IOTDeviceType iotDeviceType;

    /**
     * MQTT path: waits for the device's result on a topic derived from a fresh sckey while
     * EsptouchTask sends the credentials.
     */
    private void startSmartConfig_old(String sn, String ssid, String pwd, String domain) {
        final String random = RandomUtil.getRandomStr(2);
        sckey = MD5Util.md5(ssid + pwd + random);
        // The topic depends on sckey, so each call subscribes to a new topic.
        smartConfigTopic = "iot/scsync/" + sckey;
        SLog.i(TAG,"----------random:"+random+"  smartConfigTopic:"+smartConfigTopic);
        // Only logs connect results; subscription and config start through subTopicRetry.
        IMqttActionListener connectListener = new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken iMqttToken) {
                SLog.i(TAG,"-----------connect服务器成功");
            }

            @Override
            public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                SLog.i(TAG,"-----------connect服务器失败");
            }
        };

        pubEmptyMsg();
        // Five attempts with 5000 ms between them, about 25 s, before the failure callback runs.
        subTopicRetry(smartConfigTopic, 5, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken iMqttToken) {
                SLog.i(TAG,"---------订阅成功开始配网   ");

                switch (configType) {
                    case MQ_SP: {
                        EsptouchAsyncTask3 t3 = new EsptouchAsyncTask3();
                        // The random string is appended to the password sent by EsptouchTask, the
                        // same suffix that went into sckey.
                        t3.execute(
                                ssid,
                                mWifiAdmin.getWifiConnectedBssid(),
                                pwd + random,
                                "YES", "1");

                        // Arms the overall timeout: smartConfigTimeout 90 times 1000 gives message
                        // 0 after 90000 ms.
                        handler.removeMessages(0);
                        handler.sendEmptyMessageDelayed(0, smartConfigTimeout * 1000);
                        break;
                    }
                    case MQ_AP: {

                        break;
                    }
                }
            }

            @Override
            public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                if (smartConfigListener != null) {
                    // Reached when subTopicRetry runs out of attempts.
                    smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.comErr, "配网订阅失败", null, null, "", null);
                }
            }
        }, new IMqttMessageListener() {
            @Override
            public void messageArrived(String topic, MqttMessage mqttMessage) throws Exception {

                SLog.i(TAG,"---------模块配网成功 " + topic + "----" + new String(mqttMessage.getPayload()));
                // Empty payloads are ignored, so the empty messages from pubEmptyMsg do not count
                // as results.
                if (mqttMessage != null && mqttMessage.getPayload() != null && mqttMessage.getPayload().length > 0) {
                    JSONObject jObj = new JSONObject(new String(mqttMessage.getPayload()));
                    if (smartConfigListener != null) {
                        smartConfigListener.onWIFI_CONFIG_OK(null, jObj.getString("name"), IOTDeviceType.getEnumFromCls(jObj.getString("type")));
                    }
                    // After reporting success, publishes an empty message again and stops the
                    // whole session.
                    pubEmptyMsg();
                    stopSmartConfig();
                }
            }
        });
        // The MQTT connection is made only when a BSSID is available; otherwise the listener gets
        // "no bssid".
        mWifiAdmin = new EspWifiAdminSimple(context);
        if (mWifiAdmin.getWifiConnectedBssid() != null) {
            MqttTool.getInstance().connect(connectListener);
        } else {
            if (smartConfigListener != null) {
                smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.comErr, "no bssid", null, null, this.sn, iotDeviceType);
            }
        }
    }

    /**
     * In seconds; multiplied by 1000 when posted to the handler.
     */
    private static int smartConfigTimeout = 90;

    /**
     * Schedules MyTimerTask after 100 ms and then every 1000 ms.
     */
    private void startTimer() {
        // stopTimer cancels and nulls the Timer, and a cancelled java.util.Timer cannot schedule
        // again, so a new one is made.
        if (_Timer == null) {
            _Timer = new Timer();
        }

        // Cancelling the old task first prevents two tasks from resending at once.
        if (_TimerTask != null) {
            _TimerTask.cancel();
        }

        _TimerTask = new MyTimerTask();
        _Timer.schedule(_TimerTask, 100, 1000);
    }

    /**
     * Cancels the task and the timer thread; startTimer can still be called afterwards because
     * both fields are reset to null.
     */
    private void stopTimer() {

        if (_TimerTask != null) {
            _TimerTask.cancel();
        }
        if (_Timer != null) {
            _Timer.cancel();
        }

        _TimerTask = null;
        _Timer = null;
    }


    private MyTimerTask _TimerTask;


    /**
     * Ends every path: timer, AP client, EsptouchTask, pending requests, handler messages 0, 2 and
     * 3, and the MQTT subscription.
     */
    @Override
    public void stopSmartConfig() {
        // Clearing both lets the next startSmartConfig create a fresh key unless PreSmartConfig
        // runs again first.
        _random = "";
        sckey = "";
        stopTimer();

        ApConfigClient.getInstance(context, null).stopConfig();

        if (mEsptouchTask != null) {
            mEsptouchTask.interrupt();
        }
        // The retry and poll methods check this field, so pending callbacks stop rescheduling once
        // it is null.
        smartConfigListener = null;
        NetRequestUtil.getInstance(context).cancle("v4Config");
        NetRequestUtil.getInstance(context).cancle("v4Config_CheckConfigResult");
        handler.removeMessages(0);
        handler.removeMessages(2);
        handler.removeMessages(3);
        unsubTopic();
    }

    /**
     * Does nothing when no topic was built, which is the case on the MQ_AP path.
     */
    private void unsubTopic() {
        if (!TextUtils.isEmpty(smartConfigTopic)) {
            try {
                MqttTool.getInstance().unsubscribe(smartConfigTopic);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 订阅后延时几秒如果没有收到OK 则再重新订阅几次
     *
     * @param actionListener 给用户回调
     */
    private void subTopicRetry(final String smartConfigTopic, final int retryCount, final IMqttActionListener actionListener, final IMqttMessageListener msgListener) {
        // Each call queues message 1 as a retry and then subscribes; a successful subscribe
        // cancels the queued retry.
        SLog.i(TAG,"----------subTopicRetry");
        // Zero or fewer attempts left reports failure to the caller's listener, with a null token.
        if (retryCount <= 0) {
            actionListener.onFailure(null, new MqttException(new Throwable("subscribe smartconfig_Topic fail")));
        } else {
            Message desMsg = new Message();
            Bundle b = new Bundle();

            SubListeners subListeners = new SubListeners();
            subListeners.iMqttActionListener = actionListener;
            subListeners.iMqttMessageListener = msgListener;
            b.putSerializable("subListeners", subListeners);

            desMsg.setData(b);
            // arg1 carries the remaining attempts; the handler calls back with one fewer.
            desMsg.arg1 = retryCount;
            desMsg.what = 1;
            // The retry is queued before subscribing so a subscribe that never answers is still
            // retried after 5000 ms.
            handler.sendMessageDelayed(desMsg, 5000);
            try {
                MqttTool.getInstance().subscribe(smartConfigTopic, 1, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                        actionListener.onSuccess(iMqttToken);
                        // Removes every queued message 1, ending the retry chain after the first
                        // successful subscribe.
                        handler.removeMessages(1);
                    }

                    // Left empty; the queued message 1 makes the next attempt.
                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    }
                }, new IMqttMessageListener() {
                    @Override
                    public void messageArrived(String topic, MqttMessage mqttMessage) throws Exception {
                        // Forwards each message on the topic to the caller's listener.
                        msgListener.messageArrived(topic, mqttMessage);
                    }

                });
            } catch (MqttException e) {
                SLog.i(TAG,"--------配网订阅失败");
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the two listeners so they can ride in the retry Message's Bundle through
     * putSerializable.
     */
    class SubListeners implements Serializable {
        public IMqttActionListener iMqttActionListener;
        public IMqttMessageListener iMqttMessageListener;

    }
}
