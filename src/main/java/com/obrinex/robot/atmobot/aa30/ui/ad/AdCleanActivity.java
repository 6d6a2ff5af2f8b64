package com.obrinex.robot.atmobot.aa30.ui.ad;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obrinex.robot.R;
import com.obrinex.robot.atmobot.aa30.pojo.AdThreshold;
import com.obrinex.robot.atmobot.aa30.pojo.Threshold;
import com.obrinex.robot.atmobot.aa30.presenter.adclean.AdCleanPresenter;
import com.obrinex.robot.atmobot.aa30.ui.BaseAa30Activity;
import com.obrinex.robot.atmobot.arc.view.AdThresholdView;
import com.obrinex.robot.atmobot.arc.view.ThinnerDeebotTilteView;
import com.obrinex.robot.atmobot.iot.CleanTimeInfo;
import com.obrinex.robot.atmobot.iot.Rect2;
import com.obrinex.robot.multilang.MultiLangBuilder;

/**
 * Auto purifying driven by the bound air detector: on/off, the PM2.5 values that start and stop
 * purifying, the purify interval (hours) and the quiet hours (HH:mm-HH:mm). The title's right
 * button saves; AdCleanPresenter loads and sends the settings.
 */
public class AdCleanActivity extends BaseAa30Activity implements AdThresholdView {
    private AdCleanPresenter<AdCleanActivity> presenter;
    private Switch adSwitch;
    private EditText startEdit;
    private EditText stopEdit;
    private EditText intervalEdit;
    private Switch quietSwitch;
    private EditText quietEdit;
    private AdThreshold adThreshold;
    private Rect2 quietHours;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa30_activity_ad_clean);
        ThinnerDeebotTilteView titleView = (ThinnerDeebotTilteView) findViewById(R.id.thinnerDeebotTilteView);
        titleView.setTitle(MultiLangBuilder.getLoader().getString("atomlanid_10314"));
        titleView.getTvRight().setText(MultiLangBuilder.getLoader().getString("atomlanid_10087"));
        adSwitch = (Switch) findViewById(R.id.ad_switch);
        startEdit = (EditText) findViewById(R.id.ad_start_pm);
        stopEdit = (EditText) findViewById(R.id.ad_stop_pm);
        intervalEdit = (EditText) findViewById(R.id.ad_interval);
        quietSwitch = (Switch) findViewById(R.id.ad_quiet_switch);
        quietEdit = (EditText) findViewById(R.id.ad_quiet_time);
        presenter = new AdCleanPresenter<>();
        presenter.attachView(this);
        presenter.cancelLoading();
    }

    @Override
    protected void onDestroy() {
        presenter.onDetach();
        super.onDestroy();
    }

    public void back(View view) {
        finish();
    }

    public void title_right(View view) {
        presenter.refresh();
    }

    private static int parseInt(TextView view, int fallback) {
        try {
            return Integer.parseInt(view.getText().toString().trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @Override
    public void setAdThreshold(AdThreshold threshold) {
        adThreshold = threshold;
        if (threshold == null) {
            return;
        }
        adSwitch.setChecked(threshold.isEnable());
        if (threshold.getStartThreshold() != null) {
            startEdit.setText(String.valueOf(threshold.getStartThreshold().getPm25()));
        }
        if (threshold.getStopThreshold() != null) {
            stopEdit.setText(String.valueOf(threshold.getStopThreshold().getPm25()));
        }
    }

    @Override
    public AdThreshold getAdThreshold() {
        AdThreshold threshold = adThreshold != null ? adThreshold : new AdThreshold();
        int start = parseInt(startEdit, 75);
        int stop = parseInt(stopEdit, 35);
        threshold.setEnable(adSwitch.isChecked());
        threshold.setStartThreshold(new Threshold(start, start));
        threshold.setStopThreshold(new Threshold(stop, stop));
        return threshold;
    }

    /**
     * The quiet hours as typed, "HH:mm-HH:mm": left:top is the start, right:bottom the end. Text
     * that does not parse keeps the hours the device reported.
     */
    @Override
    public Rect2 getIotProperties() {
        String[] parts = quietEdit.getText().toString().trim().split("[-:]");
        if (parts.length != 4) {
            return quietHours;
        }
        try {
            Rect2 rect = new Rect2();
            rect.left = Integer.parseInt(parts[0].trim());
            rect.top = Integer.parseInt(parts[1].trim());
            rect.right = Integer.parseInt(parts[2].trim());
            rect.bottom = Integer.parseInt(parts[3].trim());
            return rect;
        } catch (NumberFormatException e) {
            return quietHours;
        }
    }

    @Override
    public void setIotProperties(Rect2 rect) {
        quietHours = rect;
        if (rect != null) {
            quietEdit.setText(String.format("%02d:%02d-%02d:%02d", rect.left, rect.top, rect.right, rect.bottom));
        }
    }

    /**
     * The retry dialog's button: the settings could not be read, so the page closes.
     */
    @Override
    public void reset() {
        finish();
    }

    @Override
    public CleanTimeInfo getDeviceInfo() {
        CleanTimeInfo info = new CleanTimeInfo();
        info.time = parseInt(intervalEdit, 1) * 3600L;
        return info;
    }

    @Override
    public void setDeviceInfo(CleanTimeInfo info) {
        if (info != null) {
            intervalEdit.setText(String.valueOf(info.time / 3600));
        }
    }

    @Override
    public boolean isAdEnabled() {
        return quietSwitch.isChecked();
    }

    @Override
    public void setEnabled(boolean enabled) {
        quietSwitch.setChecked(enabled);
    }

    /**
     * Everything was saved: the page closes.
     */
    @Override
    public void refresh() {
        finish();
    }

    @Override
    public void onBaseAction() {
    }
}
