package com.elnolor.takevideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
}
