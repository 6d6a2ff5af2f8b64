package com.obrinex.robot.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RobotPrefsTest {

    @Test
    public void flagsAndValuesAreKeptPerRobot() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(GuidePrefs.getFlag(context, "robotA", GuidePrefs.KEY_SP_SPOT));
        assertTrue(GuidePrefs.getFlagOrDefault(context, "robotB", GuidePrefs.KEY_SP_SPOT, true));
        GuidePrefs.setFlag(context, "robotA", GuidePrefs.KEY_SP_SPOT, true);
        assertTrue(GuidePrefs.getFlag(context, "robotA", GuidePrefs.KEY_SP_SPOT));
        assertTrue(context.getSharedPreferences("guide", Context.MODE_PRIVATE)
                .getBoolean("robotA#" + GuidePrefs.KEY_SP_SPOT, false));

        assertEquals("none", OtaPrefs.getOtaValue(context, "robotA", OtaPrefs.KEY_ROBOT_VERSION, "none"));
        OtaPrefs.setOtaValue(context, "robotA", OtaPrefs.KEY_ROBOT_VERSION, "1.2.0");
        assertEquals("1.2.0", OtaPrefs.getOtaValue(context, "robotA", OtaPrefs.KEY_ROBOT_VERSION, "none"));
        assertEquals("none", OtaPrefs.getOtaValue(context, "robotB", OtaPrefs.KEY_ROBOT_VERSION, "none"));
        assertTrue(OtaPrefs.isOtaEnabled(context, "ota_new"));
        OtaPrefs.setOtaFlag(context, "ota_new", false);
        assertFalse(OtaPrefs.isOtaEnabled(context, "ota_new"));
    }
}
