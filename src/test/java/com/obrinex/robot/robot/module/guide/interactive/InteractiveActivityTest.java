package com.obrinex.robot.robot.module.guide.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InteractiveActivityTest {

    @Before
    public void setUpLanguage() {
        MultiLangBuilder.init("en", "US");
        MultiLangBuilder.loadLanguage(RuntimeEnvironment.getApplication());
    }

    @Test
    public void guideWalksFromBreakPointToDndAndBack() {
        InteractiveActivity activity = Robolectric.buildActivity(InteractiveActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp);
        assertEquals(0, pager.getCurrentItem());

        View next = pager.getChildAt(0).findViewById(R.id.bt_next);
        next.performClick();
        assertEquals(1, pager.getCurrentItem());

        // Back on the second page returns to the first; on the first it closes the guide.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, pager.getCurrentItem());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("BACK_KEY_PRESS", false));
    }

    /** Without a robot, switching break-point resume on leaves no loading dialog over the guide. */
    @Test
    public void breakPointSwitchWithoutARobotLeavesNoLoadingDialog() {
        InteractiveActivity activity = Robolectric.buildActivity(InteractiveActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp);
        pager.getChildAt(0).findViewById(R.id.guide_switch_bp_chk).performClick();
        assertTrue(ShadowDialog.getLatestDialog() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
