package com.elnolor.lib_iot_client;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.android.volley.RequestQueue;
import com.elnolor.lib_iot_client.api.ParamKey;
import com.elnolor.lib_iot_client.util.MD5Util;
import com.elnolor.lib_iot_client.util.MqttTool;
import com.elnolor.lib_iot_client.util.NetRequestUtil;
import com.elnolor.lib_iot_client.util.SharedConfiger;
import com.elnolor.lib_iot_client.util.XmppTool;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.obrinex.configuration.HostSettings;
import com.obrinex.robot.base.IotAccountManager;
import com.obrinex.standin.iot.AliLivingStandIn;
import com.obrinex.standin.iot.IotCloudStandIn;
import com.obrinex.standin.iot.MqttStandIn;
import com.obrinex.standin.iot.XmppStandIn;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

/**
 * Starts the IoT cloud stand-ins (HTTPS services, XMPP server, MQTT broker) on 127.0.0.1, trusts the
 * certificate and points the client's region hosts (the international region's country domain)
 * at them.
 */
public final class CloudFixture {
    public final IotCloudStandIn cloud = new IotCloudStandIn();
    public final XmppStandIn xmpp = new XmppStandIn(cloud);
    public final MqttStandIn mqtt = new MqttStandIn(cloud);
    public final Context context = RuntimeEnvironment.getApplication();

    public IOTClient start() throws Exception {
        // The SDK's singletons keep the Application they were first made with; each test has its
        // own, as each start of the app has.
        MqttTool.getInstance(context);
        // the last start's heartbeat ends with it
        Object service = shared(IotService.class, "inst");
        if (service != null) {
            java.lang.reflect.Method stopTimer = IotService.class.getDeclaredMethod("stopTimer");
            stopTimer.setAccessible(true);
            stopTimer.invoke(service);
        }
        reset(IotService.class, "inst");
        IotService.isStartingService = false;
        XmppTool.isLoginingRmsg = false;
        reset(NetRequestUtil.class, "netRequestUtil");
        reset(NetRequestUtil.class, "requestQueueStatic");
        reset(IOTClient.class, "netRequestUtil");
        reset(IOTClient.class, "iotClient");
        reset(IOTClient.class, "iotClientStatusListener");
        for (String flag : new String[]{"isLogining", "isInitAli"}) {
            Field field = IOTClient.class.getDeclaredField(flag);
            field.setAccessible(true);
            field.set(null, false);
        }
        reset(AliSdkApiHelper.class, "instance");
        // and its broker client is kept across sign-ins with the same user: start without one
        MqttTool.getInstance().disconnect();
        // A start has none of the Ali cloud's values: only the app's sign-in (IotAccountManager)
        // hands them in, with the Application that the Ali client keeps.
        IOTClient.envStr = null;
        IOTClient.appKey = null;
        IOTClient.securityGuardAuthcode = null;
        // FileProvider keeps the folders of the test that first shared a file; each test has new ones
        ((Map<?, ?>) shared(FileProvider.class, "sCache")).clear();
        cloud.start();
        xmpp.start();
        mqtt.start();
        // the message broker's TLS takes the platform trust store
        System.setProperty("javax.net.ssl.trustStore", cloud.trustStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        HttpsURLConnection.setDefaultSSLSocketFactory(cloud.sslContext().getSocketFactory());
        IOTCountryDomain domain = new IOTCountryDomain();
        domain.USERS_HTTPS = cloud.host();
        domain.lg_https = cloud.host() + "/api/lg";
        domain.iot_https = cloud.host() + "/api/iot";
        domain.ne_https = cloud.host() + "/api/ne";
        domain.MessageNew = xmpp.address();
        domain.msg_mq = mqtt.address();
        domain.lb = "127.0.0.1";
        domain.AppServer_https = cloud.host() + "/api/appsvr";
        IOTLB.LB_International.getValue().countryDomain = domain;
        IOTLB.LB_China.getValue().countryDomain = domain;
        AliLivingStandIn.install(cloud);
        System.setProperty(HostSettings.ALI_API_HOST, cloud.host());
        return IOTClient.getInstance(context, IOTLB.LB_International);
    }

    private static Object shared(Class<?> cls, String field) throws Exception {
        Field shared = cls.getDeclaredField(field);
        shared.setAccessible(true);
        return shared.get(null);
    }

    private static void reset(Class<?> cls, String field) throws Exception {
        Field shared = cls.getDeclaredField(field);
        shared.setAccessible(true);
        shared.set(null, null);
    }

    /**
     * A signed-in session, as a previous login leaves it.
     */
    public void signedIn() {
        cloud.signIn(cloud.appKeyUser);
        cloud.token = "tok1";
        SharedConfiger.saveString(context, ParamKey.USERIDKEY, cloud.userId);
        SharedConfiger.saveString(context, ParamKey.USERTOKENKEY, cloud.token);
        SharedConfiger.saveString(context, ParamKey.RESOURCEKEY, cloud.resource);
    }

    /**
     * Signs in as the app does at start (IotAccountManager) with an account of the China region,
     * whose sign-in goes on to the Ali cloud; waits until the Ali cloud's channel is bound.
     */
    public void signedInWithAli() throws Exception {
        cloud.accounts.put("app1", MD5Util.md5("pw1"));
        // at the start no robot list listens yet (an earlier test's may still be set)
        IotAccountManager.getInstance().setListener(null);
        IotAccountManager.getInstance().login(context, "app1", "pw1", true);
        await(() -> AliSdkApiHelper.getInstance().GetIsBinded());
    }

    public void stop() throws Exception {
        // the app is closed: its channels are shut and its pending requests dropped before the
        // servers go
        XmppTool.getInstance().disConnectServer();
        MqttTool.getInstance().disconnect();
        for (Object queue : new Object[]{shared(NetRequestUtil.class, "requestQueueStatic"),
                IOTClient.getInstance(context).GetNetRequestUtil().getRequestQueue()}) {
            if (queue != null) {
                ((RequestQueue) queue).cancelAll(request -> true);
                ((RequestQueue) queue).stop();
            }
        }
        mqtt.stop();
        xmpp.stop();
        cloud.stop();
        LoginBusiness.logout();
    }

    /**
     * Runs the main looper, its clock going with real time, until the condition holds (10 s at
     * most).
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
