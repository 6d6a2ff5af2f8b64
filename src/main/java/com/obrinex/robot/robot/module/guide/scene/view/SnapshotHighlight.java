/*
 * A snapshot item that also reports its region as a Rect of edges: region (10, 20, 100, 50) gives
 * left 10, top 20, right 110, bottom 70.
 */
package com.obrinex.robot.robot.module.guide.scene.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.obrinex.robot.robot.module.overlay.scene.Scene;

public class SnapshotHighlight extends SnapshotView implements HasBounds {
    public SnapshotHighlight(Activity activity, Scene host, View source, boolean clickable) {
        super(activity, host, source, clickable);
    }

    @Override
    public Rect bounds() {
        return new Rect(region.x, region.y, region.x + region.width, region.y + region.height);
    }
}
