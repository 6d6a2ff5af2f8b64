/*
 * Wraps the cloud IoT SDK: initAli stores the keys and context and sets up the security, API
 * client, login, credential and thing SDKs. aliLogin then logs in and starts the mobile channel
 * through connect(). Once the channel is CONNECTED and the user is logged in, bindAccount binds
 * the channel account with an IoT token. Failed logins, connects and binds reschedule themselves
 * with growing delays. All of this shares one singleton's flags and counters plus the static keys
 * and context, which aliLogin and connect read. The remaining methods send REST requests through
 * the API client and forward the results to listeners.
 */
package com.elnolor.lib_iot_client;

import android.app.Application;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wireless.security.jaq.JAQException;
import com.alibaba.wireless.security.jaq.SecurityInit;
import com.aliyun.alink.linksdk.channel.core.base.AError;
import com.aliyun.alink.linksdk.channel.mobile.api.IMobileConnectListener;
import com.aliyun.alink.linksdk.channel.mobile.api.IMobileRequestListener;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileChannel;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileConnectConfig;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileConnectState;
import com.aliyun.alink.linksdk.tmp.TmpSdk;
import com.aliyun.alink.linksdk.tmp.api.TmpInitConfig;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientImpl;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Env;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.credential.IoTCredentialProviderImpl;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialListener;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageError;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;
import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.ILoginStatusChangeListener;
import com.aliyun.iot.aep.sdk.login.ILogoutCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.elnolor.lib_iot_client.api.ParamKey;
import com.obrinex.configuration.HostSettings;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.elnolor.lib_iot_client.util.SLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AliSdkApiHelper  {

    /**
     * Created on the first getInstance call and shared by every caller afterwards, so all flags
     * and counters below are process-wide.
     */
    private static AliSdkApiHelper instance;
    private static String tag = "AliLogin";

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the singleton. The
     * bind retries, the connect retries and the unBindDevice result delivery all run on that
     * thread.
     */
    private Handler handler = new Handler();

    /**
     * These three are written by initAli even when empty. aliLogin returns early while any of them
     * is empty, and connect() copies appKey and securityGuardAuthcode into the channel config.
     */
    public static String appKey;
    public static String envStr;
    public static String securityGuardAuthcode;
    /**
     * Ranges from 1 to 30 and sets the login retry delay to loginFailCount² seconds. It is reset
     * to 1 by a successful login and by logout().
     */
    private int loginFailCount = 1;
    /**
     * Registered with the login adapter by connect(). On any login status change it binds only if
     * the channel is already connected; otherwise the CONNECTED branch in connect() does the
     * binding.
     */
    ILoginStatusChangeListener iLoginStatusChangeListener = new ILoginStatusChangeListener() {

        @Override
        public void onLoginStatusChange() {
            if (MobileConnectState.CONNECTED == MobileChannel.getInstance().getMobileConnectState()) {
                bindAccount((Application) context);
            }
        }
    };
    /**
     * Registered as the before-logout hook in connect(), so the channel account is unbound before
     * the login session ends. Both outcomes are only logged.
     */
    OALoginAdapter.OnBeforeLogoutListener onBeforeLogoutListener = new OALoginAdapter.OnBeforeLogoutListener() {
        @Override
        public void doAction() {
            MobileChannel.getInstance().unBindAccount(new IMobileRequestListener() {
                @Override
                public void onFailure(AError aError) {
                    SLog.i(tag, "mqtt unBindAccount onFailure aError = " + aError.getMsg());
                }

                @Override
                public void onSuccess(String result) {
                    SLog.i(tag, "mqtt unBindAccount onSuccess ");

                }

            });
        }
    };
    /**
     * Holds the pending login retry. Each failure cancels the old timer before creating a new one,
     * so this callback keeps at most one retry pending.
     */
    CountDownTimer countDownTimer = null;
    /**
     * Shared login outcome handler, called from the wrapper callback in aliLogin. Failure clears
     * isLogining and schedules aliLogin again; success resets the counter and binds only if the
     * channel is already up.
     */
    ILoginCallback iLoginCallback = new ILoginCallback() {
        @Override
        public void onLoginFailed(int code, String msg) {
            isLogining = false;
            // The count is incremented before the delay is computed. The first failure turns 1
            // into 2, giving 2*2*1000 = 4000 ms. Once capped at 30, the wait is 900000 ms, that is
            // 15 minutes.
            if (loginFailCount < 30) {
                loginFailCount++;
            }
            SLog.i(tag, "living登录失败 :" + code + msg);
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            // retry with a delay that grows with the number of failures
            countDownTimer = new CountDownTimer(loginFailCount * loginFailCount * 1000, 100) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    aliLogin();
                }
            };
            countDownTimer.start();
        }

        @Override
        public void onLoginSuccess() {
            isLogining = false;
            loginFailCount = 1;
            SLog.i(tag, "living登录成功");
            if (MobileConnectState.CONNECTED == MobileChannel.getInstance().getMobileConnectState()) {
                bindAccount((Application) context);
            }
        }
    };
    /**
     * Set only by initAli, to the application context. The casts to Application in bindAccount
     * rely on it holding that object.
     */
    private static Context context;


    private AliSdkApiHelper() {

    }


    public static AliSdkApiHelper getInstance() {


        if (instance == null) {
            instance = new AliSdkApiHelper();

        }
        return instance;

    }

    boolean isLogining = false;

    /**
     * Any exception thrown by the SDK check is reported as not logged in rather than propagated.
     */
    public boolean aliIsLogin() {
        try {
            return LoginBusiness.isLogin();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void aliLogin() {
        // The next three checks return silently: while the client is UNLOGIN, when the stored host
        // key differs from the LB_China value, and when any key is empty.
        if (IOTClient.getInstance(context).GetClientStatus() == IOTClientStatus.UNLOGIN) {
            return;
        }
        // equals is called on the constant side, so a missing stored parameter compares unequal
        // and returns instead of throwing.
        if (!IOTLB.LB_China.getValue().LB.equals(ParamKey.getParam(context,ParamKey.enterHostKey))){
            return;
        }
        if (TextUtils.isEmpty(envStr) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(securityGuardAuthcode)) {
            return;
        }

        // isLogining blocks a second login while one is in flight. It is cleared in both login
        // callbacks and in logout(). The connect() in the else branch runs when LoginBusiness.isLogin() is true or
        // a login is already in progress.
        if (!LoginBusiness.isLogin() && !isLogining) {
            isLogining = true;
            // The wrapper lets the shared callback update the flags first. Only a successful login
            // goes on to connect(); a failed one waits for the timer retry.
            LoginBusiness.login(new ILoginCallback() {
                @Override
                public void onLoginFailed(int code, String msg) {
                    iLoginCallback.onLoginFailed(code, msg);
                }

                @Override
                public void onLoginSuccess() {
                    iLoginCallback.onLoginSuccess();
                    connect();
                }
            });
        } else {
            connect();
        }
    }

    /**
     * Set only by the two bindAccount outcome callbacks and read through GetIsBinded. It stays
     * false until the first successful bind.
     */
    private boolean isBinded = false;

    public boolean GetIsBinded() {
        return isBinded;

    }

    /**
     * Sends productKey, deviceName and token to the enrollee bind API with iotAuth. Both failure
     * and response are forwarded unchanged to ioTCallback, which must not be null because it is
     * called without a check.
     */
    public void bindDeviceToUser(final String pk, final String dn, final String token, final IoTCallback ioTCallback) {
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("productKey", pk);
        params.put("deviceName", dn);
        params.put("token", token);

        IoTRequest request = new IoTRequestBuilder()
                .setPath("/awss/enrollee/user/bind") // 设置请求Path
                .setApiVersion("1.0.2")      // 设置版本号
                .setAuthType("iotAuth")          // 设置授权方式
                .setParams(params)               // 设置参数
                .build();
        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {

                SLog.i(tag, "bindDeviceToUser onFailure");
                ioTCallback.onFailure(request, e);
            }


            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                // Non-200 responses are not treated as errors here; the caller receives them in
                // onResponse and must inspect the code itself.
                SLog.i(tag, "bindDeviceToUser response,pk:" + pk + ",dn:" + dn + ",code:" + response.getCode() + response.getMessage());

                ioTCallback.onResponse(request, response);

            }
        });

    }

    /**
     * Queries the device status by iotId. Code 200 delivers the data as a JSONObject; any other
     * code, or a transport failure with ErrCode.comErr, goes to onErr. Unlike unBindDevice, the
     * listener is called directly from the SDK callback rather than posted to the handler.
     */
    public void getDeviceStatus(final String iotId, final EcoRobotResponseListener<org.json.JSONObject> ecoRobotResponseListener) {
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("iotId", iotId);

        IoTRequest request = new IoTRequestBuilder()
                .setPath("/thing/status/get") // 设置请求Path
                .setApiVersion("1.0.2")      // 设置版本号
                .setAuthType("iotAuth")          // 设置授权方式
                .setParams(params)               // 设置参数
                .build();

        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                ecoRobotResponseListener.onErr(ErrCode.comErr, e.getMessage());

            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                if (response.getData()!=null){
                    SLog.i(tag, "getDeviceStatus:"+response.getCode()+response.getData().toString());
                }


                if (200 == response.getCode()) {
                    // The cast assumes the 200 payload is a JSONObject. A null payload reaches
                    // onResult as null.
                    ecoRobotResponseListener.onResult( (org.json.JSONObject) response.getData());
                } else {
                    SLog.i(tag, "getDeviceStatus err " + response.getCode());
                    ecoRobotResponseListener.onErr(response.getCode(), response.getMessage());
                }
            }
        });

    }

    /**
     * Stores all four values before the emptiness check, so aliLogin can later see empty keys and
     * return early. The SDKs are initialised only when all three strings are non-empty.
     */
    public void initAli(String envStr, String appKey, String securityGuardAuthcode, Context context) {
        AliSdkApiHelper.envStr = envStr;
        AliSdkApiHelper.appKey = appKey;
        AliSdkApiHelper.securityGuardAuthcode = securityGuardAuthcode;
        AliSdkApiHelper.context = context.getApplicationContext();
        if (!TextUtils.isEmpty(envStr) && !TextUtils.isEmpty(appKey)
                && !TextUtils.isEmpty(securityGuardAuthcode)) {

            try {
                // A security init failure is only logged and the rest of the setup still runs.
                SecurityInit.Initialize(context);
            } catch (JAQException e) {
                Log.e(tag, "security-sdk-initialize-failed");
            } catch (Exception e) {
                Log.e(tag, "security-sdk-initialize-failed");
            }

            IoTAPIClientImpl ioTAPIClient = IoTAPIClientImpl.getInstance();
            IoTAPIClientImpl.InitializeConfig config = new IoTAPIClientImpl.InitializeConfig();
            config.host = HostSettings.get(HostSettings.ALI_API_HOST);
            config.apiEnv = Env.RELEASE;
            // Only the exact string "test" selects the TEST environment; any other non-empty value
            // stays RELEASE.
            if ("test".equals(envStr)) {
                config.apiEnv = Env.TEST;
            }
            config.appKey = appKey;
            ioTAPIClient.init(context, config);
            // Installs the OALoginAdapter that connect() casts back when it registers the
            // before-logout hook.
            LoginBusiness.init(context, new OALoginAdapter(context), SLog.isTest, "ONLINE");

            IoTCredentialManageImpl.init(appKey);
            IoTCredentialProviderImpl iotAuthProvider = new IoTCredentialProviderImpl(IoTCredentialManageImpl.getInstance((Application) context));
            // The key "iotAuth" matches the setAuthType value used by every request in this class,
            // which links those requests to this credential provider.
            ioTAPIClient.registerIoTAuthProvider("iotAuth", iotAuthProvider);


            TmpInitConfig tmpInitConfig = new TmpInitConfig(2);
            TmpSdk.init(context, tmpInitConfig);

        }

    }



    /**
     * Starts the mobile channel with the stored keys and automatic host selection turned off.
     * CONNECTED triggers bindAccount. CONNECTFAIL schedules another connect() after 5000 ms with
     * no limit on attempts, so retries continue until a connection succeeds.
     */
    private void connect() {
        MobileConnectConfig config = new MobileConnectConfig();
        config.appkey = appKey;
        config.securityGuardAuthcode = securityGuardAuthcode;
        config.autoSelectChannelHost = false;

        MobileChannel.getInstance().startConnect(context, config, new IMobileConnectListener() {
            @Override
            public void onConnectStateChange(MobileConnectState state) {
                SLog.i(tag, "onConnectStateChange(), state = " + state.toString());

                // The null check guards the state comparisons; toString in the log line above
                // still dereferences state.
                if (state != null && MobileConnectState.CONNECTED == state) {

                    bindAccount((Application) context);
                }
                if (state != null && MobileConnectState.CONNECTFAIL == state) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connect();
                        }
                    }, 5000);
                }
            }
        });
        ((OALoginAdapter) LoginBusiness.getLoginAdapter()).unRegisterBeforeLogoutListener(onBeforeLogoutListener);
        ((OALoginAdapter) LoginBusiness.getLoginAdapter()).registerBeforeLogoutListener(onBeforeLogoutListener);

        LoginBusiness.getLoginAdapter().unRegisterLoginListener(iLoginStatusChangeListener);
        LoginBusiness.getLoginAdapter().registerLoginListener(iLoginStatusChangeListener);


    }

    /**
     * Returns early when LoginBusiness.isLogin() is false. Otherwise it binds the channel account with an IoT
     * token. With no stored token it refreshes the credential first. With a stored token it binds
     * directly and schedules reLogin() only for error code 4103. A successful bind resets
     * reLoginFailCount to 1 and sends messages 0 and 1 to IOTClient.handler.
     */
    private void bindAccount(final Application application) {
        if (!LoginBusiness.isLogin()) {
            SLog.i(tag, "LoginBusiness not login");
            return;
        }
        IoTCredentialManageImpl ioTCredentialManage = IoTCredentialManageImpl.getInstance(application);
        if (null == ioTCredentialManage) {

            return;
        }
        // An empty cached token is refreshed asynchronously before binding. A non-empty one is
        // used directly, and only that path checks for error 4103.
        if (TextUtils.isEmpty(ioTCredentialManage.getIoTToken())) {
            ioTCredentialManage.asyncRefreshIoTCredential(new IoTCredentialListener() {
                @Override
                public void onRefreshIoTCredentialSuccess(IoTCredentialData ioTCredentialData) {
                    MobileChannel.getInstance().bindAccount(ioTCredentialData.iotToken, new IMobileRequestListener() {
                        @Override
                        public void onFailure(AError aError) {
                            SLog.i(tag, "mqtt bindAccount onFailure1 aError = " + (null == aError ? "" : (aError.getMsg() + aError.getCode())));
                            isBinded = false;
                            if (iMobileRequestListener != null) {
                                iMobileRequestListener.onFailure(aError);
                            }

                            // reLoginFailCount is capped at 3 and the re-login delay is its square
                            // in seconds: the first failure gives 2, so 4000 ms; later failures
                            // give 3, so 9000 ms.
                            if (reLoginFailCount < 3) {
                                reLoginFailCount++;
                            }
                            // reLogin() logs out and logs in again, which reaches bindAccount
                            // again through the login and connect paths.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    reLogin();
                                }
                            }, reLoginFailCount * reLoginFailCount * 1000);

                        }

                        @Override
                        public void onSuccess(String result) {
                            SLog.i(tag, "mqtt bindAccount onSuccess1");
                            isBinded = true;
                            if (iMobileRequestListener != null) {
                                iMobileRequestListener.onSuccess(result);
                            }

                            reLoginFailCount = 1;
                            IOTClient.handler.sendEmptyMessage(0);
                            IOTClient.handler.sendEmptyMessage(1);

                        }
                    });
                }

                @Override
                public void onRefreshIoTCredentialFailed(IoTCredentialManageError ioTCredentialManageError) {
                    SLog.i(tag, "mqtt bindAccount onFailure1" + " onRefreshIoTCredentialFailed");

                    // A failed credential refresh retries bindAccount itself rather than reLogin,
                    // after reLoginFailCount*3000 ms: 6000 ms the first time, then 9000 ms. The
                    // retry is skipped if the channel is no longer CONNECTED when it fires.
                    if (reLoginFailCount < 3) {
                        reLoginFailCount++;
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (MobileConnectState.CONNECTED == MobileChannel.getInstance().getMobileConnectState()) {
                                bindAccount(application);
                            }
                        }

                    }, reLoginFailCount * 3000);

                }
            });
        } else {
            MobileChannel.getInstance().bindAccount(ioTCredentialManage.getIoTToken(), new IMobileRequestListener() {
                @Override
                public void onFailure(AError aError) {
                    SLog.i(tag, "mqtt bindAccount onFailure2 aError = " + (null == aError ? "" : (aError.getMsg() + aError.getCode())));
                    isBinded = false;
                    if (iMobileRequestListener != null) {
                        iMobileRequestListener.onFailure(aError);
                    }
                    // Only code 4103 schedules a re-login. Any other failure leaves isBinded false
                    // and schedules nothing from here.
                    if (4103 == aError.getCode()) {
                        //刷新token 再次绑定

                        if (reLoginFailCount < 3) {
                            reLoginFailCount++;
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reLogin();
                            }
                        }, reLoginFailCount * reLoginFailCount * 1000);
                    }

                }

                @Override
                public void onSuccess(String result) {
                    SLog.i(tag, "mqtt bindAccount onSuccess 2");
                    isBinded = true;
                    if (iMobileRequestListener != null) {
                        iMobileRequestListener.onSuccess(result);
                    }
                    reLoginFailCount = 1;
                    IOTClient.handler.sendEmptyMessage(0);
                    IOTClient.handler.sendEmptyMessage(1);

                }
            });
        }

    }

    /**
     * Ranges from 1 to 3 and is shared by both bind paths. Only a successful bind resets it;
     * logout() does not.
     */
    private int reLoginFailCount = 1;

    /**
     * Clears isLogining and loginFailCount before the logout call, so an aliLogin issued
     * afterwards is not blocked. On success the listener is told first, and the channel unbind
     * follows with its result only logged.
     */
    public void logout(final IOTCommonListener iotCommonListener) {
        isLogining = false;
        loginFailCount = 1;
        LoginBusiness.getLoginAdapter().logout(new ILogoutCallback() {
            @Override
            public void onLogoutFailed(int code, String error) {
                SLog.i(tag, "onLogoutFailed:" + code + error);
                if (iotCommonListener != null) {
                    iotCommonListener.onFail(code, error);
                }
            }

            @Override
            public void onLogoutSuccess() {
                if (iotCommonListener != null) {
                    iotCommonListener.onSuccess("");
                }
                MobileChannel.getInstance().unBindAccount(new IMobileRequestListener() {
                    @Override
                    public void onFailure(AError aError) {
                        SLog.i(tag, "mqtt unBindAccount onFailure aError = " + aError.getMsg());
                    }

                    @Override
                    public void onSuccess(String result) {
                        SLog.i(tag, "mqtt unBindAccount onSuccess ");
                    }
                });
            }
        });
    }

    /**
     * Skipped while a login is in flight. aliLogin() runs only if logout succeeds; a failed
     * logout reaches the listener's onFail.
     */
    public void reLogin() {
        if (isLogining) {
            return;
        }
        logout(new IOTCommonListener() {
            @Override
            public void onSuccess(Object result) {
                aliLogin();
            }

            @Override
            public void onFail(int code, String error) {

            }
        });


    }

    /**
     * Optional observer of every bind outcome, set through SetBindListener; null disables the
     * callbacks. Only one listener is kept, so a later call replaces the earlier one.
     */
    private IMobileRequestListener iMobileRequestListener;

    public void SetBindListener(IMobileRequestListener iMobileRequestListener) {
        this.iMobileRequestListener = iMobileRequestListener;
    }

    /**
     * A non-200 code goes to onErr. Data that is not a JSONArray gives an empty list, and entries
     * that fail to read as objects are skipped. On transport failure onErr gets ErrCode.comErr.
     */
    public void listDevicesByAccount( final EcoRobotResponseListener<ArrayList<IOTDeviceInfo>> ecoRobotResponseListener) {

        // The params map stays empty; the request carries only path, version and auth type.
        HashMap<String, Object> params = new HashMap<>();

        IoTRequest request = new IoTRequestBuilder()
                .setPath("/uc/listByAccount") // 设置请求Path
                .setApiVersion("1.0.0")      // 设置版本号
                .setAuthType("iotAuth")          // 设置授权方式
                .setParams(params)               // 设置参数
                .build();

        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {

                SLog.i(tag, "onFailure");
                ecoRobotResponseListener.onErr(ErrCode.comErr, e.getMessage());
            }


            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {

                if (response.getData()!=null){
                    SLog.i(tag, "onResponse listByAccount\n"+response.getData().toString());
                }

                if (response.getCode()!=200){
                    ecoRobotResponseListener.onErr(response.getCode(),response.getMessage());
                    return;
                }
                ArrayList<IOTDeviceInfo> iotDeviceInfos=new ArrayList<>();
                Object obj = response.getData();

                // When the data is not a JSONArray, including null, the loop is skipped and
                // onResult receives an empty list rather than an error.
                if (null != obj && obj instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) obj;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            IOTDeviceInfo iotDeviceInfo=new IOTDeviceInfo();
                            // Keys map to fields: productKey to mid, iotId to sn, deviceName to
                            // name, identityId to resource, productName to deviceName. optString
                            // yields an empty string for a missing key, so absent fields never
                            // throw.
                            iotDeviceInfo.mid=jsonObject.optString("productKey");
                            iotDeviceInfo.sn=jsonObject.optString("iotId");
                            iotDeviceInfo.name=jsonObject.optString("deviceName");
                            iotDeviceInfo.resource=jsonObject.optString("identityId");
                            iotDeviceInfo.deviceName=jsonObject.optString("productName");
                            iotDeviceInfo.vendor=Vendor.living;
                            iotDeviceInfos.add(iotDeviceInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                ecoRobotResponseListener.onResult(iotDeviceInfos);
            }
        });





    }

    /**
     * Sends the device's mid as productKey and name as deviceName. Both outcomes are posted to the
     * handler so the listener runs on its looper thread. A 200 response reports success and then
     * starts a best-effort follow-up.
     */
    public void unBindDevice(final IOTDeviceInfo iotDeviceInfo, final EcoRobotResponseListener<Object> ecoRobotResponseListener) {
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("productKey", iotDeviceInfo.mid);
        params.put("deviceName", iotDeviceInfo.name);

        IoTRequest request = new IoTRequestBuilder()
                .setPath("/awss/subdevice/unbind") // 设置请求Path
                .setApiVersion("1.0.2")      // 设置版本号
                .setAuthType("iotAuth")          // 设置授权方式
                .setParams(params)               // 设置参数
                .build();
        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, final  Exception e) {
                SLog.i(tag, "unBindDevice onFailure");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ecoRobotResponseListener.onErr(ErrCode.comErr,e.getMessage());
                    }
                });

            }


            @Override
            public void onResponse(IoTRequest request, final IoTResponse response) {
                SLog.i(tag, "unbindDevice response");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (200==response.getCode()){
                            ecoRobotResponseListener.onResult("");
                            // The follow-up runs after onResult, so the caller already has
                            // success. It looks up the product and sets the device nick to the
                            // product's deviceName; errors in either step are ignored.
                            IOTClient.getInstance(context).GetIOTProductInfo(iotDeviceInfo.mid, new EcoRobotResponseListener<IOTProductInfo>() {
                                @Override
                                public void onErr(int errCode, String errStr) {

                                }

                                @Override
                                public void onResult(IOTProductInfo iotProductInfo) {
                                    if (iotProductInfo!=null) {
                                        IOTClient.getInstance(context).SetDeviceNick(iotDeviceInfo.sn, iotDeviceInfo.mid, iotProductInfo.deviceName, new EcoRobotResponseListener<Object>() {
                                            @Override
                                            public void onErr(int errCode, String errStr) {

                                            }

                                            @Override
                                            public void onResult(Object result) {

                                            }
                                        });
                                    }
                                }
                            });
                        }else {
                            ecoRobotResponseListener.onErr(response.getCode(),response.getMessage());
                        }
                    }
                });



            }
        });

    }
}
