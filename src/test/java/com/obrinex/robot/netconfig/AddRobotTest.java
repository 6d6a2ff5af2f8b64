package com.obrinex.robot.netconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.elnolor.lib_iot_client.CloudFixture;
import com.google.gson.Gson;
import com.obrinex.main.ViewTexts;
import com.obrinex.robot.R;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.netconfig.entry.QrCodeConfig;
import com.obrinex.robot.netconfig.entry.RobotInfo;
import com.obrinex.robot.util.ApConfigStore;
import com.obrinex.robot.view.dialog.MessageDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddRobotTest {
    private final CloudFixture cloud = new CloudFixture();
    private boolean cloudStarted;

    @Before
    public void setUp() {
        AppSession.initSdk(cloud.context);
    }

    @After
    public void tearDown() throws Exception {
        if (cloudStarted) {
            cloud.stop();
        }
    }

    private static QrCodeConfig configQr(String guide) {
        return new Gson().fromJson("{\"qrType\":\"config\",\"supportRegion\":\"International\",\"configFAQ\":{\"wifiFAQUrl\":\"faq/\",\"notFoundAPUrl\":\"ap/\"},\"configGuide\":" + guide + "}", QrCodeConfig.class);
    }

    private static String contentOf(MessageDialog dialog) {
        return dialog.getContentTextView().getText().toString();
    }

    /** Picking a model in the catalog starts its pairing: the hotspot flow its smart type names. */
    @Test
    public void pickedModelStartsItsPairing() throws Exception {
        AppSession.startCloud(cloud);
        cloudStarted = true;
        cloud.cloud.products.add(new JSONObject().put("classid", "de5g").put("name", "DEEBOT 5").put("groupId", "g1")
                .put("groupName", "Vacuum").put("smartType", "").put("steps", new JSONArray()));
        cloud.cloud.products.add(new JSONObject().put("classid", "dx9g").put("name", "DEEBOT 9").put("groupId", "g1")
                .put("groupName", "Vacuum").put("smartType", "FY_AP").put("steps", new JSONArray()));
        SelectDeviceActivity activity = Robolectric.buildActivity(SelectDeviceActivity.class).setup().get();
        RecyclerView groups = activity.findViewById(R.id.rv_robot);
        CloudFixture.await(() -> groups.getAdapter().getItemCount() == 1);

        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView models = groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_inner_robot);
        assertEquals(2, models.getAdapter().getItemCount());
        // the models' column (rv_robot) is the wide one, 3 to the groups' 1 of the 320 px screen
        assertEquals(240, groups.getWidth());
        ViewTexts.tap(models.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_robot));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.obrinex.robot.netconfig.newap.NewApMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("de5g", new Gson().fromJson(ApConfigStore.getInstance(activity).getString("robotInfo"), RobotInfo.class).getMid());
    }

    /** A config QR code opens the pairing of its model; the old flow for a robot with a smart type. */
    @Test
    public void scannedConfigCodeOpensThePairing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QrScanHandler.dispatchQrResult(activity, configQr("{\"mid\":\"dx9g\",\"name\":\"DEEBOT 9\",\"smartType\":\"FY_AP\",\"seriesId\":\"77\",\"supportVer\":{\"Android\":\"1.0.0\"}}"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.obrinex.robot.netconfig.apconfig.ApConfigMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ApConfigStore.getInstance(activity).getString("configFaq").contains("faq/77"));
    }

    /** An app older than the model needs is asked to update; a model of the other app offers that app. */
    @Test
    public void tooOldAppOrOtherAppStopsThePairing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QrScanHandler.dispatchQrResult(activity, configQr("{\"mid\":\"dx9g\",\"smartType\":\"\",\"supportVer\":{\"Android\":\"9.0.0\"}}"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(MultiLangBuilder.getLoader().getString("addrobot_lower_app_version"), contentOf((MessageDialog) ShadowDialog.getLatestDialog()));

        QrScanHandler.dispatchQrResult(activity, configQr("{\"mid\":\"dx9g\",\"smartType\":\"\",\"belongApp\":[\"ecodeebot\"],\"supportVer\":{\"Android\":\"1.0.0\"}}"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(MultiLangBuilder.getLoader().getString("robotlanid_10264"), contentOf((MessageDialog) ShadowDialog.getLatestDialog()));
    }

    /** A code for the other region asks to switch region; an unknown code is a failed scan. */
    @Test
    public void otherRegionOrUnknownCodeIsNotPaired() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QrCodeConfig china = configQr("{\"mid\":\"dx9g\"}");
        china = new Gson().fromJson(new Gson().toJson(china).replace("International", "China"), QrCodeConfig.class);
        QrScanHandler.dispatchQrResult(activity, china);
        assertEquals(MultiLangBuilder.getLoader().getString("addrobot_switch_to_china"), contentOf((MessageDialog) ShadowDialog.getLatestDialog()));

        QrScanHandler.dispatchQrResult(activity, new QrCodeConfig());
        assertEquals(MultiLangBuilder.getLoader().getString("deviceList_qrcode_scan_fail_hint"), contentOf((MessageDialog) ShadowDialog.getLatestDialog()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
