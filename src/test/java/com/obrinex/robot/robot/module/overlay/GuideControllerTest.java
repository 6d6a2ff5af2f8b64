package com.obrinex.robot.robot.module.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.robot.R;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.overlay.controller.GuideController;
import com.obrinex.robot.robot.module.scriptguide.ScriptGuide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GuideControllerTest {

    @Before
    public void setUpLanguage() {
        MultiLangBuilder.init("en", "US");
        MultiLangBuilder.loadLanguage(RuntimeEnvironment.getApplication());
    }

    private static Button findButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void getStartedOverlayShowsAndClosesOnItsButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View target = new View(activity);
        activity.setContentView(target, new FrameLayout.LayoutParams(200, 100));
        final boolean[] finished = {false};
        ScriptGuide guide = new ScriptGuide(activity, () -> finished[0] = true);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int overlayIndex = decor.getChildCount() - 1;
        View overlay = decor.getChildAt(overlayIndex);

        new GuideController(guide).showGetStarted(target);
        guide.start();
        assertTrue(guide.isRunning());
        Button button = findButton(overlay);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        assertFalse(guide.isRunning());
        assertTrue(finished[0]);
        assertEquals(-1, decor.indexOfChild(overlay));
    }

    /** The mode scroller guide with a listener points at the chosen mode and reports its pick. */
    @Test
    public void modeScrollerGuideReportsTheModePicked() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        View scrollerPlace = new View(activity);
        View clean = new View(activity);
        screen.addView(scrollerPlace, new LinearLayout.LayoutParams(600, 100));
        screen.addView(clean, new LinearLayout.LayoutParams(100, 100));
        activity.setContentView(screen);
        ScriptGuide guide = new ScriptGuide(activity, null);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup overlay = (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
        final int[] picked = {-1};
        new GuideController(guide).startModeScrollerWithListener(scrollerPlace, clean,
                new ArrayList<>(Arrays.asList("auto", "spot", "edge")), 0, 2, index -> picked[0] = index);
        guide.start();

        // A tap on the scroller step's mask leads on to the finger over the chosen mode.
        overlay.getChildAt(overlay.getChildCount() - 1).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(guide.isRunning());
        ((ViewGroup) overlay.findViewById(R.id.slide_scroller)).getChildAt(2).performClick();
        // the slide's end reports the pick
        CloudFixture.await(() -> picked[0] == 2);
        assertFalse(guide.isRunning());
    }
}
