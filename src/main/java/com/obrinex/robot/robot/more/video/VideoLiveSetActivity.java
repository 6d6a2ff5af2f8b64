/*
 * Screen for the robot's live-video password. It resolves the robot from the intent extras, gets
 * the presenter registered under "video_live", binds itself as that presenter's display, and then
 * loads the current state. Tapping the main switch either opens VideoPwActivity to set, close or
 * change the password, or re-enables a stored password directly. Results from the password page
 * come back in onActivityResult and are saved through the presenter. The second switch stores a
 * five-minute preference locally, keyed by the robot's serial number.
 */
package com.obrinex.robot.robot.more.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.prefs.Dr935Prefs;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.dr935.pw.VideoPwActivity;
import com.obrinex.robot.robot.dr935.pw.VideoPwManager;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.data.VideoPwState;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.util.ToastUtil;
import com.suke.widget.SwitchButton;

public class VideoLiveSetActivity extends BaseRobotActivity implements LiveSetDisplay {
    /**
     * Each constant is both the request code and the video_pw_kind extra, so onActivityResult sees
     * the page kind as requestCode.
     */
    private final int REQUEST_SET_PW = 1;
    private final int REQUEST_CHANGE_PW = 2;
    private final int REQUEST_CLOSE_PW = 3;

    private LiveSetView liveSetView;

    protected Robot robot;
    private LiveSetPresenter presenter;

    private void initRobot() {
        // The loading dialog stays up until onStateLoaded or onLoadFailed dismisses it.
        showLoadingDialogSafely();
        presenter.loadState();
    }

    private void bindListeners() {
        liveSetView = (LiveSetView) findViewById(R.id.rootView);
        liveSetView.setSwitchListeners(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On release: close the password, re-enable the stored one, or ask for a new one
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    if (VideoPwManager.forRobot(((AbstractEcoRobot) robot)).videoPwEnabled) {
                        RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_PASSWORD_CLOSE");
                        openPasswordPage(REQUEST_CLOSE_PW);
                    } else {
                        if (VideoPwManager.forRobot(((AbstractEcoRobot) robot)).hasPassword) {
                            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_PASSWORD_OPEN_YES");
                            // A password already stored on the robot is re-enabled without opening
                            // the page, because a null password means enable.
                            submitPassword(null);
                        } else {
                            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_PASSWORD_OPEN_NO");
                            openPasswordPage(REQUEST_SET_PW);
                        }
                    }
                }

                // Returning true for every event consumes the touch, so the switch never toggles
                // itself. Its checked state changes only through setSwitchStates, after the robot
                // answers.
                return true;
            }
        }, new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                RobotEventReporter.sendDefaultEvents().sendEventNamed(isChecked ? "ROBOT_PASSWORD_5MIN_OPEN" : "ROBOT_PASSWORD_5MIN_CLOSE");
                // Changing this setting resets the out-video time to 0. The flag is saved under
                // the robot's serial number, the same key onStateLoaded reads back.
                VideoPwManager.forRobot(((AbstractEcoRobot) robot)).setOutVideoTime(0L);
                Dr935Prefs.setVideoPw5Min(VideoLiveSetActivity.this, robot.getState().deviceInfo.sn, isChecked);
            }
        });
        liveSetView.setPwOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_PASSWORD_CHANGE");
                openPasswordPage(REQUEST_CHANGE_PW);
            }
        });

        // This must come before initRobot's loadState, because LiveSetVMProt drops results while
        // no display is attached.
        presenter.onEvent(this);
    }

    private void submitPassword(String pw) {
        liveSetView.setLoading(true);
        presenter.savePassword(pw);
        // The analytics event is sent as soon as the request starts, without waiting for its
        // outcome. An empty pw is reported as the open event.
        RobotEventReporter.sendDefaultEvents().sendEventNamed(TextUtils.isEmpty(pw) ? "ROBOT_BREAK_CLEAN_OPEN" : "ROBOT_BREAK_CLEAN_CLOSE");
    }

    private void openPasswordPage(int kind) {
        Intent intent = new Intent(this, VideoPwActivity.class);
        intent.putExtra("robotModel", robotModel);
        intent.putExtra("appLogicId", appLogicId);
        intent.putExtra("video_pw_kind", kind);
        startActivityForResult(intent, kind);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled password page changes nothing.
        if (Activity.RESULT_OK != resultCode)
            return;
        switch (requestCode) {
            case REQUEST_SET_PW:
                // Setting or changing a password ends in an enable request, with a null password.
                submitPassword(null);
                break;
            case REQUEST_CHANGE_PW:
                submitPassword(null);
                break;
            case REQUEST_CLOSE_PW:
                // Closing passes the intent action as the password. A non-empty value disables
                // protection, while a null or empty one would be sent as an enable request.
                submitPassword(data.getAction());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLogicId = getIntent().getStringExtra("appLogicId");
        robotModel = getIntent().getStringExtra("robotModel");
        robot = DeviceFactory.getInstance().createRobot(this, appLogicId, robotModel);
        // Without a robot nothing else can be set up, so the screen closes at once.
        if (robot == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_live_set);
        // The handler registered under "video_live" must implement LiveSetPresenter for this cast
        // to succeed.
        presenter = (LiveSetPresenter) robot.getFeature().getHandler("video_live");
        bindListeners();
        initRobot();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void title_left(View view) {
        finish();
    }

    @Override
    public void onStateLoaded(VideoPwState state) {
        dismissLoadingDialog();
        liveSetView.showContent();
        // Both the dialog from initRobot and the switch spinner from submitPassword are cleared
        // here, since both paths end in this callback.
        liveSetView.setLoading(false);

        boolean videoPw5Min = Dr935Prefs.isVideoPw5Min(VideoLiveSetActivity.this, robot.getState().deviceInfo.sn);
        // The first switch follows the robot's state, where 1 means enabled. The second switch
        // comes from local preferences.
        liveSetView.setSwitchStates(state.getState() == 1, videoPw5Min);
    }

    @Override
    public void onLoadFailed() {
        dismissLoadingDialog();
        liveSetView.setLoading(false);
        showTimeoutDialog();
    }

    @Override
    public void onPasswordSaved(boolean success) {
        dismissLoadingDialog();
        liveSetView.setLoading(false);
        if (success) {
            // A successful save resets the out-video time, matching the reset done when the
            // five-minute switch changes.
            VideoPwManager.forRobot(((AbstractEcoRobot) robot)).setOutVideoTime(0L);
        } else {
            // On failure the switches keep their previous state, since onStateLoaded is not called
            // on this path.
            ToastUtil.show(this, MultiLangBuilder.getLoader().getString("hint_timeout_upload"));
        }
    }

    @Override
    public void onComplete() {

    }

}
