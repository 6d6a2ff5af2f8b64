/*
 * Runs an AP-mode Wi-Fi provisioning session and then binds the provisioned device to the
 * signed-in user. startSmartConfig starts the native sender, which pushes the router credentials
 * plus a per-run sck2 value. The native layer reports back through ScpaJavaOnResult, and the
 * handler's message codes turn those results into listener calls. After the device reports
 * success, discoveryRobot polls two sources for a bind token every few seconds, and a 200 reply to
 * bindDevice ends the run. The listener field also acts as the running flag: stopSmartConfig
 * clears it, and the other steps skip or cancel when it is null.
 */
package com.elnolor.lib_iot_client.smartconfigv5;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.aliyun.alink.business.devicecenter.api.discovery.IOnDeviceTokenGetListener;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.elnolor.lib_iot_client.AliSdkApiHelper;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.NetRequest;
import com.elnolor.lib_iot_client.SmartConfigListener;
import com.elnolor.lib_iot_client.SmartConfigerCtx;
import com.elnolor.lib_iot_client.WifiConfigStep;
import com.elnolor.lib_iot_client.WifiConfigType;
import com.elnolor.lib_iot_client.api.ParamKey;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.lib_iot_client.smartconfigv5.jni.SmartConfigUtil;
import com.elnolor.lib_iot_client.util.EcoCRC8;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.elnolor.lib_iot_client.util.MD5Util;
import com.elnolor.lib_iot_client.util.SLog;
import com.obrinex.configuration.HostSettings;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

/**
 * Per-run state (credentials, sck2, pk/dn/sn, timer, counters) lives in instance fields, so each
 * new startSmartConfig overwrites the previous run's values.
 */
public class SmartConfigerManagerV5  extends SmartConfigUtil implements SmartConfigerCtx {

    String id;

    String password;

    String ssid = "";

    String deviceType;

    /**
     * Byte length in the platform default charset, not the character count; for example, "café" is
     * 4 characters but 5 bytes in UTF-8.
     */
    int ssidLen;

    int pswLen;

    SmartConfigListener smartConfigListener;

    Context context;
    private static String TAG 				= "SmartConfigerManagerV5";
    /**
     * The no-argument constructor binds this handler to the looper of the thread that built the
     * object, so messages and posted runnables run there. The codes are: 1 bind succeeded, 2
     * device accepted the config (obj holds the decoded JSON), 4 native AP sending failed, 5 bind
     * not done before discovery timed out.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1://绑定成功
                   // Stops further ticks, so no more token requests or bind attempts follow a
                   // success.
                   if (countDownTimer != null){
                       countDownTimer.cancel();
                       countDownTimer = null;
                   }
                   if (smartConfigListener!=null){
                       smartConfigListener.onWIFI_CONFIG_OK(WifiConfigType.FY_AP,sn,pk);
                   }
                    break;
                case 2:
                    // The native sender is shut down before discovery starts, because the device
                    // already holds the router credentials.
                    ScpaJavaExit();
                    if (smartConfigListener!=null){
                        smartConfigListener.onWIFI_CONFIGING(WifiConfigStep.APM_DEVICE_CONFIG_OK);
                        try {
                            // The payload should carry SN, PRODUCT_KEY and DEVICE_NAME. Malformed
                            // JSON ends the run with jsonDataErr instead of starting discovery.
                            JSONObject result = new JSONObject((String) msg.obj);
                            discoveryRobot(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.jsonDataErr,e.getMessage(),null,null,sn,null);
                        }
                    }
                    break;
                case 4://ap配网未成功 主动退出
                    ScpaJavaExit();
                    if (smartConfigListener!=null){
                        smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.SmartConfigNet_Connect_Ap_FAIL,"ap config failed",null,null,sn,null);
                    }
                    break;
                case 5://发现设备 绑定给用户超时 配网不成功
                    if (smartConfigListener!=null){
                        smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.SmartConfigNetTimeout,"bind device fail",WifiConfigType.FY_AP,null,sn,null);
                    }
                    break;
            }
        }
    };

    /**
     * This flow needs no preparation, so it reports an empty result at once.
     */
    @Override
    public void PreSmartConfig(String curRouteSSID, String routePassword, String beconNetWork, EcoRobotResponseListener<String> listener) {
        if (listener != null){
            listener.onResult("");
        }
    }

