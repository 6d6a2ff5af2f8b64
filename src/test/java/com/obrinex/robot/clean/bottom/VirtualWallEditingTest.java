package com.obrinex.robot.clean.bottom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.Vendor;
import com.obrinex.robot.R;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.update.UpdateDialogManager;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.Robot;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VirtualWallEditingTest {
    private final List<Integer> states = new ArrayList<>();
    private int resets;

    @After
    public void tearDown() {
        DeviceFactory.getInstance().clearRobots();
    }

    static class StateController extends RobotStatePresenter {
        StateController(Robot robot) {
            super(robot);
        }

        @Override public void onStart() { }
        @Override public void checkForUpdate(UpdateDialogManager updateManager) { }
        @Override public void onStatusChanged(String status) { }
        @Override public void sendCleanCommand(String action, String type, String... args) { }
        @Override public void sendChargeCommand(boolean goCharge) { }
        @Override public void showToast(String msg) { }
        @Override public void onResumeUi() { }
        @Override public void destroy() { }
        @Override public void refreshMap() { }
        @Override public void hideLoading() { }
        @Override public void refreshState() { }
        @Override public String[] getKeys() { return null; }
        @Override public void onDataChanged(int code, String key, Object oldValue, Object newValue) { }
    }

    private View content;

    /** The virtual wall panel of a DR_935 named Office, opened. */
    private VirtualWallController openPanel() {
        MultiLangBuilder.init("en", "US");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = LayoutInflater.from(activity).inflate(R.layout.dr935_activity_controller, null);
        activity.setContentView(content);
        IOTDeviceInfo device = new IOTDeviceInfo();
        device.sn = "E0003";
        device.appLogicId = "DR_935";
        device.nickName = "Office";
        device.vendor = Vendor.ng;
        ArrayList<IOTDeviceInfo> devices = new ArrayList<>();
        devices.add(device);
        DeviceFactory.getInstance().setIotDevices(devices);
        Robot robot = DeviceFactory.getInstance().createRobot(activity, "DR_935", "E0003");
        CleanPanelHost host = (CleanPanelHost) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CleanPanelHost.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getContentView":
                            return content;
                        case "getContext":
                            return activity;
                        case "getRobotState":
                            return states.isEmpty() ? CleanStep.NORMAL : states.get(states.size() - 1);
                        case "setRobotState":
                            states.add((Integer) args[0]);
                            return null;
                        case "reset":
                            resets++;
                            return null;
                        default:
                            return method.getReturnType() == boolean.class ? false
                                    : method.getReturnType() == int.class ? 0 : null;
                    }
                });

        MapViewPresenter map = new MapViewPresenter(robot, new StateController(robot), host);
        VirtualWallController walls = map.subPresenter;
        walls.toggleVwallPanel(true);
        shadowOf(Looper.getMainLooper()).idle();
        return walls;
    }

    @Test
    public void thePanelOpensEntersDrawingAndClosesBackToNormal() {
        VirtualWallController walls = openPanel();
        assertEquals(View.VISIBLE, content.findViewById(R.id.vwall_ui).getVisibility());

        // the panel's buttons show, so a finger can find them
        assertTrue(content.findViewById(R.id.vwall_rect_btn).getHeight() > 0 && content.findViewById(R.id.vwall_del_btn).getHeight() > 0);
        content.findViewById(R.id.vwall_rect_btn).performClick();
        assertEquals(1, walls.getEditState());

        content.findViewById(R.id.down_arrow).performClick();
        assertEquals(Integer.valueOf(CleanStep.NORMAL), states.get(states.size() - 1));
        assertTrue(resets > 0);
    }

    /** Its help button shows the guide, on a robot without mop-forbidden areas too. */
    @Test
    public void helpShowsTheGuide() {
        openPanel();
        content.findViewById(R.id.quiz).performClick();
        assertEquals(View.VISIBLE, content.findViewById(R.id.vwall_ui_guide).getVisibility());
    }
}
