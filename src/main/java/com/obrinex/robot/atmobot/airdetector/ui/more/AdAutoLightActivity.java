/*
 * Lets the user switch an automatic screen-light schedule on or off, pick its start and end times,
 * and save it. initViews asks the presenter to load the stored AutoLight, and showLight fills the
 * labels, the switch and the startTime/endTime arrays. Tapping a time row opens one shared bottom
 * TimePicker popup; currentSlot records which time it edits, and onTimeOk checks the choice and
 * writes it back. titleRight reads the on/off state from the time layout's visibility and the
 * times from the label texts, reports an event and hands an AutoLight to the presenter.
 */
package com.obrinex.robot.atmobot.airdetector.ui.more;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.collection.ArrayMap;

import com.obrinex.robot.atmobot.airdetector.R;
import com.obrinex.robot.atmobot.airdetector.account.AirDetectorManager;
import com.obrinex.robot.atmobot.airdetector.base.BaseActivity;
import com.obrinex.robot.atmobot.airdetector.bean.AutoLight;
import com.obrinex.robot.atmobot.airdetector.light.LightContract;
import com.obrinex.robot.atmobot.airdetector.dialog.CommonDialog;
import com.obrinex.robot.atmobot.airdetector.netinfo.presenter.AutoLightSettingPresenter;
import com.obrinex.robot.multilang.MultiLangBuilder;

public class AdAutoLightActivity extends BaseActivity<AutoLightSettingPresenter> implements View.OnClickListener, LightContract.View2 {
    private TimePicker timePicker;
    private PopupWindow timePopup;
    private TextView startTimeValue;
    private TextView endTimeValue;
    private TextView okView;
    private TextView cancelView;
    private LinearLayout disturbTimeLayout;
    private RelativeLayout switchLayout;
    private ImageView switchIcon;
    private LinearLayout contentLayout;
    /**
     * Holds {hour, minute} for the start time, kept in step with startTimeValue. The picker is
     * preloaded from it, and onTimeOk compares against it when the end time is edited.
     */
    private int[] startTime;
    /**
     * Holds {hour, minute} for the end time, mirroring endTimeValue, and works like startTime.
     */
    private int[] endTime;
    /**
     * Records which time the shared popup is editing, so the single OK button knows which array
     * and label to update.
     */
    private TimeSlot currentSlot;

    /**
     * The visibility of disturbTimeLayout is the only record of the switch state, and titleRight
     * reads it back when saving. So this toggle flips the layout and the icon together.
     */
    private void setTimeState() {
        boolean open=disturbTimeLayout.getVisibility()!=View.VISIBLE;
        if(open){
            disturbTimeLayout.setVisibility(View.VISIBLE);
            switchIcon.setImageResource(R.drawable.aa30_switch_checked);
        }else {
            disturbTimeLayout.setVisibility(View.GONE);
            switchIcon.setImageResource(R.drawable.aa30_switch_nomal);
        }
    }

    /**
     * Builds the popup once, and both time rows reuse it. The OK and cancel buttons route through
     * onClick by view id.
     */
    private void initTimePopView() {
        View view = LayoutInflater.from(this).inflate(R.layout.popu_time_selection, null);
        cancelView = view.findViewById(R.id.ib_cancel);
        okView = view.findViewById(R.id.ib_ok);
        timePicker = view.findViewById(R.id.timePicker);

        okView.setText(MultiLangBuilder.getLoader().getCommonString("atomlanid_10150"));
        cancelView.setText(MultiLangBuilder.getLoader().getCommonString("atomlanid_10086"));

        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
        // Keeps the picker's inner fields from taking focus, so the time is changed only through
        // the picker's own controls.
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setIs24HourView(true);
        timePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Closing by OK, cancel or an outside touch all pass through this listener, so the dimming
        // from setWindowAlpha(0.5f) is always undone.
        timePopup.setOnDismissListener(() -> setWindowAlpha(1f));
        timePopup.setFocusable(true);
        timePopup.setOutsideTouchable(true);
    }

