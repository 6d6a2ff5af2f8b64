package com.obrinex.robot.ui.base;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.robot.RobotScreens;
import com.obrinex.robot.robot.RobotTestDevices;
import com.obrinex.robot.robot.module.controller.UIController;
import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.robot.module.controller.UIControllerEnum.ViewType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The DN3 screen's controls live in its BaseRobotFragment. */
@RunWith(RobolectricTestRunner.class)
public class BaseRobotFragmentTest {

    @After
    public void closeScreens() {
        RobotScreens.closeAll();
    }

    /** A robot going to the dock: the fragment shows the go-charge controls, whose stop button cancels it. */
    @Test
    public void showsARobotGoingToChargeAndStopsIt() throws Exception {
        RobotTestDevices.register("brf-1", "DN_3");
        RobotTestDevices.Link robot = RobotTestDevices.link(RuntimeEnvironment.getApplication(), "brf-1", "DN_3");
        robot.ctlData.put("Charge", "<ctl ret=\"ok\"/>");
        robot.ctlData.put("GetCleanState", "<ctl ret=\"ok\"><clean type=\"auto\" speed=\"standard\" st=\"h\"/></ctl>");
        robot.ctlData.put("GetChargeState", "<ctl ret=\"ok\"><charge type=\"Going\"/></ctl>");
        robot.ctlData.put("GetBatteryInfo", "<ctl ret=\"ok\"><battery power=\"80\"/></ctl>");
        Activity screen = RobotScreens.openControl("com.obrinex.robot.robot.dn3.DN3ControllerActivity", "brf-1", "DN_3");
        UIController controls = screen.findViewById(R.id.controller_ui);
        assertEquals(UIControllerEnum.State.GoCharge, controls.getState());
        TextView status = screen.findViewById(R.id.top_status_text);
        assertEquals("current_state_go_charging", status.getText().toString());

        RobotScreens.tap(screen, ViewType.StopGoCharge);
        assertEquals("stopGo", robot.last("Charge").getJSONObject("charge").getString("type"));
    }
}
