/*
 * Lists robots found by a search, each row with a group name and an icon, and passes row taps to a
 * listener. Replacing the whole list through setRobots triggers a full redraw. The row position
 * saved as the view tag during binding is what onClick hands to the listener, together with the
 * list.
 */
package com.obrinex.robot.netconfig.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obrinex.robot.R;
import com.obrinex.robot.netconfig.entry.RobotInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchRobotAdapter extends RecyclerView.Adapter<SearchRobotAdapter.SearchRobotViewHolder> implements View.OnClickListener {
    private List<RobotInfo> robots = new ArrayList<>();
    private Context context;
    private OnSearchItemClickListener listener;

    public SearchRobotAdapter(Context context) {
        this.context = context;
    }

    public void setRobots(List<RobotInfo> robots) {
        this.robots = robots;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0 rows, the same as size().
        return robots.isEmpty() ? 0 : robots.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The position is the one from the row's last bind, so the listener looks up the item
            // in the passed list at that index.
            listener.onItemClick(v, robots, (int) v.getTag());
        }
    }

    @Override
    public SearchRobotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent's context but not attached, since RecyclerView attaches the row
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.netconfig_item_robot_search,
                parent, false);
        view.setOnClickListener(this);
        return new SearchRobotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchRobotViewHolder holder, int position) {
        holder.nameText.setText(robots.get(position).getGroupName());
        // The default robot drawable covers both the loading period and a failed load.
        Glide.with(context).load(robots.get(position).getIcon()).placeholder(R.drawable.icon_default_robot).error(R.drawable.icon_default_robot).into(holder.imageView);
        holder.itemView.setTag(position);
    }

    public void setOnItemClickListener(OnSearchItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnSearchItemClickListener {
        void onItemClick(View view, List<RobotInfo> robots, int position);
    }

    public static class SearchRobotViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView imageView;

        public SearchRobotViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_robot);
            imageView = (ImageView) itemView.findViewById(R.id.iv_robot);
        }
    }


}
