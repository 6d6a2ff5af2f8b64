/*
 * Glide download target that shows the callback's dialog in the callback's activity once the ad
 * image file is ready; the file is not used here.
 */
package com.obrinex.main.adview;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

class ImageReadyTarget extends SimpleTarget<File> {

    final AdLoadCallback callback;

    ImageReadyTarget(AdLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResourceReady(File resource, GlideAnimation<? super File> transition) {
        callback.dialog.show(callback.activity.getSupportFragmentManager(), "AdviewDialog");
    }

}