    /**
     * Start and end must differ. For example, if the end is 22:00, choosing 22:00 as the start
     * shows a dialog and returns before dismiss, so the popup stays open for another choice.
     * Choosing 22:30 instead stores [22, 30] and shows "22:30".
     */
    private void onTimeOk() {
        if (currentSlot == TimeSlot.START) {//开始
            // Compares the picked time against the other stored endpoint, not against the label
            // text.
            if (timePicker.getCurrentHour() == endTime[0] && timePicker.getCurrentMinute() == endTime[1]) {//需要与另一个时间点不相等
                CommonDialog commonDialog = new CommonDialog(this);
                commonDialog.setContentText(MultiLangBuilder.getLoader().getCommonString("atomlanid_10365"), Gravity.CENTER);
                commonDialog.setPositiveButton(MultiLangBuilder.getLoader().getCommonString("atomlanid_10007"), () -> {
                });
                commonDialog.show();
                return;
            } else {
                startTime[0] = timePicker.getCurrentHour();
                startTime[1] = timePicker.getCurrentMinute();
                // %02d pads single digits, so 7:05 becomes "07:05". titleRight later sends this
                // label text as the saved time.
                startTimeValue.setText(String.format("%02d", timePicker.getCurrentHour()) + ":" + String.format("%02d", timePicker.getCurrentMinute()));
            }
        } else if (currentSlot == TimeSlot.END) {
            if (startTime[0] == timePicker.getCurrentHour() && startTime[1] == timePicker.getCurrentMinute()) {//需要与另一个时间点不相等
                CommonDialog commonDialog = new CommonDialog(this);
                commonDialog.setContentText(MultiLangBuilder.getLoader().getCommonString("atomlanid_10365"), Gravity.CENTER);
                commonDialog.setPositiveButton(MultiLangBuilder.getLoader().getCommonString("atomlanid_10007"), () -> {
                });
                commonDialog.show();
                return;
            } else {
                endTime[0] = timePicker.getCurrentHour();
                endTime[1] = timePicker.getCurrentMinute();
                endTimeValue.setText(String.format("%02d", timePicker.getCurrentHour()) + ":" + String.format("%02d", timePicker.getCurrentMinute()));
            }
        }
        // Reached only when the choice was accepted, or when currentSlot was never set.
        if (timePopup.isShowing()) {
            timePopup.dismiss();
        }
    }

