/*
 * Shows a list of group names with one row marked as selected, and reports row taps to a
 * registered listener. Selection lives in each RobotGroup's own selected flag. setSelectedPosition
 * moves that flag from the tracked index to a new one and rebinds both rows, and onBindViewHolder
 * turns the flag into indicator visibility and text color. Each bound row carries its position as
 * its view tag, which onClick reads back so the listener gets the list and the tapped index.
 */
package com.obrinex.robot.netconfig.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.robot.R;
import com.obrinex.robot.netconfig.entry.RobotGroup;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> implements View.OnClickListener {
    private List<RobotGroup> groups = new ArrayList<>();
    private Context context;
    private OnGroupClickListener listener;
    /**
     * Index of the row whose flag this adapter last set; it starts at 0 and setGroups does not
     * reset it, so it indexes into whichever list was set last.
     */
    private int selectedPosition = 0;

    public GroupAdapter(Context context) {
        this.context = context;
    }

    public void setGroups(List<RobotGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return groups.isEmpty() ? 0 : groups.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, groups, (int)v.getTag());
        }
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.netconfig_item_group_left, parent, false);
        view.setOnClickListener(this);
        return new GroupViewHolder(view);
    }

    /**
     * Both the old and the new index must lie within the list or get throws; moving from 0 to 3
     * clears row 0, sets row 3 and rebinds just those two rows, while a second call with 3 changes
     * nothing.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            groups.get(selectedPosition).setSelected(false);
            notifyItemChanged(selectedPosition);
            selectedPosition = position;
            groups.get(selectedPosition).setSelected(true);
            notifyItemChanged(selectedPosition);
        }
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        holder.nameText.setText(groups.get(position).getName());
        if (groups.get(position).isSelected()) {
            holder.indicator.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(Color.parseColor("#005eb8"));
        } else {
            holder.indicator.setVisibility(View.GONE);
            holder.nameText.setTextColor(Color.parseColor("#253746"));
        }
        // Row views are reused, so the tag is rewritten on every bind and onClick reports the
        // position this view shows now.
        holder.itemView.setTag(position);
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    public interface OnGroupClickListener {
        void onItemClick(View view, List<RobotGroup> groups,
                         int position);
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        private View indicator;

        public GroupViewHolder(View itemView) {
            super(itemView);
            indicator = itemView.findViewById(R.id.view);
            nameText = (TextView) itemView.findViewById(R.id.tv_left);
        }
    }
}
