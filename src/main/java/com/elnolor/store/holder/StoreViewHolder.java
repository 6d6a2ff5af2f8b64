package com.elnolor.store.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.econetwork.bean.store.StoreModule;

/** One row of the store list; bind shows a module. */
public abstract class StoreViewHolder extends RecyclerView.ViewHolder {
    public StoreViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(StoreModule module);
}
