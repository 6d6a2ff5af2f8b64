package app.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obrinex.main.GlobalApplication;
import com.obrinex.main.webview.EcoUrlActivity;
import com.obrinex.nativepage.bean.JumpAction;
import com.obrinex.route.router.RouterCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Clicks on ads, notices, cards and pages go where their click code says. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class JumpUtilTest {

    private static JumpAction action(String code, String url) {
        JumpAction action = new JumpAction();
        action.setClickAction(code);
        action.setClickURL(url);
        return action;
    }

    @Test
    public void webPageCodeOpensTheBridgePageWithTheUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtil.jump(activity, action("1", "http://127.0.0.1/notice"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EcoUrlActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/notice", next.getStringExtra("url"));
    }

    @Test
    public void unknownCodeOrPageIsReportedAndOpensNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] lowVersion = {0};
        RouterCallback callback = new RouterCallback() {
            @Override
            public void onLowVersion() {
                lowVersion[0]++;
            }
        };
        JumpUtil.jumpWithCallback(activity, action("9", "x"), callback);
        JumpUtil.jumpWithCallback(activity, action("3", "app/noSuchPage"), callback);
        assertEquals(2, lowVersion[0]);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pageRequestNeedsAClickAction() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(JumpUtil.jumpFromJson(activity, new JSONObject("{\"clickURL\":\"app/main\"}")));
        assertTrue(JumpUtil.jumpFromJson(activity, new JSONObject("{\"clickAction\":\"3\",\"clickURL\":\"app/cardBag\"}")));
    }

    @Test
    public void browserRequestWithoutAUrlIsReportedAsNotOpened() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(JumpUtil.jumpFromJson(activity, new JSONObject("{\"clickAction\":\"2\"}")));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
