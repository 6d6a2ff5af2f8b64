package com.obrinex.robot.clean.bottom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.IOTDeviceType;
import com.obrinex.robot.R;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotdata.ecoprotocol.data.Battery;
import com.obrinex.robot.robotdata.ecoprotocol.data.WaterInfo;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.view.TopStatusView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TopStatusPresenterTest {
    private int robotState = CleanStep.NORMAL;

    @After
    public void tearDown() {
        DeviceFactory.getInstance().clearRobots();
    }

    private static Battery battery(String value) {
        Battery battery = new Battery();
        battery.setValue(value);
        battery.setIsLow(0);
        return battery;
    }

    private Robot robot;
    private TopStatusView statusView;

    /** The status bar of a DK_3 named Hall. */
    private TopStatusPresenter open() {
        MultiLangBuilder.init("en", "US");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        statusView = new TopStatusView(activity);
        statusView.setId(R.id.status);
        content.addView(statusView);
        activity.setContentView(content);
        IOTDeviceInfo device = new IOTDeviceInfo();
        device.sn = "E0002";
        device.appLogicId = "DK_3";
        device.nickName = "Hall";
        device.iotDeviceType = IOTDeviceType.ECO_DEVICE_SLIM4;
        ArrayList<IOTDeviceInfo> devices = new ArrayList<>();
        devices.add(device);
        DeviceFactory.getInstance().setIotDevices(devices);
        robot = DeviceFactory.getInstance().createRobot(activity, "DK_3", "E0002");
        CleanPanelHost host = (CleanPanelHost) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CleanPanelHost.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getContentView":
                            return content;
                        case "getContext":
                            return activity;
                        case "getRobotState":
                            return robotState;
                        default:
                            return method.getReturnType() == boolean.class ? false
                                    : method.getReturnType() == int.class ? 0 : null;
                    }
                });

        return new TopStatusPresenter(robot, new VirtualWallEditingTest.StateController(robot), host);
    }

    @Test
    public void statusBarShowsTheRobotAndItsBatteryButNotWhileEditing() {
        TopStatusPresenter presenter = open();
        TextView name = statusView.findViewById(R.id.top_status_name);
        TextView percent = statusView.findViewById(R.id.top_status_battery_percent);
        assertEquals("Hall", name.getText().toString());

        Battery full = battery("80");
        robot.getDataStore().put("CALCED_battery", full);
        presenter.onDataChanged(0, "CALCED_battery", null, full);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("80%", percent.getText().toString());

        robotState = CleanStep.EDITING;
        Battery low = battery("20");
        robot.getDataStore().put("CALCED_battery", low);
        presenter.onDataChanged(0, "CALCED_battery", full, low);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("80%", percent.getText().toString());
    }

    /** The robot's first water report, with none before it, shows the mopping mark. */
    @Test
    public void aFirstWaterReportIsShown() {
        TopStatusPresenter presenter = open();
        WaterInfo water = new WaterInfo();
        water.setEnable(1);
        robot.getDataStore().put("CALCED_waterinfo", water);
        presenter.onDataChanged(RobotMsgBean.UPSTREAM_DATA_ID, "CALCED_waterinfo", null, water);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, statusView.findViewById(R.id.top_status_clean_type).getVisibility());
    }
}
