package com.obrinex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.main.GlobalApplication;
import com.obrinex.main.webview.EcoUrlActivity;
import com.obrinex.robot.netconfig.AppSession;
import com.obrinex.robot.netconfig.apconfig.ApConfigMainActivity;
import com.obrinex.standin.iot.RobotStandIn;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * QR scan (camera stand-in): "where is the QR code" opens the help page for the user's language; a
 * scanned code is decoded by the cloud.
 */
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

    /** A model's add-robot code opens its pairing; a share link adds the shared robot to the user's robots. */
    @Test
    public void scannedCodeOpensThePairingOrAddsTheSharedRobot() throws Exception {
        CloudFixture cloud = new CloudFixture();
        try {
            cloud.start();
            cloud.signedIn();
            AppSession.initSdk(cloud.context);
            cloud.cloud.products.add(new JSONObject().put("classid", "dx9g").put("name", "DEEBOT 9").put("smartType", "WL_AP")
                    .put("qrCode", "https://qr.example/dx9g").put("steps", new JSONArray()));
            EcoCaptureActivity scanner = Robolectric.buildActivity(EcoCaptureActivity.class).setup().get();
            scanner.onDecodeResult("https://qr.example/dx9g");
            CloudFixture.await(scanner::isFinishing);
            assertEquals(ApConfigMainActivity.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());

            cloud.cloud.robots.put("R2", new RobotStandIn("R2", "dx9g", "atom"));
            cloud.cloud.shareLinks.put("https://share.example/s1", "R2");
            EcoCaptureActivity again = Robolectric.buildActivity(EcoCaptureActivity.class).setup().get();
            again.onDecodeResult("https://share.example/s1");
            CloudFixture.await(() -> shadowOf(again).peekNextStartedActivity() != null);
            assertTrue(cloud.cloud.nicks.containsKey("R2"));
        } finally {
            cloud.stop();
        }
    }
}
