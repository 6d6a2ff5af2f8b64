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

import com.elnolor.rxgallery.RxGallery;

import com.obrinex.global.app.R;
import com.obrinex.main.GlobalApplication;
import com.obrinex.main.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/** Help and feedback: a filled-in form is sent and the record list opens; an empty one is not; a picked picture goes with it. */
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
}
