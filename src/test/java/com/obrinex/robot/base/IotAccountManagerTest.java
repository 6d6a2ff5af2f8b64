package com.obrinex.robot.base;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elnolor.lib_iot_client.CloudFixture;
import com.elnolor.lib_iot_client.api.ParamKey;
import com.elnolor.lib_iot_client.util.SharedConfiger;
import com.obrinex.robot.api.RobotSdk;
import com.obrinex.robot.api.RobotSdkTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IotAccountManagerTest {
    private final CloudFixture fixture = new CloudFixture();

    @After
    public void tearDown() throws Exception {
        fixture.stop();
    }

    @Test
    public void registeringWithTheAppKeySignsInWithTheAccountTheCloudMakes() throws Exception {
        fixture.start();
        RobotSdkTest.Host host = new RobotSdkTest.Host();
        host.props.put("area", "DE");
        RobotSdk.init(fixture.context, host);
        IotAccountManager manager = IotAccountManager.getInstance();
        final List<Integer> statuses = new ArrayList<>();
        manager.setListener(statuses::add);
        manager.registerWithAppKey(fixture.context, "key-1", "secret-1");
        CloudFixture.await(() -> !statuses.isEmpty());
        assertEquals(IotClientManager.STATUS_SUCCESS, statuses.get(0).intValue());
        assertEquals(fixture.cloud.token, SharedConfiger.getString(fixture.context, ParamKey.USERTOKENKEY, ""));
        assertEquals("app1", SharedConfiger.getString(fixture.context, ParamKey.USERNAMEKEY, ""));
    }

    @Test
    public void aRefusedSignInIsReportedAsFailed() throws Exception {
        fixture.start();
        RobotSdkTest.Host host = new RobotSdkTest.Host();
        host.props.put("area", "DE");
        RobotSdk.init(fixture.context, host);
        IotAccountManager manager = IotAccountManager.getInstance();
        final List<Integer> statuses = new ArrayList<>();
        manager.setListener(statuses::add);
        manager.login(fixture.context, "robot@example.com", "wrong", true);
        CloudFixture.await(() -> !statuses.isEmpty());
        assertEquals(IotClientManager.STATUS_FAILED, statuses.get(0).intValue());
        assertEquals(IotClientManager.STATUS_FAILED, manager.getStatus());
        assertEquals(true, String.join(",", fixture.cloud.requests).contains("IotLogin"));
    }
}
