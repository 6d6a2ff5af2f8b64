/*
 * Runs AP-mode Wi-Fi provisioning of a device. startSmartConfig stores the network credentials and
 * starts the native layer, and startApConfig sends the SSID, the password and a framed control XML
 * through it. Results from the native layer come into ScpaJavaOnResult and are posted to the
 * handler. The device's JSON reply is parsed in initApRobot, and checkNetWork then polls the
 * load-balancer domain until six successes come in a row. Next the device is pinged over XMPP, and
 * on a reply addDevice registers it with the server. Stages share state through the fields, and
 * registSmartConfigListener must run before startSmartConfig, because startApConfig calls the
 * listener at once.
 */
package com.elnolor.lib_iot_client.smartconfigv3;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.Response;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.IOTDeviceType;
import com.elnolor.lib_iot_client.IOTXmppDevice;
import com.elnolor.lib_iot_client.IotService;
import com.elnolor.lib_iot_client.SendCtlListener;
import com.elnolor.lib_iot_client.SmartConfigListener;
import com.elnolor.lib_iot_client.SmartConfigerCtx;
import com.elnolor.lib_iot_client.WifiConfigStep;
import com.elnolor.lib_iot_client.api.IOTDiscoveryDevicesApi;
import com.elnolor.lib_iot_client.api.ParamKey;
import com.elnolor.lib_iot_client.entity_private.DeviceInfo;
import com.elnolor.lib_iot_client.entity_private.DeviceInfo_Private;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.lib_iot_client.smartconfig.remoteNet_config.SmartConfigPingDevice;
import com.elnolor.lib_iot_client.smartconfigv3.jni.SmartConfigUtil;
import com.elnolor.lib_iot_client.util.DataParseUtil;
import com.elnolor.lib_iot_client.util.DomUtils;
import com.elnolor.lib_iot_client.util.EcoCRC8;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.elnolor.lib_iot_client.util.NetRequestUtil;
import com.elnolor.lib_iot_client.util.RandomUtil;
import com.elnolor.lib_iot_client.util.SLog;
import com.obrinex.configuration.HostSettings;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Extends the native bridge, so the native layer's callbacks land in ScpaJavaOnResult and
 * ScpaJavaOnExit. Each startSmartConfig call overwrites the session fields.
 */
public class SmartConfigerManagerV3 extends SmartConfigUtil implements SmartConfigerCtx {

    private static String TAG = "SmartConfigerManagerV3";
    Context context;
    SmartConfigListener smartConfigListener;
    /**
     * Message codes: 1 reports success, 2 carries the decoded AP reply in obj, 3 starts the XMPP
     * ping, and 4 reports a native timeout. Native and network callbacks post here instead of
     * calling the listener directly, so these steps run on the thread whose looper created the
     * handler.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // By this point deviceType holds the DEV_CLASS value that initApRobot stored.
                    smartConfigListener.onWIFI_CONFIG_OK(null, sn, deviceType);
                    break;
                case 2:
                    // Ends the native send session before the reply is parsed.
                    ScpaJavaExit();
                    initApRobot((String)msg.obj);
                    break;
                case 3:
                    // The 30 is passed as the count argument of SendCtlWithCb.
                    pingRobot(30);
                    //在这里启动ping操作
                    break;
                case 4:
                    ScpaJavaExit();
                    smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.SmartConfigNet_Connect_Ap_FAIL,"ap config failed",null,null,sn,
                            iotDeviceType);
                    break;
            }
        }
    };
    SmartConfigPingDevice smartConfigPingDevice;
    /**
     * Set to false in startSmartConfig when the password is null or empty.
     */
    boolean encrypt=true;
    String ssid = "";
    String password;
    String deviceType;
    String id;
    String sn = "";
    DeviceInfo deviceInfo;
    IOTDeviceType iotDeviceType;
    Timer timer;
    TimerTask checkNetTask;
    String domain;
    /**
     * checkTimes counts every poll reply, while successTimes counts successes in a row and is
     * reset to 0 on each failure.
     */
    int checkTimes = 0;
    int successTimes = 0;
    int ssidLen;
    int pswLen;
    private int flag;
    IOTXmppDevice iotXmppDevice;

