/*
 * Retrofit callback that writes a downloaded response body to a file in a given directory and
 * passes download progress to the abstract onProgress. The constructor subscribes to ProgressInfo
 * events on the shared RxBus. That subscription ends when the file is saved, when the body is
 * missing or empty, or when saving throws. Subclasses must supply onProgress and the onFailure
 * declared by Callback, and may extend onFileSaved.
 */
package com.obrinex.robot.robot.more.usermenu.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class DownloadCallback implements Callback<ResponseBody> {
    private String saveDir, fileName;
    private CompositeSubscription subscription = new CompositeSubscription();

    public DownloadCallback(String saveDir, String fileName) {
        this.saveDir = saveDir;
        this.fileName = fileName;
        // Subscribing here relays progress from construction on. The bus events carry no download
        // identity, so every live DownloadCallback receives every posted ProgressInfo.
        subscribeProgress();
    }

    public abstract void onProgress(long progress, long total);

    private void unsubscribeProgress() {
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * A subclass that overrides this without calling super leaves the progress subscription
     * active.
     */
    public void onFileSaved(File file) {
        unsubscribeProgress();
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            // An IOException from reading or writing stops progress updates and is reported
            // through onFailure with the same call.
            saveResponseBody(response);
        } catch (IOException e) {
            e.printStackTrace();
            unsubscribeProgress();
            onFailure(call, e);
        }
    }

    public File saveResponseBody(Response<ResponseBody> response) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            // A missing body, or a declared length of zero, is reported as a failure with a null
            // call and throwable, and null is returned. An unknown length of -1 still goes on to
            // the copy.
            if (response.body() == null || response.body().contentLength() == 0) {
                unsubscribeProgress();
                onFailure(null, null);
                return null;
            }
            is = response.body().byteStream();
            File dir = new File(saveDir);
            // Parent directories are created on demand. FileOutputStream overwrites an existing
            // file of the same name.
            if (!dir.exists()) dir.mkdirs();
            File file = new File(dir, fileName);
            fos = new FileOutputStream(file);
            // Copies at most 2048 bytes per read until read returns -1. For example, a 5000-byte
            // body needs at least three reads, such as 2048, 2048 and 904.
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            // onFileSaved runs before the finally block closes both streams.
            onFileSaved(file);
            return file;
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Receives progress events posted by ProgressResponseBody on the main thread
    private void subscribeProgress() {
        // onBackpressureBuffer queues events that arrive faster than they are consumed. Holding
        // the subscription in the CompositeSubscription lets a single unsubscribe end it.
        subscription.add(
                RxBus.getInstance()
                        .toObservable(ProgressInfo.class)
                        .onBackpressureBuffer()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ProgressInfo>() {
                            @Override
                            public void call(ProgressInfo progressInfo) {
                                onProgress(progressInfo.getBytesRead(), progressInfo.getTotalBytes());
                            }
                        })
        );
    }

}
