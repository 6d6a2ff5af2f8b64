package com.obrinex.robot.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Solid divider below every list item but the last.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private final int marginLeft;
    private final int height;
    private final Paint paint = new Paint();

    /**
     * @param marginLeft left indent of the divider in px
     * @param height     divider height in px
     * @param color      divider colour
     */
    public ListDividerDecoration(Context context, int marginLeft, int height, int color) {
        this.marginLeft = marginLeft;
        this.height = height;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, height);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            int top = child.getBottom();
            c.drawRect(parent.getPaddingLeft() + marginLeft, top,
                    parent.getWidth() - parent.getPaddingRight(), top + height, paint);
        }
    }
}
