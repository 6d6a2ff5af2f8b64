package com.elnolor.lib_iot_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elnolor.lib_iot_client.api.ParamKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Signs in to the IoT cloud the way the app does (auth listener answering the SDK's request),
 * then signs out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IotSessionTest {
    private final CloudFixture fixture = new CloudFixture();
    private IOTClient client;

    @Before
    public void setUp() throws Exception {
        client = fixture.start();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    @Test
    public void signsInWithTheAppsTokenAndSignsOut() throws Exception {
        final AtomicReference<String> loggedIn = new AtomicReference<>();
        client.PreLogin();
        client.SetAuthListener(new AuthListener() {
            @Override
            public void onNeedItAuthCode(NeedAuthCallBack callBack) {
            }

            @Override
            public void onNeedInternationalAuth(NeedInternationalAuthCallBack callBack) {
                callBack.onAuthCode("it-user", "app-token", IOTLanguage.IOTCLIENT_LANG_ENGLISH);
            }
        }, new LoginStatusListener() {
            @Override
            public void onLoginSuccess(String userName, String userId, String token, String resource) {
                loggedIn.set(token);
            }

            @Override
            public void onLoginFail(int errCode, String errMsg) {
                loggedIn.set("fail " + errCode);
            }
        });
        client.SetClientStatusListener(new IOTClientStatusListener() {
        });
        CloudFixture.await(() -> loggedIn.get() != null);

        assertEquals(fixture.cloud.token, loggedIn.get());
        assertEquals(fixture.cloud.token, ParamKey.getParam(fixture.context, ParamKey.USERTOKENKEY));
        assertNotEquals(IOTClientStatus.UNLOGIN, client.GetClientStatus());

        client.LogOut(null);
        assertEquals(IOTClientStatus.UNLOGIN, client.GetClientStatus());
        CloudFixture.await(() -> fixture.cloud.requests.contains("/api/users/user.do logout"));
        assertTrue(fixture.cloud.requests.contains("/api/users/user.do loginByItToken"));
    }
}
