package com.obrinex.robot.robot.dx5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.main.ViewTexts;
import com.obrinex.robot.R;
import com.obrinex.robot.iot.AliProtocolApi;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.netconfig.AppSession;
import com.obrinex.robot.robot.RobotScreens;
import com.obrinex.robot.robot.more.MoreRobotFixture;
import com.obrinex.robot.robot.module.map.bean.FloatPoint;
import com.obrinex.robot.robot.module.map.viewmodel.MapRenderHelper;
import com.obrinex.robot.robot.more.multimap.MultiMapManageActivity;
import com.obrinex.robot.robot.more.worklog.WorkLogV2Activity;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapSet;
import com.obrinex.robot.robotdata.ecoprotocol.data.Speed;
import com.obrinex.robot.view.slidescroller.TextScroller;
import com.obrinex.robot.robotdata.ecoprotocol.data.WaterInfo;
import com.obrinex.robot.robot.module.controller.UIController;
import com.obrinex.robot.robot.module.controller.UIControllerEnum.ViewType;
import com.obrinex.route.router.Router;
import com.obrinex.standin.iot.AliLivingStandIn;
import com.obrinex.standin.iot.RobotStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The Ali-protocol robots (DX_5 with its map, DJ_65 without): commands go out as "Act" services,
 * to a robot on the app's own cloud or on the Ali cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class AliControllersTest {

    /**
     * On the app's own cloud: the screen reads the robot's properties (its settings) and its
     * commands go to the robot as "Act" services, which the robot stand-in carries out; with
     * statusBar, the top status bar shows the clean and the way to charge that the robot pushes.
     */
    private static void startsAndCharges(String code, String screenClass, boolean statusBar) throws Exception {
        MoreRobotFixture fixture = new MoreRobotFixture();
        try {
            fixture.start(code);
            RobotStandIn robot = fixture.standIn;
            robot.cleanSpeed = "strong";
            robot.chargeType = "Idle";
            Activity screen = RobotScreens.openControl(screenClass, MoreRobotFixture.SN, code);
            TextView status = screen.findViewById(R.id.top_status_text);
            CloudFixture.await(() -> fixture.robot.getDataStore().get("CALCED_speed") != null);
            assertEquals(1, ((Speed) fixture.robot.getDataStore().get("CALCED_speed")).getSpeed().intValue());
            assertEquals(robot.waterLevel, ((WaterInfo) fixture.robot.getDataStore().get("CALCED_waterinfo")).getAmount().intValue());

            // the app hears the robot's pushes once it has subscribed to them
            fixture.awaitPushesHeard();
            // Clean, Charge and More are tapped by touch where they stand on the screen
            UIController controller = screen.findViewById(R.id.controller_ui);
            ViewTexts.tap(controller.getViewForType(ViewType.Clean));
            CloudFixture.await(() -> "s".equals(robot.cleanStatus));
            assertEquals("auto", robot.cleanType);
            // the robot pushes its new clean and charge state, and the DX_5's top status bar follows it
            CloudFixture.await(() -> !statusBar || text("current_state_mopping").contentEquals(status.getText())
                    || text("current_state_cleaning").contentEquals(status.getText()));
            // while cleaning, Charge is the first choice under the right-hand stop button (once the bar has slid in)
            CloudFixture.await(() -> {
                ShadowLooper.idleMainLooper();
                return controller.getViewForType(ViewType.StopRightClean).isShown();
            });
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            ViewTexts.tap(controller.getViewForType(ViewType.StopRightClean));
            ViewTexts.tap(screen.getFragmentManager().findFragmentByTag("bottom").getView().findViewById(R.id.tv_go_charge));
            CloudFixture.await(() -> "Going".equals(robot.chargeType));
            CloudFixture.await(() -> !statusBar || text("current_state_go_charging").contentEquals(status.getText()));
            if (statusBar) {
                ViewTexts.tap(screen.findViewById(R.id.top_status_more));
                assertEquals("more_list", Shadows.shadowOf(screen).getNextStartedActivity().getStringExtra("robot_function_path"));
            }
        } finally {
            RobotScreens.closeAll();
            fixture.stop();
        }
    }

    private static String text(String key) {
        return MultiLangBuilder.getLoader().getString(key);
    }

    @Test
    public void dx5() throws Exception {
        startsAndCharges("DX_5", "com.obrinex.robot.robot.dx5.DX5ControllerActivity", true);
    }

    /**
     * A DX_5 on the Ali cloud, listed by the IoT cloud as "ali-living": after the start's sign-in
     * (which signs in to the Ali cloud) the robot list shows it online, and its control screen
     * starts it cleaning and sends it to charge through the Ali cloud; its clean-log card opens
     * the clean log with the clean and its totals.
     */
    @Test
    public void aliLivingDx5FromTheRobotList() throws Exception {
        CloudFixture cloud = new CloudFixture();
        try {
            AppSession.initSdk(cloud.context).props.put("area", "CN");
            cloud.start();
            Router.INSTANCE.init((Application) cloud.context);
            cloud.cloud.products.add(new JSONObject().put("classid", "dx5").put("UILogicId", "DX_5"));
            RobotStandIn robot = cloud.cloud.addRobot("ali-dx5", "dx5", "Hall");
            robot.chargeType = "Idle";
            cloud.cloud.companies.put("ali-dx5", AliLivingStandIn.COMPANY);
            cloud.signedInWithAli();

            Intent route = RobotScreens.tapInRobotList();
            assertTrue(cloud.cloud.requests.toString().contains("/thing/status/get"));
            assertEquals("DX_5", route.getStringExtra("appLogicId"));

            Activity screen = RobotScreens.openControl("com.obrinex.robot.robot.dx5.DX5ControllerActivity",
                    route.getStringExtra("robotModel"), "DX_5");
            CloudFixture.await(() -> robot.received.contains("getProperties"));
            RobotScreens.tap(screen, ViewType.Clean);
            CloudFixture.await(() -> "s".equals(robot.cleanStatus));
            assertEquals("auto", robot.cleanType);
            robot.cleanStart -= 1800; // it has cleaned for half an hour
            RobotScreens.tap(screen, ViewType.GoCharge);
            CloudFixture.await(() -> "Going".equals(robot.chargeType));
            assertTrue(robot.received.contains("invokeService"));
            // stopped on its way home it is idle, and the clean-log card opens the clean log: its
            // totals (the robot's event) and the finished clean
            RobotScreens.tap(screen, ViewType.StopGoCharge);
            CloudFixture.await(() -> "Idle".equals(robot.chargeType));
            View card = screen.findViewById(R.id.rd_lay);
            CloudFixture.await(() -> card.isShown());
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // it slides in
            ViewTexts.tap(card);
            Activity log = Robolectric.buildActivity(WorkLogV2Activity.class, Shadows.shadowOf(screen).getNextStartedActivity()).setup().get();
            ListView logs = log.findViewById(R.id.lv_log);
            TextView minutes = log.findViewById(R.id.tv_total_duration);
            CloudFixture.await(() -> logs.getAdapter() != null && logs.getAdapter().getCount() == 1 && "30".contentEquals(minutes.getText()));
            log.finish();
        } finally {
            RobotScreens.closeAll();
            cloud.stop();
        }
    }

    /**
     * A DX_5 with a built map offers its clean modes (the screen asks the robot for its map state):
     * area picked on the mode scroller by touch, Clean asks for the areas to clean and sends no
     * clean; the multi-map guides and buttons stay away while its multi-map is off.
     */
    @Test
    public void dx5AreaPickedOnTheScrollerAsksForTheAreas() throws Exception {
        MoreRobotFixture fixture = new MoreRobotFixture();
        try {
            fixture.start("DX_5");
            Activity screen = openInAreaMode(fixture, () -> true);
            assertFalse(screen.findViewById(R.id.multi_map_guide1).isShown() || screen.findViewById(R.id.multi_map_btn).isShown());
            RobotScreens.tap(screen, ViewType.Clean);
            assertEquals(text("select_clean_area"), ShadowToast.getTextOfLatestToast());
            assertEquals("h", fixture.standIn.cleanStatus);
        } finally {
            RobotScreens.closeAll();
            fixture.stop();
        }
    }

    /**
     * A DX_5 with a built map and two rooms (the map's halves), on a phone's screen, all by touch in
     * one visit: in area mode a room tapped where the map shows it and Clean start an area clean that
     * the robot runs; sent home from the stop sheet and stopped on its way; area picked again, the
     * room and Clean start a second area clean (the robot's clean state names the rooms it cleans,
     * which the screen takes off its selection).
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void dx5SecondAreaCleanAfterAStoppedTripHome() throws Exception {
        MoreRobotFixture fixture = new MoreRobotFixture();
        try {
            fixture.start("DX_5");
            RobotStandIn robot = fixture.standIn;
            Activity screen = openWithTwoRoomsInAreaMode(fixture);
            UIController controller = screen.findViewById(R.id.controller_ui);
            tapFirstListedRoom(screen, fixture);
            ViewTexts.tap(controller.getViewForType(ViewType.Clean));
            CloudFixture.await(() -> "s".equals(robot.cleanStatus));
            assertEquals("spotArea", robot.cleanType);
            awaitShown(controller.getViewForType(ViewType.StopRightClean));
            ViewTexts.tap(controller.getViewForType(ViewType.StopRightClean));
            ViewTexts.tap(screen.getFragmentManager().findFragmentByTag("bottom").getView().findViewById(R.id.tv_go_charge));
            CloudFixture.await(() -> "Going".equals(robot.chargeType));
            awaitShown(controller.getViewForType(ViewType.StopGoCharge));
            ViewTexts.tap(controller.getViewForType(ViewType.StopGoCharge));
            CloudFixture.await(() -> "Idle".equals(robot.chargeType));
            TextScroller scroller = screen.findViewById(R.id.slide_scroller);
            CloudFixture.await(() -> {
                ShadowLooper.idleMainLooper();
                return scroller.getSelect() == 1; // idle again, back at auto
            });
            pickArea(screen, () -> true);
            tapFirstListedRoom(screen, fixture);
            ViewTexts.tap(controller.getViewForType(ViewType.Clean));
            CloudFixture.await(() -> "s".equals(robot.cleanStatus));
            assertEquals("spotArea", robot.cleanType);
            // the first listed room, whose answer came first
            assertEquals(fixture.robot.getMapManager().getCleanMapSet().getSubsets().get(0).getMssid(), robot.cleanContent);
        } finally {
            RobotScreens.closeAll();
            fixture.stop();
        }
    }

    /** The robot's map gets two rooms (its halves); the screen opens in area mode once it has fetched the map and both rooms. */
    private static Activity openWithTwoRoomsInAreaMode(MoreRobotFixture fixture) throws Exception {
        fixture.standIn.mapSubsets.put("1", new JSONObject().put("type", "ar").put("name", "").put("value", "-500,-500;0,-500;0,500;-500,500"));
        fixture.standIn.mapSubsets.put("2", new JSONObject().put("type", "ar").put("name", "").put("value", "0,-500;500,-500;500,500;0,500"));
        return openInAreaMode(fixture, () -> {
            MapSet areas = fixture.robot.getMapManager().getCleanMapSet();
            return fixture.robot.getMapManager().getMapInfo() != null && areas != null && areas.getSubsets().size() == 2;
        });
    }

    /** Waits until the bar shows the view and its slide has ended (the bar drops taps while it slides). */
    private static void awaitShown(View view) throws InterruptedException {
        CloudFixture.await(() -> {
            ShadowLooper.idleMainLooper();
            return view.isShown();
        });
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** The display draws the screen; the finger goes where the area map shows the first listed room's mark. */
    private static void tapFirstListedRoom(Activity screen, MoreRobotFixture fixture) throws Exception {
        View root = screen.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        ViewGroup map = screen.findViewById(R.id.deebot_map);
        View rooms = map.getChildAt(1);
        Field render = rooms.getClass().getDeclaredField("mapViewModel");
        render.setAccessible(true);
        FloatPoint mark = ((MapRenderHelper) render.get(rooms)).labelPoint(fixture.robot.getMapManager().getCleanMapSet().getSubsets().get(0).getAreaPosition());
        int[] at = new int[2];
        map.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + mark.getX(), at[1] + mark.getY(), 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + mark.getX(), at[1] + mark.getY(), 0));
    }

    /**
     * Opens the idle DX_5's control screen once the app hears its pushes (its map state comes as
     * an event) and picks the area mode on its mode scroller by touch; returns once the screen has
     * taken the pick and ready holds.
     */
    private static Activity openInAreaMode(MoreRobotFixture fixture, java.util.function.BooleanSupplier ready) throws Exception {
        fixture.standIn.chargeType = "Idle";
        fixture.awaitPushesHeard();
        Activity screen = RobotScreens.openControl("com.obrinex.robot.robot.dx5.DX5ControllerActivity", MoreRobotFixture.SN, "DX_5");
        pickArea(screen, ready);
        return screen;
    }

    /** Picks the area mode on the screen's mode scroller by touch; returns once the screen has taken the pick and ready holds. */
    private static void pickArea(Activity screen, java.util.function.BooleanSupplier ready) throws Exception {
        TextScroller scroller = screen.findViewById(R.id.slide_scroller);
        CloudFixture.await(() -> {
            ShadowLooper.idleMainLooper();
            return scroller.isShown();
        });
        ViewTexts.tap(scroller.getChildAt(0));
        CloudFixture.await(() -> {
            ShadowLooper.idleMainLooper();
            return scroller.getSelect() == 0 && ready.getAsBoolean();
        });
        Thread.sleep(500); // the slide's end reports the pick
        ShadowLooper.idleMainLooper();
    }

    /**
     * A DX_5 with multi-map on, on a phone's screen: the screen fetches the robot's maps and shows
     * the Maps button, which opens the maps.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void dx5WithMultiMapShowsTheMapsButton() throws Exception {
        multiMapShowsTheMapsButton("DX_5", "com.obrinex.robot.robot.dx5.DX5ControllerActivity");
    }

    /** The same on a DX_3 (JSON protocol), whose screen asks the robot's maps through DR935Manager. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void dx3WithMultiMapShowsTheMapsButton() throws Exception {
        multiMapShowsTheMapsButton("DX_3", "com.obrinex.robot.robot.bottom.DX3ControllerActivity");
    }

    private static void multiMapShowsTheMapsButton(String code, String screenClass) throws Exception {
        MoreRobotFixture fixture = new MoreRobotFixture();
        try {
            fixture.start(code);
            fixture.standIn.chargeType = "Idle";
            fixture.standIn.switches.put("multiMap", "1");
            // an Ali robot's maps come as an event, heard once the app has subscribed to them
            if (fixture.robot instanceof AliProtocolApi) {
                fixture.awaitPushesHeard();
            }
            Activity screen = RobotScreens.openControl(screenClass, MoreRobotFixture.SN, code);
            CloudFixture.await(() -> {
                ShadowLooper.idleMainLooper();
                return screen.findViewById(R.id.multi_map_btn).isShown();
            });
            ViewTexts.tap(screen.findViewById(R.id.multi_map_btn));
            assertEquals(MultiMapManageActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        } finally {
            RobotScreens.closeAll();
            fixture.stop();
        }
    }

    /** A DX_5 ten minutes into a clean: the status bar reads the running clean's time and area. */
    @Test
    public void dx5StatusBarReadsTheRunningClean() throws Exception {
        MoreRobotFixture fixture = new MoreRobotFixture();
        try {
            fixture.start("DX_5");
            fixture.standIn.chargeType = "Idle";
            fixture.standIn.cleanStatus = "s";
            fixture.standIn.cleanStart = System.currentTimeMillis() / 1000 - 600;
            Activity screen = RobotScreens.openControl("com.obrinex.robot.robot.dx5.DX5ControllerActivity", MoreRobotFixture.SN, "DX_5");
            TextView time = screen.findViewById(R.id.top_status_clean_time);
            CloudFixture.await(() -> {
                ShadowLooper.idleMainLooper();
                return "10min".contentEquals(time.getText());
            });
            assertEquals("10", ((TextView) screen.findViewById(R.id.top_status_clean_area)).getText().toString());
        } finally {
            RobotScreens.closeAll();
            fixture.stop();
        }
    }

    @Test
    public void dj65() throws Exception {
        startsAndCharges("DJ_65", "com.obrinex.robot.robot.dj65.DJ65ControllerActivity", false);
    }

    /** A DJ_65's border picked on its mode scroller (by touch) and Clean start a border clean. */
    @Test
    public void dj65BorderPickedOnTheScrollerCleansTheBorder() throws Exception {
        MoreRobotFixture fixture = new MoreRobotFixture();
        try {
            fixture.start("DJ_65");
            fixture.standIn.chargeType = "Idle";
            Activity screen = RobotScreens.openControl("com.obrinex.robot.robot.dj65.DJ65ControllerActivity", MoreRobotFixture.SN, "DJ_65");
            CloudFixture.await(() -> fixture.robot.getDataStore().get("CALCED_cleaninfo") instanceof CleanInfo);
            TextScroller scroller = screen.findViewById(R.id.slide_scroller);
            ViewTexts.tap(scroller.getChildAt(0));
            CloudFixture.await(() -> {
                ShadowLooper.idleMainLooper();
                return scroller.getSelect() == 0 && !screen.isFinishing();
            });
            Thread.sleep(500); // the slide's end reports the pick
            ShadowLooper.idleMainLooper();
            RobotScreens.tap(screen, ViewType.Clean);
            CloudFixture.await(() -> "s".equals(fixture.standIn.cleanStatus));
            assertEquals("border", fixture.standIn.cleanType);
        } finally {
            RobotScreens.closeAll();
            fixture.stop();
        }
    }

    /** A DJ_65 sent home and stopped on its way by touch turns idle: its mode scroller is back at auto (1). */
    @Test
    public void dj65StoppedOnItsWayHomeTurnsIdle() throws Exception {
        MoreRobotFixture fixture = new MoreRobotFixture();
        try {
            fixture.start("DJ_65");
            RobotStandIn robot = fixture.standIn;
            robot.chargeType = "Idle";
            Activity screen = RobotScreens.openControl("com.obrinex.robot.robot.dj65.DJ65ControllerActivity", MoreRobotFixture.SN, "DJ_65");
            fixture.awaitPushesHeard();
            // idle, Charge and then its stop are tapped where they stand
            UIController controller = screen.findViewById(R.id.controller_ui);
            ViewTexts.tap(controller.getViewForType(ViewType.GoCharge));
            CloudFixture.await(() -> fixture.robot.getDataStore().get("CALCED_cleaninfo") instanceof CleanInfo
                    && "goCharging".equals(((CleanInfo) fixture.robot.getDataStore().get("CALCED_cleaninfo")).getState()));
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            ViewTexts.tap(controller.getViewForType(ViewType.StopGoCharge));
            CloudFixture.await(() -> "idle".equals(((CleanInfo) fixture.robot.getDataStore().get("CALCED_cleaninfo")).getState()));
            ShadowLooper.idleMainLooper();
            assertEquals(1, ((TextScroller) screen.findViewById(R.id.slide_scroller)).getSelect());
        } finally {
            RobotScreens.closeAll();
            fixture.stop();
        }
    }
}
