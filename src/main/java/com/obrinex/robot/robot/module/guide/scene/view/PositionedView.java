/*
 * Base for items placed by absolute pixel offsets in a FrameLayout. Each positioning call edits
 * the shared region: addItemAligned and removeItem set y, and addItemAnchored and addItem set x.
 * These offsets are measured from a screen edge or from another item's region, and a
 * TextOverlayView target counts as no target. clearItems turns the region into LayoutParams
 * margins, so params reflect only the moves made before it runs.
 */
package com.obrinex.robot.robot.module.guide.scene.view;

import android.view.View;
import android.widget.FrameLayout;

import com.obrinex.robot.robot.module.overlay.scene.Scene;

public abstract class PositionedView<T extends View> extends BaseSceneItem implements SceneHost {
    public PositionedView(Scene host, boolean clickable) {
        super(host, null, clickable);
    }

    @Override
    public void addItemAligned(int margin, boolean toBottom, SceneItem target) {
        int offset = toPixels(margin);

        if (toBottom) {
            if (target == null || target instanceof TextOverlayView) {
                // Example: margin 10 with no target puts the top at toPixels(10); a target at y
                // 100 and height 50 gives 150 plus that offset.
                region.y = offset;
            } else {
                region.y = target.getRegion().y + target.getRegion().height + offset;
            }
        } else {
            if (target == null || target instanceof TextOverlayView) {
                // Measured up from the bottom edge: screenHeight 1920, height 200 and offset 20
                // give y 1700.
                region.y = screenHeight - offset - region.height;
            } else {
                region.y = target.getRegion().y - region.height - offset;
            }
        }
    }

    @Override
    public void addItemAnchored(int margin, boolean toRight, SceneItem target) {
        int offset = toPixels(margin);

        if (toRight) {
            if (target == null || target instanceof TextOverlayView) {
                region.x = offset;
            } else {
                region.x = target.getRegion().x + target.getRegion().width + offset;
            }
        } else {
            if (target == null || target instanceof TextOverlayView) {
                region.x = screenWidth - offset - region.width;
            } else {
                // Places this item's right edge offset pixels left of the target's left edge.
                region.x = target.getRegion().x - offset - region.width;
            }
        }
    }

    @Override
    public void clearItems() {
        params = new FrameLayout.LayoutParams(region.width, region.height);
        params.setMargins(region.x, region.y, 0, 0);
    }

    /*
     * 水平居中对齐
     */
    @Override
    public void addItem(SceneItem item) {
        if (item != null) {
            // 中点对齐
            region.x = item.getRegion().x + item.getRegion().width / 2 - region.width / 2;
        }
    }

    @Override
    public void removeItem(SceneItem item) {
        if (item != null) {
            // 中点对齐
            region.y = item.getRegion().y + item.getRegion().height / 2 - region.height / 2;
        }
    }
}
