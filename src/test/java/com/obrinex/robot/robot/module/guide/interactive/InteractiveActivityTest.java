package com.obrinex.robot.robot.module.guide.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.R;
import com.obrinex.robot.robot.RobotTestDevices;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.RobotDataStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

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

    /** Once the guide screen is gone, the robot no longer holds its pages as data listeners. */
    @Test
    public void closedGuideLeavesNoPageListeningToTheRobot() throws Exception {
        RobotTestDevices.register("guide-1", "DX_3");
        Intent intent = new Intent().putExtra("appLogicId", "DX_3").putExtra("robotModel", "guide-1");
        ActivityController<InteractiveActivity> guide = Robolectric.buildActivity(InteractiveActivity.class, intent).setup();
        guide.pause().stop().destroy();
        Field listeners = RobotDataStore.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        for (Object listener : (List<?>) listeners.get(DeviceFactory.getInstance().getRobot("guide-1").getDataStore())) {
            assertFalse(listener instanceof DndGuideFragment || listener instanceof BreakPointFragment);
        }
    }
}
