/*
 * Minimal RecyclerView view holder that passes the item view to the base class and keeps no bound
 * fields of its own.
 */
package com.obrinex.robot.robot.more.list.item;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ListItemHolder extends RecyclerView.ViewHolder {
    public ListItemHolder(View view) {
        super(view);
    }
}
