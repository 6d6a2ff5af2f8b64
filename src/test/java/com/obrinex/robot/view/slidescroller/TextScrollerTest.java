package com.obrinex.robot.view.slidescroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextScrollerTest {

    @Test
    public void selectingAModeRestylesTheItemsAndTellsTheListenerOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextScroller scroller = new TextScroller(activity, null);
        scroller.setNormalColor(Color.GRAY).setSelectedColor(Color.BLUE);
        scroller.setTextList(Arrays.asList("edge", "auto", "spot"));
        List<Integer> selected = new ArrayList<>();
        scroller.setListener(selected::add);

        assertTrue(scroller.setSelect(2));
        assertFalse(scroller.setSelect(2));

        assertEquals(Arrays.asList(2), selected);
        assertEquals(2, scroller.getSelect());
        assertEquals(Color.BLUE, ((TextView) scroller.getChildAt(2)).getCurrentTextColor());
        assertEquals(Color.GRAY, ((TextView) scroller.getChildAt(0)).getCurrentTextColor());
    }
}
