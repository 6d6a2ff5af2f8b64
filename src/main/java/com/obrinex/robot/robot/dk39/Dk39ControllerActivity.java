/*
 * Drives the robot control screen on top of RobotControlActivity: it binds the layout's views,
 * fills the mode, area and status-bar resources, and turns robot state changes into tasks queued
 * on moduleStatus under fixed keys. At start, checkGuide queues a task that does one of two
 * things. It either plays a downloaded intro video, at most once per twelve-hour window on the
 * same day, or it starts the video download and goes straight to the controller. The video path
 * ends in a corner fade-out, and then both paths run showControllerAnim, which finishes the video
 * task and, unless the guide flag is set, queues the idle task that slides the top frame and
 * controller into place. Clean-state tasks are queued under key 128 and stay open in pendingLogic
 * until their animations report back.
 */
package com.obrinex.robot.robot.dk39;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.obrinex.robot.R;
import com.obrinex.robot.clean.control.RobotControlActivity;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.dk39.service.DownService;
import com.obrinex.robot.robot.dk39.service.PlayTimeStore;
import com.obrinex.robot.robot.dk39.service.VideoStorage;
import com.obrinex.robot.robot.dk39.service.VideoType;
import com.obrinex.robot.robot.module.overlay.controller.GuideController;
import com.obrinex.robot.robot.module.controller.UIControllerDk39;
import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.robot.module.logic.PriorityTask;
import com.obrinex.robot.robot.module.scriptguide.ScriptGuide;
import com.obrinex.robot.robot.module.viewmodel.robot.CleanMode;
import com.obrinex.robot.robot.module.viewmodel.robot.RobotState;
import com.obrinex.robot.robotmanager.RobotConfig;
import com.obrinex.robot.util.DateUtils;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.ServiceUtils;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.util.ViewUtils;
import com.obrinex.robot.view.TopStatusView;
import com.obrinex.robot.view.TopStatusViewDK39;

import java.util.ArrayList;

import common.ui.window.statusbar.StatusBarUtils;

public class Dk39ControllerActivity extends RobotControlActivity {
    private static final String TAG = Dk39ControllerActivity.class.getSimpleName();
    private RelativeLayout topFrameLayout;
    /**
     * topStatusView and controllerUi point at the same views as the base statusView and controller
     * fields; bindViews assigns both names together, keeping the concrete types here.
     */
    protected TopStatusViewDK39 topStatusView;
    protected UIControllerDk39 controllerUi;
    private RelativeLayout cornerLayout;
    private VideoView videoView;
    private RelativeLayout contentLayout;
    private ImageView upCornerImage;
    private ImageView downCornerImage;
    private ImageView statusBarImage;
    private ImageView topCornerImage;

    /**
     * Queued by checkGuide under key 90. It stays open until showControllerAnim calls finish on
     * it, whichever branch playIntroOrShowController takes.
     */
    private PriorityTask showVideoTask = new PriorityTask() {
        @Override
        protected void execute() {
            playIntroOrShowController();
        }
    };

    /**
     * Queued by showControllerAnim under key 126 when the guide flag is off. animateControllerIn
     * finishes it once the slide-in ends.
     */
    private PriorityTask showIdleTask = new PriorityTask() {
        @Override
        protected void execute() {
            restoreGuideFlags();
        }
    };


    /**
     * Picks the animation for one controller state. The Idle branch is finished through
     * onIdleAnimEnd once both of its animations have ended.
     */
    protected class CleanStateTask extends PriorityTask {
        UIControllerEnum.State state;

        public CleanStateTask(UIControllerEnum.State state) {
            this.state = state;
        }

        @Override
        protected void execute() {
            Logger.debug(TAG, "=== execute: cleanstate " + state + "  mode " + mode + " ===");
            if (UIControllerEnum.State.Idle == state) {
                showIdleState();
            } else if (UIControllerEnum.State.GoCharge == state) {
                showGoCharge();
            } else {
                showStateAnim(state);
            }
        }
    }


