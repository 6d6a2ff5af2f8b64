/*
 * Screen for the mop-change reminder: a switch turns the reminder on or off, and while it is on a
 * row opens a picker of 15, 30, 45 or 60 minutes. onCreate takes the feature model from the robot
 * session, registers the activity as its view and starts a fetch behind a loading dialog. The
 * model answers through onComplete, which syncs the switch, time row and label to the cached
 * reminder, or through onResult when a request fails. Toggle requests show an inline spinner in
 * place of the switch, while loads and interval changes use the dialog.
 */
package com.obrinex.robot.robot.more.mopchangeremind;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotdata.ecoprotocol.data.DusterRemind;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.view.TilteBarView;

import java.util.ArrayList;
import java.util.List;

public class MopChangeRemindAcivity extends BaseRobotActivity implements MopChangeRemindView, View.OnClickListener {

    private TilteBarView titleBar;
    private TextView remindText;
    private TextView timeText;
    private TextView timeValueText;
    private Switch toggleSwitch;
    private MopChangeRemindModel model;
    private RelativeLayout selectTimeLayout;
    private ProgressBar progressBar;
    // Set when the switch is reverted programmatically so the next change is not sent again
    private boolean ignoreNextCheck;
    private List<Integer> intervalOptions = new ArrayList<>();
    /**
     * Index into intervalOptions that the picker preselects; it starts at 1 (30 minutes) and
     * follows the reminder period after each successful load.
     */
    private int selectedIndex =1;


