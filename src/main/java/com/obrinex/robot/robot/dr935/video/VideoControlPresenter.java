/*
 * Drives the remote control shown over the video: a rocker for continuous driving and a button
 * panel for fixed-angle turns and pause/resume, all sent through the AiVideoManager. When the
 * rocker starts, a loop on the main looper turns the latest rocker angle into a Move every 400 ms
 * until the rocker finishes, which cancels the loop and sends a stop. The chosen turn angle is
 * saved per robot serial in Dr935Prefs and restored on construction. updateForCleanState picks
 * between rocker and panel from the reported clean state, and updateLayoutForMode repositions
 * both.
 */
package com.obrinex.robot.robot.dr935.video;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.util.DisplayUtils;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.prefs.Dr935Prefs;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.Move;

public class VideoControlPresenter implements View.OnClickListener {
    private static final String TAG = "VideoCtlPrest";
    /**
     * Turn step sizes in degrees, sent as the Move angle by the left and right buttons;
     * updateAngleButtons resets any other value to ANGLE_45.
     */
    public static final int ANGLE_10 = 10;

    public static final int ANGLE_45 = 45;
    public static final int ANGLE_90 = 90;
    /**
     * Bound to the activity's main looper in the constructor, so the turn-lock release and the
     * rocker move loop run on the UI thread alongside click handling.
     */
    private Handler handler;
    private AiVideoManager controller;
    private RockerView rockerView;

    private LinearLayout controlLayout;
    private TextView movingText;
    private LinearLayout anglesLayout;
    private TextView angle10View;

    private   TextView angle45View;
    private TextView angle90View;
    private ImageView leftButton;
    private ImageView centerButton;
    private ImageView rightButton;


    /**
     * Non-null only while the rocker move loop is scheduled; setRockerMoving checks it so a
     * repeated start does not post a second loop.
     */
    private Runnable moveRunnable;
    /**
     * Last rocker angle in degrees, read by the move loop on each run; it is -1 until the first
     * report and is not reset when the rocker finishes.
     */
    private double controllerAngle = -1;

    /**
     * Stays at 45 unless a saved angle is found for this robot in the constructor.
     */
    private int currentAngle = ANGLE_45;
    private AIVideoActivitiy activity;

    /**
     * Alpha for the turn buttons and angle row while the robot is working; normalAlpha restores
     * them on pause.
     */
    private float dimmedAlpha = 0.4f;
    private float normalAlpha = 1.0f;

    /**
     * True for 1500 ms after a turn command; while it is set, turn taps show a toast and send
     * nothing.
     */
    private boolean turnLocked = false;

    /**
     * Key for the saved angle in Dr935Prefs; keeps its initial value if the lookup in the
     * constructor throws.
     */
    private String robotSn = "";
    private View rootView;


    public VideoControlPresenter(final AIVideoActivitiy activity, AiVideoManager controller, View rootView) {
        this.handler = new Handler(activity.getMainLooper());
        this.controller = controller;
        this.activity = activity;
        this.rootView = rootView;
        // An exception anywhere in the lookup chain, such as a NullPointerException from a null
        // state or device info, is caught and logged, leaving robotSn unchanged.
        try {
            this.robotSn = controller.client.getState().deviceInfo.sn;
        } catch (Exception e) {
            Logger.error(TAG, "get mid error");
        }
        // -1 means no angle is saved for this robot; a saved value other than 10, 45 or 90 is
        // later replaced by 45 in updateAngleButtons.
        int tmpAngle = Dr935Prefs.getCtlAngle(activity, robotSn);
        if (tmpAngle != -1) {
            currentAngle = tmpAngle;
        }
        // Must come after currentAngle is restored, because initViews calls updateAngleButtons to
        // highlight it.
        initViews();
    }

