/*
 * RecyclerView decoration that gives every item equal top and bottom spacing and a left inset only
 * to the first item.
 */
package com.obrinex.main.net;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int leftOffset;
    private int verticalOffset;

    /**
     * Float sizes are truncated toward zero, so 12.7 becomes 12.
     */
    public SpacingItemDecoration(float left, float vertical) {
        this.leftOffset = (int) left;
        this.verticalOffset = (int) vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only adapter position 0 gets the left inset. An item with no adapter position (-1) gets
        // none.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = this.leftOffset;
        }
        // Each item gets vertical above and below, so two adjacent items end up 2 × vertical
        // apart. For example, 8 gives a 16-pixel gap.
        outRect.bottom = this.verticalOffset;
        outRect.top = this.verticalOffset;
    }
}
