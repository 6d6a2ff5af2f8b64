/*
 * Pulls one frame out of a video with MediaMetadataRetriever on an RxJava IO thread and sets it on
 * an ImageView on the main thread. Each call builds and subscribes a fresh Observable, so nothing
 * is cached or shared between calls.
 */
package com.elnolor.takevideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.ImageView;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ThumbnailLoader {

    public static final String TAG = "JCameraView";

    /**
     * 异步加载Thumbnail
     */
    public static void loadThumbnail(Context context, String url, final ImageView view) {
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    mmr.setDataSource(url, new HashMap<String, String>());
                } else {
                    mmr.setDataSource(context, Uri.parse(url));
                }
                // getFrameAtTime() with no time argument. The retriever is released after the frame
                // is emitted, or when the video cannot be opened.
                subscriber.onNext(mmr.getFrameAtTime());
                } finally {
                // A failure to release is only printed and is never sent to the subscriber.
                try {
                    mmr.release();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        view.setImageBitmap(bitmap);
                    }
                }, new Action1<Throwable>() {
                    // Errors thrown while opening the source or reading the frame arrive here and
                    // are only printed, so the ImageView keeps its previous image.
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }


}
