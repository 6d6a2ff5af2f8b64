package com.obrinex.robot.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.IOTDeviceType;
import com.obrinex.robot.R;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.robot.module.overlay.controller.GuideController;
import com.obrinex.robot.robot.module.scriptguide.ScriptGuide;
import com.obrinex.robot.robotmanager.DeviceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BaseControllerActivityTest {

    /** The smallest animated controller: the slim4 layout, no controller buttons. */
    public static class Screen extends BaseControllerActivity {
        @Override
        protected int initRobot() {
            return R.layout.slim4_activity_controller;
        }

        @Override
        protected void initControllerUi() {
        }

        @Override
        protected String[] getControllerNames() {
            return null;
        }

        @Override
        protected UIControllerEnum.ViewType[] getViewTypes() {
            return null;
        }

        @Override
        protected void setMode(int mode) {
        }

        @Override
        protected void bindPresenter(ScriptGuide scriptGuide, GuideController guideController) {
        }

        @Override
        public void onViewClicked(UIControllerEnum.ViewType type) {
        }
    }

    @Before
    public void setUp() {
        MultiLangBuilder.init("en", "US");
    }

    @After
    public void tearDown() {
        DeviceFactory.getInstance().clearRobots();
    }

    @Test
    public void showsTheRobotNameAndTheBackButtonClosesTheScreen() {
        IOTDeviceInfo device = new IOTDeviceInfo();
        device.sn = "E0001";
        device.appLogicId = "DK_3";
        device.nickName = "Kitchen";
        device.iotDeviceType = IOTDeviceType.ECO_DEVICE_SLIM4;
        ArrayList<IOTDeviceInfo> devices = new ArrayList<>();
        devices.add(device);
        DeviceFactory.getInstance().setIotDevices(devices);
        Intent intent = new Intent().putExtra("appLogicId", "DK_3").putExtra("robotModel", "E0001");

        Screen screen = Robolectric.buildActivity(Screen.class, intent).setup().get();

        TextView name = screen.findViewById(R.id.top_status_name);
        assertEquals("Kitchen", name.getText().toString());
        screen.findViewById(R.id.top_status_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutItsRobotTheScreenStaysEmpty() {
        Screen screen = Robolectric.buildActivity(Screen.class,
                new Intent().putExtra("appLogicId", "DK_3").putExtra("robotModel", "missing")).setup().get();

        assertEquals(null, screen.statusView);
    }
}
