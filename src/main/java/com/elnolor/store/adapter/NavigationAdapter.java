/*
 * Shows navigation entries in a RecyclerView, each as an item_navigation row with an icon loaded
 * by Glide and a name. setItems stores the list without notifying the adapter, and
 * onBindViewHolder reads it by position.
 */
package com.elnolor.store.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.econetwork.bean.store.IndexNavigationItem;
import com.elnolor.store.R;

import java.util.List;

public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.NavigationViewHolder> {

  private List<IndexNavigationItem> items;

  public void setItems(List<IndexNavigationItem> items) {
    this.items = items;
  }

  @Override
  public int getItemCount() {
    // A null list, before setItems is called, yields zero rows.
    return items != null ? items.size() : 0;
  }

  @Override
  public void onBindViewHolder(@NonNull NavigationViewHolder holder, int position) {
    IndexNavigationItem item = items.get(position);
    // The square placeholder covers both the loading period and a failed load.
    com.bumptech.glide.Glide.with(holder.itemView.getContext()).load(item.getIconUrl()).placeholder(R.drawable.image_replace_square)
        .error(R.drawable.image_replace_square).into(holder.icon);
    holder.name.setText(item.getName());
  }

  @NonNull
  @Override
  public NavigationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_navigation, parent, false);
    return new NavigationViewHolder(view);
  }

  /**
   * Caches one row's icon and name views.
   */
  class NavigationViewHolder extends RecyclerView.ViewHolder {

    ImageView icon;
    TextView name;

    public NavigationViewHolder(View itemView) {
      super(itemView);

      icon = itemView.findViewById(R.id.image);
      name = itemView.findViewById(R.id.name);
    }

  }

}
