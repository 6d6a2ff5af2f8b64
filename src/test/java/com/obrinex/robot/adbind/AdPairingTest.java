package com.obrinex.robot.adbind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;
import android.widget.Switch;

import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.robot.R;
import com.obrinex.robot.airdetector.main.PublicModel;
import com.obrinex.robot.atmobot.AirCloud;
import com.obrinex.robot.atmobot.aa30.Aa30Session;
import com.obrinex.robot.atmobot.aa30.pojo.AdBind;
import com.obrinex.robot.atmobot.aa30.pojo.AdThreshold;
import com.obrinex.robot.atmobot.aa30.pojo.Threshold;
import com.obrinex.robot.atmobot.aa30.ui.ad.AdCleanActivity;
import com.obrinex.robot.atmobot.iot.AirCleanPointInfo;
import com.obrinex.robot.control.DeviceSession;
import com.obrinex.standin.atmobot.AdBridgeStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Pairing the purifier with an air detector and the detector's PM thresholds, against the cloud's
 * detector bridge stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AdPairingTest {
    private final Aa30Session session = new Aa30Session();
    private final AdBridgeStandIn bridge = new AdBridgeStandIn();

    @Before
    public void setUp() throws Exception {
        session.start().open();
        bridge.install(session.cloud.fixture.cloud);
    }

    @After
    public void tearDown() throws Exception {
        session.stop();
    }

    private AdThreshold load(AdThresholdManager manager) throws Exception {
        AtomicReference<Object> loaded = new AtomicReference<>();
        manager.getAdThreshold(new AdThresholdManager.ThresholdCallback() {
            @Override
            public void onLoaded(AdThreshold adThreshold) {
                loaded.set(adThreshold);
            }

            @Override
            public void onError(int err, String msg) {
                loaded.set(err);
            }
        });
        CloudFixture.await(() -> loaded.get() != null);
        return (AdThreshold) loaded.get();
    }

    @Test
    public void thresholdsDefaultUntilSavedThenComeBack() throws Exception {
        AdThresholdManager manager = new AdThresholdManager(session.cloud.fixture.context);
        AdThreshold first = load(manager);
        // nothing stored yet: off, start at 75, stop at 35
        assertFalse(first.isEnable());
        assertEquals(75, first.getStartThreshold().getPm25());
        assertEquals(35, first.getStopThreshold().getPm25());

        first.setEnable(true);
        first.setStartThreshold(new Threshold(60, 60));
        AtomicReference<Boolean> saved = new AtomicReference<>();
        manager.setAdThreshold(first, new AdThresholdManager.SetThresholdCallback() {
            @Override
            public void onSuccess() {
                saved.set(true);
            }

            @Override
            public void onError(int err, String msg) {
                saved.set(false);
            }
        });
        CloudFixture.await(() -> saved.get() != null);
        assertTrue(saved.get());
        AdThreshold again = load(manager);
        assertTrue(again.isEnable());
        assertEquals(60, again.getStartThreshold().getPm25());
        assertEquals(session.cloud.info.sn, again.getDid());
    }

    @Test
    public void detectorPurifyPageSavesTheThresholds() throws Exception {
        AdCleanActivity page = Robolectric.buildActivity(AdCleanActivity.class).setup().get();
        EditText start = page.findViewById(R.id.ad_start_pm);
        CloudFixture.await(() -> "75".contentEquals(start.getText()));
        start.setText("60");
        ((Switch) page.findViewById(R.id.ad_switch)).setChecked(true);
        page.title_right(null);
        CloudFixture.await(() -> bridge.settings.containsKey(session.cloud.info.sn));
        JSONObject saved = bridge.settings.get(session.cloud.info.sn);
        assertTrue(saved.getBoolean("enable"));
        assertEquals(60, saved.getJSONObject("startThreshold").getInt("pm25"));
    }

    @Test
    public void detectorIsBoundToAPurifyPoint() throws Exception {
        bridge.detectors.add(new JSONObject().put("did", "AD1").put("mid", "AT_01").put("res", "r1"));
        session.cloud.device.airPoints.put("1", new String[]{"Sofa", "100,200", "", ""});
        Object points = AirCloud.<ArrayList<AirCleanPointInfo>>result(cb -> DeviceSession.getInstance().getClient().getAirCleanPoints(cb));
        PublicModel.getInstance().setCleanPoints((ArrayList<AirCleanPointInfo>) points);

        AdBindManager manager = new AdBindManager(session.cloud.fixture.context);
        AtomicReference<Object> bound = new AtomicReference<>();
        manager.bindAdAndPurifyPoint(new AdBind("AD1", "AT_01", "r1"), "1", new AdBindManager.BindCallback() {
            @Override
            public void onBound(String bindId) {
                bound.set(bindId);
            }

            @Override
            public void onFail(int err, String errInfo) {
                bound.set(err);
            }
        });
        CloudFixture.await(() -> bound.get() != null);
        assertEquals("b1", bound.get());
        assertEquals(session.cloud.info.sn, bridge.bindings.get(0).getString("atmo"));
        // the point carries the detector's id on the purifier
        assertEquals("AD1", session.cloud.device.airPoints.get("1")[3]);
    }
}
