/*
 * Fragment version of the robot controller screen, driven by status commands. enqueueCmd either
 * dispatches a StatusCmd at once or, while an animation runs, queues it in pendingCmds; the
 * controller's visibility interceptor sets the animating flag (hide marks the start, show marks
 * the end), and each end dispatches one queued command. dispatchCmd maps each command to a
 * controller state, such as Clean with its pause control, Idle or GoCharge, and notifies
 * statusCmdListener. initTopStatus, run from onActivityCreated, finds the status bar and
 * controller, and the status bar's height callback slides contentView2 in or out. The paused,
 * skipAnimation and animationEnabled flags choose between animated and immediate switches.
 */
package com.obrinex.robot.ui.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;

import com.obrinex.robot.R;
import com.obrinex.robot.base.BaseFragment;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.robot.dn3.StatusCmd;
import com.obrinex.robot.robot.dn3.StatusCmdListener;
import com.obrinex.robot.robot.module.controller.ControllerListener;
import com.obrinex.robot.robot.module.controller.UIController;
import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.robot.module.controller.VisibilityInterceptor;
import com.obrinex.robot.robot.module.overlay.controller.GuideController;
import com.obrinex.robot.robot.module.scriptguide.ScriptGuide;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.util.DisplayUtils;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.view.TopStatusView;
import com.obrinex.route.router.Router;

import java.util.ArrayList;
import java.util.LinkedList;

