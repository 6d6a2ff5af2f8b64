package com.elnolor.lib_iot_client;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.elnolor.lib_iot_client.api.ParamKey;
import com.elnolor.lib_iot_client.util.NetRequestUtil;
import com.elnolor.lib_iot_client.util.SharedConfiger;
import com.obrinex.standin.iot.IotCloudStandIn;
import com.obrinex.standin.iot.XmppStandIn;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

/**
 * Starts the IoT cloud stand-ins (HTTPS services, XMPP server) on 127.0.0.1, trusts the
 * certificate and points the client's region hosts (the international region's country domain)
 * at them.
 */
public final class CloudFixture {
    public final IotCloudStandIn cloud = new IotCloudStandIn();
    public final XmppStandIn xmpp = new XmppStandIn(cloud);
    public final Context context = RuntimeEnvironment.getApplication();

    public IOTClient start() throws Exception {
        // The SDK's request singleton keeps the Application it was first made with; each test
        // has its own.
        Field shared = NetRequestUtil.class.getDeclaredField("netRequestUtil");
        shared.setAccessible(true);
        shared.set(null, null);
        cloud.start();
        xmpp.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(cloud.sslContext().getSocketFactory());
        IOTCountryDomain domain = new IOTCountryDomain();
        domain.USERS_HTTPS = cloud.host();
        domain.lg_https = cloud.host() + "/api/lg";
        domain.iot_https = cloud.host() + "/api/iot";
        domain.ne_https = cloud.host() + "/api/ne";
        domain.MessageNew = xmpp.address();
        domain.msg_mq = "127.0.0.1:1";
        domain.lb = "127.0.0.1";
        domain.AppServer_https = cloud.host() + "/api/appsvr";
        IOTLB.LB_International.getValue().countryDomain = domain;
        return IOTClient.getInstance(context, IOTLB.LB_International);
    }

    /**
     * A signed-in session, as a previous login leaves it.
     */
    public void signedIn() {
        cloud.token = "tok1";
        SharedConfiger.saveString(context, ParamKey.USERIDKEY, cloud.userId);
        SharedConfiger.saveString(context, ParamKey.USERTOKENKEY, cloud.token);
        SharedConfiger.saveString(context, ParamKey.RESOURCEKEY, cloud.resource);
    }

    public void stop() {
        xmpp.stop();
        cloud.stop();
    }

    /**
     * Runs the main looper, its clock going with real time, until the condition holds (10 s at
     * most).
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
