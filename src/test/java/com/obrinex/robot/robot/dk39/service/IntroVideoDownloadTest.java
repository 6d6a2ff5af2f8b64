package com.obrinex.robot.robot.dk39.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.obrinex.configuration.HostSettings;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class IntroVideoDownloadTest {
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty(HostSettings.STATIC_HOST);
    }

    @Test
    public void introVideoIsFetchedFromTheStaticHostAndCheckedByMd5() throws Exception {
        final byte[] video = "not the published intro video".getBytes("UTF-8");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/static/", exchange -> {
            exchange.sendResponseHeaders(200, video.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(video);
            }
        });
        server.start();
        System.setProperty(HostSettings.STATIC_HOST, "http://127.0.0.1:" + server.getAddress().getPort() + "/static/");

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
