package com.obrinex.robot.atmobot.aa30.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.robot.R;
import com.obrinex.robot.airdetector.main.PublicModel;
import com.obrinex.robot.atmobot.aa30.Aa30Session;
import com.obrinex.robot.atmobot.iot.ChargeState;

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
        Thread.sleep(1500); org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Object p = org.robolectric.util.ReflectionHelpers.getField(home, "presenter");
        StringBuilder b = new StringBuilder("DBG ");
        for (String f : new String[]{"batteryReceived","chargeStateReceived","cleanStateReceived","mapStateReceived","filterStateReceived","ionStateReceived","adBindReceived"}) b.append(f).append('=').append((Object) org.robolectric.util.ReflectionHelpers.getField(p, f)).append(' ');
        for (String f : new String[]{"autoMode","spotMode","rechargeMode"}) b.append(f).append('=').append((Object) org.robolectric.util.ReflectionHelpers.getField(org.robolectric.util.ReflectionHelpers.getField(p, f), "mode")).append(' ');
        b.append(session.cloud.device.received);
        System.out.println(b);
        return home;
    }

    @Test
    public void autoPurifyStartsOnThePurifier() throws Exception {
        AA30MainActivity home = openHome();
        home.findViewById(R.id.auto).performClick();
        CloudFixture.await(() -> "s".equals(session.cloud.device.airStatus));
    }

    @Test
    public void chargeSendsThePurifierBack() throws Exception {
        session.cloud.device.chargeType = "Idle";
        AA30MainActivity home = openHome();
        home.findViewById(R.id.charge).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.app.Dialog dl = ShadowDialog.getLatestDialog();
        android.widget.TextView tv = dl == null ? null : (android.widget.TextView) dl.findViewById(R.id.content);
        System.out.println("DBG2 toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " dialog=" + dl + " " + (tv == null ? null : tv.getText()) + " cleanst=" + PublicModel.getInstance().getCleanState().status + " manual=" + PublicModel.getInstance().isBuildingMapManual());
        try { CloudFixture.await(() -> "Going".equals(session.cloud.device.chargeType)); } catch (AssertionError e) { System.out.println("DBG3 " + session.cloud.device.chargeType + " " + session.cloud.device.received); throw e; }
        CloudFixture.await(() -> PublicModel.getInstance().getChargeState() == ChargeState.GOING);
    }

    @Test
    public void homeClosesWithoutAPurifier() throws Exception {
        // the page closes in onCreate, so it goes no further than that
        AA30MainActivity home = Robolectric.buildActivity(AA30MainActivity.class,
                session.homeIntent().putExtra("robotModel", "unknown")).create().get();
        assertTrue(home.isFinishing());
    }
}
