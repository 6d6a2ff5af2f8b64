/*
 * Per-base-URL downloader that builds a Retrofit client whose OkHttp responses are wrapped in
 * ProgressResponseBody, then enqueues DownloadApi calls with a DownloadCallback. Instances are
 * cached in a static table keyed by base URL. The last call enqueued by any instance is kept in a
 * static field, so cancelCurrent can cancel it.
 */
package com.obrinex.robot.robot.more.usermenu.download;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;

public class FileDownloader {
    private static final int TIMEOUT_SECONDS = 5;

    private static Hashtable<String, FileDownloader> instances = new Hashtable<>();
    private Retrofit retrofit;
    private DownloadApi api;


    private FileDownloader(String baseUrl) {
        retrofit = new Retrofit.Builder().client(createClient()).baseUrl(baseUrl).build();
        api = retrofit.create(DownloadApi.class);
    }

    /**
     * Double-checked lookup. The synchronized re-check stops two threads from building separate
     * instances for the same base URL, and Hashtable keeps the unsynchronized first get
     * thread-safe.
     */
    public static FileDownloader getInstance(String baseUrl) {
        FileDownloader downloader = instances.get(baseUrl);
        if (downloader == null) {
            synchronized (FileDownloader.class) {
                downloader = instances.get(baseUrl);
                if (downloader == null) {
                    downloader = new FileDownloader(baseUrl);
                    instances.put(baseUrl, downloader);
                }
            }
        }
        return downloader;
    }
    /**
     * Shared by all instances. Each download overwrites it, so only the most recent call can be
     * cancelled.
     */
    private static Call<ResponseBody> currentCall;

    public void downloadByName(String fileName, DownloadCallback callback) {
        currentCall = api.getFileByName(fileName);
        currentCall.enqueue(callback);
    }

    private OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The five-second read timeout applies to each socket read, not to the whole download.
        builder.readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);

        // Wrap every response body so that download progress is reported
        List<Interceptor> interceptors = builder.interceptors();
        interceptors.add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                // Replacing the body here makes every byte the callback reads pass through the
                // counting source.
                return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse)).build();
            }
        });

        return builder.build();
    }

    public static void cancelCurrent(){
        // Does nothing if no download has started or the call is already cancelled.
        if (null != currentCall && !currentCall.isCanceled()){
            currentCall.cancel();
        }
    }


    public void downloadByUrl(String url, DownloadCallback callback) {
        currentCall = api.getFileByUrl(url);
        currentCall.enqueue(callback);
    }
}
