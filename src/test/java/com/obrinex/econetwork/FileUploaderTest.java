package com.obrinex.econetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.econetwork.file.upload.FileUploader;
import com.obrinex.econetwork.file.upload.UploadCallback;
import com.obrinex.econetwork.file.upload.UploadError;
import com.obrinex.econetwork.file.upload.UploadParams;
import com.obrinex.econetwork.file.upload.UploadResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class FileUploaderTest {

    private HttpServer server;
    private volatile String request = "";

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                in.transferTo(buf);
                request = exchange.getRequestURI().getPath() + " " + buf.toString("UTF-8");
            }
            byte[] body = ("{\"code\":\"0000\",\"data\":{\"fileId\":\"f1\",\"fileUrl\":\"http://127.0.0.1/f1.png\","
                    + "\"fileStrategy\":\"PRIVATE\",\"fileNo\":\"n1\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("eco.api.host", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        BigDataTracker.getInstance(RuntimeEnvironment.getApplication());
        NetworkApi.init((Application) RuntimeEnvironment.getApplication(), Application.class, "APP_CHANNEL", "global_e", "release", "test");
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("eco.api.host");
    }

    @Test
    public void photoGoesToOwnServerAndComesBackWithItsFileNumber() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UploadResult[] result = {null};
        FileUploader.getInstance().upload(activity, "PNGDATA".getBytes(StandardCharsets.UTF_8), new UploadCallback() {
            @Override
            public void onSuccess(UploadResult uploaded) {
                result[0] = uploaded;
            }

            @Override
            public void onProgress(String key, int percent) {
            }

            @Override
            public void onFailure(UploadError error) {
            }
        }, new UploadParams("biz", "u1", "head.png", UploadParams.FileScene.USER_HEAD_IMG));

        long end = System.currentTimeMillis() + 30000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("n1", result[0].getFileNo());
        assertEquals(com.obrinex.econetwork.bean.UplSingleFileResponse.FileStrategy.PRIVATE, result[0].getFileStrategy());
        assertTrue(request, request.startsWith("/api/appsvr/v1/file/uplSingleFile ") && request.contains("PNGDATA"));
    }
}
