package com.obrinex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.obrinex.utils.countdown.ButtonCountDown;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ButtonCountDownTest {

    @Test
    public void sendCodeButtonCountsDownThenComesBack() {
        Button button = new Button(RuntimeEnvironment.getApplication());
        button.setEnabled(false);
        int[] finished = {0};
        ButtonCountDown countDown = new ButtonCountDown(button, "Send code", 3, 1);
        countDown.setListener(() -> finished[0]++);

        countDown.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(button.getText().toString(), button.getText().toString().endsWith("s"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Send code", button.getText().toString());
        assertTrue(button.isEnabled());
        assertEquals(1, finished[0]);
    }

    @Test
    public void linkMarkupSplitsIntoTextAndLinks() {
        String text = "Read [url]Terms[/url] and [url]Privacy[/url].";

        assertEquals(List.of("Read ", "Terms", " and ", "Privacy", "."), StringUtils.splitOutsideTags(text, "[url]", "[/url]"));
        assertEquals(List.of("Terms", "Privacy"), StringUtils.extractBetweenTags(text, "[url]", "[/url]"));
        assertEquals(List.of("no [url]end"), StringUtils.splitOutsideTags("no [url]end", "[url]", "[/url]"));
    }
}
