package com.elnolor.takevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.VideoView;

import com.obrinex.global.app.R;
import com.obrinex.main.GlobalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

/** A feedback video plays full screen from the url it was opened with. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class VideoViewActivityTest {

    @Test
    public void theGivenVideoPlays() {
        Intent intent = new Intent().putExtra("url", "file:///sdcard/DCIM/Video/fb.mp4");
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        VideoView video = player.findViewById(R.id.videoView);
        assertEquals("file:///sdcard/DCIM/Video/fb.mp4", shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getPrevVideoState());
    }

    @Test
    public void aVideoThatFailsToLoadTakesTheLoadingDialogAway() {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:9/fb.mp4");
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        assertNotNull(player.getSupportFragmentManager().findFragmentByTag("videoShowing"));
        VideoView video = player.findViewById(R.id.videoView);
        shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(player.getSupportFragmentManager().findFragmentByTag("videoShowing"));
    }
}
