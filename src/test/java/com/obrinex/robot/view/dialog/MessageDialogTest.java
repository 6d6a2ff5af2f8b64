package com.obrinex.robot.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obrinex.robot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {

    @Test
    public void buttonDismissesThenCallsItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitleText("");
        dialog.setContentText("content");
        dialog.setCancelButton("cancel", () -> clicks.add("cancel"));
        dialog.setPositiveButton("ok", () -> clicks.add("ok"));
        dialog.setNeutralButton("", () -> clicks.add("neutral"));
        dialog.show();

        View root = dialog.getWindow().getDecorView();
        assertEquals(View.GONE, root.findViewById(R.id.tv_title).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tv_neutral).getVisibility());
        assertEquals("content", dialog.getContentText());

        root.findViewById(R.id.tv_positive).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, clicks.size());
        assertEquals("ok", clicks.get(0));
    }

    @Test
    public void emptyCancelTitleKeepsTheEarlierListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setCancelButton("cancel", () -> clicks.add("first"));
        dialog.setCancelButton("", () -> clicks.add("second"));
        dialog.show();

        TextView cancel = dialog.getWindow().getDecorView().findViewById(R.id.tv_cancel);
        assertEquals(View.GONE, cancel.getVisibility());
        cancel.performClick();
        assertTrue(clicks.contains("first"));
        assertFalse(clicks.contains("second"));
    }
}
