package com.obrinex.main.activity.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.obrinex.configuration.AppCredentials;
import com.obrinex.configuration.UserSession;
import com.obrinex.global.app.R;
import com.obrinex.main.GlobalApplication;
import com.obrinex.main.LocalApi;
import com.obrinex.main.fragment.FeedBackHelpCnFragment;
import com.obrinex.main.fragment.FeedBackHelpInternationalFragment;
import com.obrinex.main.ViewTexts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import cn.xiaoneng.activity.ChatActivity;
import zendesk.support.requestlist.RequestListActivity;

/**
 * Help hub: the page for the user's area; in China the online service opens the chat in hours and
 * the hotline offers the number; where the area's feedback goes to Zendesk, its request list opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class EcoFeedBackHelpActivityTest {

    private EcoFeedBackHelpActivity open(String area) {
        AppCredentials.appKey = area;
        EcoFeedBackHelpActivity help = Robolectric.buildActivity(EcoFeedBackHelpActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return help;
    }

    @Test
    public void areaDecidesTheHelpPage() {
        assertTrue(open("US").getSupportFragmentManager().findFragmentById(R.id.content) instanceof FeedBackHelpInternationalFragment);
        assertTrue(open("CN").getSupportFragmentManager().findFragmentById(R.id.content) instanceof FeedBackHelpCnFragment);
    }

    @Test
    public void onlineServiceOpensTheChatOnlyInServiceHours() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try (LocalApi api = new LocalApi()) {
            api.api.serviceHours = new int[]{0, 0};
            EcoFeedBackHelpActivity help = open("CN");
            help.findViewById(R.id.online_service).performClick();
            LocalApi.await(() -> !api.requests.isEmpty());
            LocalApi.await(() -> false);
            assertNull(shadowOf(app).getNextStartedActivity());

            api.api.serviceHours = new int[]{0, 24};
            help.findViewById(R.id.online_service).performClick();
            LocalApi.await(() -> api.requests.size() > 1);
            LocalApi.await(() -> false);
            assertEquals(ChatActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void hotlineAnswersWithTheNumberInServiceHours() throws Exception {
        try (LocalApi api = new LocalApi()) {
            api.api.serviceHours = new int[]{0, 24};
            EcoFeedBackHelpActivity help = open("CN");
            help.findViewById(R.id.phone_service).performClick();
            LocalApi.await(() -> help.getSupportFragmentManager().findFragmentByTag("iosDialog") != null);
            DialogFragment dialog = (DialogFragment) help.getSupportFragmentManager().findFragmentByTag("iosDialog");
            String shown = ViewTexts.texts(dialog.getDialog().getWindow().getDecorView());
            assertTrue(shown, shown.contains("400-000-0000"));
            assertTrue(api.requests.toString(), api.requests.get(api.requests.size() - 1).startsWith("common/getCustomerServiceByArea"));
        }
    }

    @Test
    public void zendeskAreaOpensTheRequestListWithTheAreaTags() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try (LocalApi api = new LocalApi()) {
            EcoFeedBackHelpActivity help = open("US");
            LocalApi.await(() -> help.getSupportFragmentManager().findFragmentByTag("") == null);
            help.findViewById(R.id.feedback_service).performClick();
            LocalApi.await(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(RequestListActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("[app_feedback, area_US]", started.getStringExtra("tags"));
        }
    }

    @Test
    public void withoutTheAreaServiceInfoTheFeedbackRowIsNotOffered() throws Exception {
        try (LocalApi api = new LocalApi()) {
            UserSession.accessToken = "expired"; // the area service info is refused
            EcoFeedBackHelpActivity help = open("US");
            LocalApi.await(() -> help.getSupportFragmentManager().findFragmentByTag("iosDialog") != null); // offers a retry
            ViewTexts.tap(help.findViewById(R.id.feedback_service));
            assertEquals(View.GONE, help.findViewById(R.id.feedback_service).getVisibility());
        }
    }
}
