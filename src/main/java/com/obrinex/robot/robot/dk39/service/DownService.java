/*
 * Downloads one file from a URL to a local path as a started service. start() clears the target
 * file and queues an intent carrying both extras. onHandleIntent copies them into fields, and
 * download() enqueues an asynchronous OkHttp call, so the worker thread returns before any bytes
 * arrive. The callback writes the body to the path on success and deletes the path on any failure.
 * It then logs the outcome and the elapsed seconds and calls stopSelf.
 */
package com.obrinex.robot.robot.dk39.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.obrinex.econetwork.retrofit.error.ErrorUtils;
import com.obrinex.robot.util.CloseUtils;
import com.obrinex.utils.file.FileUtils;
import com.obrinex.robot.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class DownService extends IntentService {

    public static final String URL_EXTRA = "arg_url";
    public static final String PATH_EXTRA = "arg_path";

    public static String SERVICE_CLASS_NAME = "com.obrinex.robot.robot.dk39.service.DownService";

    public static final String TAG = DownService.class.getSimpleName();

    private String url;
    private String path;
    /**
     * Written on the OkHttp callback thread and read there only for the final log line; it starts
     * false and is set false again on any exception.
     */
    private boolean downloadSuccess = false;

    /**
     * The no-argument constructor lets the platform create the service; IntentService uses the
     * name passed here for its worker thread.
     */
    public DownService() {
        this("downservice");
    }

    public DownService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Both extras are read here, one intent at a time on the worker thread, and download()
        // copies them before returning. Callers must supply extras; start() always does.
        url = intent.getExtras().getString(URL_EXTRA);
        path = intent.getExtras().getString(PATH_EXTRA);
        download();
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    private void download() {
        final long startTime = System.currentTimeMillis();
        // Copied into locals because the callback runs later on another thread, and a later intent
        // could overwrite the url and path fields before it fires.
        final String url = this.url;
        final String path = this.path;
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        Request req = new Request.Builder().url(url).build();
        // enqueue returns at once, so onHandleIntent finishes before the download does; all
        // remaining work happens in the callback.
        client.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                FileUtils.deleteFile(path);
                Logger.e(TAG, e.getMessage());
                ErrorUtils.toNetworkError(e, url);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BufferedSource closeable = null;
                BufferedSink out = null;
                try {
                    // The body source is opened before the status check so the finally block
                    // closes it for error responses too.
                    closeable = Okio.buffer(Okio.source(response.body().byteStream()));
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // The target file is opened only after a 2xx status, so an error reply never
                    // starts writing to the path.
                    out = Okio.buffer(Okio.sink(new File(path)));
                    out.writeAll(closeable);
                    downloadSuccess = true;
                } catch (Exception e) {
                    // Any exception here, including failing to open the file, is logged and
                    // the partial file at the target path is removed.
                    downloadSuccess = false;
                    FileUtils.deleteFile(path);
                    Logger.e(TAG, e.getMessage());
                } finally {
                    CloseUtils.closeQuietly(closeable, out);
                }
                // Elapsed time is whole seconds by integer division: 2500 ms logs as 2, and
                // anything under 1000 ms logs as 0.
                Logger.i(TAG, "isDownSuccess=" + downloadSuccess + ",download time =" + (System.currentTimeMillis() - startTime) / 1000);
                stopSelf();
            }
        });
    }

    // Removes any previous file at the target path before the download starts.
    public static void start(Activity activity, VideoType type) {
        String saveFile = VideoStorage.getFilePath(activity, type.getFilename());
        FileUtils.deleteFile(saveFile);
        Intent videoIntent = new Intent(activity, DownService.class);
        videoIntent.putExtra(DownService.URL_EXTRA, type.getDownul());
        videoIntent.putExtra(DownService.PATH_EXTRA, saveFile);
        activity.startService(videoIntent);
    }
}
