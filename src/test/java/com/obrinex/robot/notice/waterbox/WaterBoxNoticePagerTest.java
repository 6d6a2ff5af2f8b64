package com.obrinex.robot.notice.waterbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.robot.module.notice.NoticeCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WaterBoxNoticePagerTest {

    @Test
    public void showsThePagesAndTheLastPageButtonReportsTheAction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);
        List<String> events = new ArrayList<>();
        WaterBoxNoticePager pager = new WaterBoxNoticePager(activity, content, new NoticeCallback() {
            @Override
            public void onActionClick() {
                events.add("action");
            }

            @Override
            public void onOverlayClick() {
                events.add("overlay");
            }

            @Override
            public void onCloseImageClick(int page) {
                events.add("close");
            }

            @Override
            public void onPageChanged(int page) {
                events.add("page" + page);
            }
        }, 2);
        pager.setDefaultButton("common_known");
        pager.setDefaultIndicatorStyle(R.drawable.notice_radio_unckecked, R.drawable.notice_radio_checked);
        pager.setCloseOnClick(false);
        List<WaterBoxNoticePage> pages = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            WaterBoxNoticePage page = new WaterBoxNoticePage(activity, null);
            pages.add(page);
            page.setIconRes(i == 0 ? R.drawable.notice_waterbox_step1 : R.drawable.notice_waterbox_step2);
            page.setTitle("title" + i);
            page.setContents("contents" + i);
            pager.addItem(page);
        }
        pager.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(pager.isShowing());
        assertSame(content, pager.getView().getParent());
        ViewGroup indicators = pager.getView().findViewById(R.id.ll_pager_radio);
        assertEquals(2, indicators.getChildCount());
        for (int i = 0; i < 2; i++) {
            TextView title = pages.get(i).dismiss().findViewById(R.id.tv_page_title);
            assertEquals("title" + i, title.getText().toString());
        }

        Button button = findButton(pager.getView());
        button.performClick();
        assertEquals("action", events.get(events.size() - 1));

        pager.dismiss();
        assertFalse(pager.isShowing());
        assertEquals(0, content.getChildCount());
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
}
