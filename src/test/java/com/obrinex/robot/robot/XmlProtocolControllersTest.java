package com.obrinex.robot.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.robot.R;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.more.MoreRobotFixture;
import com.obrinex.robot.robot.module.controller.OnIndexChangeListener;
import com.obrinex.robot.robot.module.controller.UIController;
import com.obrinex.robot.robot.module.controller.UIControllerEnum.ViewType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The models that talk the older XML command protocol: each control screen, reached through the
 * robot route, asks the robot for its state, starts auto cleaning and sends the robot to charge;
 * with the robot cleaning, pause and resume.
 */
@RunWith(RobolectricTestRunner.class)
public class XmlProtocolControllersTest {

    @After
    public void closeScreens() {
        RobotScreens.closeAll();
    }

    private static void startsAndCharges(String code, String screenClass) throws Exception {
        String sn = "xml-" + code;
        RobotTestDevices.register(sn, code);
        RobotTestDevices.Link robot = RobotTestDevices.link(RuntimeEnvironment.getApplication(), sn, code);
        // The robot accepts the commands.
        robot.ctlData.put("Clean", "<ctl ret=\"ok\"/>");
        robot.ctlData.put("Charge", "<ctl ret=\"ok\"/>");
        Activity screen = RobotScreens.openControl(screenClass, sn, code);
        assertFalse(code, screen.isFinishing());
        // a first visit: the screen's guide is tapped away, then Clean is tapped where it stands
        RobotScreens.passGuide(screen);
        com.obrinex.main.ViewTexts.tap(((UIController) screen.findViewById(R.id.controller_ui)).getViewForType(ViewType.Clean));
        JSONObject clean = robot.last("Clean").getJSONObject("clean");
        assertEquals(code, "s", clean.getString("act"));
        assertEquals(code, "auto", clean.getString("type"));

        RobotScreens.tap(screen, ViewType.GoCharge);
        assertEquals(code, "go", robot.last("Charge").getJSONObject("charge").getString("type"));
    }

    @Test
    public void dn3() throws Exception {
        startsAndCharges("DN_3", "com.obrinex.robot.robot.dn3.DN3ControllerActivity");
    }

    @Test
    public void dn58() throws Exception {
        startsAndCharges("DN_58", "com.obrinex.robot.robot.dn58.DN58ControllerActivity");
    }

    @Test
    public void slim4() throws Exception {
        startsAndCharges("DK_3", "com.obrinex.robot.robot.slim4.Slim4ControllerActivity");
    }

    @Test
    public void slim4Intl() throws Exception {
        startsAndCharges("D_OZMO_SLIM10", "com.obrinex.robot.robot.slim4intl.Slim4IntlControllerActivity");
    }

    @Test
    public void dk39() throws Exception {
        startsAndCharges("DK_39", "com.obrinex.robot.robot.dk39.Dk39ControllerActivity");
    }

    @Test
    public void d500() throws Exception {
        startsAndCharges("D_500", "com.obrinex.robot.robot.model500.D500ControllerActivity");
    }

    @Test
    public void d600() throws Exception {
        startsAndCharges("D_600", "com.obrinex.robot.robot.d600.D600ControllerActivity");
    }

    @Test
    public void d700() throws Exception {
        startsAndCharges("D_700", "com.obrinex.robot.robot.deebot700.D700ControllerActivity");
    }

    @Test
    public void ds3() throws Exception {
        startsAndCharges("DS_3", "com.obrinex.robot.robot.ds3.DS3ControllerActivity");
    }

    @Test
    public void do3() throws Exception {
        startsAndCharges("DO_3", "com.obrinex.robot.robot.do3.Do3ControllerActivity");
    }

    @Test
    public void d661() throws Exception {
        startsAndCharges("D_661", "com.obrinex.robot.robot.cleanctrl.D661ControllerActivity");
    }

    @Test
    public void dr930() throws Exception {
        startsAndCharges("DR_930", "com.obrinex.robot.robot.dr930.Dr930ControllerActivity");
    }

    /**
     * A robot with its water box fitted, its guide seen: the water-box notice lies over the screen
     * (a tap on it reaches no button under it) and Known, tapped where it stands, closes it.
     */
    private static void waterBoxNoticeClosesOnKnown(String code, String screenClass) throws Exception {
        MoreRobotFixture fixture = new MoreRobotFixture();
        fixture.start(code);
        try {
            guidesSeen(MoreRobotFixture.SN);
            com.obrinex.robot.prefs.GuidePrefs.setFlag(RuntimeEnvironment.getApplication(), MoreRobotFixture.SN, "key_sp_water", false);
            Activity screen = RobotScreens.openControl(screenClass, MoreRobotFixture.SN, code);
            android.widget.FrameLayout content = screen.findViewById(R.id.content);
            CloudFixture.await(() -> {
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                return content.getChildCount() == 1;
            });
            RobotScreens.passGuide(screen); // the DK_39's mode guide comes over it
            // the notice lies over the page: a tap where the Clean button stands reaches the notice
            com.obrinex.main.ViewTexts.tap(((UIController) screen.findViewById(R.id.controller_ui)).getViewForType(ViewType.Clean));
            Thread.sleep(1000); // as long as a command takes to reach the robot
            ShadowLooper.idleMainLooper();
            assertFalse(code, fixture.standIn.received.contains("Clean"));
            androidx.viewpager.widget.ViewPager pager = content.findViewById(R.id.vp_notice_pager);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            ShadowLooper.idleMainLooper();
            java.util.ArrayList<android.view.View> known = new java.util.ArrayList<>();
            content.findViewsWithText(known, text("common_known"), android.view.View.FIND_VIEWS_WITH_TEXT);
            com.obrinex.main.ViewTexts.tap(known.get(0));
            assertEquals(0, content.getChildCount());
        } finally {
            RobotScreens.closeAll();
            fixture.stop();
        }
    }

