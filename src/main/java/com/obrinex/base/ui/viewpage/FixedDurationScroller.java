/*
 * A Scroller whose startScroll calls always use the duration fixed at construction and ignore any
 * duration the caller passes.
 */
package com.obrinex.base.ui.viewpage;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller {

    /**
     * Milliseconds used for every scroll. Only the (Context, int) constructor sets it; the other
     * two constructors leave it at 0.
     */
    private int duration = 0;

    public FixedDurationScroller(Context context, int durationMs) {
        super(context);
        duration = durationMs;
    }

    public FixedDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public FixedDurationScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration parameter is shadowed and discarded; this.duration is the field.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
