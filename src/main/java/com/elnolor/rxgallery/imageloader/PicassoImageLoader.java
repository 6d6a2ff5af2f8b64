package com.elnolor.rxgallery.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** The Picasso choice; Picasso is not in the build, so the image is loaded through Glide. */
public class PicassoImageLoader implements ImageLoader {
    @Override
    public void displayImage(Context context, String path, ImageView imageView, int width, int height) {
        Glide.with(context).load(path).override(width, height).into(imageView);
    }
}
