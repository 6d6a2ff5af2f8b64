package com.obrinex.main.activity.feedback;

import static com.obrinex.main.ViewTexts.texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.global.app.R;
import com.obrinex.main.GlobalApplication;
import com.obrinex.main.LocalApi;
import com.obrinex.standin.api.EcoApiStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** My feedback: the records from the server; a tap opens that record's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class FeedbackListActivityTest {

    @Test
    public void recordsAreListedAndOpenTheirDetail() throws Exception {
        try (LocalApi api = new LocalApi()) {
            api.account.feedbacks.add(EcoApiStandIn.map("feedbackId", "f9", "content", "Map lost",
                    "createTime", "2026-12-01 10:00", "replyStatus", "N", "robotModel", "X1 Omni"));
            FeedbackListActivity screen = Robolectric.buildActivity(FeedbackListActivity.class).setup().get();
            RecyclerView list = screen.findViewById(R.id.recycler_view);
            LocalApi.await(() -> texts(list).contains("X1 Omni"));
            assertTrue(texts(list), texts(list).contains("X1 Omni"));

            list.getChildAt(0).performClick();
            LocalApi.await(() -> false);
            Intent detail = shadowOf(screen).getNextStartedActivity();
            assertEquals(EcoFeedbackDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("f9", detail.getStringExtra("feedbackId"));
        }
    }
}