    private void initRobot() {
        if (intervalOptions == null)
            intervalOptions = new ArrayList<>();
        intervalOptions.clear();
        intervalOptions.add(15);
        intervalOptions.add(30);
        intervalOptions.add(45);
        intervalOptions.add(60);
        this.titleBar = (TilteBarView) findViewById(R.id.titlebarview);
        this.remindText = (TextView) findViewById(R.id.remind_text);
        this.timeText = (TextView) findViewById(R.id.time_text);
        titleBar.setTitle(MultiLangBuilder.getInstance().getString("robotlanid_10182"));
        remindText.setText(MultiLangBuilder.getInstance().getString("robotlanid_10182"));
        timeText.setText(MultiLangBuilder.getInstance().getString("robotlanid_10187"));
        toggleSwitch = (Switch) findViewById(R.id.mop_remind_toggle_btn);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        selectTimeLayout = (RelativeLayout) findViewById(R.id.rl_seleteTime);
        timeValueText = (TextView) findViewById(R.id.tv_time);
        selectTimeLayout.setOnClickListener(this);
        toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changes made while the loading dialog is up are swallowed, as is the one
                // programmatic revert flagged by onResult; the flag is cleared here so that only a
                // single change is skipped.
                if (isLoadingDialogShowing() || ignoreNextCheck) {
                    ignoreNextCheck = false;
                    return;
                }
                DusterRemind remind = model.getRemind();
                boolean enabled = remind != null && remind.getEnable() == 1;
                // A request goes out only when the new state differs from the cached one, so
                // onComplete's own setChecked does not send the loaded value back; with no cached
                // reminder, every change is sent.
                if (remind == null || enabled != isChecked) {
                    // The spinner replaces the switch until onComplete or onResult hides it again.
                    showLoading(true);
                    model.setEnable(isChecked);
                    if (isChecked) {
                        RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CLEANING_CLOTH_REMINDER_OPEN");
                    } else {
                        RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CLEANING_CLOTH_REMINDER_CLOSE");
                    }
                }
            }
        });
    }

    private void showTimePicker() {
        OptionsPickerView pvTime = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (model != null) {
                    // options1 is the picked row, so picking row 2 sends a period of 45.
                    int interval = intervalOptions.get(options1);
                    model.setPeriod(interval);
                    // This dialog is closed by onComplete after the reply, or by onResult on
                    // failure.
                    showLoadingDialogSafely();
                    reportTimeInterval(interval);
                }
            }
        })   .setSubmitText(MultiLangBuilder.getInstance().getString("common_save"))
                .setCancelText(MultiLangBuilder.getInstance().getString("common_cancel"))
                .build();
        pvTime.setPicker(intervalOptions);
        pvTime.setSelectOptions(selectedIndex);
        pvTime.show();
    }

    private void reportTimeInterval(int interval) {
        // Reporting errors are caught so that a failing analytics call cannot break the screen
        // after the period request has already been sent.
        try {
            androidx.collection.ArrayMap<String, String> props = new androidx.collection.ArrayMap<>();
            props.put("time_interval", String.valueOf(interval));
            RobotEventReporter.sendDefaultEvents().sendRobotEvent("ROBOT_CLEANING_CLOTH_REMINDER_TIMECHANGE", props);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onComplete() {
        if(model!=null){
            RobotMsgBean bean = model.getResultBean();
            dismissLoadingDialog();
            if (bean != null) {
                // With flag false, only the spinner is hidden below; the switch and content are
                // not changed here.
                if (bean.flag) {
                    findViewById(R.id.ll_content).setVisibility(View.VISIBLE);
                    DusterRemind remind = model.getRemind();
                    if (remind != null) {
                        if (remind.getEnable() == 1) {
                            toggleSwitch.setChecked(true);
                            selectTimeLayout.setVisibility(View.VISIBLE);
                        } else {
                            toggleSwitch.setChecked(false);
                            selectTimeLayout.setVisibility(View.GONE);
                        }
                        // Looks up the period in the fixed options: a period of 45 sets
                        // selectedIndex to 2 and the label to "45min", while a period outside the
                        // list leaves both unchanged.
                        for (int i =0;i<intervalOptions.size();i++){
                            if(intervalOptions.get(i)==remind.getPeriod()){
                                selectedIndex = i;
                                timeValueText.setText(intervalOptions.get(i)+"min");
                                break;
                            }
                        }
                    }
                }
                // This runs for successful and rejected replies alike, ending any toggle request
                // started from the switch.
                showLoading(false);
            }
        }

    }

    @Override
    public void onClick(View view) {
        long id = view.getId();
        if (id ==R.id.rl_seleteTime){
            // Taps are ignored while a toggle request shows the spinner, so a period change cannot
            // overlap it.
            if (progressBar.getVisibility() == View.VISIBLE){
                return;
            }
            showTimePicker();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_cloth_remind_acivity);
        // Without a robot session, the screen stays on the bare layout: no views are wired and no
        // fetch starts.
        if (robotSession == null) {
            return;
        }
        initRobot();
        showLoadingDialogSafely();
        // The activity registers before fetchRemind so that a reply or failure can reach it.
        model = (MopChangeRemindModel) robotSession.getFeature().getHandler("mop_change_remind");
        model.onEvent(this);
        model.fetchRemind();
    }


    public void showLoading(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the switch's space, so the row does not shift while
        // loading.
        toggleSwitch.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    public void title_left(View view) {
        finish();
    }

    @Override
    public void onResult(String tag) {
        // A failed load replaces the loading dialog with a timeout dialog.
        if (MopChangeRemindView.TAG_GET_MOP_CHANGE_REMIND.equals(tag)) {
            dismissLoadingDialog();
            showTimeoutDialog();
        } else if (MopChangeRemindView.TAG_SET_MOP_CHANGE_REMIND.equals(tag)) {
            showLoading(false);
            // The flag is set first so that flipping the switch back to its pre-tap state is not
            // sent as a new request.
            ignoreNextCheck = true;
            toggleSwitch.setChecked(!toggleSwitch.isChecked());
            ToastUtil.show(this, MultiLangBuilder.getInstance().getString("hint_timeout_upload"));
        } else if (MopChangeRemindView.TAG_SET_MOP_TIME_REMIND.equals(tag)) {
            dismissLoadingDialog();
            ToastUtil.show(this, MultiLangBuilder.getInstance().getString("hint_timeout_upload"));

        }
    }
}