    public SmartConfigerManagerV3(Context context){
        this.context = context;
    }

    @Override
    public void registSmartConfigListener(SmartConfigListener smartConfigListener) {
        this.smartConfigListener = smartConfigListener;
    }

    @Override
    public void PreSmartConfig(String devSn, String devClass, String devDomain, EcoRobotResponseListener<String> ecoRobotResponseListener) {
        if (ecoRobotResponseListener != null){
            ecoRobotResponseListener.onResult("");
        }
    }

    @Override
    public void startSmartConfig(String id, String ssid, String password, String deviceType) {

        if (ssid == null) {
            this.ssid = "";
        } else {
            this.ssid = ssid;
        }
        this.id = id;
        this.password = password;
        this.deviceType = deviceType;
        // Lengths are byte counts in the default charset, not char counts; with UTF-8, "café"
        // gives 5, not 4.
        ssidLen = this.ssid.getBytes().length;
        if (!TextUtils.isEmpty(password)) {
            pswLen = password.getBytes().length;
        } else {
            pswLen = 0;
        }
        smartConfigPingDevice = new SmartConfigPingDevice();
        ScpaJavaInit(java.net.URI.create(HostSettings.get(HostSettings.ROBOT_AP_HOST)).getHost(), 9876);
        encrypt = true;
        if (password == null || password.length() == 0) {
            encrypt = false;
        }
        Random random = new Random();
        // nextInt(127) returns 0 to 126, so flag lies in 1 to 127 and is never 0.
        flag = random.nextInt(127) + 1;
        startApConfig();

    }

    @Override
    public void stopSmartConfig() {
        // Cancels the polling timer and drops queued handler messages, so a pending success, ping
        // or failure step cannot fire after the stop; then it destroys any live XMPP device.
        ScpaJavaExit();
        stopTask();
        handler.removeCallbacksAndMessages(null);
        if(iotXmppDevice !=null){
            iotXmppDevice.Destroy();
            iotXmppDevice = null;
        }
    }

    @Override
    public void ScpaJavaOnResult(int result, int code, String arg) {
        if (result == 1) {
            if (code == 1) {
                SLog.i(TAG, "please use AP config\n");
            } else if (code == 2) {
                SLog.i(TAG, "smart config is success\n");
            } else if (code == 3) {
                SLog.i(TAG, "smart config  is canceled\n");
            } else {
                SLog.i(TAG, "smart config internal error,please call MltTryExit() first,then call MltInit() to restart\n");
            }
        } else if (result == 2) {
            if (code == 1) {
                SLog.i(TAG, "this should not happen,please set durationSeconds longer\n");
                handler.sendEmptyMessage(4);
            } else if (code == 2) {
                byte[] rb = Base64.decode(arg, Base64.NO_WRAP);
                // The decoded bytes are turned into text with the platform default charset.
                String rt = new String(rb);
                SLog.i(TAG, "ap config is success\n" + rt);
                Message message = Message.obtain();
                message.obj = rt;
                message.what = 2;
                handler.sendMessage(message);
            } else if (code == 3) {
                SLog.i(TAG, "ap config is canceled\n");
            } else {
                SLog.i(TAG, "ap internal error,please call MltTryExit() first,then call MltInit() to restart\n");
            }
        }

    }

    @Override
    public void ScpaJavaOnExit() {

    }

