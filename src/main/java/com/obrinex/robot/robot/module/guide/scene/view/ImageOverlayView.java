package com.obrinex.robot.robot.module.guide.scene.view;

import android.app.Activity;
import android.widget.ImageView;

import com.obrinex.robot.robot.module.overlay.scene.Scene;

/**
 * 图片叠加
 */
public class ImageOverlayView extends PositionedView<ImageView> {

    protected ImageView imageView;

    public ImageOverlayView(Scene host, boolean clickable) {
        super(host, clickable);
    }

    @Override
    public SceneItem copy(Scene scene, boolean clickable) {
        // The copy shares imageView, region and params with this item.
        ImageOverlayView iv = new ImageOverlayView(scene, clickable);
        iv.imageView = imageView;
        iv.region = region;
        iv.params = params;

        return iv;
    }

    public ImageOverlayView(Activity activity, Scene host, boolean clickable,
                            int width, int height) {
        super(host, clickable);

        imageView = new ImageView(activity);

        initDisplay(activity);

        int pixelWidth = width;
        // -1 is kept as is so it acts as MATCH_PARENT; only real sizes go through toPixels.
        if (width != -1) {
            pixelWidth = toPixels(pixelWidth);
        }
        int pixelHeight = height;
        if (height != -1) {
            pixelHeight = toPixels(pixelHeight);
        }
        // No params are built here; clearItems builds them from the region.
        region = new Region2(0, 0, pixelWidth, pixelHeight);
    }

    @Override
    public ImageView getView() {
        return imageView;
    }

    /**
     * Only swaps the view; region and params are not updated.
     */
    public void setImageView(ImageView iv) {
        this.imageView = iv;
    }
}
