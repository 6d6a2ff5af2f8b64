package com.obrinex.robot.atmobot.aa30.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrinex.robot.atmobot.iot.CleanHistory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The purify log rows: start and end time of each purify run (its start time and, in endTime, its
 * length, both in seconds), and its type.
 */
public class LogAdapter extends BaseAdapter {
    private final Context context;
    private final List<CleanHistory> items = new ArrayList<>();

    public LogAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<CleanHistory> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CleanHistory getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        CleanHistory item = items.get(position);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.getDefault());
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(
                day.format(new Date(item.startTime * 1000)) + " - " + time.format(new Date((item.startTime + item.endTime) * 1000)));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                item.cleanType == null ? "" : item.cleanType.name());
        return convertView;
    }
}
