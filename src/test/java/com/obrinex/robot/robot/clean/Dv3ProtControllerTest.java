package com.obrinex.robot.robot.clean;

import android.app.Activity;

import static org.junit.Assert.assertEquals;

import com.obrinex.main.ViewTexts;
import com.obrinex.robot.R;
import com.obrinex.robot.robot.RobotScreens;
import com.obrinex.robot.robot.RobotTestDevices;
import com.obrinex.robot.robot.dk4.DK4ControllerActivity;
import com.obrinex.robot.robot.dv5g.DV5ProtControllerActivity;
import com.obrinex.robot.robot.module.controller.UIController;
import com.obrinex.robot.robot.module.controller.UIControllerEnum.ViewType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The protocol controllers without a map: DV_3/DV_5, DV_5G/DV_6G and the spot-area DK_4.
 */
@RunWith(RobolectricTestRunner.class)
public class Dv3ProtControllerTest {

    @After
    public void closeScreens() {
        RobotScreens.closeAll();
    }

    private static RobotTestDevices.Link robot(String sn, String code) throws Exception {
        RobotTestDevices.register(sn, code);
        RobotTestDevices.Link link = RobotTestDevices.link(RuntimeEnvironment.getApplication(), sn, code);
        link.data.put("getCleanInfo", "{\"state\":\"idle\"}");
        link.data.put("getChargeState", "{\"isCharging\":1}");
        link.data.put("getBattery", "{\"value\":90,\"isLow\":0}");
        return link;
    }

    @Test
    public void dv3StartsTheSelectedModeAndReturnsToCharge() throws Exception {
        RobotTestDevices.Link robot = robot("dv3-1", "DV_3");
        DV3ProtControllerActivity screen = RobotScreens.openControl(DV3ProtControllerActivity.class, "dv3-1", "DV_3");

        RobotScreens.tap(screen, ViewType.Clean);
        assertEquals("start", robot.last("clean").getString("act"));
        assertEquals("auto", robot.last("clean").getString("type"));
        RobotScreens.tap(screen, ViewType.PauseClean);
        assertEquals("pause", robot.last("clean").getString("act"));
        RobotScreens.tap(screen, ViewType.GoCharge);
        assertEquals("go", robot.last("charge").getString("act"));
    }

    @Test
    public void dv5StartsWithoutWaterBox() throws Exception {
        RobotTestDevices.Link robot = robot("dv5g-1", "DV_5G");
        DV5ProtControllerActivity screen = RobotScreens.openControl(DV5ProtControllerActivity.class, "dv5g-1", "DV_5G");
        RobotScreens.tap(screen, ViewType.Clean);
        assertEquals("start", robot.last("clean").getString("act"));
    }

    @Test
    public void dk4SpotCleanSendsTheChosenAreaAndPasses() throws Exception {
        RobotTestDevices.Link robot = robot("dk4-1", "DK_4");
        DK4ControllerActivity screen = RobotScreens.openControl(DK4ControllerActivity.class, "dk4-1", "DK_4");
        RobotScreens.assertMoreOpensByTouch(screen, "DK_4");
        // Mode 2 is spot: the pickers default to a 2 x 2 area and one pass; Clean is tapped where it stands.
        screen.onIndexChanged(2);
        ShadowLooper.idleMainLooper();
        ViewTexts.tap(((UIController) screen.findViewById(R.id.controller_ui)).getViewForType(ViewType.Clean));
        assertEquals("spot", robot.last("clean").getString("type"));
        assertEquals("0,0,2,2", robot.last("clean").getString("content"));
        assertEquals(1, robot.last("clean").getInt("count"));
    }

    @Test
    public void dk4gStartsAndReturnsToCharge() throws Exception {
        RobotTestDevices.Link robot = robot("dk4g-1", "DK_4G");
        Activity screen = RobotScreens.openControl("com.obrinex.robot.robot.dk4g.DK4GControllerActivity", "dk4g-1", "DK_4G");
        RobotScreens.tap(screen, ViewType.Clean);
        assertEquals("start", robot.last("clean").getString("act"));
        RobotScreens.tap(screen, ViewType.GoCharge);
        assertEquals("go", robot.last("charge").getString("act"));
    }
}
