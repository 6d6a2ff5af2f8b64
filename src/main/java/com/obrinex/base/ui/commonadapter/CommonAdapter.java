/*
 * Base ListView adapter that fills rows inflated from one layout with the items of a list. getView
 * gets a CommonViewHolder, either recovered from a recycled row or built with a newly inflated
 * row. It then calls the subclass's convert with that holder and the item and returns the holder's
 * row view. The click listener given here is passed along whenever a new holder is built.
 */
package com.obrinex.base.ui.commonadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {

    protected LayoutInflater inflater;
    protected Context        context;
    protected List<T>        items;
    protected final int layoutId;

    CommonItemClickListener clickListener;

    public CommonAdapter(Context context, List<T> items, int layoutId, CommonItemClickListener clickListener) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }

    public CommonViewHolder getViewHolder(int position, View convertView,
                                          ViewGroup parent) {
        // The position goes into the holder's layoutId slot, so onItemClick later receives the row
        // position, for example 3 for the fourth row.
        return CommonViewHolder.get(context, convertView, parent, layoutId, position, clickListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CommonViewHolder viewHolder = getViewHolder(position, convertView,
                parent);
        convert(viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }

    /**
     * Called on every getView, including for recycled rows, so it has to set every view the item
     * affects.
     */
    public abstract void convert(CommonViewHolder helper, T item);
}
