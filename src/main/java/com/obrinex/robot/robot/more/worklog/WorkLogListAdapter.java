/*
 * Binds clean logs to the rows of a work-log list: the date or the word for today, the start time,
 * an info line and a detail icon. The WorkLogOptions decide what the info line holds. Through
 * isShareable they also decide whether a row gets the selectable background and a visible icon.
 */
package com.obrinex.robot.robot.more.worklog;

import android.content.Context;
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

public class WorkLogListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CleanLogModel> cleanLogs;
    private WorkLogOptions config;
    private static String timeFormat = "HH:mm";
    private static String dateFormat = "yyyy/MM/dd";

    protected class WorkLogListItemHolder {
        ImageView deployIcon;
        TextView infoView;
        TextView dateView = null;
        TextView timeView = null;

        protected WorkLogListItemHolder() {
        }
    }

    public WorkLogListAdapter(Context context, ArrayList<CleanLogModel> logs, WorkLogOptions config) {
        this.context = context;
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
        WorkLogListItemHolder viewHolder;
        // A reused row takes its holder from the tag; a new row is inflated and stores one.
        if (convertView != null) {
            viewHolder = (WorkLogListItemHolder) convertView.getTag();
        } else {
            convertView = View.inflate(this.context, R.layout.worklog_listitem, null);
            viewHolder = new WorkLogListItemHolder();
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.tv_log_date);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_log_time);
            viewHolder.infoView = (TextView) convertView.findViewById(R.id.tv_log_info);
            viewHolder.deployIcon = (ImageView) convertView.findViewById(R.id.iv_log_deploy);
            convertView.setTag(viewHolder);
        }
        CleanLogModel logModel = this.cleanLogs.get(position);
        // Uses the same isShareable test as the icon below, so a row looks tappable exactly when
        // its icon shows.
        convertView.setBackgroundResource(this.config.isShareable(logModel) ? R.drawable.listitem_selector : R.drawable.listitem_normal);
        // The start time is in seconds, hence the multiplication; a row whose date matches today's
        // formatted date shows the word for today instead.
        String dateString = DateUtils.format(logModel.getStartCleanTimestamp() * 1000L, dateFormat);
        String now = DateUtils.format(Calendar.getInstance().getTimeInMillis(), dateFormat);
        if (dateString.equals(now)) {
            viewHolder.dateView.setText(MultiLangBuilder.getInstance().getString("today"));
        } else {
            viewHolder.dateView.setText(dateString);
        }
        viewHolder.timeView.setText(DateUtils.format(logModel.getStartCleanTimestamp() * 1000L, timeFormat));
        StringBuffer infoBuffer = new StringBuffer();
        // isCardShown returns the options' showArea flag; when it is true, the clean-mode hint and
        // the area lead the line.
        if (this.config.isCardShown()) {
            try {
                // A null clean type, or an IllegalStateException from the lookup, falls back to
                // the plain cleaning text.
                if (logModel.getCleanType() != null) {
                    infoBuffer.append(AppointmentActivity.getCleanModeHint(AppointCleanType.findWithCleanType(logModel.getCleanType())));
                } else {
                    infoBuffer.append(MultiLangBuilder.getInstance().getString("current_state_cleaning"));
                }
            } catch (IllegalStateException e) {
                infoBuffer.append(MultiLangBuilder.getInstance().getString("current_state_cleaning"));
            }
            infoBuffer.append(AreaUtil.formatArea(logModel.getCleanedArea()));
            infoBuffer.append(AreaUtil.getAreaUnit());
        }
        // The slash appears only when both parts are present. Example: with the area hidden and
        // lastTime 1500, the line is just 25min.
        if (infoBuffer.length() > 0 && this.config.isDetailEnabled()) {
            infoBuffer.append("/");
        }
        // isDetailEnabled returns showDuration, which setShowTime sets; lastTime / 60 is
        // truncated, so 150 gives 2min.
        if (this.config.isDetailEnabled()) {
            infoBuffer.append((int) (logModel.getLastTime() / 60));
            infoBuffer.append("min");
        }
        viewHolder.infoView.setText(infoBuffer.toString());
        // A hidden icon is INVISIBLE, so it still keeps its space in the row.
        viewHolder.deployIcon.setVisibility(this.config.isShareable(logModel) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
