package com.elnolor.rxgallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.elnolor.rxgallery.bean.MediaBean;
import com.elnolor.rxgallery.imageloader.ImageLoaderType;
import com.elnolor.rxgallery.rxbus.ResultSubscriber;
import com.elnolor.rxgallery.rxbus.event.ImageRadioResultEvent;
import com.elnolor.rxgallery.rxbus.event.ImageResultEvent;

import java.io.File;

/**
 * Picks one image: with(context).image().radio() or .singleSelect(), .imageLoader(type),
 * .subscribe(subscriber), then openGallery() shows the system image picker through
 * GalleryPickActivity. The picked file reaches the subscriber as an ImageRadioResultEvent (radio)
 * or ImageResultEvent (single select); a cancelled pick delivers nothing.
 */
public class RxGallery {
    private static RxGallery pending;

    private final Context context;
    private final Configuration configuration = new Configuration();
    private boolean radio;
    private ResultSubscriber subscriber;

    private RxGallery(Context context) {
        this.context = context;
        configuration.setContext(context);
    }

    public static RxGallery with(Context context) {
        return new RxGallery(context);
    }

    public RxGallery image() {
        configuration.setShowGif(false);
        return this;
    }

    public RxGallery radio() {
        radio = true;
        configuration.setMultiSelect(false);
        return this;
    }

    public RxGallery singleSelect() {
        radio = false;
        configuration.setMultiSelect(false);
        return this;
    }

    public RxGallery imageLoader(ImageLoaderType type) {
        configuration.setImageLoaderType(type.getValue());
        return this;
    }

    public RxGallery subscribe(ResultSubscriber<?> subscriber) {
        this.subscriber = subscriber;
        return this;
    }

    public void openGallery() {
        pending = this;
        Intent intent = new Intent(context, GalleryPickActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    static void deliver(String path, String mimeType) {
        RxGallery gallery = pending;
        pending = null;
        if (gallery == null || gallery.subscriber == null || path == null) {
            return;
        }
        if (gallery.radio) {
            gallery.subscriber.deliver(new ImageRadioResultEvent(new MediaBean(path, mimeType)));
        } else {
            gallery.subscriber.deliver(new ImageResultEvent(new File(path)));
        }
    }

    /** Shows the system image picker and hands the picked file to the pending gallery request. */
    public static class GalleryPickActivity extends Activity {
        private static final int REQUEST_PICK = 1;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_PICK);
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
                Uri uri = data.getData();
                deliver(pathOf(uri), getContentResolver().getType(uri));
            } else if (requestCode == REQUEST_PICK) {
                pending = null;
            }
            finish();
        }

        private String pathOf(Uri uri) {
            if ("file".equals(uri.getScheme())) {
                return uri.getPath();
            }
            try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                return null;
            }
            return uri.getPath();
        }
    }
}