    /**
     * Asks the backend for a bind token keyed by this run's sck2, as a second source beside the
     * local device token. Failures and empty answers are dropped, because the timer calls this
     * again on the next tick.
     */
    private void AliGetSCSync(String pk,String dn){
        String param = ("{'td':'AliGetSCSync','data':{'sck2':" + this.sck2 + "}}");
        NetRequest request = new NetRequest();
        request.setParam(param);
        request.needAuth = false;
        request.setPath("/api/alibridge/ali.do?ituid=" + ParamKey.getParam(context,ParamKey.itUserId));
        // The 10 s timeout is longer than the 3 s tick, so several of these requests can be
        // pending at once.
        request.setTimeout(10 * 1000);
        IOTClient.getInstance(context).SendNetRequest(request, new IOTCommonListener<String>() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)){
                    try {
                        JSONObject mResult = new JSONObject(result);
                        // For example, {"code":0,"data":{"SCData":{"bindtoken":"x"}}} leads to
                        // bindDevice(pk, dn, "x"). Any other code, or a missing or empty token,
                        // does nothing.
                        if (mResult.optInt("code", -1)==0 && !mResult.isNull("data")) {
                            JSONObject data = mResult.optJSONObject("data");
                            if (!data.isNull("SCData")){
                                JSONObject SCData = data.optJSONObject("SCData");
                                String bindtoken = SCData.optString("bindtoken", "");
                                if (!TextUtils.isEmpty(bindtoken)) {
                                    bindDevice(pk,dn,bindtoken);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {

            }
        });

    }

    /**
     * The native layer calls this. Only calls whose first argument equals 2 are handled; all
     * others are dropped. Results are forwarded through the handler, so listener calls happen on
     * its looper thread.
     */
    @Override
    public void ScpaJavaOnResult(int timestamp, int resultCode, String resultInfoStr) {
         //result_code: 1: failed 2: success 3: canceled
        if(timestamp == 2){
            if(resultCode == 1){
                SLog.i(TAG,"this should not happen,please set durationSeconds longer\n");
                handler.sendEmptyMessage(4);
            }else if(resultCode == 2){//APM_DEVICE_CONFIG_OK
                String s = new String(Base64.decode(resultInfoStr, Base64.DEFAULT));
                SLog.i(TAG,"ap config is success\n"+s);
                Message msg = Message.obtain();
                msg.obj = s;
                msg.what = 2;
                handler.sendMessage(msg);//APM_DEVICE_CONFIG_OK 设备已经配网成功
            }else if(resultCode == 3){
                SLog.i(TAG,"ap config is canceled\n");
            }else{
                SLog.i(TAG,"ap internal error,please call MltTryExit() first,then call MltInit() to restart\n");
            }
        }
    }

    @Override
    public void ScpaJavaOnExit() {

    }

    @Override
    public void registSmartConfigListener(SmartConfigListener smartConfigListener) {
        this.smartConfigListener = smartConfigListener;
    }

    /**
     * A null ssid is stored as "", so the byte length and the native call get a string. A null or
     * empty password gives pswLen 0.
     */
    @Override
    public void startSmartConfig(String id, String ssid, String password, String deviceType) {
        if (ssid == null) {
            this.ssid = "";
        }else{
            this.ssid = ssid;
        }
        this.id = id;
        this.password = password;
        this.deviceType = deviceType;

        ssidLen = this.ssid.getBytes().length;
        if (!TextUtils.isEmpty(password)){
            pswLen = password.getBytes().length;
        }else{
            pswLen = 0;
        }
        // Points the native sender at the host part of the configured robot AP URL, on port 9876.
        // This is called before startApConfig sends.
        ScpaJavaInit(java.net.URI.create(HostSettings.get(HostSettings.ROBOT_AP_HOST)).getHost(),9876);
        // sck2 links the device and the backend: it goes to the device in the AP payload and later
        // to the backend in AliGetSCSync. The 32 random hex characters make it differ between runs
        // with the same credentials.
        sck2 = MD5Util.md5(ssid+password+ randomHex(16));
        startApConfig();
    }

    private static String randomHex(int byteCount) {
        byte[] bytes = new byte[byteCount];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder(byteCount * 2);
        for (byte b : bytes) {
            // Masking with 0xf drops the sign extension of negative bytes. For example, byte 0xA3
            // (-93) >> 4 is -6, and & 0xf gives 10, written 'a'; the low nibble gives '3', so the
            // result is "a3".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /**
     * Does nothing when no listener is registered, so the native sender starts only while a run is
     * active.
     */
    private void startApConfig(){
        //开启ap配网
        if ( smartConfigListener != null ) {
            smartConfigListener.onWIFI_CONFIGING(WifiConfigStep.APM_PLEASE_CONNECT_TO_DEVICE_AP);
            JSONObject args = new JSONObject();
            try {
                args.put("sck2", this.sck2);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The payload is the JSON {"sck2": ...}, wrapped by EcoCRC8.getConfigBuffer and
            // Base64-encoded for the native call.
            String base64Str = Base64.encodeToString(
                    EcoCRC8.getConfigBuffer(args.toString()),
                    Base64.DEFAULT);
            // The sending duration is 86400 seconds, one day. The run normally ends sooner through
            // ScpaJavaExit on a result, or through stopSmartConfig.
            ScpaJavaSartAPSend(ssid, password,ssidLen,pswLen,3600 * 24,base64Str);
        }
    }

    private String sck2 = "";
    String pk = "";
    String dn = "";
    String sn = "";
    int discoveryCount = 0;
    boolean isDiscovery = false;
    /**
     * Binds pk/dn to the user with a token from either source, and returns quietly when any
     * argument is empty or the run was stopped. Only code 200 completes the run. Code 2064 ends it
     * with code 401, code 401 triggers a re-login while later ticks keep trying, and other codes
     * and transport failures are ignored.
     */
    private void bindDevice(String pk ,String dn, String bindToken){
        if (TextUtils.isEmpty(pk)||TextUtils.isEmpty(dn)||TextUtils.isEmpty(bindToken)){
            return;
        }
        if (smartConfigListener==null){
            return;
        }
        // This is set before the bind request answers. onFinish uses it to choose between the bind
        // timeout (message 5) and the router failure. Each discovery run sets it back to false.
        isDiscovery = true;
        AliSdkApiHelper.getInstance().bindDeviceToUser(pk, dn, bindToken, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest iotRequest, Exception e) {

            }
            @Override
            public void onResponse(IoTRequest iotRequest, final IoTResponse ioTResponse) {
                // Message 1 both cancels the timer and fires the success callback on the handler's
                // thread.
                if (ioTResponse.getCode() == 200) {//success
                    handler.sendEmptyMessage(1);
                } else if (ioTResponse.getCode() == 2064) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (smartConfigListener!=null){
                                smartConfigListener.onWIFI_CONFIG_FAIL(401,ioTResponse.getMessage(),null,null,sn,null);
                            }
                        }
                    });
                } else if (401 == ioTResponse.getCode()) {
                    AliSdkApiHelper.getInstance().reLogin();
                }
            }
        });
    }
    CountDownTimer countDownTimer = null;
    /**
     * Opens a 90 s polling window with 3 s ticks. Any earlier timer is cancelled first, so windows
     * don't overlap. Resetting discoveryCount and isDiscovery makes the first-token rule and the
     * onFinish choice apply to this window alone.
     */
    private void discoveryRobot(final JSONObject msg){
        if (countDownTimer!=null){
            countDownTimer.cancel();
        }
        discoveryCount = 0;
        isDiscovery = false;
        countDownTimer = new CountDownTimer(90 * 1000, 3*1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A null listener means stopSmartConfig ran, so the timer stops itself.
                if (smartConfigListener==null){
                    if (countDownTimer!=null){
                        countDownTimer.cancel();
                    }
                    return;
                }
                // These values are kept in fields because the success message and the failure
                // callbacks read sn and pk.
                sn = msg.optString("SN");
                pk =msg.optString("PRODUCT_KEY");
                dn = msg.optString("DEVICE_NAME");
                // Each tick starts a new token request with a 30 s timeout, so about ten can be
                // pending at once. discoveryCount counts replies across all of them.
                LocalDeviceMgr.getInstance().getDeviceToken(context, pk, dn, 30 * 1000, new IOnDeviceTokenGetListener() {
                    @Override
                    public void onSuccess(String token) {
                        SLog.d("AliLogin", "get token:" + token);
                        discoveryCount++;
                        // Only the first token of this discovery run triggers a bind; the
                        // tokens of later ticks are not bound again.
                        if (discoveryCount==1){
                            bindDevice(pk,dn,token);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        SLog.d("AliLogin", "get token fail:" + error);
                    }
                });
                // The backend source is also queried on every tick, whether or not a local token
                // has arrived.
                AliGetSCSync(pk,dn);
            }
            @Override
            public void onFinish() {
                // isDiscovery is true once any bind request was sent in this window, whatever its
                // reply.
                if (isDiscovery){//发现了设备 但是绑定失败
                    handler.sendEmptyMessage(5);
                }else{
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (smartConfigListener != null) {
                                smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.SmartConfigNet_APM_ROUTER_CONNECT_FAIL, "can not get device token", WifiConfigType.FY_AP, null, sn, null);
                            }
                        }
                    });
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    public void stopSmartConfig() {
        ScpaJavaExit();
        // Clearing the listener is what halts the other paths: startApConfig, the handler cases
        // and the ticks all check it.
        smartConfigListener = null;
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public SmartConfigerManagerV5(Context context) {
        this.context = context;
    }
}
