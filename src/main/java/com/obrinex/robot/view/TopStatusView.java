package com.obrinex.robot.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinex.robot.R;

/**
 * Top bar of a controller screen: back and more buttons, robot name, status text, battery,
 * clean time and area row, and the mode, schedule, do-not-disturb and break-point icons.
 * The clean-info row collapses when the robot is idle and slides open while it works; the
 * listener hears (-1, -1) after a collapse and (1, 1) after an expand.
 */
public class TopStatusView extends RelativeLayout {

    public interface StatusBarChangeListener {
        void onStatusChanged(int oldHeight, int currentHeight);
    }

    protected ImageView backView;
    protected ImageView moreView;
    protected ImageView shareView;
    protected TextView nameView;
    protected TextView statusText;
    protected View infoRow;
    protected TextView cleanTimeView;
    protected TextView cleanAreaView;
    protected ImageView batteryIcon;
    protected TextView batteryPercent;
    protected ImageView scheduleIcon;
    protected ImageView disturbIcon;
    protected ImageView breakPointIcon;
    protected ImageView cleanTypeIcon;
    protected View mockStatusBar;
    private StatusBarChangeListener statusBarChangeListener;
    private long backAnimTime = 300;
    private int batteryChargingRes;
    private int batteryFrameRes;

    public TopStatusView(Context context) {
        this(context, null);
    }

    public TopStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.top_status_view, this, true);
        backView = findViewById(R.id.top_status_back);
        moreView = findViewById(R.id.top_status_more);
        shareView = findViewById(R.id.top_status_share);
        nameView = findViewById(R.id.top_status_name);
        statusText = findViewById(R.id.top_status_text);
        infoRow = findViewById(R.id.top_status_info);
        cleanTimeView = findViewById(R.id.top_status_clean_time);
        cleanAreaView = findViewById(R.id.top_status_clean_area);
        batteryIcon = findViewById(R.id.top_status_battery);
        batteryPercent = findViewById(R.id.top_status_battery_percent);
        scheduleIcon = findViewById(R.id.top_status_schedule);
        disturbIcon = findViewById(R.id.top_status_disturb);
        breakPointIcon = findViewById(R.id.top_status_breakpoint);
        cleanTypeIcon = findViewById(R.id.top_status_clean_type);
        mockStatusBar = findViewById(R.id.status_bar);
    }

    /**
     * The back, more and share buttons report their clicks to the listener.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
        moreView.setOnClickListener(listener);
        shareView.setOnClickListener(listener);
    }

    public View getMoreView() {
        return moreView;
    }

    public void setDeebotName(String name) {
        nameView.setText(name);
    }

    public void setStatus(String status) {
        statusText.setText(status);
    }

    public void setCleanTime(String time) {
        cleanTimeView.setText(time);
    }

    /**
     * A null area shows "--".
     */
    public void setCleanArea(Object area) {
        cleanAreaView.setText(area == null ? "--" : String.valueOf(area));
    }

    /*
     * Theming of the model-specific status bars (DK39, DN58): each setter returns the view so the
     * icons can be set in one chain.
     */
    public TopStatusView setBackIconRes(int resId) {
        backView.setImageResource(resId);
        return this;
    }

    public TopStatusView setMoreIconRes(int resId) {
        moreView.setImageResource(resId);
        return this;
    }

    /** The battery frame; the level still drives the image level. */
    public TopStatusView setDianLiangIconRes(int resId) {
        batteryFrameRes = resId;
        batteryIcon.setImageResource(resId);
        return this;
    }

    public TopStatusView setScheduleIconRes(int resId) {
        scheduleIcon.setImageResource(resId);
        return this;
    }

    /** Shown instead of the battery frame while the robot charges. */
    public TopStatusView setBatteryChargingIconRes(int resId) {
        batteryChargingRes = resId;
        return this;
    }

    public TopStatusView setTextColorRes(int colorRes) {
        int color = getResources().getColor(colorRes);
        nameView.setTextColor(color);
        statusText.setTextColor(color);
        batteryPercent.setTextColor(color);
        return this;
    }

    public void setBackAnimTime(long time) {
        backAnimTime = time;
    }

    public void setShareBtnVisibal(int visibility) {
        shareView.setVisibility(visibility);
    }

    public void setMockStatusBarVisible(int visibility) {
        mockStatusBar.setVisibility(visibility);
    }

    public void setSchduleIconVisible(int visibility) {
        scheduleIcon.setVisibility(visibility);
    }

    public void setDisturbIconVisible(int visibility) {
        disturbIcon.setVisibility(visibility);
    }

    public void setBreakPointIconVisible(int visibility) {
        breakPointIcon.setVisibility(visibility);
    }

    public void setCleanTypeModeVisible(int visibility) {
        cleanTypeIcon.setVisibility(visibility);
    }

    /**
     * @param mop true when the water box is mounted (mopping), false for sweeping
     */
    public void setCleanTypeMode(boolean mop) {
        cleanTypeIcon.setSelected(mop);
    }

    public void setBattery(int level, boolean low) {
        setBatteryState(level, low, false);
    }

    public void setBatteryPercent(int level, boolean low) {
        setBatteryState(level, low, false);
    }

    public void setBatteryInfo(int level, boolean low) {
        setBatteryState(level, low, false);
    }

    public void setBatteryCharging(int level, boolean low, boolean charging) {
        setBatteryState(level, low, charging);
    }

    /**
     * The icon level is the battery percentage; its state tells charging (selected) and low
     * (activated) apart.
     */
    public void setBatteryState(int level, boolean low, boolean charging) {
        int percent = Math.max(0, Math.min(100, level));
        if (charging && batteryChargingRes != 0) {
            batteryIcon.setImageResource(batteryChargingRes);
        } else if (batteryFrameRes != 0) {
            batteryIcon.setImageResource(batteryFrameRes);
        }
        batteryIcon.setImageLevel(percent);
        batteryIcon.setSelected(charging);
        batteryIcon.setActivated(low && !charging);
        batteryPercent.setText(percent + "%");
    }

    public void setStatusBarChangeLister(StatusBarChangeListener listener) {
        statusBarChangeListener = listener;
    }

    /**
     * @param collapse true hides the clean-info row (idle), false shows it at once
     */
    public void resetStatusContentHeight(boolean collapse) {
        infoRow.animate().cancel();
        infoRow.setAlpha(1f);
        int visibility = collapse ? GONE : VISIBLE;
        if (infoRow.getVisibility() != visibility) {
            infoRow.setVisibility(visibility);
            notifyStatusChanged(collapse ? -1 : 1);
        }
    }

    /**
     * Fades the clean-info row in over the given time, unless it shows already.
     */
    public void showStatusBarWithAnim(long duration) {
        if (infoRow.getVisibility() == VISIBLE) {
            return;
        }
        infoRow.setAlpha(0f);
        infoRow.setVisibility(VISIBLE);
        infoRow.animate().alpha(1f).setDuration(duration > 0 ? duration : backAnimTime)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        infoRow.animate().setListener(null);
                        notifyStatusChanged(1);
                    }
                });
    }

    private void notifyStatusChanged(int change) {
        if (statusBarChangeListener != null) {
            statusBarChangeListener.onStatusChanged(change, change);
        }
    }
}
