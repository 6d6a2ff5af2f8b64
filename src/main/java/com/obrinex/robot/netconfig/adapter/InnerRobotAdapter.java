/*
 * Adapter for the robots of a single group, filled through its constructor so it can be set on a
 * list right away without a later notify. Each cell shows a group name and an icon. Taps go to a
 * listener with the list and the tapped index, which comes from the view tag written in
 * onBindViewHolder and read in onClick.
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

public class InnerRobotAdapter extends RecyclerView.Adapter<InnerRobotAdapter.InnerRobotViewHolder>  implements View.OnClickListener {
    private List<RobotInfo> robots = new ArrayList<>();
    private Context context;
    private OnInnerRobotClickListener listener;

    public InnerRobotAdapter(Context context, List<RobotInfo> robots) {
        this.context = context;
        // The list is kept by reference, so later changes by the caller appear only after a notify
        // such as the one in setRobots.
        this.robots = robots;
    }

    public void setRobots(List<RobotInfo> robots) {
        this.robots = robots;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return robots.isEmpty() ? 0 : robots.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, robots, (int) v.getTag());
        }
    }

    @Override
    public InnerRobotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context passed to the constructor rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.netconfig_robot_item_inner, parent,false);
        view.setOnClickListener(this);
        return new InnerRobotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InnerRobotViewHolder holder, int position) {
        holder.nameText.setText(robots.get(position).getGroupName());
        // The default robot drawable stands in while the icon loads and when it cannot be loaded.
        Glide.with(context).load(robots.get(position).getIcon()).placeholder(R.drawable.icon_default_robot).error(R.drawable.icon_default_robot).into(holder.imageView);
        holder.itemView.setTag(position);
    }

    public void setOnItemClickListener(OnInnerRobotClickListener listener) {
        this.listener = listener;
    }

    public interface OnInnerRobotClickListener {
        void onItemClick(View view, List<RobotInfo> robots, int position);
    }

    public static class InnerRobotViewHolder extends RecyclerView.ViewHolder {
        /**
         * These fields are private but onBindViewHolder can still reach them, because the holder
         * is nested inside this adapter.
         */
        private TextView nameText;
        private ImageView imageView;

        public InnerRobotViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_robot);
            imageView = (ImageView) itemView.findViewById(R.id.iv_robot);
        }
    }
}