    /**
     * Hides the top frame and controller. Once the top frame has a measured size, a 5 ms set moves
     * the frame up by its height and the controller down by its height, and makes both visible
     * when it ends. animateControllerIn starts right after it. Waiting for size matters because
     * getHeight returns 0 before layout, which would make both offsets zero.
     */
    private void restoreGuideFlags() {
        topFrameLayout.setVisibility(View.INVISIBLE);
        controllerUi.setVisibility(View.INVISIBLE);
        ViewUtils.waitForSize(topFrameLayout, new ViewUtils.OnViewSizeListener() {
            @Override
            public void onSizeReady(View view) {
                int topFrameHeight = topFrameLayout.getHeight();
                ObjectAnimator topFrameAnimator = ObjectAnimator.ofFloat(topFrameLayout, "translationY", 0, -topFrameHeight);
                int height2 = controllerUi.getHeight();
                ObjectAnimator controllerAnimator = ObjectAnimator.ofFloat(controllerUi, "translationY", 0, height2);
                AnimatorSet animSet = new AnimatorSet();
                animSet.setDuration(5);
                animSet.playTogether(topFrameAnimator, controllerAnimator);
                animSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        topFrameLayout.setVisibility(View.VISIBLE);
                        controllerUi.setVisibility(View.VISIBLE);

                    }
                });
                animSet.start();
                animateControllerIn();
            }
        });

    }

    /**
     * Copies getControllerNames into a new controllerItems list and hands it to the controller.
     * With a null or empty array nothing runs, so controllerItems keeps whatever it held before.
     */
    private void resetStatusText() {
        if (getControllerNames() != null
                && getControllerNames().length > 0) {
            controllerItems = new ArrayList<>();
            for (String name : getControllerNames()) {
                controllerItems.add(name);
            }
            controllerUi.setupControls(getViewTypes(), controllerItems, mode, this);
        }
    }

    @Override
    protected int initRobot() {
        return R.layout.dk39_activity_controller;
    }


    @Override
    protected void initControllerUi() {
        // The three arrays are parallel: index 0 is border, 1 is auto and 2 is spot. The raw clips
        // on the next line follow the same order, so a new mode needs an entry in every array.
        centerView.setHomeResNames(new int[]{R.drawable.dk39_static_border, R.drawable.dk39_static_auto, R.drawable.dk39_static_spot},
                new String[]{MultiLangBuilder.getLoader().getString("clean_mode_hint_border"), MultiLangBuilder.getLoader().getString("clean_mode_hint_auto"), MultiLangBuilder.getLoader().getString("clean_mode_hint_spot")},
                new String[]{MultiLangBuilder.getLoader().getString("clean_mode_hint_border_desc"), MultiLangBuilder.getLoader().getString("clean_mode_hint_auto_desc"), MultiLangBuilder.getLoader().getString("clean_mode_hint_spot_desc")});
        centerView.setWorkCleanRawIds(new int[]{R.raw.dk39_edgewise, R.raw.dk39_auto, R.raw.dk39_fixed_point});
        centerView.setGoChargeRawIds(R.raw.dk39_gocharge);
        centerView.setEndGoChargeRawIds(R.raw.dk39_endgocharge);
    }

    /**
     * Runs first in initViews because every later init step reads the fields assigned here.
     * Putting controllerUi in Idle up front means showIdle returns early until the controller
     * leaves Idle.
     */
    private void bindViews() {
        topCornerImage = findViewById(R.id.iv_top_corner);
        centerView = findViewById(R.id.rl_center_ui);
        statusView = topStatusView = findViewById(R.id.status);
        controller = controllerUi = findViewById(R.id.controller_ui);
        controllerUi.changeState(UIControllerEnum.State.Idle);
        timesPicker = findViewById(R.id.ctp_spotarea);
        warningView = findViewById(R.id.wtv_warn);
        warningView.setVisibility(View.INVISIBLE);
        warningView.setOnClickListener(this);
        videoView = findViewById(R.id.videoview);

        upCornerImage = findViewById(R.id.iv_up_conrner);
        downCornerImage = findViewById(R.id.iv_down_conrner);
        cornerLayout = findViewById(R.id.rl_corner);
        contentLayout = findViewById(R.id.rl_content);
        topFrameLayout = findViewById(R.id.rl_top_frame);
        statusBarImage = findViewById(R.id.iv_statusbar);
        // The status bar spacer and the top corner image both take the system status bar height,
        // so the content below them starts under the translucent bar.
        ViewGroup.LayoutParams params = statusBarImage.getLayoutParams();
        params.height = StatusBarUtils.getStatusBarHeight(this);
        statusBarImage.setLayoutParams(params);

        ViewGroup.LayoutParams cornerParams = topCornerImage.getLayoutParams();
        cornerParams.height = StatusBarUtils.getStatusBarHeight(this);
        topCornerImage.setLayoutParams(cornerParams);

    }

    /**
     * Shows the device nickname when it is non-empty, otherwise the config name. The status
     * listener treats a (-1, -1) change as the end of the status bar's idle animation and counts
     * it toward idleAnimCount.
     */
    private void initStatusView() {
        RobotConfig config = robotSession.getState();
        String displayTitle = config.name;
        if (!TextUtils.isEmpty(config.deviceInfo.nickName)) {
            displayTitle = config.deviceInfo.nickName;
        }
        topStatusView.setOnClickListener(this);
        topStatusView.setDeebotName(displayTitle);
        statusView.setBackIconRes(R.drawable.dk39_com_back)
                .setMoreIconRes(R.drawable.dk39_com_more)
                .setDianLiangIconRes(R.drawable.dk39_battery_bg_frame)
                .setScheduleIconRes(R.drawable.dk39_com_time)
                .setBatteryChargingIconRes(R.drawable.dk39_battery_charging)
                .setTextColorRes(R.color.dk39_batter_color);
        statusView.setBatteryPercent(80, false);
        statusView.setBatteryState(85, false, true);
        statusView.setBackAnimTime(300);
        statusView.setBackgroundColor(Color.TRANSPARENT);
        statusView.setStatusBarChangeLister(new TopStatusView.StatusBarChangeListener() {
            @Override
            public void onStatusChanged(int preState, int newState) {
                if (preState == -1 && newState == -1) {
                    Logger.debug(TAG, "tsvStatus onAnimationEnd");

                    idleAnimCount++;
                    onIdleAnimEnd();
                }
            }
        });


    }

    /**
     * Counts finished idle animations since showIdleState reset it to 0: one comes from the
     * controller and one from the status bar. At 2, the pending task finishes.
     */
    private int idleAnimCount;

    /**
     * Clears key 128, then queues a new CleanStateTask. It keeps the task in pendingLogic so
     * onIdleAnimEnd can finish it.
     */
    @Override
    protected void postCleanState(UIControllerEnum.State state) {
        moduleStatus.removeTask(128);
        pendingLogic = new CleanStateTask(state);
        moduleStatus.enqueue(pendingLogic, 128);
    }

    /**
     * Queues in the same way as postCleanState, with the state fixed to Idle.
     */
    private void sendIdleTask(UIControllerEnum.State state) {
        moduleStatus.removeTask(128);
        pendingLogic = new CleanStateTask(UIControllerEnum.State.Idle);
        moduleStatus.enqueue(pendingLogic, 128);
    }

    /**
     * Queues the GoCharge state in the same way, under key 128.
     */
    @Override
    protected void postCleanStateLogic() {
        moduleStatus.removeTask(128);
        pendingLogic = new CleanStateTask(UIControllerEnum.State.GoCharge);
        moduleStatus.enqueue(pendingLogic, 128);

    }

    /**
     * setIdleMode runs on every call, but the idle task is queued only when the controller is not
     * already Idle, so the idle animation is not replayed.
     */
    @Override
    protected void showIdle() {
        setIdleMode();
        if (controllerUi.getState() == UIControllerEnum.State.Idle) {
            return;
        }
        UIControllerEnum.State state = UIControllerEnum.State.Idle;
        sendIdleTask(state);


    }

    /**
     * Queue key used for showVideoTask.
     */
    private static final int MSG_CLEAN_START = 90;

    /**
     * Clears key 90 and queues the intro task. The guide-end logic is added under 101 only when
     * GuideController's control flag is set for this robot model.
     */
    @Override
    protected void checkGuide() {
        moduleStatus.removeTask(MSG_CLEAN_START);

        moduleStatus.enqueue(showVideoTask, MSG_CLEAN_START);
        if (GuideController.getControlFlag(this, robotModel)) {
            moduleStatus.enqueue(guideEndLogic, 101);
        }
    }

    /**
     * bindViews goes first; the status bar, mode list and resource setup after it all read the
     * fields it assigns.
     */
    @Override
    public void initViews() {
        bindViews();
        initStatusView();
        resetStatusText();
        initControllerUi();
        initExtras();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar translucent, which the status-bar-height sizing in bindViews
        // relies on.
        StatusBarUtils.setTranslucent(this);
    }

    @Override
    protected void initController() {
        super.initController();
        // cleanController is initialised only after the base controller setup has run.
        cleanController.init();
    }

    private void initExtras() {

    }


    @Override
    protected void initAreaOptions() {
        // Names and background images are parallel arrays of three: index i of one pairs with
        // index i of the other.
        areaNames = new String[]{MultiLangBuilder.getLoader().getString("controller_area_1plus1"), MultiLangBuilder.getLoader().getString("controller_area_2plus2"), MultiLangBuilder.getLoader().getString("controller_area_3plus2")};
        areaBgImages = new int[]{R.drawable.dk39_com_number_normal11, R.drawable.dk39_com_number_normal22, R.drawable.dk39_com_number_normal32};
    }

    @Override
    protected void bindPresenter(ScriptGuide scriptGuide, GuideController controller) {
        // Passes the guide the mode scroller, the Clean view, and the controllerItems and mode
        // that resetStatusText set up.
        controller.startModeScroller(controllerUi.getModeScroller(), controllerUi.getViewForType(UIControllerEnum.ViewType.Clean), controllerItems, mode, false);
        controller.clearHighlight(statusView.getMoreView());

    }

    @Override
    public void onActionStateChanged(RobotState state, CleanMode mode) {
        Logger.info(TAG, "=== onChangeState " + state + " ===");
        // State changes are not handled at once; they are queued under key 1024 and run through
        // moduleStatus with the other tasks.
        moduleStatus.enqueue(new RobotControlActivity.ChangeStateLogic(state, mode), 1024);
    }

    @Override
    protected void showHint(Context context, String hintString) {
        ToastUtil.show(context, hintString, Toast.LENGTH_SHORT);
    }

    /**
     * Resets the counter, then runs the controller's Idle animation. Its end is one of the two
     * events onIdleAnimEnd waits for; the other comes from the status bar listener.
     */
    private void showIdleState() {
        idleAnimCount = 0;
        controllerUi.animateStateChange(UIControllerEnum.State.Idle, UIControllerEnum.State.Idle, true, true, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                statusView.resetStatusContentHeight(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                Logger.debug(TAG, "uiControllerDk39 onAnimationEnd");
                idleAnimCount++;
                onIdleAnimEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Decides whether the intro plays and records the play time when it does. With no stored time
     * (-1), it stores now and returns true. Otherwise it returns false only when now and the
     * stored time share a day of year and are under 12 h (43,200,000 ms) apart. Stored 08:00 and
     * now 15:00 gives 7 h, so false. Now 21:00 gives 13 h, so it stores 21:00 and returns true.
     */
    private boolean showGyroMap() {
        long playTime = PlayTimeStore.getPlayTime(this);
        long timeMills = System.currentTimeMillis();
        if (playTime == -1) {
            PlayTimeStore.setPlayTime(this, timeMills);
            return true;
        }
        int dayOfYear = DateUtils.getDayOfYear(timeMills);
        int dayOfYearPlay = DateUtils.getDayOfYear(playTime);
        long diffTimeMills = Math.abs(timeMills - playTime);

        if (dayOfYear == dayOfYearPlay) {
            if (diffTimeMills < 60 * 60 * 12 * 1000) {
                return false;
            }
        }
        PlayTimeStore.setPlayTime(this, timeMills);
        return true;
    }

    /**
     * Hides the controller while the downloaded clip plays. On completion the video is hidden and
     * animateCornersOut runs, which brings the controller back.
     */
    private void playIntroVideo() {
        controllerUi.setVisibility(View.GONE);

        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoPath(VideoStorage.getFilePath(this, VideoType.DK39Video.getFilename()));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.setVisibility(View.GONE);
                // 播放介绍动画
                animateCornersOut();
            }
        });

        videoView.start();
    }

    /**
     * If the video is not downloaded, it starts DownService unless that is already running and
     * shows the controller without video. If the video is downloaded, it plays the intro when
     * showGyroMap allows and otherwise shows the controller.
     */
    private void playIntroOrShowController() {
        boolean downloaded = updateCenterListener();
        if (!downloaded) {
            if (!ServiceUtils.isServiceRunning(this, DownService.SERVICE_CLASS_NAME)) {
                DownService.start(this, VideoType.DK39Video);
            }
            showControllerAnim();
        } else {
            if (showGyroMap()) {
                playIntroVideo();
            } else {
                showControllerAnim();
            }
        }


    }

    /**
     * Common end of both intro paths. Finishing showVideoTask here releases the queue, and the
     * idle slide-in is queued only when the guide flag is off.
     */
    private void showControllerAnim() {
        Logger.debug(TAG, "=== execute: showControllerUpDownAnim ");
        cornerLayout.setVisibility(View.GONE);
        ViewUtils.waitForSize(cornerLayout, new ViewUtils.OnViewSizeListener() {
            @Override
            public void onSizeReady(View view) {
                applyWindowFlags();
            }
        });
        showVideoTask.finish();
        if (!GuideController.getControlFlag(context, robotModel)) {
            moduleStatus.removeTask(126);
            moduleStatus.enqueue(showIdleTask, 126);
        }
    }

    /**
     * Hides the status bar, makes it transparent and shows it again. It runs once the corner
     * layout has been measured.
     */
    private void applyWindowFlags() {
        StatusBarUtils.hideStatusBar(this);
        StatusBarUtils.setStatusBarColor(this, Color.TRANSPARENT);
        StatusBarUtils.showStatusBar(this);
    }

    /**
     * Over 520 ms, slides the top frame from minus its height to 0 and the controller from its
     * height to 0, while fading in the idle clean and go-charge icons. When the set ends,
     * showIdleTask is finished.
     */
    private void animateControllerIn() {
        int topFrameHeight = topFrameLayout.getHeight();
        ObjectAnimator showTopTvTranslateY = ObjectAnimator.ofFloat(topFrameLayout, "translationY", -topFrameHeight, 0);
        int height = controllerUi.getHeight();
        ObjectAnimator showControlTranslateY = ObjectAnimator.ofFloat(controllerUi, "translationY", height, 0);

        ImageView ivIdleClean = controllerUi.findViewById(R.id.iv_idle_clean);
        ImageView ivIdleGocharge = controllerUi.findViewById(R.id.iv_idle_gocharge);
        ObjectAnimator showClean = ObjectAnimator.ofFloat(ivIdleClean, "alpha", 0, 1);
        ObjectAnimator showGocharge = ObjectAnimator.ofFloat(ivIdleGocharge, "alpha", 0, 1);

        AnimatorSet animSet = new AnimatorSet();
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animSet.setDuration(520);
        animSet.playTogether(showTopTvTranslateY, showControlTranslateY, showClean, showGocharge);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showIdleTask.finish();

            }
        });
        animSet.start();

    }

    /**
     * Shows the corner layout, then after 160 ms moves the upper corner down and the lower one up
     * by dimension offsets. Over 320 ms both fade from their current alpha to 0. At the end the
     * controller is shown and showControllerAnim runs.
     */
    private void animateCornersOut() {
        cornerLayout.setVisibility(View.VISIBLE);
        int upCornerOffset = getResources().getDimensionPixelSize(R.dimen.y951);
        ObjectAnimator upFrameAlphaAnimator = ObjectAnimator.ofFloat(upCornerImage, "alpha", upCornerImage.getAlpha(), 0);
        ObjectAnimator upFrameTransAnimator = ObjectAnimator.ofFloat(upCornerImage, "translationY", 0, upCornerOffset);
        int downCornerOffset = getResources().getDimensionPixelSize(R.dimen.y1119);
        ObjectAnimator downFrameAlphaAnimator = ObjectAnimator.ofFloat(downCornerImage, "alpha", downCornerImage.getAlpha(), 0);
        ObjectAnimator downFrameTransAnimator = ObjectAnimator.ofFloat(downCornerImage, "translationY", 0, -downCornerOffset);
        AnimatorSet dismissAnimatorSet = new AnimatorSet();
        dismissAnimatorSet.setStartDelay(160);
        dismissAnimatorSet.setDuration(320);
        dismissAnimatorSet.playTogether(upFrameAlphaAnimator, upFrameTransAnimator, downFrameAlphaAnimator, downFrameTransAnimator);
        dismissAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                controllerUi.setVisibility(View.VISIBLE);
                showControllerAnim();
            }
        });
        dismissAnimatorSet.start();
    }


    /**
     * True when the intro video file for this robot type is stored on the device.
     */
    private boolean updateCenterListener() {
        return VideoStorage.isVideoDownloaded(this, VideoType.DK39Video);
    }


    /**
     * Finishes pendingLogic when the count equals 2. Any other count passes without effect.
     */
    private void onIdleAnimEnd() {

        Logger.debug(TAG, "trigglerIdleEndAnim idleAnimEnd " + idleAnimCount);
        if (idleAnimCount == 2) {
            pendingLogic.finish();

        }
    }
}
