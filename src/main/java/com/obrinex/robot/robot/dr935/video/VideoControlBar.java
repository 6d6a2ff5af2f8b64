/*
 * Connects the video screen's control bar to the robot: the start, charge and point-to buttons
 * send commands through AiVideoManager or call back into the activity. updateButtons shows or
 * hides the bar and its buttons from the current CleanInfo state. The point-to button behaves in
 * one of two ways, depending on VideoPwManager.forRobot(null).isPointToSupported(): with support
 * it leaves video with a hint, and without it opens the clean dialog.
 */
package com.obrinex.robot.robot.dr935.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.robot.dr935.pw.VideoPwManager;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanInfo;

public class VideoControlBar implements View.OnClickListener {
    private ImageView startButton;
    private ImageView chargeButton;
    private ImageView pointButton;
    private AiVideoManager controller;
    private AIVideoActivitiy activity;
    private LinearLayout container;

    public VideoControlBar(AIVideoActivitiy activity, AiVideoManager controller, LinearLayout container) {
        this.controller = controller;
        this.activity = activity;
        this.container = container;
        this.initButtons();
    }

    private void initButtons() {
        this.startButton = (ImageView)this.container.findViewById(R.id.start_work);
        this.chargeButton = (ImageView)this.container.findViewById(R.id.go_charge);
        this.pointButton = (ImageView)this.container.findViewById(R.id.point_to);
        // Without point-to support the button is INVISIBLE, so it takes no clicks but keeps its
        // space.
        this.pointButton.setImageResource(VideoPwManager.forRobot(null).isPointToSupported()?R.drawable.dr935_video2point_btn_selector:R.drawable.video_point_btn);
        this.pointButton.setVisibility(VideoPwManager.forRobot(null).isPointToSupported()?View.VISIBLE:View.INVISIBLE);
        this.startButton.setOnClickListener(this);
        this.chargeButton.setOnClickListener(this);
        this.pointButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the three bar buttons are handled; clicks on any other id are ignored.
        if (id == R.id.go_charge) {
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_BROADCAST_RECHARGE_AUTO");
            this.controller.setCharging(true);
        } else if (id == R.id.point_to) {
            if(VideoPwManager.forRobot(null).isPointToSupported()) {
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_BROADCAST_POINT_EXCHANGE_MAP");
                this.activity.exitVideo("robotlanid_10168");
            } else {
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_BROADCAST_POINT");
                this.activity.showCleanDialog();
            }
        } else if (id == R.id.start_work) {
            // The start button cycles through states. When the robot is not cleaning it starts an
            // auto clean; when cleaning and working it pauses; when cleaning and paused it
            // resumes. Any other motion state does nothing.
            if(!"clean".equals(this.controller.getCleanState())) {
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_BROADCAST_CLEAN");
                this.controller.handleCommand("start", "auto");
            } else if("working".equals(this.controller.getMotionState())) {
                this.controller.handleCommand("pause", null, new String[0]);
                // After pausing, the start button is removed and the standby hint is shown.
                this.startButton.setVisibility(View.GONE);
                this.activity.showStandbyHint();
            } else if("pause".equals(this.controller.getMotionState())) {
                this.controller.handleCommand("resume", null, new String[0]);
            }
        }

    }

    public void setPanelVisibility(int viewVisible) {
        this.container.setVisibility(viewVisible);
    }

    /**
     * idle shows the whole bar and puts back the start icon. A point run, as marked by
     * startAreaClean, keeps the bar with charge visible but removes start. Any other clean hides
     * the bar while keeping its space, and goCharging removes the bar. Other states leave the bar
     * unchanged.
     */
    public void updateButtons(CleanInfo info, int connectState) {
        if("idle".equals(info.getState())) {
            this.container.setVisibility(View.VISIBLE);
            // The point button is changed here only when supported, and it is visible only when
            // the map state is "built". Without support it keeps the INVISIBLE set in initButtons.
            if(VideoPwManager.forRobot(null).isPointToSupported()) {
                this.pointButton.setVisibility("built".equals(this.controller.getMapState())?View.VISIBLE:View.INVISIBLE);
            }

            this.chargeButton.setVisibility(View.VISIBLE);
            this.startButton.setVisibility(View.VISIBLE);
            this.startButton.setImageResource(R.drawable.video_start_work);
        } else if("clean".equals(info.getState())) {
            if("clean".equals(info.getState()) && "customArea".equals(info.getCleanState().getType()) && 1 == info.getCleanState().getDonotClean().intValue()) {
                this.container.setVisibility(View.VISIBLE);
                if(VideoPwManager.forRobot(null).isPointToSupported()) {
                    this.pointButton.setVisibility("built".equals(this.controller.getMapState())?View.VISIBLE:View.INVISIBLE);
                }

                this.chargeButton.setVisibility(View.VISIBLE);
                this.startButton.setVisibility(View.GONE);
            } else {
                this.container.setVisibility(View.INVISIBLE);
            }
        } else if("goCharging".equals(info.getState())) {
            this.container.setVisibility(View.GONE);
        }

    }
}
