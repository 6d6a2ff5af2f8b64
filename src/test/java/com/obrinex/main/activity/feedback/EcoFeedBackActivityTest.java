package com.obrinex.main.activity.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.elnolor.lib_iot_client.AppPortal;
import com.elnolor.lib_iot_client.CloudFixture;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.rxgallery.RxGallery;
import com.obrinex.configuration.AppCredentials;
import com.obrinex.configuration.UserSession;
import com.obrinex.global.app.R;
import com.obrinex.main.GlobalApplication;
import com.obrinex.main.LocalApi;
import com.obrinex.main.ViewTexts;
import com.obrinex.robot.base.IotAccountManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Help and feedback: a filled-in form is sent and the record list opens; an empty one is not; a
 * picked picture goes with it. The help page lists the user's robot models, and its feedback names the first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class EcoFeedBackActivityTest {

    @Test
    public void completeFeedbackIsSentAndTheListOpens() throws Exception {
        try (LocalApi api = new LocalApi()) {
            Intent intent = new Intent().putExtra("robotModel", "X1 Omni");
            EcoFeedBackActivity form = Robolectric.buildActivity(EcoFeedBackActivity.class, intent).setup().visible().get();
            ViewTexts.tap(form.findViewById(R.id.select_robot_text)); // the robot type, above the fields, opens its list
            assertEquals(EcoFeedBackSelectRobotActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

            ViewTexts.tap(form.findViewById(R.id.submit));
            assertFalse(form.isFinishing()); // no content yet: nothing is sent

            ((EditText) form.findViewById(R.id.feedback_content)).setText("It stops at the carpet");
            ((EditText) form.findViewById(R.id.phone_num)).setText("13800000000");
            ViewTexts.tap(form.findViewById(R.id.submit)); // the labelled button, as a finger taps it
            LocalApi.await(form::isFinishing);

            String sent = api.requests.toString();
            assertTrue(sent, sent.contains("It stops at the carpet") && sent.contains("X1 Omni"));
            assertEquals("It stops at the carpet", api.account.feedbacks.get(0).get("content"));
            assertEquals(FeedbackListActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void pickedPictureIsUploadedAndSentWithTheFeedback() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "carpet.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (LocalApi api = new LocalApi()) {
            EcoFeedBackActivity form = Robolectric.buildActivity(EcoFeedBackActivity.class, new Intent().putExtra("robotModel", "X1 Omni")).setup().get();
            RecyclerView tiles = form.findViewById(R.id.recycler_view);
            tiles.getChildAt(0).performClick(); // the picture tile opens the gallery
            LocalApi.await(() -> shadowOf(form).peekNextStartedActivity() != null);
            RxGallery.GalleryPickActivity picker = Robolectric.buildActivity(RxGallery.GalleryPickActivity.class,
                    shadowOf(form).getNextStartedActivity()).setup().get();
            shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(picture)));
            LocalApi.await(() -> tiles.getAdapter().getItemCount() == 3);
            assertEquals(3, tiles.getAdapter().getItemCount());

            ((EditText) form.findViewById(R.id.feedback_content)).setText("It stops at the carpet");
            ((EditText) form.findViewById(R.id.phone_num)).setText("13800000000");
            form.findViewById(R.id.submit).performClick();
            LocalApi.await(form::isFinishing);
            List<?> pictures = (List<?>) api.account.feedbacks.get(0).get("imgList");
            assertEquals(1, pictures.size());
            assertEquals("PRIVATE", ((Map<?, ?>) pictures.get(0)).get("fileStrategy"));
            assertTrue(api.api.files.get(((Map<?, ?>) pictures.get(0)).get("fileNo")).length > 0);
        }
    }

    @Test
    public void recordedVideoIsSentWithTheFeedbackAndItsDetailShowsIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "carpet.mp4");
        java.nio.file.Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        try (LocalApi api = new LocalApi()) {
            EcoFeedBackActivity form = Robolectric.buildActivity(EcoFeedBackActivity.class, new Intent().putExtra("robotModel", "X1 Omni")).setup().get();
            RecyclerView tiles = form.findViewById(R.id.recycler_view);
            tiles.getChildAt(1).performClick(); // the video tile opens the recorder
            LocalApi.await(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
            Intent recorder = shadowOf(form).getNextStartedActivityForResult().intent;
            shadowOf(form).receiveResult(recorder, Activity.RESULT_OK, new Intent().putExtra("url", video.getPath()));
            LocalApi.await(() -> api.api.files.size() == 1);

            ((EditText) form.findViewById(R.id.feedback_content)).setText("It stops at the carpet");
            ((EditText) form.findViewById(R.id.phone_num)).setText("13800000000");
            form.findViewById(R.id.submit).performClick();
            LocalApi.await(form::isFinishing);
            String feedbackId = (String) api.account.feedbacks.get(0).get("feedbackId");
            EcoFeedbackDetailActivity detail = Robolectric.buildActivity(EcoFeedbackDetailActivity.class,
                    new Intent().putExtra("feedbackId", feedbackId)).setup().get();
            RecyclerView shown = detail.findViewById(R.id.recycler_view);
            LocalApi.await(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() == 1);
            assertEquals(1, shown.getAdapter().getItemCount());
        }
    }

    @Test
    public void helpPageListsTheUsersModelAndItsFeedbackNamesIt() throws Exception {
        CloudFixture cloud = new CloudFixture();
        try (LocalApi api = new LocalApi()) {
            IOTClient client = cloud.start();
            cloud.signedIn();
            cloud.cloud.products.add(new JSONObject().put("classid", "de5g").put("name", "DEEBOT 5").put("materialNo", "110-2201"));
            cloud.cloud.addRobot("R1", "de5g", "Hall");
            // the main screen's robot list loads the catalog with the robots
            AtomicBoolean listed = new AtomicBoolean();
            client.SetAppPortal(AppPortal.ECO_GLOBAL);
            client.GetDeviceList(new EcoRobotResponseListener<ArrayList<com.elnolor.lib_iot_client.IOTDeviceInfo>>() {
                @Override
                public void onResult(ArrayList<com.elnolor.lib_iot_client.IOTDeviceInfo> devices) {
                    listed.set(devices.size() == 1);
                }

                @Override
                public void onErr(int code, String msg) {
                }
            });
            CloudFixture.await(listed::get);

            AppCredentials.appKey = "CN";
            EcoFeedBackHelpActivity help = Robolectric.buildActivity(EcoFeedBackHelpActivity.class).setup().get();
            RecyclerView models = help.findViewById(R.id.recycler_view);
            LocalApi.await(() -> models.getAdapter().getItemCount() == 1);
            help.findViewById(R.id.feedback_service).performClick();
            Intent feedback = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("de5g", feedback.getStringExtra("robotClass"));

            EcoFeedBackActivity form = Robolectric.buildActivity(EcoFeedBackActivity.class, feedback).setup().get();
            ((EditText) form.findViewById(R.id.feedback_content)).setText("It misses the corners");
            ((EditText) form.findViewById(R.id.phone_num)).setText("13800000000");
            form.findViewById(R.id.submit).performClick();
            LocalApi.await(form::isFinishing);
            assertTrue(api.requests.toString(), api.requests.toString().contains("110-2201"));
        } finally {
            cloud.stop();
        }
    }

    /**
     * The first start's session is the app-key sign-in's IoT user: the international help page
     * loads its service info with it and lists the user's models.
     */
    @Test
    public void helpPageLoadsWithTheFirstStartsAppKeySession() throws Exception {
        CloudFixture cloud = new CloudFixture();
        IOTClient client = cloud.start();
        try (LocalApi local = new LocalApi()) {
            local.api.iotSessions = (uid, token) -> cloud.cloud.userId.equals(uid) && cloud.cloud.issued.contains(token);
            AppCredentials.appKey = "US";
            IotAccountManager.getInstance().setListener(null);
            IotAccountManager.getInstance().registerWithAppKey(cloud.context, "US", "EN");
            CloudFixture.await(() -> cloud.cloud.token != null && cloud.cloud.token.equals(UserSession.accessToken));
            cloud.cloud.products.add(new JSONObject().put("classid", "de5g").put("name", "DEEBOT 5"));
            cloud.cloud.addRobot("R1", "de5g", "Hall");
            AtomicBoolean listed = new AtomicBoolean();
            client.GetDeviceList(new EcoRobotResponseListener<ArrayList<com.elnolor.lib_iot_client.IOTDeviceInfo>>() {
                @Override
                public void onResult(ArrayList<com.elnolor.lib_iot_client.IOTDeviceInfo> devices) {
                    listed.set(true);
                }

                @Override
                public void onErr(int code, String msg) {
                }
            });
            CloudFixture.await(listed::get);

            EcoFeedBackHelpActivity help = Robolectric.buildActivity(EcoFeedBackHelpActivity.class).setup().get();
            RecyclerView models = help.findViewById(R.id.recycler_view);
            CloudFixture.await(() -> models.getAdapter().getItemCount() == 1);
        } finally {
            cloud.stop();
        }
    }
}
