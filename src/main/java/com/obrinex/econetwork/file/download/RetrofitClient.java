/*
 * Caches one Retrofit client per base URL in a Hashtable, created under a class lock after a
 * second lookup so concurrent callers share one instance. Each client's OkHttp stack wraps every
 * response body in ProgressResponseBody, which feeds the progress events FileDownloadCallback
 * consumes. The download methods enqueue the call with the callback and store it in the static
 * activeCall, which all instances share, so cancelDownload cancels only the most recently started
 * download.
 */
package com.obrinex.econetwork.file.download;

import java.io.IOException;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;

public class RetrofitClient {

    private static final int TIMEOUT_SECONDS = 5;

    private static Call<ResponseBody> activeCall;
    private Retrofit retrofit;
    private FileService service;

    private static java.util.Hashtable<String, RetrofitClient> instances = new Hashtable<>();

    private RetrofitClient(String url) {
        retrofit = new Retrofit.Builder()
                .client(createClient())
                .baseUrl(url)
                .build();
        service = retrofit.create(FileService.class);
    }

    public static RetrofitClient getInstance(String url) {
        RetrofitClient client = instances.get(url);
        if (client == null) {
            synchronized (RetrofitClient.class) {
                client = instances.get(url);
                if (client == null) {
                    client = new RetrofitClient(url);
                    instances.put(url, client);
                }
            }
        }
        return client;
    }

    public void downloadByUrl(String url, FileDownloadCallback callback) {
        activeCall = service.downloadFileByUrl(url);
        activeCall.enqueue(callback);
    }

    public void downloadByName(String fileName, FileDownloadCallback callback) {
        activeCall = service.downloadFileByName(fileName);
        activeCall.enqueue(callback);
    }

    private OkHttpClient createClient() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Only the write timeout is set here; connect and read keep OkHttp's defaults.
        builder.writeTimeout(5, TimeUnit.SECONDS);

        // 用带进度通知的响应体替换原响应体
        builder.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                // Registered as an application interceptor, so the wrapper replaces the body
                // Retrofit reads, and its reads drive the RxBus progress posts.
                return response.newBuilder().body(new ProgressResponseBody(response)).build();
            }
        });

        return builder.build();
    }

    public static void cancelDownload() {
        if (activeCall != null && !activeCall.isCanceled()) {
            activeCall.cancel();
        }
    }
}
