/*
 * Binds clean logs to rows of the second work-log list for WorkLogV2Activity. Each row shows the
 * date or the word for today, the start time, a clean-mode label, an area and duration line, an
 * AI-avoidance count for one robot id, a detail icon and a reason dot. Unlike WorkLogListAdapter,
 * the clean mode has its own view and is always shown, and the row background is not set here.
 */
package com.obrinex.robot.robot.more.worklog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.more.appointment.AppointCleanType;
import com.obrinex.robot.robot.more.appointment.AppointmentActivity;
import com.obrinex.robot.util.AreaUtil;
import com.obrinex.robot.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class WorkLogV2ListAdapter extends BaseAdapter {
    private static String dateFormat = "yyyy/MM/dd";
    private static String timeFormat = "HH:mm";
    private WorkLogV2Activity activity;
    private ArrayList<CleanLogModel> cleanLogs;
    private WorkLogOptions config;

    protected class WorkLogV2ListItemHolder {
        ImageView deployIcon;
        TextView infoView;
        TextView aiTimesView;
        TextView dateView = null;
        TextView timeView = null;
        TextView typeView = null;
        View reasonDot;

        protected WorkLogV2ListItemHolder() {
        }
    }

    public WorkLogV2ListAdapter(WorkLogV2Activity activity, ArrayList<CleanLogModel> logs, WorkLogOptions config) {
        this.activity = activity;
        this.cleanLogs = logs;
        this.config = config;
        // Overwrites the static date format, which every instance shares, with the localized one.
        dateFormat = MultiLangBuilder.getInstance().getString("worklog_date_format");
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.cleanLogs.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return this.cleanLogs.get(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkLogV2ListItemHolder viewHolder;
        // A reused row takes its holder from the tag; a new row is inflated and stores one.
        if (convertView != null) {
            viewHolder = (WorkLogV2ListItemHolder) convertView.getTag();
        } else {
            convertView = View.inflate(this.activity, R.layout.worklog_v2_listitem, null);
            viewHolder = new WorkLogV2ListItemHolder();
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.tv_log_date);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_log_time);
            viewHolder.typeView = (TextView) convertView.findViewById(R.id.tv_log_type);
            viewHolder.infoView = (TextView) convertView.findViewById(R.id.tv_log_info);
            viewHolder.aiTimesView = (TextView) convertView.findViewById(R.id.tv_ai_times);
            viewHolder.deployIcon = (ImageView) convertView.findViewById(R.id.iv_log_deploy);
            viewHolder.reasonDot = convertView.findViewById(R.id.v_reason);
            convertView.setTag(viewHolder);
        }
        CleanLogModel logModel = this.cleanLogs.get(position);
        // The start time is in seconds, hence the multiplication; a date equal to today's
        // formatted date shows the word for today instead.
        String dateString = DateUtils.format(logModel.getStartCleanTimestamp() * 1000L, dateFormat);
        String now = DateUtils.format(Calendar.getInstance().getTimeInMillis(), dateFormat);
        if (dateString.equals(now)) {
            viewHolder.dateView.setText(MultiLangBuilder.getInstance().getString("today"));
        } else {
            viewHolder.dateView.setText(dateString);
        }
        viewHolder.timeView.setText(DateUtils.format(logModel.getStartCleanTimestamp() * 1000L, timeFormat));
        String clean_mode = "";
        // A null clean type, or an IllegalStateException from the type lookup, falls back to the
        // plain cleaning text.
        try {
            if (logModel.getCleanType() != null) {
                clean_mode = AppointmentActivity.getCleanModeHint(AppointCleanType.findWithCleanType(logModel.getCleanType()));
            } else {
                clean_mode = MultiLangBuilder.getInstance().getString("current_state_cleaning");
            }
        } catch (IllegalStateException e) {
            clean_mode = MultiLangBuilder.getInstance().getString("current_state_cleaning");
        }
        viewHolder.typeView.setText(clean_mode);
        StringBuffer infoBuffer = new StringBuffer();
        // isCardShown (showArea) adds the area and its unit, and isDetailEnabled (showDuration)
        // adds truncated minutes; a slash joins them only when both are present. Example: lastTime
        // 1500 with the area hidden gives 25min.
        if (this.config.isCardShown()) {
            infoBuffer.append(AreaUtil.formatArea(logModel.getCleanedArea()));
            infoBuffer.append(AreaUtil.getAreaUnit());
        }
        if (infoBuffer.length() > 0 && this.config.isDetailEnabled()) {
            infoBuffer.append("/");
        }
        if (this.config.isDetailEnabled()) {
            infoBuffer.append((int) (logModel.getLastTime() / 60));
            infoBuffer.append("min");
        }
        viewHolder.infoView.setText(infoBuffer.toString());
        // The AI count line appears only for this robot id and a log whose aiopen equals 1. Every
        // other row gets empty text, so a reused row drops its old count.
        boolean is935 = "DR_935".equals(this.activity.getRobotId());
        if (is935 && 1 == logModel.getAiopen()) {
            String ai_text = MultiLangBuilder.getInstance().getString("robotlanid_10255");
            ArrayList<Integer> aitypes = logModel.aitypes;
            // The [number] placeholder in the localized text becomes 0 when aitypes is null or
            // empty, and aiavoid otherwise. Example: non-empty aitypes with aiavoid 3 gives the
            // text with 3.
            if (aitypes == null || aitypes.size() == 0) {
                ai_text = ai_text.replace("[number]", "0");
            } else {
                ai_text = ai_text.replace("[number]", String.valueOf(logModel.aiavoid));
            }
            viewHolder.aiTimesView.setText(ai_text);
        } else {
            viewHolder.aiTimesView.setText("");
        }
        // A hidden icon is INVISIBLE, so it still keeps its space.
        viewHolder.deployIcon.setVisibility(this.config.isShareable(logModel) ? View.VISIBLE : View.INVISIBLE);
        // The reason here comes from the clean log, whereas the gallery card uses
        // getCleanDuration. A negative reason leaves the dot visible with whatever background a
        // reused row last had.
        if (logModel.isSuper() && logModel.getCleanLog() != null) {
            // A reason of 0 hides the dot; 1 and 2 show a green dot and other positive
            // values a yellow one.
            viewHolder.reasonDot.setVisibility(logModel.getCleanLog().reason == 0 ? View.GONE : View.VISIBLE);
            if (logModel.getCleanLog().reason > 0) {
                viewHolder.reasonDot.setBackgroundResource((logModel.getCleanLog().reason == 1 || logModel.getCleanLog().reason == 2) ? R.drawable.circle_green : R.drawable.circle_yellow);
            }
        } else {
            viewHolder.reasonDot.setVisibility(View.GONE);
        }
        return convertView;
    }
}
