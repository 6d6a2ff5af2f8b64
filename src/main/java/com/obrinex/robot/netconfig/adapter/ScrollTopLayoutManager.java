/*
 * Linear layout manager whose smooth scrolls end with the target item aligned to the start of the
 * list, not just brought into view. smoothScrollToPosition first lets the default scroller start,
 * then starts a TopSmoothScroller for the same position, which stops the one still running and
 * takes over.
 */
package com.obrinex.robot.netconfig.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollTopLayoutManager extends LinearLayoutManager {
    public ScrollTopLayoutManager(Context context) {
        super(context);
    }

    public ScrollTopLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ScrollTopLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        super.smoothScrollToPosition(recyclerView, state, position);
        TopSmoothScroller mTopSmoothScroller = new TopSmoothScroller(recyclerView.getContext());
        mTopSmoothScroller.setTargetPosition(position);
        startSmoothScroll(mTopSmoothScroller);
    }

    // Scrolls so that the target item lines up with the top of the list.
    private static class TopSmoothScroller extends LinearSmoothScroller {
        public TopSmoothScroller(Context context) {
            super(context);
        }

        /**
         * Only the vertical preference is overridden, so horizontal lists keep the default
         * snapping of LinearSmoothScroller.
         */
        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }
}
