/*
 * FrameLayout that stacks a centred play icon over a thumbnail image that fills the view. Every
 * constructor ends in the three-argument one, which calls init, so both children exist before any
 * getter or setter is used.
 */
package com.elnolor.takevideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class VideoThumbnailView extends FrameLayout {

    private ImageView image;
    private ImageView icon;

    public VideoThumbnailView(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        image = createImageView(context, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The image is added first so that the icon added after it draws on top.
        addView(image);
        icon = createImageView(context, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        icon.setImageResource(R.mipmap.icon_play_video);
        addView(icon);
    }

    public ImageView getImage() {
        return image;
    }

    /**
     * Replaces the default icon_play_video drawable set in init.
     */
    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public VideoThumbnailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private ImageView createImageView(Context context, int width, int height) {
        ImageView imageView = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        // FIT_XY stretches the image to the view's bounds without keeping its aspect ratio, while
        // the wrap-content icon is shown at its own size.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }
}
