/*
 * Hosts the break-point switch screen: it builds the robot from the intent's appLogicId and
 * robotModel, takes its "break_point" handler as a BreakPointPresenter and lets that presenter
 * drive BreakPointView through the BreakPointCallback methods. The page registers itself with the
 * presenter while visible and detaches in onPause, so replies that arrive while it is paused reach
 * no view. Loading starts with a dialog and loadSwitchState. A user toggle shows the switch
 * spinner and calls setBreakPointEnabled, and replies come back as onBreakPointLoaded,
 * onSwitchResult or onRequestFail.
 */
package com.obrinex.robot.robot.more.breakpoint;

import android.os.Bundle;
import android.view.View;

import com.obrinex.robot.R;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotdata.ecoprotocol.data.BreakPoint;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.util.ToastUtil;
import com.suke.widget.SwitchButton;

public class BreakPointActivity extends BaseRobotActivity implements BreakPointCallback {

    private BreakPointPresenter presenter;
    private BreakPointView breakPointView;
    protected Robot robot;

    protected SwitchButton.OnCheckedChangeListener switchListener = new SwitchButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(SwitchButton view, boolean isChecked) {
            // setSwitch stores the state before checking the button, so programmatic changes
            // arrive here with isChecked equal to the stored state and send nothing; taps while
            // the spinner shows are ignored too. Given this check, !getSwitchState() equals
            // isChecked.
            if (!breakPointView.isSwitchLoading() && breakPointView.getSwitchState() != isChecked) {
                breakPointView.showLoading(true);
                presenter.setBreakPointEnabled(!breakPointView.getSwitchState());
                if (isChecked){
                    RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_BREAK_CLEAN_OPEN");
                }else {
                    RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_BREAK_CLEAN_CLOSE");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_break_point);
        appLogicId = getIntent().getStringExtra("appLogicId");
        robotModel = getIntent().getStringExtra("robotModel");
        robot = DeviceFactory.getInstance().createRobot(this,appLogicId,robotModel);
        // Without a robot there is no presenter to ask, so the page closes before any view is
        // wired.
        if (robot==null){
            finish();
            return;
        }
        presenter = (BreakPointPresenter) robot.getFeature().getHandler("break_point");
        initView();
        initRobot();
    }

    private void initView() {
        breakPointView = findViewById(R.id.rootView);
        breakPointView.setSwitchOnClickListener(switchListener);
        presenter.onEvent(this);
    }

    private void initRobot() {
        showLoadingDialogSafely();
        presenter.loadSwitchState();
    }

    public void title_left(View view){
        finish();
    }

    @Override
    protected void onPause() {
        presenter.onEvent(null);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onEvent(this);
    }

    @Override
    public void onRequestFail() {
        dismissLoadingDialog();
        showTimeoutDialog();
    }

    @Override
    public void onBreakPointLoaded(BreakPoint breakPoint) {
        dismissLoadingDialog();
        breakPointView.showContent();
        Integer enable = breakPoint.getEnable();
        // This is also where the switch spinner from a toggle ends; onSwitchResult(true) only
        // dismisses the dialog.
        breakPointView.showLoading(false);
        breakPointView.setSwitch(enable == 1);
    }

    @Override
    public void onSwitchResult(boolean result) {
        dismissLoadingDialog();
        if(!result){
            ToastUtil.showToast(this, MultiLangBuilder.getInstance().getString("hint_timeout_upload"));
            breakPointView.showLoading(false);
            // Restore the switch to the last confirmed state
            breakPointView.setSwitch(breakPointView.getSwitchState());
        }
    }

    @Override
    public void onComplete() {

    }

}
