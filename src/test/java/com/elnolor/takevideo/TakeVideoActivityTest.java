package com.elnolor.takevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.obrinex.main.GlobalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Recording a feedback video needs a camera; without one the screen gives up at once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class TakeVideoActivityTest {

    @Test
    public void withoutACameraTheRecorderClosesCancelled() {
        TakeVideoActivity recorder = Robolectric.buildActivity(TakeVideoActivity.class).setup().get();
        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(recorder).getResultCode());
    }
}
