/*
 * Retrofit callback that writes a downloaded body to directory/fileName and forwards progress to
 * onProgress on the main thread. The constructor subscribes to every ProgressInfo posted on RxBus,
 * not just this download's. onDownloaded or a failed save ends that subscription. Subclasses
 * supply onProgress and Retrofit's onFailure, which here may also be called with a null call and a
 * null throwable.
 */
package com.obrinex.econetwork.file.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.obrinex.common_utils.utils.event.RxBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class FileDownloadCallback implements Callback<ResponseBody> {

    private String directory;
    private String fileName;

    /**
     * Progress stops reaching onProgress only when this subscription is ended, which happens on
     * onDownloaded or when the response cannot be saved.
     */
    private CompositeSubscription subscription = new CompositeSubscription();

    public FileDownloadCallback(String path, String name) {
        directory = path;
        fileName = name;

        subscribeProgress();
    }

    private void unsubscribeQuietly() {
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private void subscribeProgress() {
        subscription.add(RxBus.getInstance().toObservable(ProgressInfo.class)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progressInfo -> {
                    onProgress(progressInfo.getCurrent(), progressInfo.getTotal());
                })
        );
    }

    public abstract void onProgress(long current, long total);

    /**
     * Subclasses that override this must call super, or progress events keep arriving after the
     * file is saved.
     */
    public void onDownloaded(File file) {
        unsubscribeQuietly();
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            saveResponse(response);
        } catch (IOException e) {
            e.printStackTrace();
            unsubscribeQuietly();
            onFailure(call, e);
        }
    }

    public File saveResponse(Response<ResponseBody> response) throws IOException {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        File result = null;
        try {
            byte[] buff = new byte[2048];
            int size;

            // Retrofit gives a null body for a non-2xx response, so HTTP errors land here too and
            // reach onFailure(null, null); an unknown length is -1, not 0, and is written
            // normally.
            if (response.body() == null || response.body().contentLength() == 0) {
                unsubscribeQuietly();
                onFailure(null, null);
                return null;
            }
            inputStream = response.body().byteStream();

            File directoryFile = new File(directory);
            if (!directoryFile.exists()) {
                // If mkdirs fails, the FileOutputStream below throws FileNotFoundException, which
                // onResponse catches and turns into onFailure.
                directoryFile.mkdirs();
            }

            File targetFile = new File(directoryFile, fileName);
            outputStream = new FileOutputStream(targetFile);
            while ((size = inputStream.read(buff)) != -1) {
                outputStream.write(buff, 0, size);
            }
            outputStream.flush();

            result = targetFile;
            onDownloaded(targetFile);

        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
}
