package com.obrinex.robot.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.obrinex.robot.robot.more.list.MoreListItem;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.Robot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The robot object DeviceFactory builds for each model of the controller part, and the settings
 * list it offers.
 */
@RunWith(RobolectricTestRunner.class)
public class RobotConfigsTest {

    @Test
    public void eachModelGetsItsConfigWithASettingsList() {
        Map<String, String> models = new LinkedHashMap<>();
        models.put("DK_3", "slim4.Slim4ControllerManager");
        models.put("DK_39", "dk39.Dk39Robot");
        models.put("D_500", "model500.D500MoreConfig");
        models.put("D_600", "d600.RobotMoreMenu");
        models.put("D_OZMO_SLIM10", "slim4intl.Slim4IntlRobot");
        models.put("DO_3", "do3.RobotMoreModel");
        models.put("D_700", "deebot700.MoreListPresenter");
        models.put("DS_3", "ds3.DS3MoreMenu");
        models.put("DN_3", "dn3.DN3RobotManager");
        models.put("DR_930", "dr930.MoreListManager");
        models.put("DR_935", "dr935.DR935Robot");
        models.put("DX_3", "bottom.MoreListPresenterX3");
        models.put("DX_5", "dx5.MoreListVM");
        models.put("DV_3", "clean.Dv3MoreViewModel");
        models.put("DV_5G", "dv5g.DV5MoreMenuConfig");
        models.put("DN_58", "dn58.DN58MoreViewModel");
        models.put("DK_4", "dk4.DK4MoreMenuModel");
        models.put("DK_4G", "dk4g.DK4GMoreConfig");
        models.put("D_661", "cleanctrl.RobotMoreManager");
        models.put("DJ_65", "dj65.DJ65MoreSettings");
        models.put("REECOO_V900", "reecoo.v900.RobotMoreDataV900");
        for (Map.Entry<String, String> model : models.entrySet()) {
            String sn = "cfg-" + model.getKey();
            RobotTestDevices.register(sn, model.getKey());
            Robot robot = DeviceFactory.getInstance().createRobot(RuntimeEnvironment.getApplication(), model.getKey(), sn);
            assertNotNull(model.getKey(), robot);
            assertEquals(model.getKey(), "com.obrinex.robot.robot." + model.getValue(), robot.getClass().getName());
            assertEquals(sn, robot.getState().sn);
            assertFalse(model.getKey(), robot.getMoreList().isEmpty());
            boolean opensScreens = false;
            for (MoreListItem item : robot.getMoreList()) {
                opensScreens |= item.activityClass != null;
            }
            assertEquals(model.getKey(), true, opensScreens);
        }
    }
}
