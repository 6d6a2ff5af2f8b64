package com.elnolor.rxgallery.imageloader;

import android.content.Context;
import android.widget.ImageView;

/** Shows a picked image file in an ImageView at about the given size. */
public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView, int width, int height);
}
