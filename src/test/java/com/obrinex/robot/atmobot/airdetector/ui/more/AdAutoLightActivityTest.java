package com.obrinex.robot.atmobot.airdetector.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.robot.atmobot.airdetector.AirDetectorScreens;
import com.obrinex.robot.atmobot.airdetector.R;
import com.obrinex.robot.atmobot.airdetector.view.AirTitleBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The detector's auto light: loaded from the device, switched and saved back; a window whose
 * start and end are the same is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AdAutoLightActivityTest {
    private final AirDetectorScreens screens = new AirDetectorScreens();
    private AdAutoLightActivity activity;
    private TextView start;

    @Before
    public void setUp() throws Exception {
        screens.start("CN", false);
        screens.cloud.device.lightEnable = 1;
        screens.cloud.device.lightStart = "21:30";
        screens.cloud.device.lightEnd = "06:45";
        activity = Robolectric.buildActivity(AdAutoLightActivity.class).setup().get();
        start = activity.findViewById(R.id.tv_start_time_value);
        CloudFixture.await(() -> "21:30".equals(start.getText().toString()));
    }

    @After
    public void tearDown() throws Exception {
        screens.stop();
    }

    @Test
    public void lightIsSwitchedOffAndSaved() throws Exception {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_distrub_time).getVisibility());
        activity.findViewById(R.id.rl_autolight_onoff).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_distrub_time).getVisibility());

        ((AirTitleBarView) activity.findViewById(R.id.titleview)).getRightView().performClick();
        CloudFixture.await(activity::isFinishing);
        assertEquals(0, screens.cloud.device.lightEnable);
        assertEquals("21:30", screens.cloud.device.lightStart);
        assertEquals("06:45", screens.cloud.device.lightEnd);
        assertTrue(screens.told.stream().anyMatch(t -> t.startsWith("ROBOT_AIR_DETECTOR_SCREEN_SETUP_SAVE")
                && t.contains("close_screen_status=关")));
    }

    @Test
    public void anEndEqualToTheStartIsRefused() {
        activity.findViewById(R.id.rl_end_time).performClick();
        PopupWindow popup = ReflectionHelpers.getField(activity, "timePopup");
        TimePicker picker = popup.getContentView().findViewById(R.id.timePicker);
        picker.setCurrentHour(21);
        picker.setCurrentMinute(30);
        popup.getContentView().findViewById(R.id.ib_ok).performClick();
        assertEquals("06:45", ((TextView) activity.findViewById(R.id.tv_end_time_value)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        picker.setCurrentHour(7);
        picker.setCurrentMinute(5);
        popup.getContentView().findViewById(R.id.ib_ok).performClick();
        assertEquals("07:05", ((TextView) activity.findViewById(R.id.tv_end_time_value)).getText().toString());
    }
}
