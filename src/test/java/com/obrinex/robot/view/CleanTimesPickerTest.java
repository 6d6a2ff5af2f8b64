package com.obrinex.robot.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.obrinex.robot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CleanTimesPickerTest {

    @Test
    public void pickingAnOptionChecksItOnlyAndClosesThePopup() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        CleanTimesPicker picker = new CleanTimesPicker(activity);
        root.addView(picker);
        List<String> picked = new ArrayList<>();
        picker.setFirstOption("1", v -> picked.add("one"));
        picker.setSecondOption("2", v -> picked.add("two"));

        picker.findViewById(R.id.times).performClick();
        assertTrue(picker.popupWindow.isShowing());
        picker.twoButton.performClick();

        assertEquals("two", picked.get(0));
        assertTrue(picker.twoButton.isChecked());
        assertFalse(picker.oneButton.isChecked());
        assertFalse(picker.popupWindow.isShowing());
    }

    @Test
    public void delayedChangeLeavesTheCheckToTheCaller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CleanTimesPicker picker = new CleanTimesPicker(activity);
        List<String> picked = new ArrayList<>();
        picker.setThirdOption("3", v -> picked.add("three"));
        picker.setDefaultChoosed(0);
        picker.setChangeBtnDelay(true);

        picker.threeButton.performClick();

        assertEquals(1, picked.size());
        assertTrue(picker.oneButton.isChecked());
    }
}
