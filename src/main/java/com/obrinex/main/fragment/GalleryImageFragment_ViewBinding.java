/*
 * Binds the gallery fragment's single ImageView on construction and clears it on unbind, nulling
 * target so that a second unbind throws IllegalStateException.
 */
package com.obrinex.main.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinex.global.app.R;

public class GalleryImageFragment_ViewBinding implements Unbinder {
    private GalleryImageFragment target;

    @UiThread
    public GalleryImageFragment_ViewBinding(GalleryImageFragment target, View source) {
        this.target = target;

        // Throws if the layout has no view with this id, or if that view is not an ImageView.
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'mImageView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GalleryImageFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageView = null;
    }
}