    @Test
    public void ds3WaterBoxNoticeClosesOnKnown() throws Exception {
        waterBoxNoticeClosesOnKnown("DS_3", "com.obrinex.robot.robot.ds3.DS3ControllerActivity");
    }

    /** The DK_3's own notice (RobotControlActivity's water-box guide). */
    @Test
    public void slim4WaterBoxNoticeClosesOnKnown() throws Exception {
        waterBoxNoticeClosesOnKnown("DK_3", "com.obrinex.robot.robot.slim4.Slim4ControllerActivity");
    }

    @Test
    public void dk39WaterBoxNoticeClosesOnKnown() throws Exception {
        waterBoxNoticeClosesOnKnown("DK_39", "com.obrinex.robot.robot.dk39.Dk39ControllerActivity");
    }

    /** A returning user (guides seen): on each control screen More, tapped where it stands, opens the robot's More list. */
    @Test
    public void moreOpensByTouch() throws Exception {
        java.util.List<String> missed = new java.util.ArrayList<>();
        for (String code : "DN_3,DR_930,DN_58,DK_3,D_OZMO_SLIM10,D_500,D_600,D_700,DS_3,DO_3,D_661,DK_39".split(",")) {
            String sn = "xmlmore-" + code;
            RobotTestDevices.register(sn, code);
            RobotTestDevices.link(RuntimeEnvironment.getApplication(), sn, code);
            guidesSeen(sn);
            Activity screen = RobotScreens.openControl(com.obrinex.robot.router.DeviceRouteIntents.createRouteIntent(
                    RuntimeEnvironment.getApplication(), "control", code).getComponent().getClassName(), sn, code);
            RobotScreens.passGuide(screen);
            try {
                RobotScreens.assertMoreOpensByTouch(screen, code);
            } catch (AssertionError e) {
                missed.add(code);
            }
            RobotScreens.closeAll();
        }
        assertEquals(new java.util.ArrayList<String>(), missed);
    }

    /**
     * DR_930 (the DN_3 layout) with its map built: the wall button, tapped where it stands, opens
     * the virtual-wall bar with its guide over the page the first time; Known, tapped where it
     * stands, closes the guide and the bar's help brings it back.
     */
    @Test
    public void dr930VirtualWallGuideClosesOnKnown() throws Exception {
        MoreRobotFixture fixture = new MoreRobotFixture();
        fixture.start("DR_930");
        try {
            Activity screen = RobotScreens.openControl("com.obrinex.robot.robot.dr930.Dr930ControllerActivity", MoreRobotFixture.SN, "DR_930");
            RobotScreens.passGuide(screen);
            android.view.View walls = ((UIController) screen.findViewById(R.id.controller_ui)).getViewForType(ViewType.MapMgr);
            CloudFixture.await(() -> {
                ShadowLooper.idleMainLooper();
                return walls.isShown();
            });
            com.obrinex.main.ViewTexts.tap(walls);
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            RobotScreens.passGuide(screen);
            android.view.View guide = screen.findViewById(R.id.vwall_ui_guide);
            assertTrue(guide.isShown());
            com.obrinex.main.ViewTexts.tap(screen.findViewById(R.id.i_know));
            assertFalse(guide.isShown());
            com.obrinex.main.ViewTexts.tap(screen.findViewById(R.id.quiz));
            assertTrue(guide.isShown());
        } finally {
            RobotScreens.closeAll();
            fixture.stop();
        }
    }

    /**
     * The app signed in to the cloud, with a robot "Hall" of its own class on the account and the
     * class's catalog entry naming its model (UILogicId), as the robot list reads them.
     */
    private static com.obrinex.standin.iot.RobotStandIn robotOfItsOwnClass(CloudFixture cloud, String did, String cls, String model) throws Exception {
        com.obrinex.robot.netconfig.AppSession.initSdk(cloud.context);
        com.obrinex.robot.netconfig.AppSession.startCloud(cloud);
        com.obrinex.route.router.Router.INSTANCE.init((android.app.Application) cloud.context);
        cloud.cloud.products.add(new JSONObject().put("classid", cls).put("UILogicId", model));
        return cloud.cloud.addRobot(did, cls, "Hall");
    }

    /**
     * Signed in as the app's start does, the robot tapped in the robot list: its control screen,
     * opened once the app's message channel is up, as it is by the time the start reaches the list.
     */
    private static Activity signedInFromTheList(CloudFixture cloud, String screenClass) throws Exception {
        com.obrinex.robot.base.IotAccountManager.getInstance().registerWithAppKey(cloud.context, "key", "secret");
        CloudFixture.await(() -> com.obrinex.robot.base.IotAccountManager.getInstance().getStatus() == 1);
        android.content.Intent route = RobotScreens.tapInRobotList();
        CloudFixture.await(() -> com.elnolor.lib_iot_client.util.XmppTool.getInstance().isOnline());
        return RobotScreens.openControl(screenClass, route.getStringExtra("robotModel"), route.getStringExtra("appLogicId"));
    }

