package com.obrinex.network.ssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.obrinex.standin.iot.IotCloudStandIn;

import org.junit.Test;

import javax.net.ssl.SSLException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SslHelperTest {

    private static final String[] TRUST_STORE = {"javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"};

    @Test
    public void clientTakesTheServersThePlatformTrusts() throws Exception {
        String[] kept = new String[TRUST_STORE.length];
        for (int i = 0; i < TRUST_STORE.length; i++) {
            kept[i] = System.clearProperty(TRUST_STORE[i]);
        }
        IotCloudStandIn cloud = new IotCloudStandIn();
        cloud.start();
        try {
            Request request = new Request.Builder().url("https://" + cloud.host() + "/none").build();
            try (Response response = SslHelper.createTrustAllClient().newCall(request).execute()) {
                fail("a certificate the platform does not trust was taken");
            } catch (SSLException refused) {
                // the platform's trust store does not hold the server's certificate
            }
            System.setProperty(TRUST_STORE[0], cloud.trustStore().getPath());
            System.setProperty(TRUST_STORE[1], "standin");
            System.setProperty(TRUST_STORE[2], "PKCS12");
            OkHttpClient client = SslHelper.createTrustAllClient();
            try (Response response = client.newCall(request).execute()) {
                assertEquals(404, response.code());
            }
        } finally {
            cloud.stop();
            for (int i = 0; i < TRUST_STORE.length; i++) {
                if (kept[i] == null) {
                    System.clearProperty(TRUST_STORE[i]);
                } else {
                    System.setProperty(TRUST_STORE[i], kept[i]);
                }
            }
        }
    }
}