    /**
     * Angle taps save the choice for this robot and refresh the highlight; turn taps send turnLeft
     * or turnRight with the current angle, so 45 selected sends A=45, and then lock turning.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ctl_angle_10) {
            currentAngle = ANGLE_10;
            Dr935Prefs.setCtlAngle(activity, robotSn, currentAngle);
            updateAngleButtons();
        } else if (id == R.id.ctl_angle_45) {
            currentAngle = ANGLE_45;
            Dr935Prefs.setCtlAngle(activity, robotSn, currentAngle);
            updateAngleButtons();
        } else if (id == R.id.ctl_angle_90) {
            currentAngle = ANGLE_90;
            Dr935Prefs.setCtlAngle(activity, robotSn, currentAngle);
            updateAngleButtons();
        } else if (id == R.id.ctl_left) {
            if (turnLocked) {
                ToastUtil.show(activity, MultiLangBuilder.getInstance().getString("robotlanid_10172"));
                return;
            } else {
                Move move = new Move();
                move.setAct("turnLeft");
                move.setA(currentAngle);
                controller.sendMove(move);
                startTurnLock();
            }
        } else if (id == R.id.ctl_center) {
            // The center button is selected while the robot is paused (updateForCleanState selects
            // it on pause), so a tap sends resume; otherwise the tap sends pause and shows the
            // standby hint.
            if (centerButton.isSelected()) {
                //点击开始按钮
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_BROADCAST_POINT_PAUSE");
                controller.handleCommand("resume", null);
            } else {
                //点击暂停按钮
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_BROADCAST_POINT_CONTINUE");
                controller.handleCommand("pause", null);
                activity.showStandbyHint();
            }
            // Flips the selection so a second tap sends the opposite command before the next
            // clean-state update arrives; within this class the icon itself changes only in
            // updateForCleanState.
            centerButton.setSelected(!centerButton.isSelected());
        } else if (id == R.id.ctl_right) {
            if (turnLocked) {
                ToastUtil.show(activity, MultiLangBuilder.getInstance().getString("robotlanid_10172"));
                return;
            } else {
                Move move = new Move();
                move.setAct("turnRight");
                move.setA(currentAngle);
                controller.sendMove(move);
                startTurnLock();
            }
        }
    }

    /**
     * Angle updates only store controllerAngle, which the loop reads on its next run; start and
     * finish switch the loop on and off.
     */
    private void initRockerListener() {
        rockerView.setOnAngleChangeListener(new RockerView.RockerAngleListener() {
            @Override
            public void onAngleChanged(double angle) {
                Logger.debug(TAG, "setOnAngleChangeListener.angle=" + angle);
                controllerAngle = angle;
            }

            @Override
            public void onStart() {
                Logger.debug(TAG, "setOnAngleChangeListener.onStart ");
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_ROCKER");
                setRockerMoving(true);
            }

            @Override
            public void onFinish() {
                Logger.debug(TAG, "setOnAngleChangeListener.onFinish ");
                setRockerMoving(false);
            }
        });
    }


