/*
 * Shows a text line that spans its parent's width. The vertical offset comes from region.y as in
 * PositionedView. Horizontal placement uses padding and gravity inside the view instead of moving
 * region.x. addItemAligned and addItemAnchored only record gravity and padding; clearItems applies
 * them with the LayoutParams, so it must run after them.
 */
package com.obrinex.robot.robot.module.guide.scene.view;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obrinex.robot.robot.module.overlay.scene.Scene;

public class TextOverlayView extends PositionedView<TextView> {

    protected TextView text;
    /**
     * Vertical part of the text gravity, OR-ed with horizontalGravity in clearItems.
     */
    protected int gravity;

    protected int leftPadding;
    protected int rightPadding;
    /**
     * Selects which padding clearItems applies: LEFT uses leftPadding, RIGHT uses rightPadding,
     * and any other value uses neither.
     */
    protected int horizontalGravity;

    public TextOverlayView(Scene host, boolean clickable) {
        super(host, clickable);
    }

    @Override
    public SceneItem copy(Scene scene, boolean clickable) {
        TextOverlayView tv = new TextOverlayView(scene, clickable);
        tv.text = text;
        tv.region = region;
        tv.params = params;

        return tv;
    }

    @Override
    public void addItemAnchored(int margin, boolean toRight, SceneItem target) {
        int offset = toPixels(margin);

        if (toRight) {
            horizontalGravity = Gravity.LEFT;
            if (target == null || target instanceof TextOverlayView) {
                leftPadding = offset;
            } else {
                leftPadding = target.getRegion().x + target.getRegion().width + offset;
            }
        } else {
            horizontalGravity = Gravity.RIGHT;
            if (target == null || target instanceof TextOverlayView) {
                rightPadding = offset;
            } else {
                // Measured from the screen's right edge to the target's left edge: screenWidth
                // 1080, target x 800 and offset 20 give 300.
                rightPadding = screenWidth - target.getRegion().x + offset;
            }
        }
    }

    @Override
    public void clearItems() {
        params = new FrameLayout.LayoutParams(region.width, region.height);
        // The left margin stays 0 because horizontal placement comes from padding; only the top
        // margin follows region.y.
        params.setMargins(0, region.y, 0, 0);

        if (horizontalGravity == Gravity.LEFT) {
            text.setPadding(leftPadding, 0, 0, 0);
        } else if (horizontalGravity == Gravity.RIGHT) {
            text.setPadding(0, 0, rightPadding, 0);
        }
        // With the default CENTER_HORIZONTAL no padding is set and the text is centred.
        text.setGravity(gravity | horizontalGravity);
    }

    public TextOverlayView(Activity activity, Scene host, boolean clickable,
                           int height) {
        super(host, clickable);

        text = new TextView(activity);
        gravity = Gravity.CENTER_VERTICAL;
        horizontalGravity = Gravity.CENTER_HORIZONTAL;

        initDisplay(activity);

        int pixelHeight = toPixels(height);
        // Width -1 equals MATCH_PARENT, so the view spans its parent.
        region = new Region2(0, 0, -1, pixelHeight);
    }

    @Override
    public TextView getView() {
        return text;
    }

    /*
     * toTop --> Gravity.TOP, !toTop --> Gravity.BOTTOM
     */
    @Override
    public void addItemAligned(int margin, boolean toTop, SceneItem target) {
        // The parent sets region.y first; true measures it from the top edge, matching the TOP
        // gravity chosen below.
        super.addItemAligned(margin, toTop, target);

        if (toTop) {
            gravity = Gravity.TOP;
        } else {
            gravity = Gravity.BOTTOM;
        }
    }

    public void setTextSizeSp(int size) {
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
