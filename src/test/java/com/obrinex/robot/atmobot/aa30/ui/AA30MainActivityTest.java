package com.obrinex.robot.atmobot.aa30.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnolor.lib_iot_client.CloudFixture;
import com.elnolor.lib_iot_client.util.DataParseUtil;
import com.obrinex.main.ViewTexts;
import com.obrinex.robot.R;
import com.obrinex.robot.airdetector.main.MapRenderState;
import com.obrinex.robot.airdetector.main.PublicModel;
import com.obrinex.robot.atmobot.aa30.Aa30Session;
import com.obrinex.robot.atmobot.aa30.helper.GuideHelper;
import com.obrinex.robot.atmobot.arc.view.GuideOverlayView;
import com.obrinex.robot.atmobot.arc.view.AA30MapView;
import com.obrinex.robot.atmobot.iot.CleanHistory;
import com.obrinex.robot.atmobot.iot.CleanStatus;
import com.obrinex.robot.atmobot.iot.CleanType;
import com.obrinex.robot.atmobot.iot.Trigger;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.standin.atmobot.AdBridgeStandIn;
import com.obrinex.standin.iot.IotCloudStandIn;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The purifier home page opened from the robot list: it reads the purifier's state, starts auto
 * purifying and sends it back to charge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AA30MainActivityTest {
    private final Aa30Session session = new Aa30Session();
    private ActivityController<AA30MainActivity> controller;
    /** The pages a test opens from the home. */
    private final List<ActivityController<?>> pages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        session.start();
        session.cloud.device.pm25 = 80;
        session.cloud.device.airPoints.put("1", new String[]{"Sofa", "100,200"});
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> page : pages) {
            page.pause().stop().destroy();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        session.stop();
    }

    private AA30MainActivity openHome() throws Exception {
        controller = Robolectric.buildActivity(AA30MainActivity.class, session.homeIntent()).setup();
        AA30MainActivity home = controller.get();
        assertFalse(home.isFinishing());
        CloudFixture.await(() -> "80".equals(PublicModel.getInstance().getSettings().pm25)
                && !PublicModel.getInstance().getCleanPoints().isEmpty());
        return home;
    }

    @Test
    public void autoPurifyStartsOnThePurifier() throws Exception {
        AA30MainActivity home = openHome();
        // with no air detector bound, the detector's PM block stays hidden
        assertFalse(home.findViewById(R.id.detector_outdoor_level).isShown());
        home.findViewById(R.id.auto).performClick();
        CloudFixture.await(() -> "s".equals(session.cloud.device.airStatus));
    }

    /** The readings stand on the home under the controls, and the warning tip there opens the warnings at a tap. */
    @Test
    public void readingsShowAndTheWarningTipOpensTheWarnings() throws Exception {
        session.cloud.device.errors = "102";
        AA30MainActivity home = openHome();
        closeGuide(home);
        TextView tip = home.findViewById(R.id.warn_tip);
        CloudFixture.await(tip::isShown);
        int bottom = home.getWindow().getDecorView().getHeight();
        for (int id : new int[]{R.id.indoor_pm_value, R.id.iv_battery, R.id.warn_tip}) {
            View view = home.findViewById(id);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            assertTrue(view.isShown() && view.getHeight() > 0 && at[1] + view.getHeight() <= bottom);
        }
        assertEquals("80", ((TextView) home.findViewById(R.id.indoor_pm_value)).getText().toString());
        ViewTexts.tap(tip);
        assertEquals(WarningActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chargeSendsThePurifierBack() throws Exception {
        session.cloud.device.chargeType = "Idle";
        AA30MainActivity home = openHome();
        home.findViewById(R.id.charge).performClick();
        CloudFixture.await(() -> "Going".equals(session.cloud.device.chargeType));
    }

    @Test
    public void overlayGuideClosesOnItsButton() throws Exception {
        AA30MainActivity home = openHome();
        new GuideHelper(home).addFragment(android.R.id.content, GuideFragment.newInstance(0));
        ShadowLooper.idleMainLooper();
        assertEquals(1, home.getSupportFragmentManager().getBackStackEntryCount());
        home.findViewById(R.id.know0).performClick();
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** The first-time guide up (it waits for the air detector bridge, as at the start): More, tapped where it stands in the title bar, opens More. */
    @Test
    public void moreOpensByTouchWhileTheGuideShows() throws Exception {
        new AdBridgeStandIn().install(session.cloud.fixture.cloud);
        AA30MainActivity home = openHome();
        CloudFixture.await(() -> home.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof GuideFragment);
        ViewTexts.tap(home.findViewById(R.id.thinnerDeebotTilteView).findViewById(R.id.right));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), opened == null ? null : opened.getComponent().getClassName());
    }

    /** With the cloud's air detector bridge answering, as at the start, the home opens without the connection-failed dialog. */
    @Test
    public void homeOpensWithoutTheConnectionFailedDialog() throws Exception {
        IotCloudStandIn cloud = session.cloud.fixture.cloud;
        new AdBridgeStandIn().install(cloud);
        openHome();
        CloudFixture.await(() -> {
            synchronized (cloud) {
                return cloud.requests.toString().contains("getbindadbyatmo");
            }
        });
        long answered = System.currentTimeMillis() + 1000;
        CloudFixture.await(() -> System.currentTimeMillis() > answered);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            String texts = ViewTexts.texts(dialog.getWindow().getDecorView());
            assertFalse(texts, dialog.isShowing() && texts.contains(MultiLangBuilder.getLoader().getString("atomlanid_10238")));
        }
    }

    @Test
    public void homeClosesWithoutAPurifier() throws Exception {
        // the page closes in onCreate, so it goes no further than that
        AA30MainActivity home = Robolectric.buildActivity(AA30MainActivity.class,
                session.homeIntent().putExtra("robotModel", "unknown")).create().get();
        assertTrue(home.isFinishing());
    }

    @Test
    public void pointManagerShowsTheMapAndEntersAddMode() throws Exception {
        AA30MainActivity home = openHome();
        controller.newIntent(session.homeIntent().putExtra("action", "addPoint"));
        ShadowLooper.idleMainLooper();
        View manager = home.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        manager.findViewById(R.id.tv_add_purify).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(manager.findViewById(R.id.mapView).getHeight() > 0);
        assertEquals(View.GONE, manager.findViewById(R.id.ll_point_operation).getVisibility());
    }

    /** The home's first-time guide, where it shows, closed with its button as the user does. */
    private static void closeGuide(AA30MainActivity home) {
        if (home.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof GuideFragment) {
            ViewTexts.tap(home.getSupportFragmentManager().findFragmentById(android.R.id.content).getView().findViewById(R.id.know1));
        }
    }

    /**
     * The point manager in add mode, reached by touch: the drawer's handle, the map's edit button,
     * then add; once it draws the purifier's map (a room of 3 x 3 m south-west of the origin).
     */
    private AA30MapView mapInAddMode() throws Exception {
        AA30MainActivity home = openHome();
        closeGuide(home);
        ViewTexts.tap(home.findViewById(R.id.drawer_handle));
        ViewTexts.tap(home.findViewById(R.id.map_fragment).findViewById(R.id.right));
        View manager = home.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        AA30MapView map = manager.findViewById(R.id.mapView);
        ViewTexts.tap(manager.findViewById(R.id.tv_add_purify));
        MapRenderState drawn = PublicModel.getInstance().getDataHelper();
        CloudFixture.await(() -> drawn.hasNormalPath() && drawn.scale > 0);
        // the screen's other requests (its points) answer and redraw it first
        long settled = System.currentTimeMillis() + 1000;
        CloudFixture.await(() -> System.currentTimeMillis() > settled);
        // a double tap in the view's corner, beside the map, fits the map in the view
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            map.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, 2, 0));
        }
        ShadowLooper.idleMainLooper();
        Thread.sleep(250);
        return map;
    }

    /** A finger's tap where the map view shows the map point (x, y) (mm): the drawn map is centred in the view. */
    private static void tap(AA30MapView map, float x, float y) throws InterruptedException {
        MapRenderState drawn = PublicModel.getInstance().getDataHelper();
        float screenX = drawn.mapXToScreenX(x) + (int) (map.getWidth() / 2f - drawn.viewWidth / 2f);
        float screenY = drawn.mapYToScreenY(y) + (int) (map.getHeight() / 2f - drawn.viewHeight / 2f);
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, screenX, screenY, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, screenX, screenY, 0));
        ShadowLooper.idleMainLooper();
        // two taps closer than 200 ms are a double tap
        Thread.sleep(250);
    }

    /** The drawer's map is built while the drawer is closed; opened by its handle, the map fits the drawer. */
    @Test
    public void drawerHandleShowsTheMapInItsSize() throws Exception {
        AA30MainActivity home = openHome();
        closeGuide(home);
        MapRenderState drawn = PublicModel.getInstance().getDataHelper();
        CloudFixture.await(drawn::hasNormalPath);
        ViewTexts.tap(home.findViewById(R.id.drawer_handle));
        AA30MapView map = home.findViewById(R.id.map_fragment).findViewById(R.id.mapView);
        assertTrue(map.isShown());
        assertEquals(map.getWidth(), (int) drawn.viewWidth);
        assertTrue(drawn.scale > 0);
    }

    /** With the drawer open, back closes the drawer and keeps the home. */
    @Test
    public void backClosesTheOpenDrawer() throws Exception {
        AA30MainActivity home = openHome();
        closeGuide(home);
        ViewTexts.tap(home.findViewById(R.id.drawer_handle));
        assertTrue(home.isDrawerOpen());
        home.onBackPressed();
        assertFalse(home.isDrawerOpen() || home.isFinishing());
    }

    /** A purify started and stopped by touch on the home shows in the purify log (title bar's more → log) with its end and the summed totals. */
    @Test
    public void purifyRunFromTheHomeShowsInTheLog() throws Exception {
        AA30MainActivity home = openHome();
        closeGuide(home);
        ViewTexts.tap(home.findViewById(R.id.auto));
        CloudFixture.await(() -> PublicModel.getInstance().isAutoCleaning());
        ViewTexts.tap(home.findViewById(R.id.auto));
        CloudFixture.await(() -> session.cloud.device.airCleanLogs.size() == 1);
        String[] run = session.cloud.device.airCleanLogs.get(0);

        ViewTexts.tap(home.findViewById(R.id.thinnerDeebotTilteView).findViewById(R.id.right));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), opened.getComponent().getClassName());
        pages.add(Robolectric.buildActivity(MoreActivity.class, opened).setup());
        MoreActivity more = (MoreActivity) pages.get(0).get();
        ViewGroup decor = (ViewGroup) more.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof GuideOverlayView) { // the settings page's first-time guide
                ViewGroup guide = (ViewGroup) decor.getChildAt(i);
                for (int j = 0; j < guide.getChildCount(); j++) {
                    if (guide.getChildAt(j) instanceof Button) {
                        ViewTexts.tap(guide.getChildAt(j));
                    }
                }
            }
        }
        ViewTexts.tap(more.findViewById(R.id.work_log));
        opened = shadowOf(more).getNextStartedActivity();
        assertEquals(WorkLogActivity.class.getName(), opened.getComponent().getClassName());
        pages.add(Robolectric.buildActivity(WorkLogActivity.class, opened).setup());
        WorkLogActivity log = (WorkLogActivity) pages.get(1).get();
        ListView list = log.findViewById(R.id.lv_log);
        CloudFixture.await(() -> list.getAdapter().getCount() == 1);
        long start = Long.parseLong(run[1]), length = Long.parseLong(run[2]);
        String shown = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(start * 1000)) + " - "
                + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date((start + length) * 1000));
        ShadowLooper.idleMainLooper();
        assertEquals(shown, ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        // started on the home: the app's run, not a scheduled one
        assertEquals(Trigger.APP, ((CleanHistory) list.getAdapter().getItem(0)).trigger);
        TextView totalTime = log.findViewById(R.id.total_time);
        CloudFixture.await(() -> totalTime.length() > 0);
        ShadowLooper.idleMainLooper();
        assertEquals((length + 59) / 60 + "min", totalTime.getText().toString());
        assertTrue(totalTime.isShown() && totalTime.getHeight() > 0);
    }

    @Test
    public void tapBesideTheMapAddsNoPoint() throws Exception {
        AA30MapView map = mapInAddMode();
        // 1 m east of the room, on the screen
        tap(map, 1000, -1500);
        assertTrue(map.getmSelectedPoints().isEmpty());
    }

    @Test
    public void pointAddedOnTheMapJoinsTheKeptOnes() throws Exception {
        AA30MapView map = mapInAddMode();
        tap(map, -1500, -1500);
        assertEquals(1, map.getmSelectedPoints().size());
        // the new point's OK mark, beside it (the marks are drawn in screen pixels)
        MapRenderState drawn = PublicModel.getInstance().getDataHelper();
        tap(map, -1500 + drawn.pointNormalBitmap.getWidth() * 2 / 3f / drawn.scale, -1500 + drawn.pointNormalBitmap.getHeight() / 2f / drawn.scale);
        CloudFixture.await(() -> session.cloud.device.received.contains("SetAirCleanPoint"));
        CloudFixture.await(() -> PublicModel.getInstance().getCleanPoints().size() == 2);
        assertEquals("Sofa", session.cloud.device.airPoints.get("1")[0]);
    }

    /**
     * Single point chosen by touch: a tap on a kept point of the drawer's map (single-point radio)
     * picks it, spot purifies it by its id, and the finished run's logs read as started by the app,
     * a spot run.
     */
    @Test
    public void spotPurifiesThePointTappedOnTheDrawerMap() throws Exception {
        // kept points lie on the map (the point manager adds none beside it); a tap beside the map picks none
        session.cloud.device.airPoints.put("2", new String[]{"Desk", "-1500,-1500"});
        AA30MainActivity home = openHome();
        closeGuide(home);
        MapRenderState drawn = PublicModel.getInstance().getDataHelper();
        CloudFixture.await(() -> drawn.hasNormalPath() && drawn.scale > 0);
        ViewTexts.tap(home.findViewById(R.id.drawer_handle));
        View drawer = home.findViewById(R.id.map_fragment);
        ViewTexts.tap(drawer.findViewById(R.id.rb_single_point));
        closeGuide(home);
        // the point where the drawer's map shows it: centred in the view, 30dp lower
        AA30MapView map = drawer.findViewById(R.id.mapView);
        int[] at = new int[2];
        map.getLocationInWindow(at);
        float x = at[0] + drawn.mapXToScreenX(-1500) + (int) (map.getWidth() / 2f - drawn.viewWidth / 2f);
        float y = at[1] + drawn.mapYToScreenY(-1500) + (int) (map.getHeight() / 2f - drawn.viewHeight / 2f)
                + map.getResources().getDimensionPixelOffset(R.dimen.dimens_30);
        long now = SystemClock.uptimeMillis();
        map.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ViewTexts.tap(home.findViewById(R.id.spot));
        CloudFixture.await(() -> "s".equals(session.cloud.device.airStatus));
        assertEquals("2", session.cloud.device.airPids);
        CloudFixture.await(() -> PublicModel.getInstance().getCleanState().status == CleanStatus.CLEANNING);
        ViewTexts.tap(home.findViewById(R.id.spot));
        CloudFixture.await(() -> session.cloud.device.purifyLogs.size() == 1);
        assertEquals("a", session.cloud.device.airCleanLogs.get(0)[3]);
        assertEquals(CleanType.SPOT, DataParseUtil.parsePurifyLogs(new JSONArray(session.cloud.device.purifyLogs)).get(0).purifyLogDetail.CleanType);
    }
}
