package com.elnolor.store.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Leaves a horizontal and a vertical gap (in pixels) after every row but the last. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontal;
    private final int vertical;

    public SpaceItemDecoration(float horizontal, float vertical) {
        this.horizontal = (int) horizontal;
        this.vertical = (int) vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        if (position < count - 1) {
            outRect.set(0, 0, horizontal, vertical);
        }
    }
}
