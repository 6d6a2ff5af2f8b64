package com.obrinex.robot.airdetector.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.robot.atmobot.aa30.Aa30Session;
import com.obrinex.robot.atmobot.aa30.helper.GuideHelper;
import com.obrinex.robot.atmobot.aa30.pojo.AdBind;
import com.obrinex.robot.atmobot.iot.AirCleanPointInfo;
import com.obrinex.robot.atmobot.iot.BuildMapAction;
import com.obrinex.robot.atmobot.iot.CleanSpeed;
import com.obrinex.robot.atmobot.iot.Point2;
import com.obrinex.robot.atmobot.iot.TimeRange;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/**
 * The purifier's settings pages, through their presenters, against the purifier stand-in: purify
 * points, the IR map, fan speed, the off timer and the filter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PurifierControlsTest {
    private final Aa30Session session = new Aa30Session();
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        session.start().open();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        session.stop();
    }

    @Test
    public void purifyPointsAreAddedRenamedAndDeleted() throws Exception {
        RobotSettingPresenter points = new RobotSettingPresenter(activity);
        AirCleanPointInfo sofa = new AirCleanPointInfo();
        sofa.name = "Sofa";
        sofa.position = new Point2();
        sofa.position.x = 100;
        sofa.position.y = 200;
        ArrayList<AirCleanPointInfo> added = new ArrayList<>();
        added.add(sofa);
        points.sendAirCleanPoints(added);
        // the list is fetched again after the add
        CloudFixture.await(() -> PublicModel.getInstance().getCleanPoints().size() == 1);
        AirCleanPointInfo stored = PublicModel.getInstance().getCleanPoints().get(0);
        assertEquals(1, session.cloud.device.airPoints.size());

        stored.name = "Desk";
        points.sendAirCleanPoint(stored);
        CloudFixture.await(() -> "Desk".equals(session.cloud.device.airPoints.get(stored.id)[0]));

        points.sendBindIds(new String[]{stored.id});
        CloudFixture.await(() -> session.cloud.device.airPoints.isEmpty());
        CloudFixture.await(() -> PublicModel.getInstance().getCleanPoints().isEmpty());
    }

    @Test
    public void irMapIsBuiltAndRecovered() throws Exception {
        session.cloud.device.mapBuildState = "none";
        RobotSettingPresenter map = new RobotSettingPresenter(activity);
        map.sendBuildMapAction(BuildMapAction.START, null);
        CloudFixture.await(() -> "building".equals(session.cloud.device.mapBuildState));
        map.recoverMap(new com.obrinex.robot.atmobot.aa30.helper.GuideHelper(activity));
        CloudFixture.await(() -> "built".equals(session.cloud.device.mapBuildState));
    }

    /** A recovery while the first point holds the bound air detector unbinds it and closes its wait dialog. */
    @Test
    public void recoveryWithABoundDetectorClosesItsWaitDialog() throws Exception {
        AirCleanPointInfo sofa = new AirCleanPointInfo();
        sofa.code = "ad1";
        ArrayList<AirCleanPointInfo> points = new ArrayList<>();
        points.add(sofa);
        PublicModel.getInstance().setCleanPoints(points);
        ArrayList<AdBind> binds = new ArrayList<>();
        binds.add(new AdBind("ad1", "m1", "r1", "b1", true));
        PublicModel.getInstance().setActiveAdBinds(binds);
        GuideHelper waiting = new GuideHelper(activity);
        new RobotSettingPresenter(activity).recoverMap(waiting);
        CloudFixture.await(() -> {
            synchronized (session.cloud.fixture.cloud) {
                return session.cloud.fixture.cloud.requests.toString().contains("Unbind");
            }
        });
        assertFalse(ReflectionHelpers.<Dialog>getField(waiting, "waitDialog").isShowing());
    }

    @Test
    public void fanSpeedAndOffTimerReachThePurifier() throws Exception {
        new WindPresenter(activity).sendCleanSpeed(CleanSpeed.STRONG);
        CloudFixture.await(() -> "strong".equals(session.cloud.device.airSpeed));
        CloudFixture.await(() -> PublicModel.getInstance().getCleanSpeed() == CleanSpeed.STRONG);

        TimeRange offIn = new TimeRange();
        offIn.id = "1";
        offIn.start = 3600;
        new TimeSwitchPresenter(activity).sendTimeSwitch(offIn);
        CloudFixture.await(() -> PublicModel.getInstance().getTime() == 3600);
        assertEquals("1", session.cloud.device.timeOff[0]);
    }

    @Test
    public void filterLifeIsReadAndReset() throws Exception {
        session.cloud.device.lifespans.put("AirFilter", new int[]{50, 100});
        AirFilterPresenter filter = new AirFilterPresenter(activity);
        // attaching the page's presenter reads the filter
        filter.setBaseModelPresenter(null);
        CloudFixture.await(() -> PublicModel.getInstance().getBatteryPercent() == 50);
        filter.sendFilterCheck();
        CloudFixture.await(() -> PublicModel.getInstance().getBatteryPercent() == 100);
        assertArrayEquals(new int[]{100, 100}, session.cloud.device.lifespans.get("AirFilter"));
    }

    @Test
    public void ionModuleLifeIsReadAndReset() throws Exception {
        session.cloud.device.lifespans.put("IonSterilize", new int[]{20, 100});
        IonSterilizePresenter ion = new IonSterilizePresenter(activity);
        ion.setBaseModelPresenter(null);
        CloudFixture.await(() -> PublicModel.getInstance().getLastBatteryPercent() == 20);
        ion.sendSterilizeCheck();
        CloudFixture.await(() -> PublicModel.getInstance().getLastBatteryPercent() == 100);
    }
}