public abstract class BaseRobotFragment extends BaseFragment implements ControllerListener,
        ScriptGuide.OnFinishListener {
    public static final String TAG = BaseRobotFragment.class.getSimpleName();

    /**
     * The host BaseRobotActivity's session, cast to BaseRobot in onActivityCreated; initTopStatus
     * uses it to decide whether a robot name is available.
     */
    protected BaseRobot robotManager;
    protected String robotModel;
    protected TopStatusView statusView;
    protected UIController controller;
    protected int mode;
    protected ArrayList<String> controllerItems;
    protected ScriptGuide presenter;
    protected boolean paused = false;
    /**
     * Read once in initTopStatus to show or hide the mode scroller, so setStatusBarHidden must be
     * called before that runs.
     */
    protected boolean statusBarHidden = false;
    /**
     * True between the interceptor's hide and show calls; while it is true, enqueueCmd queues
     * commands instead of dispatching them.
     */
    private boolean animating;
    private StatusCmdListener statusCmdListener;
    /**
     * Optional view that showControllerEnter and hideControllerExit slide in and out; when it is
     * null both do nothing.
     */
    protected View contentView2;
    protected boolean animationEnabled;
    /**
     * When true and not paused, showState switches the state without animation.
     */
    protected boolean skipAnimation;
    /**
     * Last dispatched command; animationListener reads it to reset the pause control once a
     * pause-triggered animation ends.
     */
    private StatusCmd currentCmd;
    /**
     * First-in first-out queue of commands that arrived while animating; onStateEnd takes one per
     * animation end.
     */
    private LinkedList<StatusCmd> pendingCmds = new LinkedList<>();
    protected Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            Logger.debug("UIController", "onAnimationStart showStatusBarWithAnim");
            statusView.showStatusBarWithAnim(300);
            onStateStartAnim();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // When CLEAN_PAUSE caused an animated switch to Clean, the pause control is reset only
            // after the animation has finished.
            if (currentCmd == StatusCmd.CLEAN_PAUSE) {
                controller.resetPauseContinue();
            }
            onStateEndAnim();
        }
    };

    protected abstract void onStateEndAnim();

    protected abstract void onStateStartAnim();

    protected abstract UIControllerEnum.ViewType[] getViewTypes();

    protected abstract void setMode(int mode);

    protected abstract void bindPresenter(ScriptGuide scriptGuide, GuideController guideController);

    @Override
    public abstract void onViewClicked(UIControllerEnum.ViewType type);

    protected abstract void onTopStatusReady();

    protected abstract String[] getControllerNames();

    /**
     * Synchronized together with enqueueCmd on the fragment, so currentCmd and the queue change
     * under one lock. A null command is ignored, and a command not handled below only updates
     * currentCmd and notifies the listener.
     */
    private synchronized void dispatchCmd(StatusCmd cmd) {
        if (cmd != null) {
            currentCmd = cmd;
            Logger.info("DN3ControllerFragment", "DN3 doCmd == " + cmd.name() + " anim=" + isAnimating());
            if (statusCmdListener != null) {
                statusCmdListener.onStatusChanged(cmd);
            }
            if (cmd == StatusCmd.AUTO_CLEAN) { //自动清扫
                // For example, AUTO_CLEAN while Idle hides contentView2 and switches into Clean,
                // while AUTO_CLEAN while already in Clean only shows the pause/continue control.
                if (controller.getState() != UIControllerEnum.State.Clean) {
                    hideControllerExit();
                    showState(UIControllerEnum.State.Clean);
                } else {
                    controller.showPauseContinue();
                }

            } else if (cmd == StatusCmd.CLEAN_PAUSE) { //暂停
                if (controller.getState() != UIControllerEnum.State.Clean) {
                    // While paused or with skipAnimation, showState switches without animation and
                    // the listener never fires, so the control is reset here instead.
                    showState(UIControllerEnum.State.Clean);
                    if (paused || skipAnimation) {
                        controller.resetPauseContinue();
                    }
                } else {
                    // Already cleaning, so no animation is involved and the control is reset at
                    // once.
                    controller.resetPauseContinue();
                }
            } else if (cmd == StatusCmd.CHARING) { //充电
                showIdle();
            } else if (cmd == StatusCmd.GO_CHARING) { //去充电
                showGoCharge();
            } else if (cmd == StatusCmd.IDEL) { //空闲

                showIdle();

            }


        }
    }


    /**
     * Slides contentView2 up from a third of the screen height while fading it in over 150 ms. On
     * a 1920 px screen it starts 640 px down. Without animationEnabled the view is shown at once.
     * Skipped, as in hideControllerExit, when the view is missing.
     */
    protected void showControllerEnter() {
        if (contentView2 == null) return;
        if (!animationEnabled) {
            contentView2.setTranslationY(0f);
            contentView2.setAlpha(1f);
            contentView2.setVisibility(View.VISIBLE);
            return;
        }
        int screen = DisplayUtils.getScreenHeight(getActivity());
        int distance = screen / 3;

        ObjectAnimator anim = ObjectAnimator.ofFloat(contentView2, "translationY",distance, 0);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(contentView2, "alpha", 0f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new DecelerateInterpolator());

        set.play(anim).with(anim2);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Made visible at start with alpha 0, matching the first frame of the fade, so it
                // does not appear at full opacity before fading in.
                contentView2.setVisibility(View.VISIBLE);
                contentView2.setAlpha(0.0f);
            }
        });

        set.setDuration(150);
        set.start();
    }

    protected void hideControllerExit() {
        // Returns when there is no view or it is not visible, so an already hidden view is not
        // animated out again.
        if (contentView2 == null || contentView2.getVisibility() != View.VISIBLE) return;
        int screen = DisplayUtils.getScreenHeight(getActivity());
        int distance = screen / 3;

        ObjectAnimator anim = ObjectAnimator.ofFloat(contentView2, "translationY",0, distance);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(contentView2, "alpha", 1f, 0f);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new DecelerateInterpolator());

        set.play(anim).with(anim2);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // GONE is set only after the slide-out ends, so the view stays on screen while it
                // moves down a third of the screen and fades.
                contentView2.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });

        set.setDuration(150);
        set.start();
    }

    protected void initPresenterDelayed() {
        // Idle is shown immediately; only the guide waits the 500 ms.
        showIdle();
        Handler handler = new Handler(getActivity().getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The screen may have been closed within the 500 ms; then there is no guide to run.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // 初始化 UI 脚本相关
                presenter = new ScriptGuide(
                        getActivity(), BaseRobotFragment.this);
                GuideController guideController = new GuideController(presenter);
                bindPresenter(presenter, guideController);
                presenter.start();
            }
        }, 500);
    }

    protected void markIdleMode() {
        mode = 1;
    }

    protected void showGoCharge() {
        Logger.debug(TAG, "=== uicontroller === showGoCharge ===");
        // The animated Idle-to-GoCharge switch is used only while resumed and currently in Idle;
        // every other case switches at once and shows the mock status bar.
        if (!paused) {
            Logger.debug(TAG, "=== uicontroller=== showGoCharge === 1");
            if (controller.getState() == UIControllerEnum.State.Idle) {
                Logger.debug(TAG, "=== uicontroller === showGoCharge === 2");
                controller.changeStateAnimation(UIControllerEnum.State.GoCharge,
                        UIControllerEnum.State.Idle, false, true, animationListener);
                Logger.debug(TAG, "=== uicontroller === showGoCharge === 3");
            } else {
                Logger.debug(TAG, "=== uicontroller === showGoCharge === 4");
                controller.changeState(UIControllerEnum.State.GoCharge);
                statusView.setMockStatusBarVisible(View.VISIBLE);
                Logger.debug(TAG, "=== uicontroller === showGoCharge === 5");
            }
        } else {
            Logger.debug(TAG, "=== uicontroller === showGoCharge === 6");
            controller.changeState(UIControllerEnum.State.GoCharge);
            statusView.setMockStatusBarVisible(View.VISIBLE);
            Logger.debug(TAG, "=== uicontroller === showGoCharge === 7");
        }
    }

    protected synchronized void showIdle() {
        // Looked up here when missing, since this can run before initTopStatus has set the fields;
        // it needs getView to be non-null.
        if (statusView == null) {
            statusView = (TopStatusView) getView().findViewById(R.id.status);
        }
        if (controller == null) {
            controller = (UIController) getView().findViewById(R.id.controller_ui);
        }
        statusView.resetStatusContentHeight(true);
        statusView.setMockStatusBarVisible(View.GONE);
        controller.changeState(UIControllerEnum.State.Idle);
    }

    public void onStateEnd() {
        Logger.debug("UIController", "onStateEnd");
        setAnimating(false);
        // After setAnimating(false) the flag check always passes; one queued command is dispatched
        // per animation end, and if that command starts a new animation, the next waits for the
        // following end.
        if (!animating && pendingCmds.size() > 0) {
            dispatchCmd(pendingCmds.pop());
        }
    }

    public void onStateStart() {
        Logger.debug("UIController", "onStateStart");
        setAnimating(true);
    }

    public void openMoreList() {
        Router.INSTANCE.build(getContext(), "robot")
                .withParam("robot_function_path", "more_list")
                .withParam("robotModel", ((BaseRobotActivity) getActivity()).robotModel).withParam("appLogicId",
                ((BaseRobotActivity) getActivity()).appLogicId).navigate();
    }

    /**
     * For example, while animating, GO_CHARING then IDEL are queued and later dispatched in that
     * order on successive animation ends.
     */
    public synchronized void enqueueCmd(StatusCmd cmd) {
        if (isAnimating()) {
            pendingCmds.addLast(cmd);
        } else {
            dispatchCmd(cmd);
        }
    }

    @Override
    public void onFinish() {
        openMoreList();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a BaseRobotActivity whose robotSession is a BaseRobot; otherwise these
        // casts throw ClassCastException.
        robotManager = (BaseRobot) (((BaseRobotActivity) getActivity()).robotSession);
        robotModel = ((BaseRobotActivity) getActivity()).robotModel;

        // Runs before initTopStatus, so setupControls receives mode 1.
        markIdleMode();
        initTopStatus();
    }


    @Override
    public void onDestroy() {
        GuideController.reset();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    protected void initTopStatus() {
        // "DEEBOT" is used when there is no robot state; otherwise the state name is used, and a
        // non-empty device nickName takes precedence over it, all read through the host's
        // robotSession.
        String robotName = "DEEBOT";
        if (robotManager != null && robotManager.getState() != null) {
            robotName = ((BaseRobotActivity) getActivity()).robotSession.getState().name;
            if (robotManager.getState().device != null && !TextUtils.isEmpty(((BaseRobotActivity) getActivity()).robotSession.getState().device.nickName))
                robotName = ((BaseRobotActivity) getActivity()).robotSession.getState().device.nickName;
        }

        statusView = (TopStatusView) getView().findViewById(R.id.status);
        statusView.setDeebotName(robotName);
        statusView.setStatusBarChangeLister(new TopStatusView.StatusBarChangeListener() {
            @Override
            public void onStatusChanged(int oldHeight, int currentHeight) {
                // The pair -1/-1 brings contentView2 in and 1/1 takes it out; any other pair of
                // heights does nothing.
                if (oldHeight == -1 && currentHeight == -1) {
                    showControllerEnter();
                } else if (oldHeight == 1 && currentHeight == 1) {
                    hideControllerExit();
                }
            }
        });
        if (getControllerNames() != null && getControllerNames().length > 0) {
            controllerItems = new ArrayList<>();
            for (String item :
                    getControllerNames()) {
                controllerItems.add(item);
            }
            controller = (UIController) getView().findViewById(R.id.controller_ui);
            controller.setupControls(getViewTypes(), controllerItems, mode, this);
            // Returning true consumes touches that none of the controller's children handled, so
            // they do not reach views behind it.
            controller.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        // The controller is used here whether or not names were given, so it must already be set
        // at this point.
        if (statusBarHidden) {
            controller.showModeScroller();
        } else {
            controller.hideModeScroller();
        }
        // hide marks the start of a state animation and show marks its end, which releases one
        // queued command.
        controller.setInterceptor(new VisibilityInterceptor() {
            @Override
            public void show() {
                onStateEnd();
            }

            @Override
            public void hide() {
                onStateStart();
            }
        });
        // The subclass hook runs last, after the status bar, controller and interceptor are wired
        // up.
        onTopStatusReady();
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setStatusCmdListener(StatusCmdListener statusCmdListener) {
        this.statusCmdListener = statusCmdListener;
    }

    protected void showState(UIControllerEnum.State state) {
        if (!UIControllerEnum.State.Clean.equals(state) &&
                !UIControllerEnum.State.CleanMD.equals(state)) {
            return;
        }
        // While paused, or with skipAnimation, the state changes at once and the status bar is
        // shown directly, because animationListener is not involved in that path.
        if (!paused) {
            if (skipAnimation) {
                controller.changeState(state);
                statusView.showStatusBarWithAnim(300);
            } else {
                controller.changeStateAnimation(state,
                        UIControllerEnum.State.Idle, false, true, animationListener);
            }
        } else {
            controller.changeState(state);
            statusView.showStatusBarWithAnim(300);
        }
    }

    private void setAnimating(boolean animating) {
        this.animating = animating;
        Logger.debug("UIController", "setAnim==" + animating);
    }

    @Override
    public void onScrollIndexChanged(int index) {
        // setMode runs before the field is updated, so inside it this.mode still holds the
        // previous index.
        setMode(index);
        this.mode = index;
    }

    /**
     * The robot's simple mode: the controller shows its states without the enter and exit
     * animations.
     */
    protected void setSimpleMode(boolean simple) {
        // Only showControllerEnter checks this flag; hideControllerExit animates either way.
        animationEnabled = !simple;
    }

    protected void setStatusBarHidden(boolean statusBarHidden) {
        this.statusBarHidden = statusBarHidden;
    }
}