    /**
     * Marks END as the slot and loads the stored end time into the picker, so reopening shows the
     * current value rather than the last one picked for the start.
     */
    private void showEndTimePicker() {
        setWindowAlpha(0.5f);
        currentSlot = TimeSlot.END;
        timePicker.setCurrentHour(endTime[0]);
        timePicker.setCurrentMinute(endTime[1]);
        timePopup.showAtLocation((View) findViewById(R.id.rootView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Same as showEndTimePicker, but for the start slot and startTime.
     */
    private void showStartTimePicker() {
        setWindowAlpha(0.5f);
        currentSlot = TimeSlot.START;
        timePicker.setCurrentHour(startTime[0]);
        timePicker.setCurrentMinute(startTime[1]);
        timePopup.showAtLocation((View) findViewById(R.id.rootView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Full opacity clears FLAG_DIM_BEHIND; any other value adds it. setAttributes is needed
     * because the changed copy of the params has no effect until it is set back.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1f) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    @Override
    protected void setTitleClickListeners() {
        super.setTitleClickListeners();
        findViewById(R.id.rl_start_time).setOnClickListener(this);
        findViewById(R.id.rl_end_time).setOnClickListener(this);
        findViewById(R.id.rl_autolight_onoff).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Handles row clicks on the main screen and the two popup buttons, all by view id.
        int id = v.getId();
        if (id == R.id.rl_start_time) {
            showStartTimePicker();
        } else if (id == R.id.rl_end_time) {
            showEndTimePicker();
        } else if (id == R.id.ib_ok) {
            onTimeOk();
        } else if (id == R.id.ib_cancel) {
            // Cancel only closes the popup; the arrays and labels keep their previous values.
            if (timePopup.isShowing()) {
                timePopup.dismiss();
            }
        } else if (id == R.id.rl_autolight_onoff) {
            setTimeState();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aire_detector_auto_light;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Both arrays start zeroed, so until showLight parses a time the picker opens at 00:00.
        startTime = new int[2];
        endTime = new int[2];
        // The content stays hidden (see initTitleBar) until showLight arrives.
        showLoading();
        presenter.loadLight();
    }

    @Override
    protected void initData() {
        super.initData();
        titleBar.setTitle(MultiLangBuilder.getLoader().getCommonString("atomlanid_10398"));
        titleBar.getLeftView().setText(MultiLangBuilder.getLoader().getCommonString("atomlanid_10086"));
        titleBar.getTitleRightTv().setText(MultiLangBuilder.getLoader().getCommonString("atomlanid_10087"));
        ((TextView) findViewById(R.id.tv_autolight_name)).setText(MultiLangBuilder.getLoader().getCommonString("atomlanid_10398"));
        ((TextView) findViewById(R.id.tv_autolight_tip)).setText(MultiLangBuilder.getLoader().getCommonString("atomlanid_10399"));
        ((TextView) findViewById(R.id.tv_start_time_name)).setText(MultiLangBuilder.getLoader().getCommonString("atomlanid_10363"));
        ((TextView) findViewById(R.id.tv_end_time_name)).setText(MultiLangBuilder.getLoader().getCommonString("atomlanid_10364"));
        ((TextView) findViewById(R.id.tv_autolight_interval)).setText(MultiLangBuilder.getLoader().getCommonString("atomlanid_10400"));
    }

    @Override
    protected void initParams() {
        presenter = new AutoLightSettingPresenter(this, this);
    }

    @Override
    public void titleRight(View v) {
        boolean checked = disturbTimeLayout.getVisibility() == View.VISIBLE;
        // These locals shadow the int-array fields and hold the label strings, which are saved
        // as-is.
        String startTime = startTimeValue.getText().toString().trim();
        String endTime = endTimeValue.getText().toString().trim();
        ArrayMap<String ,String> params = new ArrayMap<>();
        // The analytics flag is "开" when the schedule is on and "关" when it is off.
        params.put("close_screen_status", checked?"开":"关");
        params.put("start_time", startTime);
        params.put("end_time", endTime);
        AirDetectorManager.getInstance().notifyEvent("ROBOT_AIR_DETECTOR_SCREEN_SETUP_SAVE",params);
        showLoading();
        AutoLight autoLight = new AutoLight();
        // The switch state is stored as 1 for on and 0 for off.
        autoLight.setEnable(checked ? 1 : 0);
        autoLight.setStart(startTime);
        autoLight.setEnd(endTime);
        presenter.saveLight(autoLight);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        startTimeValue = findViewById(R.id.tv_start_time_value);
        endTimeValue = findViewById(R.id.tv_end_time_value);
        disturbTimeLayout = findViewById(R.id.ll_distrub_time);
        switchLayout = findViewById(R.id.rl_autolight_onoff);
        switchIcon = findViewById(R.id.iv_autolight);
        contentLayout = findViewById(R.id.ll_content);
        // Both layouts start hidden. showLight reveals the content and sets the time layout from
        // the loaded enable flag.
        disturbTimeLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        // The popup exists from here on, before any row can be tapped.
        initTimePopView();
    }

    @Override
    public void showLight(AutoLight autoLight) {
        contentLayout.setVisibility(View.VISIBLE);
        dismissLoading();
        int enable = autoLight.getEnable();
        startTimeValue.setText(autoLight.getStart());
        endTimeValue.setText(autoLight.getEnd());
        // Only 0 counts as off; any other value shows the times and the checked icon.
        if (enable == 0) {
            switchIcon.setImageResource(R.drawable.aa30_switch_nomal);
            disturbTimeLayout.setVisibility(View.GONE);
        } else {
            disturbTimeLayout.setVisibility(View.VISIBLE);
            switchIcon.setImageResource(R.drawable.aa30_switch_checked);
        }
        String start = autoLight.getStart();
        // The arrays are updated only when the text contains ':'. For example, "07:30" gives [7,
        // 30]. Text without a colon leaves the arrays as they were, zeros on first load. Both
        // parts are expected to be whole numbers.
        if (start.contains(":")) {
            startTime[0] = Integer.valueOf(start.split(":")[0]);
            startTime[1] = Integer.valueOf(start.split(":")[1]);
        }
        String end = autoLight.getEnd();
        if (end.contains(":")) {
            endTime[0] = Integer.valueOf(end.split(":")[0]);
            endTime[1] = Integer.valueOf(end.split(":")[1]);
        }
    }

    @Override
    public void onLoadFailed() {
        // A failed load closes the screen instead of leaving an empty form.
        dismissLoading();
        finish();
    }

    @Override
    public void showEmpty() {
        // An empty result ends loading and shows the error dialog.
        dismissLoading();
        this.showErrorDialog();
    }

    @Override
    public void hideLoading() {
        // This callback also shows the error dialog, not just hides the spinner.
        dismissLoading();
        showErrorDialog();
    }

    /**
     * Identifies which endpoint the shared time popup is editing.
     */
    private enum TimeSlot {
        START,
        END
    }
}
