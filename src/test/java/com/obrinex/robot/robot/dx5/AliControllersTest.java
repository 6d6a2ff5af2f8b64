package com.obrinex.robot.robot.dx5;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.obrinex.robot.robot.RobotScreens;
import com.obrinex.robot.robot.RobotTestDevices;
import com.obrinex.robot.robot.module.controller.UIControllerEnum.ViewType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Ali-cloud robots (DX_5 with its map, DJ_65 without): commands go out as "Act" services.
 */
@RunWith(RobolectricTestRunner.class)
public class AliControllersTest {

    @After
    public void closeScreens() {
        RobotScreens.closeAll();
    }

    private static void startsAndCharges(String code, String screenClass) throws Exception {
        String sn = "ali-" + code;
        RobotTestDevices.register(sn, code);
        RobotTestDevices.Link robot = RobotTestDevices.link(RuntimeEnvironment.getApplication(), sn, code);
        Activity screen = RobotScreens.openControl(screenClass, sn, code);
        assertEquals("getProperties", robot.apis.get(0));

        RobotScreens.tap(screen, ViewType.Clean);
        JSONObject clean = robot.last("invokeService");
        assertEquals("Act", clean.getString("identifier"));
        assertEquals("clean", clean.getJSONObject("args").getString("type"));
        JSONObject content = new JSONObject(clean.getJSONObject("args").getString("content"));
        assertEquals("start", content.getString("act"));
        assertEquals("auto", content.getString("type"));

        RobotScreens.tap(screen, ViewType.GoCharge);
        JSONObject charge = robot.last("invokeService").getJSONObject("args");
        assertEquals("charge", charge.getString("type"));
        assertEquals("go", new JSONObject(charge.getString("content")).getString("act"));
    }

    @Test
    public void dx5() throws Exception {
        startsAndCharges("DX_5", "com.obrinex.robot.robot.dx5.DX5ControllerActivity");
    }

    @Test
    public void dj65() throws Exception {
        startsAndCharges("DJ_65", "com.obrinex.robot.robot.dj65.DJ65ControllerActivity");
    }
}
