/*
 * Runs the control screen for one cleaning-robot model. Robot reports arrive through the listener
 * callbacks and are written into the models held by uiModels. The presenters registered on those
 * models then redraw the status bar, the center mode view and the bottom controller. Some displays
 * are tied to ObserverTask or PriorityTask objects that are queued on moduleStatus under request
 * codes. For most of them, a UI callback later finishes the task and nulls its field, so the next
 * report can queue a fresh one. onCreate must build the controller and run initModels before
 * onResume uses robotController and centerView. Clean modes map to pager indexes 0 border, 1 auto
 * and 2 spot, with auto as the fallback in both directions.
 */
package com.obrinex.robot.robot.cleanctrl;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.FrameLayout;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.prefs.GuidePrefs;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.controller.OnIndexChangeListener;
import com.obrinex.robot.robot.module.controller.UICenterView;
import com.obrinex.robot.robot.module.controller.UICenterViewV2;
import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.robot.module.controller.UIControllerEnum.ViewType;
import com.obrinex.robot.robot.module.errormanager.ErrorManagerApi;
import com.obrinex.robot.robot.module.notice.NoticeCallback;
import com.obrinex.robot.robot.module.logic.ObserverTask;
import com.obrinex.robot.robot.module.logic.PriorityTask;
import com.obrinex.robot.robot.module.overlay.controller.GuideController;
import com.obrinex.robot.robot.module.scriptguide.ScriptGuide;
import com.obrinex.robot.robot.module.ui.presenter.AutoModePresenter;
import com.obrinex.robot.robot.module.ui.presenter.CleanModeMapper;
import com.obrinex.robot.robot.module.ui.presenter.TopStatusPresenter;
import com.obrinex.robot.robot.module.ui.presenter.UIControllerPresenter;
import com.obrinex.robot.robot.module.ui.presenter.ViewPresenter;
import com.obrinex.robot.robot.module.ui.presenter.WaterBoxPresenter;
import com.obrinex.robot.robot.module.viewmodel.impl.AutoModeModel;
import com.obrinex.robot.robot.module.viewmodel.impl.models.ModelRegistry;
import com.obrinex.robot.robot.module.viewmodel.impl.models.ModelRegistryImpl;
import com.obrinex.robot.robot.module.viewmodel.robot.CleanMode;
import com.obrinex.robot.robot.module.viewmodel.robot.RobotState;
import com.obrinex.robot.robot.module.viewmodel.robot.control.RobotControlPresenter;
import com.obrinex.robot.robot.module.viewmodel.robot.control.ViewTypeHandler;
import com.obrinex.robot.ui.robot.BaseRobotActivity;
import com.obrinex.robot.ui.robot.presenter.RobotControlView;
import com.obrinex.robot.ui.robot.presenter.RobotEventListener;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.view.warningtitleview.WarningTitleView;
import com.obrinex.robot.atmobot.iot.EventType;

/**
 * Implements every callback interface itself, so the controller and presenter built in onCreate
 * are handed this activity as their listener, view and mode mapper.
 */
