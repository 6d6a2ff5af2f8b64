package com.obrinex.main.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obrinex.main.GlobalApplication;
import com.obrinex.webview.jsbridge.BridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Web pages talk to the app through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class EcoUrlActivityTest {

    @Test
    public void pageJumpFromThePageOpensThePageAndAnswersSuccess() {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1/page");
        EcoUrlActivity page = Robolectric.buildActivity(EcoUrlActivity.class, intent).setup().get();
        BridgeWebView web = (BridgeWebView) page.getWebView();
        assertEquals("http://127.0.0.1/page", shadowOf(web).getLastLoadedUrl());

        web.handleMessage("{\"handlerName\":\"pageJump\",\"callbackId\":\"cb1\","
                + "\"data\":\"{\\\"clickAction\\\":\\\"1\\\",\\\"clickURL\\\":\\\"http://127.0.0.1/next\\\"}\"}");
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(EcoUrlActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/next", next.getStringExtra("url"));
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("cb1") && answer.contains("\\\"responseData\\\":\\\"1\\\""));
    }

    /** The page asks for a scanned code and the user cancels the scanner: the page still gets its answer. */
    @Test
    public void cancelledScanStillAnswersThePage() {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1/page");
        EcoUrlActivity page = Robolectric.buildActivity(EcoUrlActivity.class, intent).setup().get();
        BridgeWebView web = (BridgeWebView) page.getWebView();
        web.handleMessage("{\"handlerName\":\"getQRCode\",\"callbackId\":\"cb2\",\"data\":\"\"}");
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(answer, answer != null && answer.contains("cb2"));
    }
}
