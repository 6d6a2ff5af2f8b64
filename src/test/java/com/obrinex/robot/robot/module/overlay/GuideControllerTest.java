package com.obrinex.robot.robot.module.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.overlay.controller.GuideController;
import com.obrinex.robot.robot.module.scriptguide.ScriptGuide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
