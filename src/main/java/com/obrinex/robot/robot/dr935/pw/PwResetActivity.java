/*
 * Shows the screen that follows a password reset request. It plays an instructional Lottie
 * animation and keeps the set-password button disabled until the robot reports under
 * CALCED_resetlivelaunchpwd a VideoPwReset with state 1 and press state 1. onCreate needs a robot.
 * It registers this activity as the robot's data listener and starts a ten-minute timeout. A
 * matching report cancels the timeout and enables the button. If the timeout fires first, a dialog
 * appears whose button closes the screen. The enabled button opens VideoPwActivity in kind 1 and
 * closes this screen, and onDestroy cancels any pending timeout and unregisters the listener.
 */
package com.obrinex.robot.robot.dr935.pw;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.obrinex.robot.R;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.data.VideoPwReset;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.robotmanager.RobotDataListener;
import com.obrinex.robot.view.TilteBarView;

public class PwResetActivity extends BaseRobotActivity implements RobotDataListener {

    private LottieAnimationView animationView;
    private Button setPwdButton;
    private TilteBarView titleBar;
    private ImageView replayButton;
    /**
     * Null when onCreate found no robot, which onDestroy checks before unregistering.
     */
    private AbstractEcoRobot robot;

    private void setupAnimation() {
        // The replay button is hidden while the animation runs and shown when it ends, so it only
        // appears between plays.
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                replayButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                replayButton.setVisibility(View.VISIBLE);
            }
        });
        // Taps during playback are ignored, so a replay never restarts the animation midway.
        replayButton.setOnClickListener(view -> {
            if (!animationView.isAnimating()) {
                animationView.playAnimation();
            }
        });
        animationView.setAnimation(R.raw.dg70_video_pwd_reset);
        animationView.playAnimation();
    }

    private void setupTexts() {
        ((TextView)findViewById(R.id.tv_title)).setText(MultiLangBuilder.getLoader().getString("robotlanid_10232"));
        ((TextView)findViewById(R.id.tv_subtitle)).setText(MultiLangBuilder.getLoader().getString("robotlanid_10262"));
        setPwdButton.setText(MultiLangBuilder.getLoader().getString("robotlanid_10250"));
    }

    private void initViews() {
        titleBar = findViewById(R.id.titlebarview);
        titleBar.setTitle("");
        titleBar.setLeftText(MultiLangBuilder.getLoader().getString("common_cancel"));
        animationView = findViewById(R.id.lottie_animation);
        replayButton = findViewById(R.id.btn_replay);
        // Sizes the animation to the full screen width with a 1242:900 width-to-height ratio.
        // Multiplying before dividing keeps integer precision: a 1080 px width gives 1080*900/1242
        // = 782 px height.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth * 900/1242);
        animationView.setLayoutParams(params);
        setPwdButton = findViewById(R.id.btn_pwd_set);
        setPwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the robot identifiers and kind 1, which VideoPwActivity handles as adding
                // a new password. Finishing removes this screen, so back does not return to it.
                Intent video = new Intent(PwResetActivity.this, VideoPwActivity.class);
                video.putExtra("robotModel", PwResetActivity.this.robotModel);
                video.putExtra("appLogicId", PwResetActivity.this.appLogicId);
                video.putExtra("video_pw_kind", 1);
                PwResetActivity.this.startActivity(video);
                PwResetActivity.this.finish();
            }
        });
    }

    private void setButtonEnabled(boolean enabled) {
        setPwdButton.setEnabled(enabled);
    }

    /**
     * Posting and removal go through the same view and the same Runnable, so a cancel matches the
     * earlier post. Posts nothing once the activity is finishing.
     */
    private void scheduleTimeout(boolean on) {
        // Also returns when onCreate stopped before initViews because no robot was found, so the
        // cancel call in onDestroy does nothing then. A cancel still goes ahead while finishing.
        if ((on && this.isFinishing()) || this.setPwdButton == null) {
            return;
        }
        if (on) {
            // 600000 ms is ten minutes.
            this.setPwdButton.postDelayed(this.timeoutRunnable, 600000L);
        } else {
            this.setPwdButton.removeCallbacks(this.timeoutRunnable);
        }
    }

    /**
     * Built when the activity is constructed, so the same Runnable exists for both the post and
     * the later removeCallbacks. A run after finishing has begun does nothing.
     */
    private Runnable timeoutRunnable = () -> {
        if (isFinishing()) {
            return;
        }
        // The dialog's button closes this activity through FinishOnConfirmListener.
        showDialog(MultiLangBuilder.getLoader().getString("robotlanid_10251"), MultiLangBuilder.getLoader().getString("common_retry"), new FinishOnConfirmListener(this));
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLogicId = getIntent().getStringExtra("appLogicId");
        robotModel = getIntent().getStringExtra("robotModel");
        Robot robot = DeviceFactory.getInstance().createRobot(this, appLogicId, robotModel);

        // Without a robot the screen closes before any layout is set, so every view field stays
        // null.
        if (robot == null) {
            finish();
            return;
        }
        this.robot = (AbstractEcoRobot) robot;
        // Paired with removeListener in onDestroy.
        this.robot.addListener(this);
        setContentView(R.layout.activity_live_pw_reset);
        initViews();
        setupTexts();
        // Stays disabled until onDataChanged sees the confirmation.
        setButtonEnabled(false);
        scheduleTimeout(true);
        setupAnimation();
    }

    @Override
    protected void onDestroy() {
        scheduleTimeout(false);
        if (this.robot != null) {
            this.robot.removeListener(this);
        }
        super.onDestroy();
    }

    public void title_left(View v) {
        finish();
    }

    @Override
    public String[] getKeys() {
        // An empty key list; onDataChanged filters by key itself.
        return new String[0];
    }

    @Override
    public void onDataChanged(int error, String key, Object field, Object value) {
        // Only a VideoPwReset value under this key counts, and both state and press state must
        // equal 1. Any other value leaves the button disabled and the timeout running.
        if ("CALCED_resetlivelaunchpwd".equals(key)) {
            if (TypeUtil.isClassNamed(value, VideoPwReset.class.getName())) {
                VideoPwReset pwReset = (VideoPwReset) value;
                if (1 == pwReset.getState().intValue() && 1 == pwReset.getPressState().intValue()) {
                    // The timeout is cancelled before the button is enabled, so the timeout dialog
                    // cannot follow a confirmed reset.
                    scheduleTimeout(false);
                    setButtonEnabled(true);
                }
            }
        }
    }
}
