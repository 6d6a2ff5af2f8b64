/*
 * Feeds a list of MoreListItem rows into a RecyclerView, using each row's viewType both as its
 * view type and as the layout to inflate, and leaving all binding to the binder with the row's
 * position.
 */
package com.obrinex.robot.robot.more.list;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.robot.robot.more.list.item.ListItemHolder;

import java.util.ArrayList;

public class MoreListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<MoreListItem> items;

    private MoreItemList binder;

    public MoreListAdapter(ArrayList<MoreListItem> items, MoreItemList binder){
        this.items = items;
        this.binder = binder;
    }

    @Override
    public int getItemCount() {
        return items==null?0:items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        binder.bindViewHolder(holder,position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // This works because viewType holds a layout id, so rows that share a layout also share
        // recycled ListItemHolder views.
        return new ListItemHolder(LayoutInflater.from(parent.getContext()).inflate(viewType,parent,false));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
