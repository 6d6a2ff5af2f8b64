/*
 * A grid layout manager that computes its own size from its items, so a RecyclerView using it can
 * wrap its content. onMeasure measures the items one at a time through measureItem into a shared
 * buffer. It adds up one item per row, or one per column in horizontal orientation. A dimension
 * the parent gives as EXACTLY is used as is.
 */
package com.obrinex.robot.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FullyGridLayoutManager extends GridLayoutManager {

    /**
     * This buffer is reused for every item, and measureItem writes the width and then the height,
     * margins included. When measureItem returns early, the previous item's values stay in place
     * and are counted again.
     */
    private int [] measuredSize = new int[2];

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }


    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Child specs are built from the parent specs minus this manager's padding and the item's
     * layout params, the same way a ViewGroup builds them. A failure is logged and leaves the
     * buffer unchanged. After measuring, the view is handed back to the recycler.
     */
    private void measureItem(RecyclerView.Recycler recycler, int position,
                             int widthMeasureSpec,
                             int heightMeasureSpec,
                             int[] measuredDimension) {
        if(position >= getItemCount()) {
            return;
        }
        final View view;
        try {
            view = recycler.getViewForPosition(0);
            if(view == null) {
                return;
            }
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(childWidthSpec, childHeightSpec);

            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            recycler.recycleView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthSize = 0;
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = View.MeasureSpec.getSize(heightSpec);

        int count = getItemCount();
        int span_count = getSpanCount();
        int heightSize = 0;
        // Only the first item of each row is added, because items in the same row sit side by
        // side. For example, in vertical orientation with span 3 and 7 items, items 0, 3 and 6 add
        // their heights, and the width comes from item 0. Horizontal orientation swaps these
        // roles.
        for (int i = 0; i < count; i++) {
            measureItem(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredSize);
            if (getOrientation() == HORIZONTAL) {
                if (i % span_count == 0) {
                    widthSize = widthSize + measuredSize[0];
                }
                if (i == 0) {
                    heightSize = measuredSize[1];
                }
            } else {
                if (i % span_count == 0) {
                    heightSize = heightSize + measuredSize[1];
                }
                if (i == 0) {
                    widthSize = measuredSize[0];
                }
            }
        }
        // EXACTLY sizes from the parent replace the computed ones, and the other modes keep the
        // sums.
        if (widthMode == View.MeasureSpec.EXACTLY) {
            widthSize = width;
        }
        if (heightMode == View.MeasureSpec.EXACTLY) {
            heightSize = height;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

}
