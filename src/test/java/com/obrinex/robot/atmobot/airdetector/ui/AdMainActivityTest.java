package com.obrinex.robot.atmobot.airdetector.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.robot.atmobot.airdetector.AirDetectorScreens;
import com.obrinex.robot.atmobot.airdetector.R;
import com.obrinex.robot.atmobot.airdetector.bean.AirQuality;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/**
 * The detector's home screen: the PM reading now, its level, the history chart (indoor and
 * outdoor) and whether purifiers are bound.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AdMainActivityTest {
    private final AirDetectorScreens screens = new AirDetectorScreens();
    private ActivityController<AdMainActivity> controller;

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        screens.stop();
    }

    private AdMainActivity open() {
        controller = Robolectric.buildActivity(AdMainActivity.class).setup();
        return controller.get();
    }

    @Test
    public void homeShowsTheReadingItsLevelTheHistoryAndTheBinding() throws Exception {
        screens.start("CN", false);
        screens.cloud.device.pm25 = 80;
        screens.cloud.device.history.put(1_700_000_000_000L, new int[]{40, 50});
        screens.cloud.device.history.put(1_700_003_600_000L, new int[]{60, 70});
        screens.cloud.device.outdoor.add(new JSONObject().put("measureDate", "2023-11-14 22:00:00")
                .put("timeZone", "+8").put("pm25", 55.6).put("pm10", 70));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2);
        here.setLongitude(121.5);
        here.setTime(1);
        Context context = screens.cloud.fixture.context;
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        AdMainActivity activity = open();
        TextView value = activity.findViewById(R.id.tv_pm_value);
        TextView bind = activity.findViewById(R.id.tv_ad_bindatom);
        View chart = activity.findViewById(R.id.pm25_lines);
        CloudFixture.await(() -> "80".equals(value.getText().toString()) && bind.getVisibility() == View.VISIBLE
                && ReflectionHelpers.getField(chart, "airQualityIn") != null
                && ReflectionHelpers.getField(chart, "airQualityOut") != null);

        // CN: PM2.5 above 75 and up to 115 is level 3
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_pm_zero)).getText().toString());
        assertEquals("atomlanid_10014", ((TextView) activity.findViewById(R.id.tv_pm_status)).getText().toString());
        assertEquals(activity.getResources().getColor(R.color.ad_level_unhealthy),
                ((ColorDrawable) activity.findViewById(R.id.ll_root).getBackground()).getColor());
        ArrayList<AirQuality> history = ReflectionHelpers.getField(chart, "airQualityIn");
        assertEquals(2, history.size());
        assertEquals("40", history.get(0).PM);
        AirQuality[] outdoor = ReflectionHelpers.getField(chart, "airQualityOut");
        assertEquals("55", outdoor[0].PM);
        assertEquals("Bedroom", ((TextView) activity.findViewById(R.id.titleContent)).getText().toString());

        // no purifier is bound: the label offers binding, and the first visit explains it once
        assertEquals("atomlanid_10394", bind.getText().toString());
        assertNotNull(ShadowDialog.getLatestDialog());
        bind.performClick();
        assertTrue(screens.told.contains("ROBOT_AIR_DETECTOR_POINT_UNBOUND_CLICK {qinbao_whether=无}"));
    }

    @Test
    public void koreaShowsPm10WithItsOwnLimits() throws Exception {
        screens.start("KR", true);
        screens.cloud.device.pm25 = 80;
        screens.cloud.device.pm10 = 7;
        screens.cloud.device.atoms.add(new JSONObject().put("did", "P100").put("mid", "aa30").put("bindId", "b1").put("res", "atom"));
        AdMainActivity activity = open();
        TextView value = activity.findViewById(R.id.tv_pm_value);
        TextView bind = activity.findViewById(R.id.tv_ad_bindatom);
        CloudFixture.await(() -> "7".equals(value.getText().toString()) && bind.getVisibility() == View.VISIBLE);
        assertEquals("00", ((TextView) activity.findViewById(R.id.tv_pm_zero)).getText().toString());
        assertEquals("atomlanid_10012", ((TextView) activity.findViewById(R.id.tv_pm_status)).getText().toString());
        assertEquals("atomlanid_10395", bind.getText().toString());
    }
}
