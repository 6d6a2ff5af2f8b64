package com.obrinex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.obrinex.main.GlobalApplication;
import com.obrinex.main.webview.EcoUrlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** QR scan (camera stand-in): "where is the QR code" opens the help page for the user's language. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class EcoCaptureActivityTest {

    @Test
    public void qrHelpTipOpensTheFindQrCodePage() {
        EcoCaptureActivity scanner = Robolectric.buildActivity(EcoCaptureActivity.class).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        View tip = root.getChildAt(root.getChildCount() - 1);
        tip.performClick();

        Intent page = shadowOf(scanner).getNextStartedActivity();
        assertEquals(EcoUrlActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("/api/pim/findqrcode.html?lang="));
    }
}
