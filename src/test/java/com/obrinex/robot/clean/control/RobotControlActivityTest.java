package com.obrinex.robot.clean.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.robot.RobotScreens;
import com.obrinex.robot.robot.RobotTestDevices;
import com.obrinex.robot.robot.module.controller.UIControllerEnum.ViewType;
import com.obrinex.robot.robot.slim4.Slim4ControllerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RobotControlActivityTest {

    @After
    public void closeScreens() {
        RobotScreens.closeAll();
    }

    /** Charging robot: the screen shows it idle and "go charge" sends no command but a hint. */
    @Test
    public void aChargingRobotIsShownIdleAndNotSentToCharge() throws Exception {
        RobotTestDevices.register("rca-1", "DK_3");
        RobotTestDevices.Link robot = RobotTestDevices.link(RuntimeEnvironment.getApplication(), "rca-1", "DK_3");
        robot.ctlData.put("GetCleanState", "<ctl ret=\"ok\"><clean type=\"auto\" speed=\"standard\" st=\"h\"/></ctl>");
        robot.ctlData.put("GetChargeState", "<ctl ret=\"ok\"><charge type=\"SlotCharging\"/></ctl>");
        Slim4ControllerActivity screen = RobotScreens.openControl(Slim4ControllerActivity.class, "rca-1", "DK_3");
        TextView status = screen.findViewById(R.id.top_status_text);
        assertEquals("controller_status_idle", status.getText().toString());

        RobotScreens.tap(screen, ViewType.GoCharge);
        assertNull(robot.last("Charge"));
    }
}