public class D661ControllerActivity extends BaseRobotActivity implements RobotEventListener, ModeStateView,
        ErrorManagerApi.ErrorHintCallback, CleanModeMapper, OnIndexChangeListener {
    static final String TAG = D661ControllerActivity.class.getSimpleName();
    /**
     * Request codes for moduleStatus. Before a task is enqueued under one of these codes, the code
     * is cleared with removeTask, so a new task takes the place of a queued one.
     */
    public static final int REQ_CHARGING = 120;
    public static final int REQ_WATER_BOX = 102;
    public static final int REQ_GO_CHARGE = 128;

    /**
     * These fields hold pending tasks for the go-charge animation, the charging display and the
     * water-box guide. A non-null value means a task was queued and not yet finished. The code
     * that finishes a task also resets its field to null.
     */
    protected ObserverTask stateChangeModel;
    protected ObserverTask chargingModel;
    protected ObserverTask waterBoxModel;

    protected Handler mainHandler;
    protected RobotControlView robotController;// 机器人控制类
    protected ViewTypeHandler robotViewModel;

    protected UICenterViewV2 centerView;
    protected WarningTitleView warningView;

    /**
     * Set only by CLEAN or PAUSE reports in onActionStateChanged and null before that, which is
     * why onSleepStatusChanged falls back to fromIndex(mode).
     */
    protected CleanMode cleanMode;

    /**
     * Queued under code 101 in onCreate, but only while the guide flag is unset. When it runs, it
     * resets the display to idle/auto and calls initPresenterDelayed. onFinish finishes it once
     * the guide ends.
     */
    protected PriorityTask idleResetModel = new PriorityTask() {
        @Override
        protected void execute() {
            uiModels.getStateModel().changeData(RobotState.IDLE, CleanMode.AUTO);
            initPresenterDelayed();
        }
    };

    protected ModelRegistry uiModels = new ModelRegistryImpl();
    protected AutoModeModel autoModeModel = new AutoModeModel();

    protected ViewPresenter cleanModeSwitch = new TopStatusPresenter();
    /**
     * Each array holds three entries in the border, middle, spot slot order used by fromIndex and
     * toIndex. The plan set and the random set differ only in the middle slot, which is auto in
     * one and random in the other.
     */
    protected ViewPresenter borderModeSwitch = new AutoModePresenter()
            .setPlanResIds(
                    new int[]{R.drawable.static_border, R.drawable.static_auto, R.drawable.static_spot},
                    new String[]{MultiLangBuilder.getLoader().getString("clean_mode_hint_border"), MultiLangBuilder.getLoader().getString("clean_mode_hint_auto"), MultiLangBuilder.getLoader().getString("clean_mode_hint_spot")},
                    new String[]{MultiLangBuilder.getLoader().getString("clean_mode_hint_border_desc"), MultiLangBuilder.getLoader().getString("clean_mode_hint_auto_desc"), MultiLangBuilder.getLoader().getString("clean_mode_hint_spot_desc")},
                    new int[]{R.raw.edgewise, R.raw.auto, R.raw.fixed_screw})
            .setRandomResIds(
                    new int[]{R.drawable.static_border, R.drawable.static_random, R.drawable.static_spot},
                    new String[]{MultiLangBuilder.getLoader().getString("clean_mode_hint_border"), MultiLangBuilder.getLoader().getString("clean_mode_hint_random"), MultiLangBuilder.getLoader().getString("clean_mode_hint_spot")},
                    new String[]{MultiLangBuilder.getLoader().getString("clean_mode_hint_border_desc"), MultiLangBuilder.getLoader().getString("clean_mode_hint_random_desc"), MultiLangBuilder.getLoader().getString("clean_mode_hint_spot_desc")},
                    new int[]{R.raw.edgewise, R.raw.random, R.raw.fixed_screw})
            .setCallback(new UICenterView.ShowEndListener() {

                // Releases the charging task posted under REQ_CHARGING in onBatteryCharging. Clearing
                // the field lets the next go-charge report create a new one.
                @Override
                public void onShowEnd() {
                    Logger.d(TAG, "=== onGoChargeAnimEnd ===");
                    if (chargingModel != null) {
                        chargingModel.finish();
                        chargingModel = null;
                    }
                }
            });

    /**
     * A state request creates a fresh ObserverTask, passes it to the UI control state model and
     * queues it under REQ_GO_CHARGE in place of any earlier task. The task is finished when the
     * animation ends.
     */
    protected ViewPresenter goChargeSwitch = new CleanModeStateController()
            .setStateListener(new UIControllerPresenter.StateListener() {
                @Override
                public void onStateRequest(UIControllerEnum.State state) {
                    stateChangeModel = new ObserverTask();
                    uiModels.getUICtrlStateModel().changeData(state, stateChangeModel);
                    moduleStatus.removeTask(REQ_GO_CHARGE);
                    moduleStatus.enqueue(stateChangeModel, REQ_GO_CHARGE);
                }

            })
            .setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The state model is handed to the center presenter and then to the controller
                    // presenter before the pending task is released.
                    uiModels.getStateModel().changeModel(borderModeSwitch);
                    uiModels.getStateModel().changeModel(goChargeSwitch);
                    // The null check covers an animation ending when no state request created a
                    // task. Clearing the field stops a later animation end from finishing the same
                    // task twice.
                    if (stateChangeModel != null) {
                        stateChangeModel.finish();
                        stateChangeModel = null;
                    }
                }
            });

    /**
     * Water-box guide overlay. It is queued through waterBoxModel in onWaterBoxChanged and closed
     * through guideCallback.
     */
    protected WaterBoxPresenter guideModel = new WaterBoxPresenter();

    @Override
    public int initRobot() {
        return R.layout.d600_controller_activity;
    }

    @Override
    protected void initControllerUi() {
        centerView = (UICenterViewV2) findViewById(R.id.rl_center_ui);
        // The home set uses the random art in its middle slot. Its three entries, and the three
        // raw ids set below, follow the border, middle, spot order.
        centerView.setHomeResNames(
                new int[]{R.drawable.static_border, R.drawable.static_random, R.drawable.static_spot},
                new String[]{MultiLangBuilder.getLoader().getString("clean_mode_hint_border"), MultiLangBuilder.getLoader().getString("clean_mode_hint_random"), MultiLangBuilder.getLoader().getString("clean_mode_hint_spot")},
                new String[]{MultiLangBuilder.getLoader().getString("clean_mode_hint_border_desc"), MultiLangBuilder.getLoader().getString("clean_mode_hint_random_desc"), MultiLangBuilder.getLoader().getString("clean_mode_hint_spot_desc")});

        centerView.setWorkCleanRawIds(
                new int[]{R.raw.edgewise, R.raw.random, R.raw.fixed_screw});

        warningView = (WarningTitleView) findViewById(R.id.wtv_alert);
        // The banner stays hidden until onErrorHint receives a non-empty error that is not a hint.
        // Clicks go to onClick, which opens the warning list.
        warningView.setVisibility(View.INVISIBLE);
        warningView.setOnClickListener(this);
    }

    @Override
    public String[] getControllerNames() {
        // Labels in index order 0 border, 1 auto, 2 spot, matching fromIndex and toIndex.
        return new String[]{MultiLangBuilder.getLoader().getString("clean_mode_border"), MultiLangBuilder.getLoader().getString("clean_mode_auto"), MultiLangBuilder.getLoader().getString("clean_mode_spot")};
    }

    @Override
    public ViewType[] getViewTypes() {
        return new ViewType[]{ViewType.Clean, ViewType.GoCharge, ViewType.StopRightClean, ViewType.PauseClean,
                ViewType.ContinueClean, ViewType.StopCleanMD, ViewType.StopGoCharge};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no session, nothing below runs, so the handler, controller, presenter and models
        // all stay unset.
        if (robotSession == null) {
            return;
        }

        mainHandler = new Handler(getMainLooper());
        // 初始化机器人协议控制类
        robotController = new RobotCleanStateHandler(this, appLogicId, robotModel, this, this);
        // The presenter wraps robotController. onViewClicked hands it the state and battery models
        // again before each click is handled.
        robotViewModel = new RobotControlPresenter(this, robotController, this, this, robotModel);

        // initModels runs before the idle task is queued, because that task writes to the state
        // model created there.
        initModels();
        // Until the guide has finished once for this robot, the idle reset task is queued under
        // 101 in place of any earlier one.
        if (!GuideController.getControlFlag(this, robotModel)) {
            moduleStatus.removeTask(101);
            moduleStatus.enqueue(idleResetModel, 101);
        }
        RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CONTROL");
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate returned early for lack of a session.
        if (robotController != null) {
            robotController.destroy();
        }
        super.onDestroy();
    }

    /**
     * Attaches each presenter to its view and builds the three-page water-box guide. It then
     * registers the presenters as listeners on the registry and on the auto-mode model. These
     * listeners are added before the two initial changeData calls, so the presenters receive those
     * first values.
     */
    protected void initModels() {
        cleanModeSwitch.attachView(statusView);
        borderModeSwitch.attachView(centerView);
        goChargeSwitch.attachView(controller);

        guideModel.setPrefKey(robotModel);
        guideModel.setValues(new int[]{R.drawable.d600_waterbox_step1, R.drawable.d600_waterbox_step2, R.drawable.d600_waterbox_step3});
        guideModel.setTitles(MultiLangBuilder.getLoader().getStrings("guide_mop_path", "guide_change_rag", "guide_empty_water_box"));
        guideModel.setSubtitles(MultiLangBuilder.getLoader().getStrings("guide_mop_path_content", "guide_change_rag_content", "guide_empty_water_box_content"));
        // The page count comes from guideModel itself, so it follows the three arrays set just
        // above.
        guideModel.init(this, (FrameLayout) findViewById(R.id.content), guideCallback, guideModel.getItemCount());

        uiModels.createModels(this);
        uiModels.addListener(cleanModeSwitch);
        uiModels.addListener(borderModeSwitch);
        uiModels.addListener(goChargeSwitch);
        uiModels.addListener(guideModel);

        autoModeModel.addListener(borderModeSwitch);
        autoModeModel.addListener(goChargeSwitch);

        // set initial display state
        uiModels.getStatusModel().changeData(RobotState.UNKNOWN);
        uiModels.getStateModel().changeData(RobotState.IDLE, CleanMode.AUTO);
    }

    /**
     * Task that runs the base execute and then finishes itself, so it needs no UI callback to
     * release it, unlike the other tasks here.
     */
    protected class TimedStateModel extends ObserverTask {

        @Override
        public void execute() {
            super.execute();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registers this activity for robot events again on every resume, under TAG.
        createRobotModule().register(TAG, this);

        robotController.initRobot();
        // Once the guide is done, pager swipes reach onIndexChanged. Before that, the center view
        // has no index listener.
        if (GuideController.getControlFlag(this, robotModel)) {
            centerView.setListener(this);
        } else {
            centerView.setListener(null);
        }
    }

    @Override
    public void onNickNameChanged(String nickName) {
        uiModels.getNickNameModel().changeData(nickName);
    }

    @Override
    public void setMode(int mode) {
        // Stores the mapped mode together with its index. For example, mode 2 stores SPOT with 2.
        uiModels.getCleanModeModel().changeData(fromIndex(mode), mode);
    }

    @Override
    public CleanMode fromIndex(int mode) {
        // Any index outside 0 to 2, such as -1 or 3, falls back to AUTO.
        if (0 == mode) {
            return CleanMode.BORDER;
        } else if (1 == mode) {
            return CleanMode.AUTO;
        } else if (2 == mode) {
            return CleanMode.SPOT;
        }
        return CleanMode.AUTO;
    }

    @Override
    public int toIndex(CleanMode cleanMode) {
        // The comparisons are made on the constants, so a null mode is safe here. Null or any
        // other mode gives 1, the AUTO index.
        if (CleanMode.AUTO.equals(cleanMode)) {
            return 1;
        } else if (CleanMode.BORDER.equals(cleanMode)) {
            return 0;
        } else if (CleanMode.SPOT.equals(cleanMode)) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onChargeStateChanged(boolean isCharging) {
        if (isCharging) {
            ToastUtil.show(this, MultiLangBuilder.getLoader().getString("hint_cleaned_go_charging"));
        } else {
            ToastUtil.show(this, MultiLangBuilder.getLoader().getString("hint_clean_finished"));
        }
    }

    @Override
    public void onLowBatteryCharge(int battery) {
        // Goes through onCleanBatteryLower, so the value reaches the battery model with the
        // charging flag set true and the low-battery toast is shown.
        onCleanBatteryLower(battery);
    }

    @Override
    public void onCleanBatteryLower(int clean) {
        // The low flag is always true here, whatever level is passed in.
        uiModels.getBatteryModel().changeData(clean, true);
        ToastUtil.show(this, MultiLangBuilder.getLoader().getString("hint_battery_low_go_charging"));
    }

    @Override
    public void onWaterBoxReport(boolean isWaterBox) {
        // The model update and the guide check run before the toast.
        onWaterBoxChanged(isWaterBox);
        if (isWaterBox) {
            ToastUtil.show(this, MultiLangBuilder.getLoader().getString("hint_changed_into_rag_mode"));
        }
    }

    @Override
    public void onCmdTimeout() {
        ToastUtil.show(this, MultiLangBuilder.getLoader().getString("hint_timeout_upload"));
    }

    @Override
    public void onCmdPowerShortage() {
        // 弹窗：电量不足
        showDialog(MultiLangBuilder.getLoader().getString("common_known"), MultiLangBuilder.getLoader().getString("dialog_battery_low_please_charge"), 17
                , () -> {
                });
    }

    @Override
    public void onPowerOffNoPower() {
        // 弹Toast：机器正在关机，
        ToastUtil.show(this, MultiLangBuilder.getLoader().getString("dialog_battey_empty_shutting_down"));
    }

    /**
     * Every way of leaving the guide (the action button, the close icon and a tap on the overlay)
     * goes through onActionClick. That method hides the view, then finishes and clears
     * waterBoxModel, so a later report can queue the guide again if the pref flag is still unset.
     */
    protected NoticeCallback guideCallback = new NoticeCallback() {

        @Override
        public void onActionClick() {
            if (guideModel.getView() != null) {
                guideModel.getView().hide();
            }
            if (waterBoxModel != null) {
                waterBoxModel.finish();
                waterBoxModel = null;
            }
        }

        @Override
        public void onPageChanged(int position) {

        }

        @Override
        public void onCloseImageClick(int position) {
            onActionClick();
        }

        @Override
        public void onOverlayClick() {
            onActionClick();
        }
    };

    @Override
    public void onChargeGoingFailed(boolean fail) {
        if (fail) {
            // 弹窗：找不到充电座提示
            showDialog(MultiLangBuilder.getLoader().getString("common_confirm"), MultiLangBuilder.getLoader().getString("dialog_can_not_finde_charge"), 17
                    , () -> {
                    });
        }
    }

    @Override
    public void onFinish() {
        // Sets the guide flag first, so onCreate and onResume skip the guide-only paths from now
        // on, and then finishes idleResetModel.
        GuideController.setControlFlag(this, robotModel, true);
        idleResetModel.finish();
        Logger.d(TAG, "=== guide end ===");
        super.onFinish();
    }

    @Override
    public void bindPresenter(ScriptGuide scriptGuide, GuideController guideController) {
        // Points the guide at the mode scroller and the Clean button for the current mode, and
        // clears any highlight on the status bar's more view.
        guideController.startModeScroller(controller.getModeScroller(), controller.getViewForType(ViewType.Clean), controllerItems, mode);
        guideController.clearHighlight(statusView.getMoreView());
    }

    @Override
    public void onRobotStateChanged(RobotState stateType) {
        uiModels.getStatusModel().changeData(stateType);
    }

    @Override
    public void onScheduleCount(int count) {
        uiModels.getSchedModel().changeData(count);
    }

    @Override
    public void onWaterBoxChanged(boolean hasWaterBox) {
        // Always updates the model with the current state. When the guide branch below is taken,
        // it sends the update again, this time with the new task.
        uiModels.getWaterBoxModel().changeData(hasWaterBox, uiModels.getStateModel().getState());

        // show the water box guide only once per robot
        if (hasWaterBox && !GuidePrefs.getFlagOrDefault(this, robotModel, "key_sp_water", false) && waterBoxModel == null) {
            // The null check stops a second report from queuing the guide while one is still
            // pending.
            waterBoxModel = new ObserverTask();
            uiModels.getWaterBoxModel().changeData(hasWaterBox, waterBoxModel);

            moduleStatus.removeTask(REQ_WATER_BOX);
            moduleStatus.enqueue(waterBoxModel, REQ_WATER_BOX);
        }
    }

    @Override
    public void onViewClicked(ViewType view) {
        Logger.d(TAG, "=== click mode " + mode);
        ((RobotControlPresenter) robotViewModel).init(uiModels.getStateModel(), uiModels.getBatteryModel(), mode, cleanMode);
        robotViewModel.handleViewType(view);
    }

    @Override
    public void onIndexChanged(int index) {
        // Only a swipe to a different page asks the controller to switch. A swipe that lands on
        // the current index is ignored.
        if (index != mode) {
            Logger.d(TAG, "=== pager chang " + index + ", mode " + mode);
            controller.setModeToParent(index);
        }
    }

    @Override
    public void onErrorHint(String error, boolean isHint) {
        // An empty or null error, or one flagged as a hint, hides the banner.
        if (TextUtils.isEmpty(error) || isHint) {
            warningView.setVisibility(View.INVISIBLE);
        } else {
            warningView.setVisibility(View.VISIBLE);
            warningView.setWaringText(error);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.wtv_alert) {
            openWarningList();
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_ERROR_CENTER");
        }
    }

    @Override
    public void onActionStateChanged(RobotState actionState, CleanMode cleanMode) {
        // Only CLEAN and PAUSE update the stored mode, and other states keep the previous index.
        // For example, CLEAN with SPOT sets mode to 2.
        if (actionState.equals(RobotState.CLEAN) || actionState.equals(RobotState.PAUSE)) {
            this.cleanMode = cleanMode;
            mode = toIndex(this.cleanMode);
            Logger.d(TAG, "=== change state clean mode " + mode);
        }

        TimedStateModel model = new TimedStateModel();
        uiModels.getStateModel().changeData(actionState, cleanMode, model);

        // This code uses replaceTask rather than removeTask followed by enqueue. The task finishes
        // itself as soon as it executes.
        moduleStatus.replaceTask(model, 1024);
        // Statistics are reset to zero time and zero area when the robot goes to charge straight
        // from idle.
        if (actionState.equals(RobotState.GO_CHARGE) && RobotState.IDLE.equals(uiModels.getStateModel().getLastState())) {
            uiModels.getStatisticsModel().changeData(0, 0);
        }

    }

    @Override
    public void onEvent(EventType eventType) {
        if (eventType == EventType.SCHED_START_IN_CLEANING) { // 直接开始预约清扫
            ToastUtil.show(this, MultiLangBuilder.getLoader().getString("hint_schedule_started"));
        } else if (eventType == EventType.SCHED_START_LOW_BATTERY) // 电量不足,取消预约清扫
        {
            ToastUtil.show(this, MultiLangBuilder.getLoader().getString("hint_schedule_canceled_battery_low"));
        } else if (eventType == EventType.SCHED_START_IN_IR) { // 识别到戴的红外线尺，预约失败
            ToastUtil.show(this, MultiLangBuilder.getLoader().getString("controller_sched_start_in_ir"));
        } else if (eventType == EventType.SCHED_START_IN_ERROR) { // 机器人出现错误，预约失败
            ToastUtil.show(this, MultiLangBuilder.getLoader().getString("hint_schedule_canceled_error"));
        }
    }

    @Override
    public void onBatteryChanged(int battery, boolean lower) {
        uiModels.getBatteryModel().changeData(battery, lower);
    }

    @Override
    public void onCleanStatistics(long time, int area) {
        // The division is done on the long before flooring, so the fraction is already dropped.
        // For example, 125 gives 2.
        int cleanedTime = (int) Math.floor(time / 60);
        uiModels.getStatisticsModel().changeData(cleanedTime, area);
    }

    @Override
    public void onBatteryCharging(int battery, boolean lower, boolean charging) {
        Logger.d(TAG, "=== onCharging " + charging + " ===");
        uiModels.getBatteryModel().changeData(battery, lower, charging);

        // Only the first charging report creates a task. While chargingModel is set, further
        // reports only update the battery model, until onShowEnd clears it.
        if (charging && chargingModel == null) {
            chargingModel = new ObserverTask();
            uiModels.getBatteryModel().changeModelInLogic(chargingModel);

            moduleStatus.removeTask(REQ_CHARGING);
            moduleStatus.enqueue(chargingModel, REQ_CHARGING);
        }

    }

    @Override
    public void onSleepStatusChanged(boolean isSleep) {
        // Before any clean mode has been reported, the stored index is mapped instead. For
        // example, index 1 gives AUTO.
        uiModels.getSleepAnimModel().changeData(isSleep, cleanMode == null ? fromIndex(mode) : cleanMode);
    }

    @Override
    public void onModeStateChanged(com.obrinex.robot.atmobot.iot.CleanMode cleanMode, RobotState actionState, boolean isGet, boolean isNotice) {
        // While the displayed state is PAUSE, the isGet flag is passed as false no matter what the
        // report says.
        if (RobotState.PAUSE.equals(uiModels.getStateModel().getState())) {
            autoModeModel.changeData(cleanMode, mode, actionState, false);
        } else {
            autoModeModel.changeData(cleanMode, mode, actionState, isGet);
        }

        Logger.d(TAG, "=== autoMode " + cleanMode + "===  state " + actionState + "=== refresh " + isGet);
        // Toasts are shown only for notice reports, and only for PLAN or RANDOM. Any other mode
        // shows nothing.
        if (isNotice) {
            if (cleanMode.equals(com.obrinex.robot.atmobot.iot.CleanMode.PLAN)) {
                ToastUtil.show(D661ControllerActivity.this, MultiLangBuilder.getLoader().getString("hint_changed_into_planned_path"));
            } else if (cleanMode.equals(com.obrinex.robot.atmobot.iot.CleanMode.RANDOM)) {
                ToastUtil.show(D661ControllerActivity.this, MultiLangBuilder.getLoader().getString("hint_changed_into_random_path"));
            }
        }
    }

    @Override
    public void onOnlineStatusChanged(boolean isOnline) {
    }

}
