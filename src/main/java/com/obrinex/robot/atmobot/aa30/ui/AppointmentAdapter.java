package com.obrinex.robot.atmobot.aa30.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrinex.robot.airdetector.main.PublicModel;
import com.obrinex.robot.atmobot.iot.Day;
import com.obrinex.robot.atmobot.iot.Schedule;

/**
 * The schedule rows, read from PublicModel's schedule list each time: start time, then the
 * repeated days and the fan speed.
 */
public class AppointmentAdapter extends BaseAdapter {
    private final Context context;

    public AppointmentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return PublicModel.getInstance().getSchedules().size();
    }

    @Override
    public Schedule getItem(int position) {
        return PublicModel.getInstance().getSchedules().get(position);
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
        Schedule schedule = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(
                String.format("%02d:%02d", schedule.hour, schedule.minute));
        StringBuilder detail = new StringBuilder();
        if (schedule.repeat != null) {
            for (Day day : schedule.repeat) {
                detail.append(day.name()).append(' ');
            }
        }
        if (schedule.speed != null) {
            detail.append(schedule.speed.name());
        }
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(detail.toString().trim());
        convertView.setAlpha(schedule.on ? 1f : 0.5f);
        return convertView;
    }
}
