package com.obrinex.main.activity.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.obrinex.global.app.R;
import com.obrinex.main.GlobalApplication;
import com.obrinex.main.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Help and feedback: a filled-in form is sent and the record list opens; an empty one is not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class EcoFeedBackActivityTest {

    @Test
    public void completeFeedbackIsSentAndTheListOpens() throws Exception {
        try (LocalApi api = new LocalApi()) {
            Intent intent = new Intent().putExtra("robotModel", "X1 Omni");
            EcoFeedBackActivity form = Robolectric.buildActivity(EcoFeedBackActivity.class, intent).setup().get();

            form.findViewById(R.id.submit).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(form.isFinishing()); // no content yet: nothing is sent

            ((EditText) form.findViewById(R.id.feedback_content)).setText("It stops at the carpet");
            ((EditText) form.findViewById(R.id.phone_num)).setText("13800000000");
            form.findViewById(R.id.submit).performClick();
            LocalApi.await(form::isFinishing);

            String sent = api.requests.toString();
            assertTrue(sent, sent.contains("It stops at the carpet") && sent.contains("X1 Omni"));
            assertEquals("It stops at the carpet", api.account.feedbacks.get(0).get("content"));
            assertEquals(FeedbackListActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
