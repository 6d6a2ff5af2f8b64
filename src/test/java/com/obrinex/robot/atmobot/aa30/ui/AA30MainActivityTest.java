package com.obrinex.robot.atmobot.aa30.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.main.ViewTexts;
import com.obrinex.robot.R;
import com.obrinex.robot.airdetector.main.MapRenderState;
import com.obrinex.robot.airdetector.main.PublicModel;
import com.obrinex.robot.atmobot.aa30.Aa30Session;
import com.obrinex.robot.atmobot.aa30.helper.GuideHelper;
import com.obrinex.robot.atmobot.arc.view.AA30MapView;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.standin.atmobot.AdBridgeStandIn;
import com.obrinex.standin.iot.IotCloudStandIn;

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

    @Before
    public void setUp() throws Exception {
        session.start();
        session.cloud.device.pm25 = 80;
        session.cloud.device.airPoints.put("1", new String[]{"Sofa", "100,200"});
    }

    @After
    public void tearDown() throws Exception {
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

    /** The point manager in add mode, once it draws the purifier's map (a room of 3 x 3 m south-west of the origin). */
    private AA30MapView mapInAddMode() throws Exception {
        AA30MainActivity home = openHome();
        controller.newIntent(session.homeIntent().putExtra("action", "addPoint"));
        ShadowLooper.idleMainLooper();
        View manager = home.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        AA30MapView map = manager.findViewById(R.id.mapView);
        manager.findViewById(R.id.tv_add_purify).performClick();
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
}
