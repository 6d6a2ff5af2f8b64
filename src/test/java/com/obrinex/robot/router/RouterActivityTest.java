package com.obrinex.robot.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.elnolor.lib_iot_client.CloudFixture;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.IOTDeviceType;
import com.elnolor.lib_iot_client.Vendor;
import com.obrinex.robot.netconfig.AppSession;
import com.obrinex.robot.robot.more.list.MoreListItem;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.RobotFeatureNames;
import com.obrinex.robot.view.dialog.MessageDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouterActivityTest {
    private final CloudFixture cloud = new CloudFixture();
    private boolean cloudStarted;

    @Before
    public void setUp() {
        AppSession.initSdk(cloud.context);
    }

    @After
    public void tearDown() throws Exception {
        DeviceFactory.getInstance().clearRobots();
        if (cloudStarted) {
            cloud.stop();
        }
    }

    private static ActivityController<RouterActivity> route(String path, String sn, String appLogicId, boolean onlineCheck) {
        Intent intent = new Intent().putExtra("robot_function_path", path);
        if (sn != null) {
            intent.putExtra("robotModel", sn).putExtra("appLogicId", appLogicId);
        }
        if (onlineCheck) {
            intent.putExtra("robot_online_check", true);
        }
        return Robolectric.buildActivity(RouterActivity.class, intent).setup();
    }

    private static String startedScreen(RouterActivity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        return started == null ? null : started.intent.getComponent().getClassName();
    }

    private static void device(String sn, String appLogicId) {
        IOTDeviceInfo info = new IOTDeviceInfo();
        info.sn = sn;
        info.mid = "de5g";
        info.resource = "atom";
        info.appLogicId = appLogicId;
        info.nickName = "Kitchen";
        info.vendor = Vendor.ng;
        info.iotDeviceType = IOTDeviceType.ECO_DEVICE_DE5G;
        DeviceFactory.getInstance().setIotDevices(new ArrayList<>(Collections.singletonList(info)));
    }

    /** The keys that need no robot open their screens at once, with their own request codes. */
    @Test
    public void keysWithoutRobotOpenTheirScreens() {
        String[][] keys = {
                {RobotFeatureNames.ADD_ROBOT_ACTION, "com.obrinex.robot.netconfig.SelectDeviceActivity"},
                {RobotFeatureNames.ROBOT_MESSAGE_ACTION, "com.obrinex.robot.message.robotmsg.RobotMessageActivity"},
                {RobotFeatureNames.SERVICE_USER_MANUAL, "com.obrinex.robot.robot.more.usermenu.UserMenuActivity2"},
                {RobotFeatureNames.ROBOT_SHARE_ACTION, "com.obrinex.robot.robot.module.robotshare.RobotShareActivity"},
                {RobotFeatureNames.ROBOT_SHARE_MESSAGE_ACTION, "com.obrinex.robot.message.robotsharemsg.RobotShareMsgActivity"}};
        for (String[] key : keys) {
            RouterActivity activity = route(key[0], null, null, false).get();
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(key[1], started.intent.getComponent().getClassName());
            assertEquals(activity.getFunctionCode(key[0]), started.requestCode);
        }
    }

    /** control, more_list, off_line_map and the robot's own feature keys open the robot's screens. */
    @Test
    public void robotKeysOpenTheRobotsScreens() {
        device("R100", "DX_5");
        assertEquals("com.obrinex.robot.robot.dx5.DX5ControllerActivity", startedScreen(route("control", "R100", "DX_5", false).get()));
        assertEquals("com.obrinex.robot.robot.more.list.MoreActivityV5", startedScreen(route("more_list", "R100", "DX_5", false).get()));
        assertEquals("com.obrinex.robot.robot.module.offline_map.OffLineMapActivity", startedScreen(route("off_line_map", "R100", "DX_5", false).get()));

        MoreListItem feature = null;
        for (MoreListItem item : DeviceFactory.getInstance().createRobot(cloud.context, "DX_5", "R100").getMoreList()) {
            if (item.activityClass != null && item.key != null) {
                feature = item;
            }
        }
        assertNotNull(feature);
        assertEquals(feature.activityClass.getName(), startedScreen(route(feature.key, "R100", "DX_5", false).get()));
    }

    /** Coming back from the opened screen hands its result on and does not open the screen again. */
    @Test
    public void returningFromTheScreenDoesNotOpenItAgain() {
        device("R100", "DX_5");
        ActivityController<RouterActivity> router = route("control", "R100", "DX_5", false);
        RouterActivity activity = router.get();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        router.pause().stop();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        router.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(startedScreen(activity));
        assertTrue(activity.isFinishing());
    }

    /** A robot that is not in the list is looked for about 10 s, then the router gives up. */
    @Test
    public void unknownRobotEndsTheRoute() {
        device("R100", "DX_5");
        RouterActivity activity = route("control", "R999", "DX_5", false).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertNull(startedScreen(activity));
        assertTrue(activity.isFinishing());
    }

    /** With the online check a reachable robot is opened; an unreachable one gets the offline dialog. */
    @Test
    public void onlineCheckRoutesOrShowsTheOfflineDialog() throws Exception {
        AppSession.startCloud(cloud);
        cloudStarted = true;
        cloud.cloud.addRobot("R100", "de5g", "Kitchen");
        device("R100", "DX_5");
        RouterActivity online = route("control", "R100", "DX_5", true).get();
        CloudFixture.await(() -> shadowOf(online).peekNextStartedActivityForResult() != null);
        assertEquals("com.obrinex.robot.robot.dx5.DX5ControllerActivity", startedScreen(online));

        device("R404", "DX_5");
        RouterActivity offline = route("control", "R404", "DX_5", true).get();
        CloudFixture.await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNull(startedScreen(offline));
        assertFalse(offline.isFinishing());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(offline.isFinishing());
    }
}
