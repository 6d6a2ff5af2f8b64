package com.obrinex.robot.atmobot.aa30.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;

import com.obrinex.robot.R;
import com.obrinex.robot.airdetector.main.IotStatusReporter;
import com.obrinex.robot.atmobot.arc.view.ThinnerDeebotTilteView;
import com.obrinex.robot.atmobot.iot.CleanSpeed;
import com.obrinex.robot.atmobot.iot.CleanType;
import com.obrinex.robot.atmobot.iot.Day;
import com.obrinex.robot.atmobot.iot.ResultCallback;
import com.obrinex.robot.atmobot.iot.Schedule;
import com.obrinex.robot.control.DeviceSession;
import com.obrinex.robot.multilang.MultiLangBuilder;

import java.util.ArrayList;

/**
 * Adds a purify schedule, or edits the one passed as the "schedule" extra: start time, repeated
 * days, purify type and fan speed (both picked in AppointmentTypeActivity, codes 1-2 for the type
 * and 3-6 for the speed). The title's right button sends it to the purifier.
 */
public class AppointmentAddActivity extends BaseAa30Activity {
    private static final int[] DAY_IDS = {R.id.day_0, R.id.day_1, R.id.day_2, R.id.day_3, R.id.day_4, R.id.day_5, R.id.day_6};
    private static final int REQUEST_TYPE = 1;
    private Schedule schedule;
    private boolean editing;
    private TimePicker timePicker;
    private TextView cleanTypeText;
    private TextView windText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa30_activity_appointment_add);
        ((ThinnerDeebotTilteView) findViewById(R.id.thinnerDeebotTilteView)).setTitle(MultiLangBuilder.getInstance().getString("atomlanid_10075"));
        ((ThinnerDeebotTilteView) findViewById(R.id.thinnerDeebotTilteView)).getTvRight().setText(MultiLangBuilder.getInstance().getString("atomlanid_10087"));
        timePicker = (TimePicker) findViewById(R.id.time_picker);
        timePicker.setIs24HourView(true);
        cleanTypeText = (TextView) findViewById(R.id.tv_clean_type);
        windText = (TextView) findViewById(R.id.tv_wind_type);
        schedule = (Schedule) getIntent().getSerializableExtra("schedule");
        editing = schedule != null;
        if (!editing) {
            schedule = new Schedule();
            // a new schedule is named by its creation time, as the robots' schedule screen does
            schedule.name = String.valueOf(System.currentTimeMillis());
            schedule.on = true;
            schedule.type = CleanType.AUTO;
            schedule.speed = CleanSpeed.INTELLIGENT;
            schedule.repeat = new ArrayList<>();
            IotStatusReporter.getInstance(this).reportEvent("ROBOT_PURI_APPOINT_ADD_ENTER");
        }
        timePicker.setHour(schedule.hour);
        timePicker.setMinute(schedule.minute);
        for (int i = 0; i < DAY_IDS.length; i++) {
            ((CheckBox) findViewById(DAY_IDS[i])).setChecked(schedule.repeat != null && schedule.repeat.contains(Day.values()[i]));
        }
        showTypes();
    }

    private int typeCode() {
        return schedule.type == CleanType.SPOT ? 1 : 2;
    }

    private int windCode() {
        if (schedule.speed == CleanSpeed.SILENT) return 4;
        if (schedule.speed == CleanSpeed.STANDARD) return 5;
        if (schedule.speed == CleanSpeed.STRONG) return 6;
        return 3;
    }

    private void showTypes() {
        cleanTypeText.setText(MultiLangBuilder.getInstance().getString(typeCode() == 1 ? "atomlanid_10039" : "atomlanid_10040"));
        String[] windKeys = {"atomlanid_10017", "atomlanid_10020", "atomlanid_10019", "atomlanid_10018"};
        windText.setText(MultiLangBuilder.getInstance().getString(windKeys[windCode() - 3]));
    }

    public void chooseCleanType(View view) {
        startActivityForResult(new Intent(this, AppointmentTypeActivity.class).putExtra("data", typeCode()), REQUEST_TYPE);
    }

    public void chooseWind(View view) {
        startActivityForResult(new Intent(this, AppointmentTypeActivity.class).putExtra("data", windCode()), REQUEST_TYPE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_TYPE || data == null) {
            return;
        }
        int code = data.getIntExtra("data", 0);
        if (code == 1 || code == 2) {
            schedule.type = code == 1 ? CleanType.SPOT : CleanType.AUTO;
        } else if (code >= 3 && code <= 6) {
            CleanSpeed[] speeds = {CleanSpeed.INTELLIGENT, CleanSpeed.SILENT, CleanSpeed.STANDARD, CleanSpeed.STRONG};
            schedule.speed = speeds[code - 3];
        }
        showTypes();
    }

    public void back(View view) {
        if (!editing) {
            IotStatusReporter.getInstance(this).reportEvent("ROBOT_PURI_APPOINT_ADD_CANCEL");
        }
        finish();
    }

    public void title_right(View view) {
        schedule.hour = timePicker.getHour();
        schedule.minute = timePicker.getMinute();
        ArrayList<Day> days = new ArrayList<>();
        for (int i = 0; i < DAY_IDS.length; i++) {
            if (((CheckBox) findViewById(DAY_IDS[i])).isChecked()) {
                days.add(Day.values()[i]);
            }
        }
        schedule.repeat = days;
        uploadSchedule(editing ? "ROBOT_PURI_APPOINT_EDIT" : "ROBOT_PURI_APPOINT_ADD_CONFIRM", schedule);
        showLoading();
        ResultCallback<Object> callback = new ResultCallback<Object>() {
            @Override
            public void onResult(Object result) {
                hideLoading();
                finish();
            }

            @Override
            public void onErr(int code, String message) {
                hideLoading();
                showTipsDialog("", MultiLangBuilder.getInstance().getString("atomlanid_10237"),
                        MultiLangBuilder.getInstance().getString("atomlanid_10007"), null, null, null);
            }
        };
        if (editing) {
            DeviceSession.getInstance().getClient().updateSchedule(schedule.name, schedule, callback);
        } else {
            DeviceSession.getInstance().getClient().addSchedule(schedule, callback);
        }
    }
}
