package com.obrinex.main.activity.feedback;

import static com.obrinex.main.ViewTexts.texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.econetwork.file.download.FileCache;

import com.obrinex.global.app.R;
import com.obrinex.main.GlobalApplication;
import com.obrinex.main.LocalApi;
import com.obrinex.main.ViewTexts;
import com.obrinex.main.activity.GalleryImageActivity;
import com.obrinex.standin.api.EcoApiStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** My feedback: the records from the server; a tap opens that record's detail, whose private pictures are fetched by number and open by touch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class FeedbackListActivityTest {

    @Test
    public void recordsAreListedAndOpenTheirDetail() throws Exception {
        try (LocalApi api = new LocalApi()) {
            api.account.feedbacks.add(EcoApiStandIn.map("feedbackId", "f9", "content", "Map lost",
                    "createTime", "2026-12-01 10:00", "replyStatus", "N", "robotModel", "X1 Omni"));
            FeedbackListActivity screen = Robolectric.buildActivity(FeedbackListActivity.class).setup().get();
            RecyclerView list = screen.findViewById(R.id.recycler_view);
            LocalApi.await(() -> texts(list).contains("X1 Omni"));
            assertTrue(texts(list), texts(list).contains("X1 Omni"));
            assertEquals(false, screen.findViewById(R.id.empty_text).isShown()); // "no record" only with no records

            list.getChildAt(0).performClick();
            LocalApi.await(() -> false);
            Intent detail = shadowOf(screen).getNextStartedActivity();
            assertEquals(EcoFeedbackDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("f9", detail.getStringExtra("feedbackId"));
        }
    }

    @Test
    public void detailFetchesItsPrivatePictureByItsNumber() throws Exception {
        try (LocalApi api = new LocalApi()) {
            byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
            EcoFeedbackDetailActivity screen = openDetailWithPicture(api, "f9", "f7", picture);
            String cached = FileCache.getCachedFilePath(screen, "f7");
            assertTrue(api.requests.toString(), cached != null && api.requests.toString().contains("file/downloadSinglePrivateFile"));
            assertTrue(Arrays.equals(picture, Files.readAllBytes(new File(cached).toPath())));

            // the picture strip lies below the screen: a finger scrolls it up, then taps the picture, which opens it
            RecyclerView strip = screen.findViewById(R.id.recycler_view);
            ViewTexts.dragUpTo(strip);
            View photo = strip.getChildAt(0).findViewById(R.id.img_photo);
            assertEquals(photo.getLayoutParams().height, photo.getHeight()); // whole, not squeezed under the texts
            ViewTexts.tap(photo);
            Intent gallery = shadowOf(screen).getNextStartedActivity();
            assertEquals(GalleryImageActivity.class.getName(), gallery.getComponent().getClassName());
            assertEquals(Arrays.asList(cached), gallery.getStringArrayListExtra("urlList"));
        }
    }

    @Test
    public void pictureGoneFromTheDiskIsFetchedAgain() throws Exception {
        try (LocalApi api = new LocalApi()) {
            byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 4, 5, 6};
            EcoFeedbackDetailActivity screen = openDetailWithPicture(api, "f8", "f6", picture);
            File cached = new File(FileCache.getCachedFilePath(screen, "f6"));
            assertTrue(cached.delete()); // the image library's disk cache evicts the download

            Robolectric.buildActivity(EcoFeedbackDetailActivity.class, screen.getIntent()).setup();
            LocalApi.await(() -> new File(FileCache.getCachedFilePath(screen, "f6")).exists());
            assertTrue(Arrays.equals(picture, Files.readAllBytes(new File(FileCache.getCachedFilePath(screen, "f6")).toPath())));
        }
    }

    @Test
    public void fetchedPicturesLeaveNoThreadBehind() throws Exception {
        try (LocalApi api = new LocalApi()) {
            long[] ioThreads = new long[3];
            for (int i = 0; i < 3; i++) {
                openDetailWithPicture(api, "r" + i, "p" + i, new byte[] {(byte) 0x89, 'P', 'N', 'G', (byte) i});
                Thread.sleep(200); // the path's write hands its thread back
                ioThreads[i] = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("RxIoScheduler")).count();
            }
            assertEquals(ioThreads[0], ioThreads[2]); // each picture fetched had kept one more thread
        }
    }

    /** A feedback with one private picture; its detail is opened and waited on until the picture is stored. */
    private static EcoFeedbackDetailActivity openDetailWithPicture(LocalApi api, String feedbackId, String fileNo, byte[] picture) {
        api.api.files.put(fileNo, picture);
        api.account.feedbacks.add(EcoApiStandIn.map("feedbackId", feedbackId, "content", "Map lost", "createTime", "2026-12-01 10:00",
                "replyStatus", "N", "robotModel", "X1 Omni", "imgList",
                Arrays.asList(EcoApiStandIn.map("fileNo", fileNo, "fileStrategy", "PRIVATE", "fileUrl", ""))));
        EcoFeedbackDetailActivity screen = Robolectric.buildActivity(EcoFeedbackDetailActivity.class,
                new Intent().putExtra("feedbackId", feedbackId)).setup().get();
        LocalApi.await(() -> FileCache.getCachedFilePath(screen, fileNo) != null);
        return screen;
    }
}
