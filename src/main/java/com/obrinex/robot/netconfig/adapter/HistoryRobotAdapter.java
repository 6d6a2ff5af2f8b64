/*
 * Binds a list of robots to rows that show each robot's group name and icon, and forwards row taps
 * to a listener. setRobots swaps in a whole new list and redraws every row. onBindViewHolder
 * stores the row's position as its view tag, and onClick reads that tag back to pass the listener
 * the current list and the tapped index.
 */
package com.obrinex.robot.netconfig.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obrinex.robot.R;
import com.obrinex.robot.netconfig.entry.RobotInfo;

import java.util.ArrayList;
import java.util.List;

public class HistoryRobotAdapter extends RecyclerView.Adapter<HistoryRobotAdapter.HistoryRobotViewHolder> implements View.OnClickListener {
    private List<RobotInfo> robots = new ArrayList<>();
    private OnHistoryItemClickListener listener;
    private Context context;

    public HistoryRobotAdapter(Context context) {
        this.context = context;
    }

    public void setRobots(List<RobotInfo> robots) {
        this.robots = robots;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Same as size(): an empty list yields 0 rows.
        return robots.isEmpty() ? 0 : robots.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag holds the position from the row's last bind; the listener receives the list
            // itself and looks the item up by that index.
            listener.onItemClick(v, robots, (int) v.getTag());
        }
    }

    @Override
    public HistoryRobotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflation uses the parent's context, while image loading in onBindViewHolder uses the
        // context given to the constructor.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.netconfig_item_history, parent, false);
        view.setOnClickListener(this);
        return new HistoryRobotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryRobotViewHolder holder, int position) {
        holder.nameText.setText(robots.get(position).getGroupName());
        // Glide shows the default robot drawable while the icon loads and again if loading fails,
        // so a reused row shows that image rather than the previous robot's until the new icon
        // arrives.
        Glide.with(context).load(robots.get(position).getIcon()).placeholder(R.drawable.icon_default_robot).error(R.drawable.icon_default_robot).into(holder.imageView);
        holder.itemView.setTag(position);
    }

    public void setOnItemClickListener(OnHistoryItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnHistoryItemClickListener {
        void onItemClick(View view, List<RobotInfo> robots, int position);
    }

    public static class HistoryRobotViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView imageView;
        private LinearLayout robotLayout;

        public HistoryRobotViewHolder(View itemView) {
            super(itemView);
            robotLayout = (LinearLayout) itemView.findViewById(R.id.ll_robot);
            nameText = (TextView) itemView.findViewById(R.id.tv_robot_name);
            imageView = (ImageView) itemView.findViewById(R.id.iv_robot_image);
        }
    }
}
