package com.obrinex.main.adview;

import com.bumptech.glide.w.i.c_2;
import com.bumptech.glide.w.j.j;

import java.io.File;

/**
 * Shows the dialog under the tag "AdviewDialog" when the image resource arrives.
 */
class ImageReadyTarget extends j<File> {

    final AdLoadCallback callback;

    ImageReadyTarget(AdLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a(File resource, c_2<? super File> transition) {
        callback.dialog.show(callback.activity.getSupportFragmentManager(), "AdviewDialog");
    }

}