    /**
     * A turn is sent only when unlocked, and the lock is set right after, so at most one release
     * is pending at a time.
     */
    private void startTurnLock() {
        turnLocked = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                turnLocked = false;
            }
        }, 1500);
    }


    /**
     * Highlights the selected angle, clears the other two backgrounds and swaps the turn icons to
     * match; an unknown value such as 30 falls to the last branch, becomes 45, and the method runs
     * once more.
     */
    private void updateAngleButtons() {
        if (currentAngle == ANGLE_10) {
            angle10View.setBackgroundResource(R.drawable.video_angle_bg);
            angle45View.setBackgroundResource(0);
            angle90View.setBackgroundResource(0);

            leftButton.setImageResource(R.drawable.video_ctl_left_10);
            rightButton.setImageResource(R.drawable.video_ctl_right_10);
        } else if (currentAngle == ANGLE_45) {
            angle10View.setBackgroundResource(0);
            angle45View.setBackgroundResource(R.drawable.video_angle_bg);
            angle90View.setBackgroundResource(0);

            leftButton.setImageResource(R.drawable.video_ctl_left_45);
            rightButton.setImageResource(R.drawable.video_ctl_right_45);

        } else if (currentAngle == ANGLE_90) {
            angle10View.setBackgroundResource(0);
            angle45View.setBackgroundResource(0);
            angle90View.setBackgroundResource(R.drawable.video_angle_bg);

            leftButton.setImageResource(R.drawable.video_ctl_left_90);
            rightButton.setImageResource(R.drawable.video_ctl_right_90);

        } else {
            currentAngle = ANGLE_45;
            updateAngleButtons();
        }
    }


    /**
     * Start posts the repeating move loop; finish cancels it and sends a stop Move.
     */
    private void setRockerMoving(boolean isMoving) {
        //摇杆开始移动
        if (isMoving) {

            // The loop is created and first posted only when none is running.
            if (moveRunnable == null) {
                moveRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Move move = new Move();
                        Integer angle = 90;
                        // Angle ranges map to moves: above 345 or below 30 spins right by 90;
                        // above 285 up to 345 spins right by angle-270, e.g. 300 gives 30; 255 to
                        // 285 goes forward; above 195 and below 255 spins left by 270-angle, e.g.
                        // 225 gives 45; 150 to 195 spins left by 90. The initial -1 counts as
                        // below 30.
                        if (controllerAngle > 360 - 15 || controllerAngle < 0 + 30) {//345-360 0~30
                            //原地右转
                            move.setAct("spinRight");
                            move.setA(angle - 0);
                        } else if (controllerAngle > 270 + 15 && controllerAngle <= 360 - 15) {
                            //虚线朝右移动时
                            move.setAct("spinRight");
                            move.setA((int) (controllerAngle - 270));
                        } else if (controllerAngle >= 270 - 15 && controllerAngle <= 270 + 15) {
                            //端正朝前移动时
                            move.setAct("forward");
                            move.setA(0);
                        } else if (controllerAngle < 270 - 15 && controllerAngle > 270 - 75) {
                            //虚线朝左移动时
                            move.setAct("spinLeft");
                            move.setA((int) (270 - controllerAngle));
                        } else if (controllerAngle >= 270 - 120 && controllerAngle <= 270 - 75) {
                            move.setAct("spinLeft");
                            move.setA(angle - 0);
                        }
                        // Angles from 30 up to, but not including, 150 match no branch, so the
                        // Move is sent without an act or angle set.
                        Logger.debug(TAG, "setOnAngleChangeListener.move=" + move.getAct() + move.getA() + ";controllerAngle=" + controllerAngle);
                        controller.sendMove(move);
                        // Reposts itself so a Move goes out every 400 ms until removeCallbacks in
                        // the finish branch stops it.
                        handler.postDelayed(moveRunnable, 400);
                        RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_BROADCAST_CONTROL");
                    }
                };
                // The first Move is sent 30 ms after the rocker starts.
                handler.postDelayed(moveRunnable, 30);
            }

        } else {
            // Cancels the pending run and clears the field so the next start builds a new loop;
            // the stop Move is sent even when no loop was running.
            if (moveRunnable != null) {
                Logger.debug(TAG, "setOnAngleChangeListener.removeCallbacks");
                handler.removeCallbacks(moveRunnable);
                moveRunnable = null;
            }
            Move move = new Move();
            move.setAct("stop");
            controller.sendMove(move);
        }
    }

    /**
     * Finds the rocker in the root view and the panel controls inside controlLayout, routes all
     * six buttons to onClick, then shows the restored angle and attaches the rocker listener.
     */
    private void initViews() {
        rockerView = (RockerView) rootView.findViewById(R.id.rockerView_center);

        controlLayout = (LinearLayout) rootView.findViewById(R.id.ll_ctl);
        movingText = (TextView) controlLayout.findViewById(R.id.tv_moving);
        anglesLayout = (LinearLayout) controlLayout.findViewById(R.id.ll_angles);
        angle10View = (TextView) controlLayout.findViewById(R.id.ctl_angle_10);
        angle45View = (TextView) controlLayout.findViewById(R.id.ctl_angle_45);
        angle90View = (TextView) controlLayout.findViewById(R.id.ctl_angle_90);
        leftButton = (ImageView) controlLayout.findViewById(R.id.ctl_left);
        centerButton = (ImageView) controlLayout.findViewById(R.id.ctl_center);
        rightButton = (ImageView) controlLayout.findViewById(R.id.ctl_right);

        angle10View.setOnClickListener(this);
        angle45View.setOnClickListener(this);
        angle90View.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        centerButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        movingText.setText(MultiLangBuilder.getInstance().getString("robotlanid_10168"));

        updateAngleButtons();

        initRockerListener();
    }

    /**
     * Mode 1 centres the panel and the rocker; any other mode pins both to the left, with a 10 dp
     * rocker margin.
     */
    public void updateLayoutForMode(int mode) {
        if (mode == 1) {
            RelativeLayout.LayoutParams controlLayoutParams = (RelativeLayout.LayoutParams) controlLayout.getLayoutParams();
            // Clearing the opposite rule with 0 first keeps ALIGN_PARENT_LEFT and
            // CENTER_HORIZONTAL from being active together.
            controlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            controlLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            controlLayout.setLayoutParams(controlLayoutParams);
        } else {
            RelativeLayout.LayoutParams controlLayoutParams = (RelativeLayout.LayoutParams) controlLayout.getLayoutParams();
            controlLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            controlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            controlLayout.setLayoutParams(controlLayoutParams);
        }

        int screenWidth = DisplayUtils.getScreenWidth(rockerView.getContext());
        if (mode == 1) {
            RelativeLayout.LayoutParams rockerViewParam = (RelativeLayout.LayoutParams) rockerView.getLayoutParams();
            // Centres a 195 dp wide span: on a 1080 px screen where 195 dp is 585 px, the left
            // margin is (1080 - 585) / 2 = 247 px.
            rockerViewParam.leftMargin = (int) ((screenWidth - DisplayUtils.dpToPx(rockerView.getContext(), 195)) / 2);
            rockerView.setLayoutParams(rockerViewParam);
        } else {
            RelativeLayout.LayoutParams rockerViewParam = (RelativeLayout.LayoutParams) rockerView.getLayoutParams();
            rockerViewParam.leftMargin = (int) (DisplayUtils.dpToPx(rockerView.getContext(), 10));
            rockerView.setLayoutParams(rockerViewParam);
        }
    }

    /**
     * Idle shows only the rocker; a clean of type customArea with donotClean 1 shows the button
     * panel; other clean runs and goCharging hide both; any other state leaves visibility as it
     * is.
     */
    public void updateForCleanState(CleanInfo info) {
        if ("idle".equals(info.getState())) {
            rockerView.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.GONE);
        } else if ("clean".equals(info.getState())) {
            if ("clean".equals(info.getState()) && "customArea".equals(info.getCleanState().getType()) && 1 == info.getCleanState().getDonotClean()) {
                rockerView.setVisibility(View.INVISIBLE);
                controlLayout.setVisibility(View.VISIBLE);

                // Paused: full alpha, angle taps re-enabled, and the center button selected with
                // the start icon so its next tap resumes.
                if ("pause".equals(info.getCleanState().getMotionState())) {
                    movingText.setVisibility(View.INVISIBLE);
                    leftButton.setAlpha(normalAlpha);
                    rightButton.setAlpha(normalAlpha);
                    anglesLayout.setAlpha(normalAlpha);

                    angle10View.setOnClickListener(this);
                    angle45View.setOnClickListener(this);
                    angle90View.setOnClickListener(this);

                    centerButton.setSelected(true);
                    centerButton.setImageResource(R.drawable.video_ctl_start);

                } else if ("working".equals(info.getCleanState().getMotionState())) {
                    // Working: moving text shown, angle row and turn buttons dimmed, and angle
                    // listeners removed so the angle cannot change while working; the turn buttons
                    // keep their listeners.
                    movingText.setVisibility(View.VISIBLE);
                    leftButton.setAlpha(dimmedAlpha);
                    rightButton.setAlpha(dimmedAlpha);
                    anglesLayout.setAlpha(dimmedAlpha);

                    angle10View.setOnClickListener(null);
                    angle45View.setOnClickListener(null);
                    angle90View.setOnClickListener(null);

                    centerButton.setSelected(false);
                    centerButton.setImageResource(R.drawable.video_ctl_pause);
                }
            } else {
                rockerView.setVisibility(View.INVISIBLE);
                controlLayout.setVisibility(View.GONE);
            }
        } else if ("goCharging".equals(info.getState())) {
            rockerView.setVisibility(View.INVISIBLE);
            controlLayout.setVisibility(View.GONE);
        } else if ("move".equals(info.getState())) {
        }
        // Re-applies the angle highlight and turn icons after every state update.
        updateAngleButtons();
    }
}
