package com.obrinex.robot.robot.dk39.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.obrinex.configuration.HostSettings;
import com.obrinex.standin.api.AppServicesStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class IntroVideoDownloadTest {
    private final AppServicesStandIn services = new AppServicesStandIn();

    @After
    public void stopServer() {
        services.stop();
        System.clearProperty(HostSettings.STATIC_HOST);
    }

    @Test
    public void introVideoIsFetchedFromTheStaticHostAndCheckedByMd5() throws Exception {
        final byte[] video = "not the published intro video".getBytes("UTF-8");
        services.staticFiles.put("upload/app/2018/06/25/20180625111356210.mp4", video);
        services.start(0);
        System.setProperty(HostSettings.STATIC_HOST, services.base() + "static/");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(VideoStorage.getFilePath(activity, VideoType.DK39Video.getFilename()));
        DownService.start(activity, VideoType.DK39Video);
        Intent started = Shadows.shadowOf(activity).getNextStartedService();
        Robolectric.buildService(DownService.class, started).create().startCommand(0, 1);

        for (int i = 0; i < 600 && (!file.exists() || file.length() < video.length); i++) {
            Thread.sleep(50);
        }
        assertTrue(file.exists());
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
        // The bytes differ from the intro video's digest, so the copy does not count as the video.
        assertFalse(VideoStorage.isVideoDownloaded(activity, VideoType.DK39Video));
    }
}
