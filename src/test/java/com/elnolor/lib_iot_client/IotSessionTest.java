package com.elnolor.lib_iot_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elnolor.lib_iot_client.api.ParamKey;
import com.elnolor.lib_iot_client.robot.EcoAllRobot;
import com.elnolor.lib_iot_client.robot.EcoRobotFactory;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.obrinex.standin.iot.RobotStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Signs in to the IoT cloud the way the app does (auth listener answering the SDK's request),
 * keeps the message channel (XMPP) that carries robot commands, and signs out.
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
    public void tearDown() throws Exception {
        fixture.stop();
    }

    private final List<String> status = new CopyOnWriteArrayList<>();

    @Test
    public void signsInWithTheAppsTokenAndSignsOut() throws Exception {
        final AtomicReference<String> loggedIn = signIn();

        assertEquals(fixture.cloud.token, loggedIn.get());
        assertEquals(fixture.cloud.token, ParamKey.getParam(fixture.context, ParamKey.USERTOKENKEY));
        assertNotEquals(IOTClientStatus.UNLOGIN, client.GetClientStatus());

        client.LogOut(null);
        assertEquals(IOTClientStatus.UNLOGIN, client.GetClientStatus());
        CloudFixture.await(() -> fixture.cloud.requests.contains("/api/users/user.do logout"));
        assertTrue(fixture.cloud.requests.contains("/api/users/user.do loginByItToken"));
    }

    @Test
    public void messageChannelConnectsCarriesRobotCommandsAndNoticesALostConnection() throws Exception {
        signIn();
        CloudFixture.await(() -> status.contains("connected"));
        assertEquals(IOTClientStatus.CONNECTED, client.GetClientStatus());

        RobotStandIn robotStandIn = fixture.cloud.addRobot("X720", "dn720", "Hall");
        robotStandIn.battery = 64;
        IOTDeviceInfo info = new IOTDeviceInfo();
        info.sn = "X720";
        info.iotDeviceType = IOTDeviceType.ECO_DEVICE_DN720;
        EcoAllRobot robot = EcoRobotFactory.createEcoRobot(info, fixture.context);
        final AtomicReference<Object> battery = new AtomicReference<>();
        robot.GetBatteryInfo(new EcoRobotResponseListener<String>() {
            @Override
            public void onResult(String result) {
                battery.set(result);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                battery.set(errCode);
            }
        });
        CloudFixture.await(() -> battery.get() != null);
        assertEquals("64", battery.get());

        final AtomicReference<Boolean> online = new AtomicReference<>();
        client.CheckDeviceIsOnLine(info, 5000, online::set);
        CloudFixture.await(() -> online.get() != null);
        assertTrue(online.get());
        robot.Destroy();

        status.clear();
        fixture.xmpp.dropClients();
        CloudFixture.await(() -> status.contains("connecting"));
        assertEquals(IOTClientStatus.CONNECTING, client.GetClientStatus());
    }

    private AtomicReference<String> signIn() throws Exception {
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
            @Override
            public void connected() {
                status.add("connected");
            }

            @Override
            public void connecting() {
                status.add("connecting");
            }
        });
        CloudFixture.await(() -> loggedIn.get() != null);
        return loggedIn;
    }
}
