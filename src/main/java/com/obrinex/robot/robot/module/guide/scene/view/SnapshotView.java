/*
 * Shows a still picture of a source view. The full constructor attaches to the source, then draws
 * the source's current look into an ARGB_8888 bitmap shown by a new ImageView. copy shares that
 * image and geometry with a new item.
 */
package com.obrinex.robot.robot.module.guide.scene.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.obrinex.robot.robot.module.overlay.scene.Scene;

public class SnapshotView extends BaseSceneItem<ImageView> {
    public static final String TAG = "h";
    protected ImageView image;

    private SnapshotView(Scene host, View source, boolean clickable) {
        super(host, source, clickable);
    }

    @Override
    public SceneItem copy(Scene scene, boolean clickable) {
        SnapshotView v = new SnapshotView(scene, view, clickable);
        v.image = image;
        v.region = region;
        v.params = params;

        return v;
    }

    protected void createSnapshot(Activity activity, View view) {
        // The ImageView is created before the try, so getView returns a view even when drawing
        // fails.
        image = new ImageView(activity);

        try {
            Bitmap bm = null;
            // createBitmap throws when the source's width or height is zero, as before layout; the
            // exception is caught and printed, leaving the image empty.
            bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            view.draw(canvas);
            image.setImageBitmap(bm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SnapshotView(Activity activity, Scene host, View source, boolean clickable) {
        super(host, source, clickable);
        attachTo(activity, source);

        createSnapshot(activity, source);
    }

    @Override
    public ImageView getView() {
        return image;
    }
}
