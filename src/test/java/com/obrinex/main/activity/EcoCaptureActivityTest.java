package com.obrinex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.configuration.AppCredentials;
import com.obrinex.main.GlobalApplication;
import com.obrinex.main.LocalApi;
import com.obrinex.main.ViewTexts;
import com.obrinex.robot.R;
import com.obrinex.robot.robot.module.robotshare.QrShareDialog;
import com.obrinex.robot.robot.module.robotshare.RobotShareActivity;
import com.obrinex.main.webview.EcoUrlActivity;
import com.obrinex.standin.api.EcoApiStandIn;
import com.obrinex.robot.netconfig.apconfig.ApConfigMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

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
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").matches(".*&defaultlang=(en|zh)"));
    }

    /**
     * A model's add-robot code opens its pairing; the owner's share link, scanned by a second
     * account, lists the robot on that account's home and the friend in the owner's shares.
     */
    @Test
    public void scannedCodeOpensThePairingOrSharesTheRobotWithTheScanningAccount() throws Exception {
        CloudFixture cloud = new CloudFixture();
        try (LocalApi api = new LocalApi()) {
            cloud.start();
            cloud.signedIn();
            AppCredentials.appKey = "US";
            cloud.cloud.products.add(new JSONObject().put("classid", "dx9g").put("name", "DEEBOT 9").put("smartType", "WL_AP")
                    .put("qrCode", "https://qr.example/dx9g").put("steps", new JSONArray()));
            EcoCaptureActivity scanner = Robolectric.buildActivity(EcoCaptureActivity.class).setup().get();
            scanner.onDecodeResult("https://qr.example/dx9g");
            CloudFixture.await(scanner::isFinishing);
            assertEquals(ApConfigMainActivity.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());

            cloud.cloud.addRobot("R2", "dx9g", "Hall");
            ViewGroup shared = Robolectric.buildActivity(RobotShareActivity.class).setup().get().findViewById(R.id.ll_share_devices);
            CloudFixture.await(() -> shared.getChildCount() == 1);
            ViewTexts.tap(shared.getChildAt(0).findViewById(R.id.tv_device_share));
            QrShareDialog invite = (QrShareDialog) ((FragmentActivity) shared.getContext()).getSupportFragmentManager().findFragmentByTag("QrShareDialog");
            CloudFixture.await(() -> ReflectionHelpers.getField(invite, "shareUrl") != null);

            EcoApiStandIn.Account friend = api.api.addAccount("", "", "friend@example.org", "");
            api.signInToIot(cloud, friend);
            EcoCaptureActivity again = Robolectric.buildActivity(EcoCaptureActivity.class).setup().get();
            again.onDecodeResult(ReflectionHelpers.getField(invite, "shareUrl"));
            CloudFixture.await(() -> shadowOf(again).peekNextStartedActivity() != null);
            ActivityController<EcoMainActivity> home = Robolectric.buildActivity(EcoMainActivity.class, shadowOf(again).getNextStartedActivity()).setup();
            CloudFixture.await(() -> ViewTexts.texts(home.get().findViewById(R.id.device_list)).contains("DEEBOT 9"));
            home.pause().stop().destroy();

            cloud.signedIn();
            ViewGroup owners = Robolectric.buildActivity(RobotShareActivity.class).setup().get().findViewById(R.id.ll_share_devices);
            CloudFixture.await(() -> owners.getChildCount() == 1);
            assertTrue(ViewTexts.texts(owners).contains(friend.uid));
        } finally {
            cloud.stop();
        }
    }
}
