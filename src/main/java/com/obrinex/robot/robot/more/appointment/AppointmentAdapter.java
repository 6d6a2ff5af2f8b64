/*
 * Binds a list of Sched items to RecyclerView rows showing the start time, the repeat days, the
 * clean type and the enabled state, and forwards row taps, switch toggles and delete taps by
 * position to listeners. The list is kept by reference, so changes made by the owner show once the
 * adapter is notified. A switch toggle writes the new enable flag into the Sched itself before
 * calling the callback.
 */
package com.obrinex.robot.robot.more.appointment;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.robot.R;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotdata.ecoprotocol.data.Sched;
import com.obrinex.robot.util.Logger;
import com.suke.widget.SwitchButton;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentAdapter extends RecyclerView.Adapter<AppointmentAdapter.ScheduleViewHolder> {

    /**
     * Log tag used when a switch is toggled.
     */
    static final String TAG = "c";

    protected Context context;
    /**
     * The item listener is optional and set later, while the switch callback comes from the
     * constructor and is called without a null check.
     */
    protected OnItemClickListener listener;
    protected OnItemSwitchListener callback;

    /**
     * Held by reference, not copied.
     */
    protected List<Sched> schedules;

    public List<Sched> getSchedules() {
        return schedules;
    }

    public AppointmentAdapter(Context context, List<Sched> schedules, OnItemSwitchListener callback) {
        this.context = context;
        this.schedules = schedules;
        this.callback = callback;
    }

    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.appointment_listitem, parent, false);
        return new ScheduleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ScheduleViewHolder holder, final int position) {
        final Sched sched = schedules.get(position);

        if (sched != null) {
            // Only the minute is padded, so hour 9 and minute 5 show as "9:05".
            String minute = String.valueOf(sched.getMinute());
            if (minute.length() < 2) {
                minute = "0" + minute;
            }
            String startTime = sched.getHour() + ":" + minute;
            holder.timeView.setText(startTime);

            StringBuffer weekText = new StringBuffer();
            // Repeat holds seven flags, Sunday first, where '1' marks an active day, as the
            // day-name lookup order below shows.
            String repeat = sched.getRepeat();
            if (!TextUtils.isEmpty(repeat)) {
                // Known patterns get one phrase: all zeros means once, all ones every day,
                // "0111110" workdays, "1000001" weekend, and a single '1' names that day.
                if (repeat.equalsIgnoreCase("0000000")) {
                    weekText.append(MultiLangBuilder.getLoader().getText("common_once"));
                } else if (repeat.equalsIgnoreCase("1111111")) {
                    weekText.append(MultiLangBuilder.getLoader().getText("common_everyday"));
                } else if (repeat.equalsIgnoreCase("0111110")) {
                    weekText.append(MultiLangBuilder.getLoader().getText("common_workday"));
                } else if (repeat.equalsIgnoreCase("1000001")) {
                    weekText.append(MultiLangBuilder.getLoader().getText("common_weekend"));
                } else if (repeat.equalsIgnoreCase("1000000")) {
                    weekText.append(MultiLangBuilder.getLoader().getText("every_Sunday"));
                } else if (repeat.equalsIgnoreCase("0100000")) {
                    weekText.append(MultiLangBuilder.getLoader().getText("every_Monday"));
                } else if (repeat.equalsIgnoreCase("0010000")) {
                    weekText.append(MultiLangBuilder.getLoader().getText("every_Tuesday"));
                } else if (repeat.equalsIgnoreCase("0001000")) {
                    weekText.append(MultiLangBuilder.getLoader().getText("every_Wednesday"));
                } else if (repeat.equalsIgnoreCase("0000100")) {
                    weekText.append(MultiLangBuilder.getLoader().getText("every_Thursday"));
                } else if (repeat.equalsIgnoreCase("0000010")) {
                    weekText.append(MultiLangBuilder.getLoader().getText("every_Friday"));
                } else if (repeat.equalsIgnoreCase("0000001")) {
                    weekText.append(MultiLangBuilder.getLoader().getText("every_Saturday"));
                } else {
                    String[] dayNames = MultiLangBuilder.getLoader().getTexts(
                            "common_Sunday",
                            "common_Monday",
                            "common_Tuesday",
                            "common_Wednesday",
                            "common_Thursday",
                            "common_Friday",
                            "common_Saturday");
                    // Any other pattern lists each active day with a trailing space, e.g.
                    // "0101000" gives the Monday and Wednesday names.
                    for (int i = 0; i < repeat.length(); i++) {
                        if (repeat.charAt(i) == '1') {
                            weekText.append(dayNames[Integer.valueOf(i)] + " ");
                        }
                    }
                }
            }

            holder.weekView.setText(weekText.toString());

            // If the content JSON fails to parse, the type text is cleared.
            try {
                // Unparseable JSON drops to the catch below and clears the type text.
                JSONObject jsonObject = new JSONObject(sched.getContent().getJsonStr());
                String type = jsonObject.optString("type");
                String cleanModeHint = AppointmentActivity.getCleanModeHint(AppointCleanType.findWithProtType(type));
                holder.typeView.setText(cleanModeHint);
            } catch (JSONException e) {
                e.printStackTrace();
                holder.typeView.setText("");
            }
            // Enabled rows get a white background and dark text, and disabled rows get grey text.
            if (sched.getEnable() == 1) {
                holder.itemLayout.setBackgroundColor(0xFFFFFFFF);
                holder.switchButton.setChecked(true);
                holder.timeView.setTextColor(Color.parseColor("#253746"));
                holder.weekView.setTextColor(Color.parseColor("#253746"));
                holder.typeView.setTextColor(Color.parseColor("#253746"));
            } else {
                holder.switchButton.setChecked(false);
                holder.timeView.setTextColor(Color.parseColor("#bdc0c3"));
                holder.weekView.setTextColor(Color.parseColor("#bdc0c3"));
                holder.typeView.setTextColor(Color.parseColor("#bdc0c3"));
            }
        }

        // 设置item的点击事件
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        // The listener captures this binding's sched and position, so it is replaced on every
        // bind.
        holder.switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The Sched is changed before the callback, so the receiver reads the new enable
                // value from the list item.
                sched.setEnable(isChecked ? 1 : 0);
                Logger.log(TAG, "=== modify name---->" + sched.getSid());
                // Switch toggles are reported through onDeleteClick with the row position.
                callback.onDeleteClick(position);
            }
        });

        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the delete label are reported through onDeleteSlide.
                callback.onDeleteSlide(position);
            }
        });

        // Only the last row hides its divider.
        if (position == (getItemCount() - 1)) {
            holder.lineSpace.setVisibility(View.GONE);
        } else {
            holder.lineSpace.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return schedules.size();
    }

    /**
     * Looks up the row views once when a row is created, so binding only fills them in.
     */
    class ScheduleViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        LinearLayout switcherLayout;
        TextView timeView;
        TextView weekView;
        TextView typeView;
        SwitchButton switchButton;
        TextView deleteView;
        View lineSpace;

        public ScheduleViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.lly);
            switcherLayout = (LinearLayout) itemView.findViewById(R.id.lly_switcher);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            weekView = (TextView) itemView.findViewById(R.id.tv_week);
            switchButton = (SwitchButton) itemView.findViewById(R.id.sb_switcher);
            typeView = (TextView) itemView.findViewById(R.id.tv_appoint_type);
            deleteView = (TextView) itemView.findViewById(R.id.tv_appoint_delete);
            // The delete label text is set once per created row from the localized strings.
            deleteView.setText(MultiLangBuilder.getLoader().getText("common_delete"));
            lineSpace = itemView.findViewById(R.id.line_space);
        }
    }

    /**
     * 点击监听器的接口
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * 设置监听器 为RecyclerView设置点击事件
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * onDeleteClick receives switch toggles and onDeleteSlide receives delete taps, as the adapter
     * wires them.
     */
    public interface OnItemSwitchListener {
        void onDeleteClick(int position);

        void onDeleteSlide(int position);
    }
}
