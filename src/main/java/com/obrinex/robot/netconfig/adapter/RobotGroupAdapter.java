/*
 * Renders one row per group, and each row holds its own two-column grid of that group's robots.
 * Every bind builds a fresh GridLayoutManager and InnerRobotAdapter for the row. A tap on a robot
 * in any grid goes straight to the activity's openRobotPage with that robot. Taps on the outer
 * rows themselves have no handler here.
 */
package com.obrinex.robot.netconfig.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.robot.R;
import com.obrinex.robot.netconfig.SelectDeviceActivity;
import com.obrinex.robot.netconfig.entry.RobotGroup;
import com.obrinex.robot.netconfig.entry.RobotInfo;

import java.util.ArrayList;
import java.util.List;

public class RobotGroupAdapter extends RecyclerView.Adapter<RobotGroupAdapter.RobotGroupViewHolder> {
    private List<RobotGroup> groups = new ArrayList<>();
    private Context context;
    /**
     * Overwritten on every bind, so it refers only to the inner adapter of the row bound most
     * recently.
     */
    private InnerRobotAdapter innerAdapter;
    private SelectDeviceActivity activity;

    public RobotGroupAdapter(Context context, SelectDeviceActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return groups.isEmpty() ? 0 : groups.size();
    }

    public void setGroups(List<RobotGroup> groups) {
        this.groups = groups;
        this.notifyDataSetChanged();
    }

    @Override
    public RobotGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.netconfig_item_robot_right,
                parent, false);
        return new RobotGroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RobotGroupViewHolder holder, int position) {
        // Two columns: a group with 5 robots fills grid rows of 2, 2 and 1.
        holder.innerList.setLayoutManager(new GridLayoutManager(context, 2));
        innerAdapter = new InnerRobotAdapter(context, groups.get(position).getRobot());
        holder.innerList.setAdapter(innerAdapter);
        // Inside the callback, position shadows the outer row position and is the index within
        // this group's robot list.
        innerAdapter.setOnItemClickListener(new InnerRobotAdapter.OnInnerRobotClickListener() {
            @Override
            public void onItemClick(View view, List<RobotInfo> robots, int position) {
                // Skipped when the adapter was built without an activity.
                if (activity != null) {
                    activity.openRobotPage(robots.get(position));
                }
            }
        });
        holder.itemView.setTag(position);
    }

    public static class RobotGroupViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView innerList;

        public RobotGroupViewHolder(View itemView) {
            super(itemView);
            innerList = (RecyclerView) itemView.findViewById(R.id.rv_inner_robot);
        }
    }
}