    /**
     * 添加机器人
     * @param info
     */
    private void addDevice(DeviceInfo info){
        // Builds the server-side record from the JID and class set in initApRobot; parseSN runs on
        // it before updateDevice sends it.
        IOTDiscoveryDevicesApi iotDiscoveryDevicesApi = new IOTDiscoveryDevicesApi();
        DeviceInfo_Private deviceInfo_private = new DeviceInfo_Private();
        deviceInfo_private.id = info.getJid();
        deviceInfo_private.cls = info.getDeviceType();
        DataParseUtil.parseSN(deviceInfo_private);
        iotDiscoveryDevicesApi.updateDevice(context, deviceInfo_private, new IOTCommonListener<String>() {
            @Override
            public void onSuccess(String result) {
                // Success is reported 5000 ms later through message 1, so stopSmartConfig can
                // still cancel it in that window.
                handler.sendEmptyMessageDelayed(1,5000);
            }

            @Override
            public void onFail(int error, String errStr) {
                // Failure is reported directly from this callback, not through the handler.
                smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.SmartConfigNetPermisionDenied_AddDeviceFail, errStr, null, null, sn, iotDeviceType);
            }
        });
    }

    /***************************************************启动AP模式配网************************************************************************/

    /**
     * 启动AP模式
     */
    private void startApConfig() {
        smartConfigListener.onWIFI_CONFIGING(WifiConfigStep.APM_PLEASE_CONNECT_TO_DEVICE_AP);
        String userId = ParamKey.getParam(context,ParamKey.USERIDKEY);
        String user = userId + "@ecouser.net";
        // The control XML carries the user's JID and the load-balancer URL.
        // EcoCRC8.getConfigBuffer frames it, and NO_WRAP keeps line breaks out of the Base64
        // argument.
        String baseXml = "<ctl td='SetSlkParam'  user='" + user + "' lb='" + DataParseUtil.getLbUrl(context) + "'/>";

        byte[] lbBuffer = EcoCRC8.getConfigBuffer(baseXml);
        String base64String = Base64.encodeToString(lbBuffer, Base64.NO_WRAP);
        String cmd = AP_CMD;
        /**
         * 超时时间 int durationSeconds =86400
         */
        int durationSeconds = 60 * 60 * 24;
        ScpaJavaSartSend(ssid, password, ssidLen, pswLen, encrypt, flag, durationSeconds, cmd, base64String);
    }


    /**************************************************AP模式启动成功后初始化机器人（绑定到用户）*****************************************************/

    private void initApRobot(String result) {
        /**
         * json string:
         * {
         *     DEV_CLASS: ...,
         *     DEV_TYPE: ...,
         *     SN: ...,
         *     DEV_ID: ...,
         *     SET_SLK_RET: { result: "ok" }
         * }
         */
        try {
            // A malformed string or any missing key makes the JSON getters throw, which ends in
            // the catch block as an AP connect failure; sn may already hold the parsed value by
            // then.
            JSONObject object = new JSONObject(result);
            sn = object.getString("SN");
            String devType = object.getString("DEV_TYPE");
            iotDeviceType = IOTDeviceType.getEnumFromRealm(devType);
            deviceInfo = new DeviceInfo();
            String dev_id = object.getString("DEV_ID");
            // The JID is SN@DEV_TYPE/DEV_ID; for example, SN "A1", DEV_TYPE "t2" and DEV_ID "d3"
            // give "A1@t2/d3".
            deviceInfo.setJid(sn + "@" + devType + "/" + dev_id);
            String devClass = object.getString("DEV_CLASS");
            this.deviceType = devClass;
            deviceInfo.setDeviceType(devClass);
            JSONObject retObj = object.getJSONObject("SET_SLK_RET");
            if ("ok".equals(retObj.getString("result"))) {
                smartConfigListener.onWIFI_CONFIGING(WifiConfigStep.APM_DEVICE_CONFIG_OK);
                checkNetWork();
            } else {
                // The device's own err_code and error are forwarded. If either key is absent, the
                // getter throws and the catch block reports the generic failure.
                int errcode = retObj.getInt("err_code");
                String msg = retObj.getString("error");
                smartConfigListener.onWIFI_CONFIG_FAIL(errcode, msg, null, null, sn, iotDeviceType);
            }

        } catch (Exception e) {
            e.printStackTrace();
            smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.SmartConfigNet_Connect_Ap_FAIL,"ap config failed",null,null,sn,
                    iotDeviceType);
        }
    }

    private void checkNetWork(){
        // Cancels any earlier poll first. stopTask nulls the timer, which is why it is created
        // again here.
        stopTask();
        if(timer == null){
            timer = new Timer();
        }
        domain = DataParseUtil.getLbUrl(context);
        checkTimes = 0;
        successTimes = 0;
        checkNetTask = new TimerTask(){
            @Override
            public void run() {

                // Each tick starts an asynchronous check, and the counters change only when a
                // reply arrives.
                NetRequestUtil.getInstance(context).checkNetWork(domain+":8006", new Response.Listener<Boolean>() {
                    @Override
                    public void onResponse(Boolean isCanConnect) {
                        checkTimes++;
                        if(isCanConnect){//成功
                            successTimes++;
                            // Needs six successful replies in a row. The checkNetTask null test
                            // keeps replies that arrive after stopTask from repeating the
                            // registration steps.
                            if(successTimes == 6 && checkNetTask!=null){//成功已经大于5次时，就执行机器人注册
                                stopTask();
                                IotService.getInst(context).startConn();
                                smartConfigPingDevice.stopTask();
                                handler.sendEmptyMessage(3);
                            }
                        }else{//失败
                            successTimes = 0;
                            // Gives up only when the latest reply failed and at least 180 replies
                            // have been counted, which is about three minutes at one tick per
                            // second.
                            if(checkTimes>=180 && checkNetTask!=null){
                                stopTask();
                                smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.NetworkError,"ping generate_204 failed",null,null,
                                        sn,iotDeviceType);
                            }
                        }

                    }
                });
            }
        };
        // First run after 1000 ms, then every 1000 ms.
        timer.schedule(checkNetTask,1000,1000);
    }

    /**
     * Acts only while a task exists. A cancelled Timer cannot be scheduled again, so it is
     * discarded and set to null.
     */
    private void stopTask(){
        if(checkNetTask!=null){
            checkNetTask.cancel();
            checkNetTask = null;
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }


    /**********************************************************************************************************/
    private void pingRobot(int count) {
        // The device is addressed by the serial and type parsed in initApRobot.
        IOTDeviceInfo iotDeviceInfo = new IOTDeviceInfo();
        iotDeviceInfo.sn = sn;
        iotDeviceInfo.iotDeviceType = iotDeviceType;
        if(iotXmppDevice !=null){
            iotXmppDevice.Destroy();
            iotXmppDevice = null;
        }
        iotXmppDevice = new IOTXmppDevice(IOTClient.getInstance(context),iotDeviceInfo,context);
        Element element = DomUtils.getInstance().getDocument().createElement("ctl");
        element.setAttribute("td", "GetWKVer");
        element.setAttribute("id", RandomUtil.getReq_Resp_Id());
        // Waits 6000 ms per attempt for the GetWKVer reply, and count is passed through as the
        // attempt count.
        iotXmppDevice.SendCtlWithCb(element, "", "", 6000L,count, new SendCtlListener() {

            @Override
            public void onReceiveCtl(Element queryElement) {
                SLog.i(TAG,"###########ping 成功");
                // The null check skips registration when the device was already destroyed, for
                // example by stopSmartConfig.
                if(iotXmppDevice !=null){
                    iotXmppDevice.Destroy();
                    iotXmppDevice = null;
                    addDevice(deviceInfo);
                }
            }

            @Override
            public void onErr(int code, String errStr) {
                SLog.i(TAG,"###########ping 失败");
                if(iotXmppDevice !=null){
                    iotXmppDevice.Destroy();
                    iotXmppDevice = null;
                }
                // The timeout is reported even if the device had already been destroyed.
                smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.SmartConfigNetPermisionDenied_PingTimeOut,"ping device timeout,"+errStr,null,null,sn,iotDeviceType);
            }

        });
    }
}