    /** A later visit: no guide over the screen, its loading dialog closes, and Clean, tapped where it stands, starts a clean. */
    private static void laterVisitCleans(Activity screen, com.obrinex.standin.iot.RobotStandIn robot) throws Exception {
        android.view.ViewGroup page = (android.view.ViewGroup) screen.getWindow().getDecorView();
        assertFalse(page.getChildAt(page.getChildCount() - 1) instanceof android.widget.FrameLayout);
        CloudFixture.await(XmlProtocolControllersTest::noLoadingDialog);
        com.obrinex.main.ViewTexts.tap(((UIController) screen.findViewById(R.id.controller_ui)).getViewForType(ViewType.Clean));
        CloudFixture.await(() -> "s".equals(robot.cleanStatus));
    }

    /**
     * A DR_930 (class dr930) of the start account, opened from the robot list: the first visit
     * shows the guide, whose end opens More; the next visit shows no guide, and the map and the
     * robot's state at once; its loading dialog closes once the map has come, and Clean starts a clean.
     */
    @Test
    public void dr930GuideShowsOnTheFirstVisitOnly() throws Exception {
        CloudFixture cloud = new CloudFixture();
        try {
            com.obrinex.standin.iot.RobotStandIn robot = robotOfItsOwnClass(cloud, "E0093000000000000001", "dr930", "DR_930");
            robot.chargeType = "Idle";
            android.content.Intent route = RobotScreens.tapInRobotList();
            String sn = route.getStringExtra("robotModel");
            Activity first = RobotScreens.openControl("com.obrinex.robot.robot.dr930.Dr930ControllerActivity", sn, route.getStringExtra("appLogicId"));
            android.view.ViewGroup decor = (android.view.ViewGroup) first.getWindow().getDecorView();
            CloudFixture.await(() -> decor.getChildAt(decor.getChildCount() - 1) instanceof android.widget.FrameLayout); // the guide
            org.robolectric.shadows.ShadowApplication app = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
            while (app.getNextStartedActivity() != null) {
                // the screens started before
            }
            RobotScreens.passGuide(first);
            android.content.Intent more = app.getNextStartedActivity();
            assertEquals("more_list", more == null ? null : more.getStringExtra("robot_function_path"));
            RobotScreens.closeAll();

            CloudFixture.await(() -> com.elnolor.lib_iot_client.util.XmppTool.getInstance().isOnline()); // the app is on XMPP, as after the start
            Activity screen = RobotScreens.openControl("com.obrinex.robot.robot.dr930.Dr930ControllerActivity", sn, "DR_930");
            com.obrinex.robot.robot.module.map.EcoCleanGridMap map = screen.findViewById(R.id.deebot_map);
            TextView status = screen.findViewById(R.id.top_status_text);
            CloudFixture.await(() -> map.isShown() && map.toScreenX(0) > 0 && text("controller_status_idle").contentEquals(status.getText()));
            laterVisitCleans(screen, robot);
        } finally {
            RobotScreens.closeAll();
            cloud.stop();
        }
    }

