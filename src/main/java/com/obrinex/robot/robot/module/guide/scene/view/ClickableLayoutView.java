/*
 * Inflates a layout resource and routes clicks from one child view inside it to the scene
 * listener. The full constructor records the resource and child id, converts width and height to
 * pixels for the region, and then inflates. bindClick attaches or clears the click handler on that
 * child. copy shares the layout, target and geometry with a new item.
 */
package com.obrinex.robot.robot.module.guide.scene.view;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.obrinex.robot.robot.module.overlay.scene.Scene;

public class ClickableLayoutView extends PositionedView {
    protected RelativeLayout layout;
    protected View target;
    protected int layoutRes;
    protected int targetId;

    public ClickableLayoutView(Scene host, boolean clickable) {
        super(host, clickable);
    }

    @Override
    public SceneItem copy(Scene scene, boolean clickable) {
        ClickableLayoutView cv = new ClickableLayoutView(scene, clickable);
        cv.layout = layout;
        cv.target = target;
        cv.region = region;
        cv.params = params;

        return cv;
    }

    /**
     * layoutRes and targetId must already be set; the layout's root must be a RelativeLayout or
     * the cast throws. target is null when no child carries targetId.
     */
    protected void inflateLayout(Activity activity) {
        layout = (RelativeLayout) View.inflate(activity, layoutRes, null);
        target = layout.findViewById(targetId);
    }

    @Override
    public void bindClick() {
        // Binding needs both a listener and a target; with a target but no listener the old
        // handler is removed so it can't fire.
        if (listener != null && target != null) {
            target.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is read on each click, not when binding.
                    if (!clickable) {
                        return;
                    }

                    // The scene is told of a change only when onSceneView accepts the click.
                    if (listener.onSceneView(ClickableLayoutView.this)) {
                        listener.onSceneChanged(host);
                    }
                }
            });
        } else if (target != null) {
            target.setOnClickListener(null);
        }
    }

    public ClickableLayoutView(Activity activity, Scene host, boolean clickable,
                               int width, int height, int layoutRes, int targetId) {
        super(host, clickable);

        this.layoutRes = layoutRes;
        this.targetId = targetId;

        initDisplay(activity);

        int pixelWidth = toPixels(width);
        int pixelHeight = toPixels(height);

        region = new Region2(0, 0, pixelWidth, pixelHeight);

        // Inflation comes last because it reads the layoutRes and targetId stored above.
        inflateLayout(activity);
    }

    @Override
    public View getView() {
        return layout;
    }
}
