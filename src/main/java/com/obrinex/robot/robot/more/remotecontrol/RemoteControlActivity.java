/*
 * Screen with four direction buttons that drive a robot while they are held. onCreate fetches the
 * "remote_controller" handler from the robot session, wires touch listeners and sizes the
 * controls. A press calls the matching command, which keeps repeating in the view model, and a
 * release or cancel calls release. The activity is the view model's listener only between onResume
 * and onPause. Its control sizes are recomputed from the root layout's size each time the size
 * callback fires.
 */
package com.obrinex.robot.robot.more.remotecontrol;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.ViewUtils;

public class RemoteControlActivity extends BaseRobotActivity implements CompletionCallback, View.OnTouchListener {
    private static final String logTag = "RemoteControlActivity";
    private RemoteControlCommands controlVM;

    // views
    private TextView bottomButton;
    private TextView topButton;
    private TextView rightButton;
    private TextView leftButton;
    private FrameLayout bigControllerLayout;
    private RelativeLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remote_control);
        // Without a session the layout is shown but no listeners are attached and controlVM stays
        // null.
        if (null == robotSession) {
            return;
        }

        // The cast requires the registered handler to be a RemoteControlVM; any other
        // RemoteControlCommands type, such as EmptyRemoteControlVM, throws ClassCastException
        // here.
        controlVM = (RemoteControlVM) robotSession.getFeature().getHandler("remote_controller");


        initRobot();
    }

    @Override
    protected void onPause() {
        if (controlVM != null) {
            // Passing null unregisters the activity, so callbacks arriving while it is paused go
            // nowhere.
            controlVM.onEvent(null);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (controlVM != null) {
            // RemoteControlVM calls onComplete immediately on registration, which does nothing
            // here.
            controlVM.onEvent(this);
        }
    }

    private void initRobot() {
        bottomButton = (TextView) findViewById(R.id.ctl_bottom);
        topButton = (TextView) findViewById(R.id.ctl_top);
        rightButton = (TextView) findViewById(R.id.ctl_right);
        leftButton = (TextView) findViewById(R.id.ctl_left);
        bigControllerLayout = (FrameLayout) findViewById(R.id.fl_bigcontroller);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_container);
        bottomButton.setOnTouchListener(this);
        topButton.setOnTouchListener(this);
        rightButton.setOnTouchListener(this);
        leftButton.setOnTouchListener(this);

        setTitleTextById(R.id.tbv_head, "remotecontrol_head_title");

        // Sizes come from the root layout's measured width and height, which are zero until layout
        // has run, so they are applied from this callback rather than in onCreate.
        ViewUtils.observeViewSize(rootLayout, new ViewUtils.OnViewSizeListener() {
            @Override
            public void onSizeChanged(View view) {
                int width = view.getWidth();
                int height = view.getHeight();
                updateControlSize(width, height);
            }
        });
    }

    @Override
    public void onComplete() {

    }

    public void title_left(View view) {
        finish();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (controlVM == null) {
            // Without a view model the event goes to the activity's own touch handling instead of
            // being consumed.
            return super.onTouchEvent(motionEvent);
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && view.getId() == R.id.ctl_bottom) {
            controlVM.moveBackward();
            view.setSelected(true);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && view.getId() == R.id.ctl_left) {
            controlVM.spinLeft();
            view.setSelected(true);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && view.getId() == R.id.ctl_right) {
            controlVM.spinRight();
            view.setSelected(true);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && view.getId() == R.id.ctl_top) {
            controlVM.moveForward();
            view.setSelected(true);
        }

        // Any of the four buttons releasing or being cancelled stops whatever movement is running
        // and clears that button's selected state.
        if (MotionEvent.ACTION_UP == motionEvent.getAction() || MotionEvent.ACTION_CANCEL == motionEvent.getAction()) {
            controlVM.release();
            view.setSelected(false);
        }
        // Consuming ACTION_DOWN is what makes Android deliver the later UP or CANCEL events for
        // this gesture to this listener.
        return true;
    }


    /**
     * Worked example for a 1080 by 1920 root: the shorter side is 1080, padding is 154, radius is
     * (1080 - 308) / 2 = 386 and fullRadius is 772. Each button becomes a 386 px square in one
     * corner of the 772 px frame, forming a 2 by 2 grid. The top margin is (1920 - 772) / 2 = 574,
     * reduced to 474.
     */
    private void updateControlSize(int width, int height) {
        int minBorderLength = Math.min(width, height);
        Logger.debug(logTag, "=== onGetSize:  width " + width + " height " + height + " ===");
        int padding = minBorderLength / 7;
        int radius = (minBorderLength - padding * 2) / 2;
        Logger.debug(logTag, "=== onGetSize: radius " + radius + " horPadding " + padding + " ===");

        // Gravity flags use separate bits, so adding them acts like a bitwise OR.
        setControlLayout(bottomButton, radius, Gravity.LEFT + Gravity.BOTTOM);
        setControlLayout(topButton, radius, Gravity.RIGHT + Gravity.TOP);
        setControlLayout(rightButton, radius, Gravity.RIGHT + Gravity.BOTTOM);
        setControlLayout(leftButton, radius, Gravity.LEFT + Gravity.TOP);

        int fullRadius = radius * 2;
        int margin = (height - fullRadius) / 2;
        Logger.debug(logTag, "=== refreshControlLayout: marginTop " + margin + " ===");

        // fullRadius never exceeds height, so margin starts at zero or more; 100 px is subtracted
        // only when that keeps it positive, and values of 100 or less are left as they are.
        if (margin > 100) {
            margin = margin - 100;
        }
        Logger.debug(logTag, "=== refreshControlLayout: marginTop " + margin + " ===");
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bigControllerLayout.getLayoutParams();
        layoutParams.height = fullRadius;
        layoutParams.width = fullRadius;
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = margin;
        bigControllerLayout.setLayoutParams(layoutParams);
    }

    /**
     * Each button's layout params must be FrameLayout.LayoutParams, meaning it sits directly in a
     * FrameLayout; the view becomes a square of the given side, pinned by gravity.
     */
    private void setControlLayout(View v, int length, int gravity) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
        layoutParams.height = length;
        layoutParams.width = length;
        layoutParams.gravity = gravity;
        v.setLayoutParams(layoutParams);
    }
}