    /**
     * The DN_3 screen's DE_5G and DN_58, of their own classes on the start account, opened from the
     * robot list with no guide seen: the first visit shows the interactive guide, then the screen's
     * guide, each finished by touch; the next visit from the list shows neither, its loading dialog
     * closes once the map has come, and Clean starts a clean.
     */
    private static void guidesShowOnTheFirstVisitOnly(String cls, String model, String screenClass) throws Exception {
        CloudFixture cloud = new CloudFixture();
        try {
            // a robot of its own, whose guides no other test has seen (the app keeps the flags for the process)
            com.obrinex.standin.iot.RobotStandIn robot = robotOfItsOwnClass(cloud, "E-new-" + cls, cls, model);
            Activity first = signedInFromTheList(cloud, screenClass);
            org.robolectric.shadows.ShadowActivity.IntentForResult started;
            do { // past the screens started before
                started = org.robolectric.Shadows.shadowOf(first).getNextStartedActivityForResult();
            } while (started != null && !started.intent.getComponent().getClassName().endsWith("InteractiveActivity"));
            org.junit.Assert.assertNotNull(model + ": the interactive guide", started);
            Activity interactive = org.robolectric.Robolectric.buildActivity(com.obrinex.robot.robot.module.guide.interactive.InteractiveActivity.class, started.intent).setup().get();
            androidx.viewpager.widget.ViewPager pages = interactive.findViewById(R.id.vp);
            for (int page = 0; page < 2; page++) {
                // the display draws the guide, which slides to its page
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                pages.getRootView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(pages.getWidth(), pages.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
                com.obrinex.main.ViewTexts.tap(pages.getChildAt(page).findViewById(R.id.bt_next));
            }
            CloudFixture.await(interactive::isFinishing); // the robot has taken the do-not-disturb time, if it is on
            org.robolectric.Shadows.shadowOf(first).receiveResult(started.intent, org.robolectric.Shadows.shadowOf(interactive).getResultCode(), org.robolectric.Shadows.shadowOf(interactive).getResultIntent());
            android.view.ViewGroup decor = (android.view.ViewGroup) first.getWindow().getDecorView();
            CloudFixture.await(() -> decor.getChildAt(decor.getChildCount() - 1) instanceof android.widget.FrameLayout); // the screen's guide
            RobotScreens.passGuide(first);
            RobotScreens.closeAll();

            android.content.Intent route = RobotScreens.tapInRobotList();
            org.robolectric.shadows.ShadowApplication app = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
            while (app.getNextStartedActivity() != null) {
                // the screens started before
            }
            Activity screen = RobotScreens.openControl(screenClass, route.getStringExtra("robotModel"), route.getStringExtra("appLogicId"));
            org.junit.Assert.assertNull(model, app.getNextStartedActivity());
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            laterVisitCleans(screen, robot);
        } finally {
            RobotScreens.closeAll();
            cloud.stop();
        }
    }

    @Test
    public void de5gGuidesShowOnTheFirstVisitOnly() throws Exception {
        guidesShowOnTheFirstVisitOnly("de5g", "DE_5G", "com.obrinex.robot.robot.dn3.DN3ControllerActivity");
    }

    @Test
    public void dn58GuidesShowOnTheFirstVisitOnly() throws Exception {
        guidesShowOnTheFirstVisitOnly("dn58", "DN_58", "com.obrinex.robot.robot.dn58.DN58ControllerActivity");
    }

    /**
     * A robot with two spot areas on its map, on a visit after the first: its screen opens, and once
     * the map is in, the area mode is picked where it stands. The robot keeps both the map's id and the
     * spot areas' map set id.
     */
    private static Activity openInAreaMode(MoreRobotFixture fixture, String code, String screenClass) throws Exception {
        twoSpotAreas(fixture.standIn);
        guidesSeen(MoreRobotFixture.SN);
        Activity screen = RobotScreens.openControl(screenClass, MoreRobotFixture.SN, code);
        com.obrinex.robot.view.slidescroller.TextScroller modes = screen.findViewById(R.id.slide_scroller);
        com.obrinex.robot.robot.module.map.EcoCleanGridMap map = screen.findViewById(R.id.deebot_map);
        CloudFixture.await(() -> {
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            return modes.isShown() && map.toScreenX(0) > 0;
        });
        awaitFirstStateAnswers(fixture.standIn);
        pickMode(modes, 0);
        assertEquals(code, fixture.standIn.mapId, com.obrinex.utils.PreferenceUtils.getInt(screen, MoreRobotFixture.SN, -1));
        assertEquals(code, String.valueOf(fixture.standIn.mapId), com.obrinex.utils.PreferenceUtils.getString(screen, MoreRobotFixture.SN + "msid"));
        return screen;
    }

    /** DR_930 in the area mode shows the map with the areas around the charger inside it. */
    @Test
    public void dr930AreaModeShowsTheSpotAreasOnItsMap() throws Exception {
        MoreRobotFixture fixture = new MoreRobotFixture();
        fixture.start("DR_930");
        try {
            Activity screen = openInAreaMode(fixture, "DR_930", "com.obrinex.robot.robot.dr930.Dr930ControllerActivity");
            com.obrinex.robot.robot.module.map.EcoCleanGridMap map = screen.findViewById(R.id.deebot_map);
            assertTrue(map.isShown());
            for (com.obrinex.robot.robot.module.map.bean.IOTAreaPoint area : ((com.obrinex.robot.robot.dr930.Dr930ControllerActivity) screen).mapData.areaPoints) {
                for (com.elnolor.lib_iot_client.robot.Position corner : area.getPoints()) {
                    float x = map.toScreenX(corner.x), y = map.toScreenY(corner.y);
                    assertTrue(x + "," + y, x >= 0 && x <= map.getWidth() && y >= 0 && y <= map.getHeight());
                }
            }
        } finally {
            RobotScreens.closeAll();
            fixture.stop();
        }
    }

    @Test
    public void de5gAreaModeKeepsTheMapIds() throws Exception {
        MoreRobotFixture fixture = new MoreRobotFixture();
        fixture.start("DE_5G");
        try {
            openInAreaMode(fixture, "DE_5G", "com.obrinex.robot.robot.dn3.DN3ControllerActivity");
        } finally {
            RobotScreens.closeAll();
            fixture.stop();
        }
    }

    /**
     * DR_930 and the DN_3 screen's DE_5G and DN_58, of their own classes on the start account,
     * opened from the robot list, with two spot areas on the map: in the area mode both areas,
     * tapped where the map draws their marks, are marked; in the auto and the custom mode a tap on
     * one changes nothing; back in the area mode, Clean sends the robot an area clean of both. With
     * that task ended by Stop, back in the auto mode the map shows no marks, and Clean sends an auto
     * clean. The area mode shows the clean count picker.
     */
    private static void areasTappedOnTheMapAreCleaned(String cls, String model, String screenClass) throws Exception {
        CloudFixture cloud = new CloudFixture();
        try {
            com.obrinex.standin.iot.RobotStandIn robot = robotOfItsOwnClass(cloud, "E-" + cls, cls, model);
            twoSpotAreas(robot);
            // a visit after the first, signed in as the app's start does
            guidesSeen(robot.did);
            Activity screen = signedInFromTheList(cloud, screenClass);
            RobotScreens.passGuide(screen);
            com.obrinex.robot.view.slidescroller.TextScroller modes = screen.findViewById(R.id.slide_scroller);
            com.obrinex.robot.robot.module.map.EcoCleanGridMap map = screen.findViewById(R.id.deebot_map);
            java.lang.reflect.Field data = map.getClass().getDeclaredField("mapData");
            data.setAccessible(true);
            java.util.List<com.obrinex.robot.robot.module.map.bean.IOTAreaPoint> areas =
                    ((com.obrinex.robot.robot.module.map.bean.CleanMapData) data.get(map)).areaPoints;
            CloudFixture.await(() -> modes.isShown() && areas.size() == 2 && map.toScreenX(0) > 0);
            awaitFirstStateAnswers(robot);
            pickMode(modes, 0);
            assertTrue(model + ": the clean count picker", screen.findViewById(R.id.times_pick).isShown());
            for (com.obrinex.robot.robot.module.map.bean.IOTAreaPoint area : areas) {
                tapWhereDrawn(map, area);
                assertTrue(model, area.isSelected());
            }
            for (int other = 1; other <= 2; other++) { // the auto and the custom mode
                pickMode(modes, other);
                tapWhereDrawn(map, areas.get(0));
                assertTrue(model, areas.get(0).isSelected());
            }
            pickMode(modes, 0);
            UIController bar = screen.findViewById(R.id.controller_ui);
            com.obrinex.main.ViewTexts.tap(bar.getViewForType(ViewType.Clean));
            CloudFixture.await(() -> "s".equals(robot.cleanStatus));
            assertEquals(model, "SpotArea", robot.cleanType);
            assertEquals(model, "1,2", robot.cleanContent);
            // the task ended where Stop stands (once the bar has slid): back in the auto mode the map shows no marks, and Clean sends an auto clean
            TextView status = screen.findViewById(R.id.top_status_text);
            CloudFixture.await(() -> !text("controller_status_idle").contentEquals(status.getText()));
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            com.obrinex.main.ViewTexts.tap(bar.getViewForType(ViewType.StopRightClean));
            com.obrinex.main.ViewTexts.tap(((android.app.DialogFragment) screen.getFragmentManager().findFragmentByTag("bottom")).getDialog().findViewById(R.id.tv_stop_clean));
            CloudFixture.await(() -> "h".equals(robot.cleanStatus) && text("controller_status_idle").contentEquals(status.getText()));
            pickMode(modes, 1);
            android.graphics.Bitmap shown = android.graphics.Bitmap.createBitmap(map.getWidth(), map.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            map.draw(new android.graphics.Canvas(shown));
            assertFalse(model, org.robolectric.Shadows.shadowOf(shown).getDescription().contains("quyu_xuanze"));
            com.obrinex.main.ViewTexts.tap(bar.getViewForType(ViewType.Clean));
            CloudFixture.await(() -> "auto".equals(robot.cleanType) && "s".equals(robot.cleanStatus));
        } finally {
            RobotScreens.closeAll();
            cloud.stop();
        }
    }

    /** A visit after the first: the screen's guides were seen before. */
    private static void guidesSeen(String did) {
        com.obrinex.robot.robot.module.overlay.controller.GuideController.setControlFlag(RuntimeEnvironment.getApplication(), did, true);
        com.obrinex.robot.robot.module.overlay.controller.GuideController.setControllerFlag(RuntimeEnvironment.getApplication(), did, true);
    }

    /** Two spot areas on the robot's map, side by side, the first around the charger. */
    private static void twoSpotAreas(com.obrinex.standin.iot.RobotStandIn robot) throws Exception {
        robot.mapSubsets.put("1", new JSONObject().put("type", "sa").put("name", "").put("value", "-500,-500;500,-500;500,500;-500,500"));
        robot.mapSubsets.put("2", new JSONObject().put("type", "sa").put("name", "").put("value", "500,-500;1500,-500;1500,500;500,500"));
    }

    /** Picks a clean mode on the mode scroller where it stands; the slide's end reports the pick. */
    private static void pickMode(com.obrinex.robot.view.slidescroller.TextScroller modes, int index) throws InterruptedException {
        com.obrinex.main.ViewTexts.tap(modes.getChildAt(index));
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** The display draws the screen (the map places each area's mark), then a finger taps the area's mark. */
    private static void tapWhereDrawn(com.obrinex.robot.robot.module.map.EcoCleanGridMap map,
                                      com.obrinex.robot.robot.module.map.bean.IOTAreaPoint area) throws Exception {
        android.view.View root = map.getRootView();
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        java.lang.reflect.Field clip = map.getClass().getDeclaredField("clipBounds");
        clip.setAccessible(true);
        android.graphics.Rect shown = (android.graphics.Rect) clip.get(map);
        org.junit.Assert.assertNotNull("the map draws the area's mark", area.getMiddlePoint());
        int[] at = new int[2];
        map.getLocationInWindow(at);
        float x = at[0] + area.getMiddlePoint().x - shown.left, y = at[1] + area.getMiddlePoint().y - shown.top;
        long now = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void dr930AreasTappedOnTheMapAreCleaned() throws Exception {
        areasTappedOnTheMapAreCleaned("dr930", "DR_930", "com.obrinex.robot.robot.dr930.Dr930ControllerActivity");
    }

    /** DE_5G: the DN_3 screen with its clean modes (DN_3 itself keeps the auto mode only). */
    @Test
    public void de5gAreasTappedOnTheMapAreCleaned() throws Exception {
        areasTappedOnTheMapAreCleaned("de5g", "DE_5G", "com.obrinex.robot.robot.dn3.DN3ControllerActivity");
    }

    /** DN_58: the DN_3 screen restyled, with the same clean modes. */
    @Test
    public void dn58AreasTappedOnTheMapAreCleaned() throws Exception {
        areasTappedOnTheMapAreCleaned("dn58", "DN_58", "com.obrinex.robot.robot.dn58.DN58ControllerActivity");
    }

    /**
     * DK_3 and the D_500, D_600, D_700 and DS_3 screens: the warning title stands under the status
     * bar, and tapped where it stands opens the warning list.
     */
    @Test
    public void warningOpensTheWarningListByTouch() throws Exception {
        String[][] screens = {{"DK_3", "slim4.Slim4ControllerActivity"}, {"D_500", "model500.D500ControllerActivity"},
                {"D_600", "d600.D600ControllerActivity"}, {"D_700", "deebot700.D700ControllerActivity"}, {"DS_3", "ds3.DS3ControllerActivity"}};
        for (String[] model : screens) {
            String code = model[0], sn = "xmlw-" + code;
            RobotTestDevices.register(sn, code);
            RobotTestDevices.link(RuntimeEnvironment.getApplication(), sn, code);
            Activity screen = RobotScreens.openControl("com.obrinex.robot.robot." + model[1], sn, code);
            RobotScreens.passGuide(screen);
            // the hint the error manager gives the screen for a robot that is stuck
            ((com.obrinex.robot.robot.module.errormanager.ErrorManagerApi.ErrorHintCallback) screen).onErrorHint(
                    new com.obrinex.robot.robot.module.errormanager.DeviceErrorManager(null)
                            .getDeviceErrMsg(com.obrinex.robot.atmobot.iot.DeviceErr.STUCK.getValue()), false);
            ShadowLooper.idleMainLooper();
            android.view.View warning = screen.findViewById("DK_3".equals(code) ? R.id.wtv_warn : R.id.wtv_alert);
            android.view.View status = screen.findViewById(R.id.status);
            int[] warningAt = new int[2], statusAt = new int[2];
            warning.getLocationInWindow(warningAt);
            status.getLocationInWindow(statusAt);
            assertTrue(code, warningAt[1] >= statusAt[1] + status.getHeight());
            com.obrinex.main.ViewTexts.tap(warning);
            android.content.Intent opened = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
            assertEquals(code, com.obrinex.robot.robot.module.warnlist.WarningListActivity.class.getName(),
                    opened == null ? null : opened.getComponent().getClassName());
            RobotScreens.closeAll();
        }
    }

    /** The robot is already cleaning when the screen opens: pause shows, then pause and resume go out. */
    private static void pausesAndResumes(String code, String screenClass) throws Exception {
        String sn = "xmlp-" + code;
        RobotTestDevices.register(sn, code);
        RobotTestDevices.Link robot = RobotTestDevices.link(RuntimeEnvironment.getApplication(), sn, code);
        robot.ctlData.put("Clean", "<ctl ret=\"ok\"/>");
        robot.ctlData.put("GetCleanState", "<ctl ret=\"ok\"><clean type=\"auto\" speed=\"standard\" st=\"s\"/></ctl>");
        robot.ctlData.put("GetChargeState", "<ctl ret=\"ok\"><charge type=\"Idle\"/></ctl>");
        robot.ctlData.put("GetBatteryInfo", "<ctl ret=\"ok\"><battery power=\"80\"/></ctl>");
        Activity screen = RobotScreens.openControl(screenClass, sn, code);
        UIController controls = screen.findViewById(R.id.controller_ui);
        assertTrue(code, controls.getViewForType(ViewType.PauseClean).isShown());

        RobotScreens.tap(screen, ViewType.PauseClean);
        assertEquals(code, "p", robot.last("Clean").getJSONObject("clean").getString("act"));
        RobotScreens.tap(screen, ViewType.ContinueClean);
        assertEquals(code, "r", robot.last("Clean").getJSONObject("clean").getString("act"));
    }

    @Test
    public void dn3PausesAndResumes() throws Exception {
        pausesAndResumes("DN_3", "com.obrinex.robot.robot.dn3.DN3ControllerActivity");
    }

    @Test
    public void slim4PausesAndResumes() throws Exception {
        pausesAndResumes("DK_3", "com.obrinex.robot.robot.slim4.Slim4ControllerActivity");
    }

    @Test
    public void slim4IntlPausesAndResumes() throws Exception {
        pausesAndResumes("D_OZMO_SLIM10", "com.obrinex.robot.robot.slim4intl.Slim4IntlControllerActivity");
    }

    @Test
    public void do3PausesAndResumes() throws Exception {
        pausesAndResumes("DO_3", "com.obrinex.robot.robot.do3.Do3ControllerActivity");
    }

    @Test
    public void dr930PausesAndResumes() throws Exception {
        pausesAndResumes("DR_930", "com.obrinex.robot.robot.dr930.Dr930ControllerActivity");
    }

    /**
     * A DR_930G (its own class, reached over XMPP) tapped in the robot list: the control bar and the
     * status follow the robot as Clean, Pause, Continue, Stop (end the task) and Charge, tapped
     * where they stand, run it, and no loading dialog stays.
     */
    @Test
    public void dr930gControlBarFollowsTheRobotsClean() throws Exception {
        CloudFixture cloud = new CloudFixture();
        try {
            com.obrinex.standin.iot.RobotStandIn robot = robotOfItsOwnClass(cloud, "E0093000000000000001", "dr930_china", "DR_930G");
            robot.chargeType = "Idle";
            android.content.Intent route = RobotScreens.tapInRobotList();
            // the list's load has the app connect to the message server (XMPP), which carries the robot's commands
            CloudFixture.await(() -> com.elnolor.lib_iot_client.util.XmppTool.getInstance().isOnline());
            // a returning user: the screen's guides were seen before
            guidesSeen(robot.did);
            Activity screen = RobotScreens.openControl("com.obrinex.robot.robot.dr930.Dr930ControllerActivity",
                    route.getStringExtra("robotModel"), route.getStringExtra("appLogicId"));
            UIController bar = screen.findViewById(R.id.controller_ui);
            TextView status = screen.findViewById(R.id.top_status_text);
            CloudFixture.await(() -> text("controller_status_idle").contentEquals(status.getText()) && noLoadingDialog());
            ViewType[] taps = {ViewType.Clean, ViewType.PauseClean, ViewType.ContinueClean, ViewType.StopRightClean, ViewType.GoCharge};
            ViewType[] shows = {ViewType.PauseClean, ViewType.ContinueClean, ViewType.PauseClean, ViewType.Clean, ViewType.StopGoCharge};
            String[] states = {"current_state_mopping", "current_state_pause", "current_state_mopping", "controller_status_idle", "current_state_go_charging"};
            String[] robotClean = {"s", "p", "s", "h", "h"};
            for (int i = 0; i < taps.length; i++) {
                ViewType shown = shows[i];
                String state = text(states[i]);
                // the bar drops taps while it slides: each tap once the last slide has ended
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                com.obrinex.main.ViewTexts.tap(bar.getViewForType(taps[i]));
                if (taps[i] == ViewType.StopRightClean) {
                    android.app.DialogFragment stop = (android.app.DialogFragment) screen.getFragmentManager().findFragmentByTag("bottom");
                    com.obrinex.main.ViewTexts.tap(stop.getDialog().findViewById(R.id.tv_stop_clean));
                }
                CloudFixture.await(() -> bar.getViewForType(shown).isShown() && state.contentEquals(status.getText()) && noLoadingDialog());
                assertEquals(robotClean[i], robot.cleanStatus);
                if (taps[i] == ViewType.PauseClean) { // the first pause's hint over the screen, closed with Known
                    com.obrinex.main.ViewTexts.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive));
                }
            }
            assertEquals("Going", robot.chargeType);
        } finally {
            RobotScreens.closeAll();
            cloud.stop();
        }
    }

    /**
     * A DN_3 of its own class, tapped in the robot list, with the robot stand-in behind the cloud:
     * the bar follows Clean, Pause, Continue, Stop (end the task) and Charge, tapped where they
     * stand (a paused or stopped clean shows once the robot's charge state answers).
     */
    @Test
    public void dn3FromTheListControlBarFollowsTheRobot() throws Exception {
        CloudFixture cloud = new CloudFixture();
        try {
            com.obrinex.standin.iot.RobotStandIn robot = robotOfItsOwnClass(cloud, "dn3-1", "dn3", "DN_3");
            robot.chargeType = "Idle";
            guidesSeen("dn3-1");
            android.content.Intent route = RobotScreens.tapInRobotList();
            Activity screen = RobotScreens.openControl("com.obrinex.robot.robot.dn3.DN3ControllerActivity",
                    route.getStringExtra("robotModel"), route.getStringExtra("appLogicId"));
            CloudFixture.await(() -> {
                try {
                    return cloud.mqtt.report(robot, "BatteryInfo", "<ctl><battery power='80'/></ctl>");
                } catch (java.io.IOException e) {
                    return false;
                }
            });
            UIController bar = screen.findViewById(R.id.controller_ui);
            TextView status = screen.findViewById(R.id.top_status_text);
            CloudFixture.await(() -> text("controller_status_idle").contentEquals(status.getText()));
            ViewType[] taps = {ViewType.Clean, ViewType.PauseClean, ViewType.ContinueClean, ViewType.StopRightClean, ViewType.GoCharge};
            ViewType[] shows = {ViewType.PauseClean, ViewType.ContinueClean, ViewType.PauseClean, ViewType.GoCharge, ViewType.StopGoCharge};
            String[] robotState = {"s Idle", "p Idle", "s Idle", "h Idle", "h Going"};
            for (int i = 0; i < taps.length; i++) {
                ViewType shown = shows[i];
                // the bar drops taps while it slides: each tap once the last slide has ended
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                com.obrinex.main.ViewTexts.tap(bar.getViewForType(taps[i]));
                if (taps[i] == ViewType.StopRightClean) {
                    android.app.DialogFragment stop = (android.app.DialogFragment) screen.getFragmentManager().findFragmentByTag("bottom");
                    com.obrinex.main.ViewTexts.tap(stop.getDialog().findViewById(R.id.tv_stop_clean));
                }
                CloudFixture.await(() -> bar.getViewForType(shown).isShown());
                assertEquals(robotState[i], robot.cleanStatus + " " + robot.chargeType);
            }
        } finally {
            RobotScreens.closeAll();
            cloud.stop();
        }
    }

    /** DN_3: with no areas on its map, the area mode shows the no-areas hint; the auto mode does not. */
    @Test
    public void dn3ShowsTheNoAreasHintOnlyInTheAreaMode() throws Exception {
        RobotTestDevices.register("xmla-DN_3", "DN_3");
        RobotTestDevices.link(RuntimeEnvironment.getApplication(), "xmla-DN_3", "DN_3");
        androidx.fragment.app.FragmentActivity screen = (androidx.fragment.app.FragmentActivity) RobotScreens.openControl(
                "com.obrinex.robot.robot.dn3.DN3ControllerActivity", "xmla-DN_3", "DN_3");
        com.obrinex.robot.robot.dn3.Dn3ControllerFragment controls = (com.obrinex.robot.robot.dn3.Dn3ControllerFragment)
                screen.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        controls.onScrollIndexChanged(1);
        ShadowLooper.idleMainLooper();
        assertFalse(screen.findViewById(R.id.no_area_tip).isShown());
        controls.onScrollIndexChanged(0);
        ShadowLooper.idleMainLooper();
        assertTrue(screen.findViewById(R.id.no_area_tip).isShown());
    }

    @Test
    public void slim4CleansTheBorderOrASpotWhenThatModeIsChosen() throws Exception {
        RobotTestDevices.register("xmlm-DK_3", "DK_3");
        RobotTestDevices.Link robot = RobotTestDevices.link(RuntimeEnvironment.getApplication(), "xmlm-DK_3", "DK_3");
        robot.ctlData.put("Clean", "<ctl ret=\"ok\"/>");
        OnIndexChangeListener screen = (OnIndexChangeListener) RobotScreens.openControl(
                "com.obrinex.robot.robot.slim4.Slim4ControllerActivity", "xmlm-DK_3", "DK_3");
        // Index 0 is the border, 2 a spot.
        screen.onIndexChanged(0);
        ShadowLooper.idleMainLooper();
        RobotScreens.tap((Activity) screen, ViewType.Clean);
        assertEquals("border", robot.last("Clean").getJSONObject("clean").getString("type"));
        screen.onIndexChanged(2);
        ShadowLooper.idleMainLooper();
        RobotScreens.tap((Activity) screen, ViewType.Clean);
        assertEquals("spot", robot.last("Clean").getJSONObject("clean").getString("type"));
    }

    /**
     * With the robot stand-in behind the cloud: the top status bar reads the docked robot idle,
     * shows the battery it reports, cleaning (mopping, with its water box) once it reports the
     * clean it was told to start, and going to charge; the control bar is on screen.
     */
    private static void statusBarFollowsTheRobot(String code, String screenClass) throws Exception {
        MoreRobotFixture fixture = new MoreRobotFixture();
        fixture.start(code);
        try {
            Activity screen = RobotScreens.openControl(screenClass, MoreRobotFixture.SN, code);
            TextView status = screen.findViewById(R.id.top_status_text);
            TextView battery = screen.findViewById(R.id.top_status_battery_percent);
            assertTrue(code, screen.findViewById(R.id.controller_ui).isShown());
            CloudFixture.await(() -> text("controller_status_idle").contentEquals(status.getText()));
            // the app hears the robot's reports once it has subscribed to them
            CloudFixture.await(() -> {
                try {
                    return fixture.cloud.mqtt.report(fixture.standIn, "BatteryInfo", "<ctl><battery power='55'/></ctl>");
                } catch (java.io.IOException e) {
                    return false;
                }
            });
            CloudFixture.await(() -> "55%".contentEquals(battery.getText()));

            RobotScreens.tap(screen, ViewType.Clean);
            CloudFixture.await(() -> text("current_state_mopping").contentEquals(status.getText()));
            RobotScreens.tap(screen, ViewType.GoCharge);
            CloudFixture.await(() -> text("current_state_go_charging").contentEquals(status.getText()));
            assertEquals(code, "Going", fixture.standIn.chargeType);
        } finally {
            RobotScreens.closeAll();
            fixture.stop();
        }
    }

    /**
     * The screen's loading dialog has closed, and the robot's first state answers (each puts back
     * the auto mode) have come in while the user looks at the screen: the screen, once its map is
     * in, asks the robot for its state again, so the wait ends only when the robot has had no
     * request for two seconds.
     */
    private static void awaitFirstStateAnswers(com.obrinex.standin.iot.RobotStandIn robot) throws InterruptedException {
        CloudFixture.await(XmlProtocolControllersTest::noLoadingDialog);
        long[] lastRequest = {System.currentTimeMillis(), robot.received.size()};
        CloudFixture.await(() -> {
            if (robot.received.size() != lastRequest[1]) {
                lastRequest[0] = System.currentTimeMillis();
                lastRequest[1] = robot.received.size();
            }
            return System.currentTimeMillis() > lastRequest[0] + 2000;
        });
    }

    /** No loading dialog stands over the screen. */
    private static boolean noLoadingDialog() {
        return org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().noneMatch(dialog ->
                dialog instanceof com.obrinex.robot.view.dialog.LoadingDialog && dialog.isShowing());
    }

    private static String text(String key) {
        return MultiLangBuilder.getLoader().getString(key);
    }

    @Test
    public void d600StatusBarFollowsTheRobot() throws Exception {
        statusBarFollowsTheRobot("D_600", "com.obrinex.robot.robot.d600.D600ControllerActivity");
    }

    @Test
    public void dk39StatusBarFollowsTheRobot() throws Exception {
        statusBarFollowsTheRobot("DK_39", "com.obrinex.robot.robot.dk39.Dk39ControllerActivity");
    }
}
