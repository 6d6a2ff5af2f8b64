package com.obrinex.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.obrinex.configuration.AppCredentials;
import com.obrinex.main.activity.EcoMainActivity;
import com.obrinex.main.activity.PushJumpActivity;
import com.obrinex.main.activity.feedback.EcoFeedbackDetailActivity;
import com.obrinex.main.activity.message.CommerceMessageHandler;
import com.obrinex.push.bean.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A tapped notification reaches the app and opens the page its payload names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class PushMessageHandlerTest {

    @Test
    public void pushWhileTheMainScreenIsOpenIsHandedToIt() {
        Application app = RuntimeEnvironment.getApplication();
        AppCredentials.appKey = "US";
        Robolectric.buildActivity(EcoMainActivity.class).setup();
        Message push = new Message("t", "c", "{\"mt\":2,\"msgId\":\"m1\"}");
        PushMessageHandler.getInstance().setContext(app);
        PushMessageHandler.getInstance().handlePush(push);

        Intent jump = shadowOf(app).getNextStartedActivity();
        assertEquals(PushJumpActivity.class.getName(), jump.getComponent().getClassName());
        PushJumpActivity forwarder = Robolectric.buildActivity(PushJumpActivity.class, jump).setup().get();
        Intent toMain = shadowOf(forwarder).getNextStartedActivity();
        assertEquals(EcoMainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals(push, toMain.getSerializableExtra("push"));
    }

    @Test
    public void feedbackReplyNoticeOpensThatFeedback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String extras = "{\"mt\":\"2\",\"title\":\"Reply\",\"d\":\"{\\\"clickAction\\\":3,\\\"clickURL\\\":\\\"fbView\\\",\\\"feedbackId\\\":\\\"f7\\\"}\"}";
        CommerceMessageHandler.handle(activity, new Message("Reply", "", extras), null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EcoFeedbackDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("f7", started.getStringExtra("feedbackId"));
    }
}
