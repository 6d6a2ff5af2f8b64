/*
 * Runs the robot control screen. Robot callbacks arrive through RobotEventListener; the activity
 * passes itself as listener to RobotCleanStateHandler. These callbacks write into models held by
 * modelStore, and the presenters registered on those models (top status, center view, clean-mode
 * controller, water box) react to the changes. Go-charge and clean animations, the water box
 * tutorial and the idle reset are wrapped in tasks and enqueued on moduleStatus under integer
 * codes. A task is finished when its animation ends or its overlay is dismissed, and its field is
 * cleared so a later event can queue another. Controller indices map to clean modes as 0 border, 1
 * auto, 2 spot.
 */
package com.obrinex.robot.robot.do3;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.prefs.GuidePrefs;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.controller.OnIndexChangeListener;
import com.obrinex.robot.robot.module.controller.UICenterView;
import com.obrinex.robot.robot.module.controller.UICenterViewV2;
import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.robot.module.errormanager.ErrorManager;
import com.obrinex.robot.robot.module.errormanager.ErrorManagerApi;
import com.obrinex.robot.robot.module.notice.NoticeCallback;
import com.obrinex.robot.robot.module.overlay.controller.GuideController;
import com.obrinex.robot.robot.module.scriptguide.ScriptGuide;
import com.obrinex.robot.robot.module.logic.ObserverTask;
import com.obrinex.robot.robot.module.logic.PriorityTask;
import com.obrinex.robot.robot.module.ui.presenter.CenterViewPresenter;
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
import com.obrinex.robot.view.dialog.MessageDialog;
import com.obrinex.robot.view.warningtitleview.WarningTitleView;
import com.obrinex.robot.atmobot.iot.EventType;

public class Do3ControllerActivity extends BaseRobotActivity implements RobotEventListener, ErrorManagerApi.ErrorHintCallback, CleanModeMapper, OnIndexChangeListener {
    static final String TAG = Do3ControllerActivity.class.getSimpleName();

    /**
     * Queue codes for moduleStatus. Each enqueue under these codes is preceded by removeTask with
     * the same code. Codes 101 and 1024 are used inline in onCreate and onActionStateChanged.
     */
    public static final int WATER_BOX_CODE = 102;
    public static final int CHARGE_ANIM_CODE = 120;
    public static final int CLEAN_ANIM_CODE = 128;

    protected Handler mainHandler;
    protected RobotControlView controlPresenter;
    protected UICenterViewV2 centerView;
    protected WarningTitleView alertView;

    /**
     * Last clean mode reported with a CLEAN or PAUSE action state. It is null until then, and
     * onSleepStatusChanged falls back to fromIndex(mode) in that case.
     */
    protected CleanMode cleanMode;

    protected ViewTypeHandler robotViewModel;

    /**
     * While goChargeAnimTask or waterBoxTask is non-null, onBatteryCharging or onWaterBoxChanged
     * will not queue another one. cleanAnimTask is replaced on every state request.
     */
    protected ObserverTask goChargeAnimTask;
    protected ObserverTask cleanAnimTask;
    protected ObserverTask waterBoxTask;

    /**
     * Queued under code 101 only while the guide flag is unset. Running it resets the state model
     * to IDLE with AUTO mode, and onGuideFinished finishes it.
     */
    protected PriorityTask idleAutoTask = new PriorityTask() {
        @Override
        protected void execute() {
            modelStore.getStateModel().changeData(RobotState.IDLE, CleanMode.AUTO);
            initPresenterDelayed();
        }
    };

    /**
     * ObserverTask declares a no-argument finish(), so the unqualified finish() call resolves to
     * the task's own method, not the activity's. The task therefore completes itself right after
     * execute.
     */
    protected class FinishAwareTask extends ObserverTask {
        @Override
        public void execute() {
            super.execute();
            finish();
        }
    }

    protected ModelRegistry modelStore = new ModelRegistryImpl();
    protected AutoModeModel autoModeModel = new AutoModeModel();

    protected ViewPresenter idleHandler = new TopStatusPresenter();

    /**
     * When the center view's go-charge animation ends, the pending task is finished and cleared.
     * Clearing it is what lets onBatteryCharging queue a new one.
     */
    protected ViewPresenter goChargeHandler = new CenterViewPresenter().setCallback(new UICenterView.ShowEndListener() {

        @Override
        public void onShowEnd() {
            Logger.log(TAG, "=== onGoChargeAnimEnd ===");

            if (goChargeAnimTask != null) {
                goChargeAnimTask.finish();
                goChargeAnimTask = null;
            }
        }
    });
    /**
     * State requests arrive here only when the controller is in neither Clean nor CleanMD. The new
     * task is handed to the UI controller state model and queued under CLEAN_ANIM_CODE after any
     * earlier entry with that code is removed.
     */
    protected ViewPresenter cleanHandler = new CleanModeStateHandler().setStateListener(new UIControllerPresenter.StateListener() {

        @Override
        public void onStateRequest(UIControllerEnum.State state) {
            cleanAnimTask = new ObserverTask();
            modelStore.getUICtrlStateModel().changeData(state, cleanAnimTask);
            moduleStatus.removeTask(CLEAN_ANIM_CODE);
            moduleStatus.enqueue(cleanAnimTask, CLEAN_ANIM_CODE);
        }
    }).setAnimationListener(new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        // When the clean animation ends, the state model's changeModel is called with
        // goChargeHandler and then with cleanHandler. After that the pending clean task is
        // finished and cleared.
        @Override
        public void onAnimationEnd(Animation animation) {
            modelStore.getStateModel().changeModel(goChargeHandler);
            modelStore.getStateModel().changeModel(cleanHandler);
            if (cleanAnimTask != null) {
                cleanAnimTask.finish();
                cleanAnimTask = null;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    });

    protected WaterBoxPresenter waterBoxModule = new WaterBoxPresenter();
    protected NoticeCallback waterBoxListener = new NoticeCallback() {
        // Dismisses the water box tutorial and finishes its queued task. Clearing the field lets
        // onWaterBoxChanged queue a new tutorial later. Overlay and close-image clicks take this
        // same path.
        @Override
        public void onActionClick() {
            if (waterBoxModule.getView() != null) waterBoxModule.getView().dismiss();
            if (waterBoxTask != null) {
                waterBoxTask.finish();
                waterBoxTask = null;
            }
        }

        @Override
        public void onOverlayClick() {
            onActionClick();
        }

        @Override
        public void onCloseImageClick(int position) {
            onActionClick();
        }

        @Override
        public void onPageChanged(int page) {

        }
    };

    /**
     * Wires the presenters to their views and models. controller, statusView, robotModel and
     * centerView must already be set when this runs.
     */
    protected void setupModules() {
        idleHandler.attachView(statusView);
        goChargeHandler.attachView(centerView);
        cleanHandler.attachView(controller);

        waterBoxModule.setPrefKey(robotModel);

        // The four drawables, the four title keys and the four content keys form parallel arrays.
        // Entry i of each describes tutorial page i, so they must keep the same order and length.
        int[] tipResIds = new int[4];
        tipResIds[0] = R.drawable.d600_waterbox_step1;
        tipResIds[1] = R.drawable.d600_waterbox_step2;
        tipResIds[2] = R.drawable.d600_waterbox_step3;
        tipResIds[3] = R.drawable.d600_waterbox_step4;
        waterBoxModule.setValues(tipResIds);
        String[] tipTitles = MultiLangBuilder.getLoader().getStrings("guide_mop_path", "guide_change_rag",
                "guide_empty_water_box", "notice_wateryield_title");
        waterBoxModule.setTitles(tipTitles);
        String[] tipContents = MultiLangBuilder.getLoader().getStrings("guide_mop_path_content",
                "guide_change_rag_content", "guide_empty_water_box_content", "notice_wateryield_content");
        waterBoxModule.setSubtitles(tipContents);
        waterBoxModule.init(this, (FrameLayout) findViewById(R.id.content),
                waterBoxListener, waterBoxModule.getItemCount());

        // Models are created before listeners are added and before the two initial changeData
        // calls. Those calls start the status at UNKNOWN and the state at IDLE with AUTO mode.
        modelStore.createModels(this);
        // Add listener
        modelStore.addListener(idleHandler);
        modelStore.addListener(goChargeHandler);
        modelStore.addListener(cleanHandler);
        modelStore.addListener(waterBoxModule);
        // Add listener
        autoModeModel.addListener(goChargeHandler);
        autoModeModel.addListener(cleanHandler);
        modelStore.getStatusModel().changeData(RobotState.UNKNOWN);
        modelStore.getStateModel().changeData(RobotState.IDLE, CleanMode.AUTO);
    }

    @Override
    public int getLayoutId() {
        return R.layout.d600_controller_activity;
    }

    @Override
    protected void initControllerUi() {
        //region 工作界面
        centerView = (UICenterViewV2) findViewById(R.id.rl_center_ui);
        int[] workCleanWorkVideos = new int[]{R.raw.edgewise,
                R.raw.auto, R.raw.fixed_screw};
        // Home images, labels and descriptions follow the index order used by fromIndex: 0 border,
        // 1 auto, 2 spot. getControllerNames uses the same order.
        int[] homePageImages = new int[]{
                R.drawable.static_border,
                R.drawable.static_auto,
                R.drawable.static_spot
        };
        String[] homePageImagesLabel = new String[]{
                MultiLangBuilder.getLoader().getString("clean_mode_hint_border"),
                MultiLangBuilder.getLoader().getString("clean_mode_hint_auto"),
                MultiLangBuilder.getLoader().getString("clean_mode_hint_spot")};

        String[] homePageImagesDesc = new String[]{
                MultiLangBuilder.getLoader().getString("clean_mode_hint_border_desc"),
                MultiLangBuilder.getLoader().getString("clean_mode_hint_auto_desc"),
                MultiLangBuilder.getLoader().getString("clean_mode_hint_spot_desc")};
        centerView.setHomeResNames(homePageImages, homePageImagesLabel, homePageImagesDesc);
        centerView.setWorkCleanRawIds(workCleanWorkVideos);
        //endregion
        //region 错误提示
        alertView = (WarningTitleView) findViewById(R.id.wtv_alert);
        // Stays hidden until onErrorHint reports a non-repeatable error. Clicks reach onClick,
        // which opens the warning list.
        alertView.setVisibility(View.INVISIBLE);
        alertView.setOnClickListener(this);
        //endregion
    }

    @Override
    public String[] getControllerNames() {
        return new String[]{MultiLangBuilder.getLoader().getString("clean_mode_border"),
                MultiLangBuilder.getLoader().getString("clean_mode_auto"), MultiLangBuilder.getLoader().getString("clean_mode_spot")};
    }

    @Override
    public UIControllerEnum.ViewType[] getViewTypes() {
        return new UIControllerEnum.ViewType[]{UIControllerEnum.ViewType.Clean, UIControllerEnum.ViewType.GoCharge,
                UIControllerEnum.ViewType.StopRightClean, UIControllerEnum.ViewType.PauseClean,
                UIControllerEnum.ViewType.ContinueClean, UIControllerEnum.ViewType.StopCleanMD,
                UIControllerEnum.ViewType.StopGoCharge};
    }

    @Override
    public void onGuideFinished() {
        // Records the guide as done for this robot model, so getControlFlag now reads true for
        // onCreate and onResume. The pending idle task is finished before the base handler runs.
        GuideController.setControlFlag(this, robotModel, true);
        idleAutoTask.finish();
        super.onGuideFinished();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a session nothing below runs and controlPresenter stays null. onDestroy checks
        // for that case.
        if (robotSession == null) return;

        mainHandler = new Handler(this.getMainLooper());
        controlPresenter = new RobotCleanStateHandler(this, appLogicId, robotModel, this);
        robotViewModel = new RobotControlPresenter(this, controlPresenter, this, this, robotModel);
        setupModules();
        // Until the guide is completed, the idle/AUTO reset is queued under code 101, replacing
        // any earlier entry with that code.
        if (!GuideController.getControlFlag(this, robotModel)) {
            moduleStatus.removeTask(101);
            moduleStatus.enqueue(idleAutoTask, 101);
        }
        RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CONTROL");
    }

    @Override
    protected void onDestroy() {
        if (controlPresenter != null) {
            controlPresenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((ErrorManager) createRobotModule()).register(TAG, this);
        controlPresenter.initRobot();

        // Center view index changes reach onIndexChanged only once the guide flag is set.
        if (GuideController.getControlFlag(this, robotModel)) {
            centerView.setListener(this);
        } else {
            centerView.setListener(null);
        }
    }

    // CleanModeMapper
    @Override
    public CleanMode fromIndex(int position) {
        // Unknown positions fall back to AUTO, so position 5 gives AUTO.
        switch (position) {
            case 0:
                return CleanMode.BORDER;
            case 1:
                return CleanMode.AUTO;
            case 2:
                return CleanMode.SPOT;
            default:
                return CleanMode.AUTO;
        }
    }

    @Override
    public int toIndex(CleanMode cleanMode) {
        // Inverse of fromIndex. A null or any other mode gives 1, since equals on a constant with
        // a null argument is false.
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
    public void setMode(int modeId) {
        // The clean mode model gets both the mapped mode and the raw index, so 2 becomes SPOT with
        // index 2.
        modelStore.getCleanModeModel().changeData(fromIndex(modeId), modeId);
    }

    @Override
    public void bindPresenter(ScriptGuide scriptGuide, GuideController controller) {
        // The controller parameter shadows the activity field. this.controller is the activity's
        // UI controller, whose mode scroller and Clean view are passed to the guide.
        controller.startModeScroller(this.controller.getModeScroller(), this.controller.getViewForType(UIControllerEnum.ViewType.Clean), controllerItems, mode);

        controller.clearHighlight(statusView.getMoreView());
    }

    @Override
    public void onCmdTimeout() {
        ToastUtil.show(this, MultiLangBuilder.getLoader().getString("hint_timeout_upload"));
    }

    @Override
    public void onBatteryChanged(int battery, boolean lower) {
        modelStore.getBatteryModel().changeData(battery, lower);
    }

    @Override
    public void onNickNameChanged(String nickName) {
        modelStore.getNickNameModel().changeData(nickName);
    }

    @Override
    public void onEvent(EventType event) {
        if (event == EventType.SCHED_START_IN_CLEANING) {
            ToastUtil.show(this, MultiLangBuilder.getLoader().getString("hint_schedule_started"));
        } else if (event == EventType.SCHED_START_LOW_BATTERY) {
            ToastUtil.show(this, MultiLangBuilder.getLoader().getString("hint_schedule_canceled_battery_low"));
        } else if (event == EventType.SCHED_START_IN_IR) {
            ToastUtil.show(this, MultiLangBuilder.getLoader().getString("controller_sched_start_in_ir"));
        } else if (event == EventType.SCHED_START_IN_ERROR) {
            ToastUtil.show(this, MultiLangBuilder.getLoader().getString("hint_schedule_canceled_error"));
        }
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
    public void onChargeGoingFailed(boolean fail) {
        if (fail) {
            // Only a failed attempt shows a dialog, and its button listener is empty.
            showDialog(MultiLangBuilder.getLoader().getString("common_confirm"), MultiLangBuilder.getLoader().getString("dialog_can_not_finde_charge"), Gravity.CENTER, new MessageDialog.OnDialogButtonListener() {
                @Override
                public void onClick() {
                }
            });
        }
    }

    @Override
    public void onSleepStatusChanged(boolean isSleep) {
        // Uses the last reported clean mode, else maps the current index. With cleanMode null and
        // mode 0 this passes BORDER.
        modelStore.getSleepAnimModel().changeData(isSleep, cleanMode != null ? cleanMode : fromIndex(mode));
    }

    @Override
    public void onWaterBoxReport(boolean attached) {
        // Same model update as onWaterBoxChanged, plus a toast when the box is attached.
        this.onWaterBoxChanged(attached);
        if (attached) {
            ToastUtil.show(this, MultiLangBuilder.getLoader().getString("hint_changed_into_rag_mode"));
        }
    }

    @Override
    public void onCleanBatteryLower(int cleanSpeed) {
        // Marks the battery model low with the given value before showing the toast.
        modelStore.getBatteryModel().changeData(cleanSpeed, true);
        ToastUtil.show(this, MultiLangBuilder.getLoader().getString("hint_battery_low_go_charging"));
    }

    @Override
    public void onCmdPowerShortage() {
        showDialog(MultiLangBuilder.getLoader().getString("common_known"), MultiLangBuilder.getLoader().getString("dialog_battery_low_please_charge"), Gravity.CENTER, new MessageDialog.OnDialogButtonListener() {
            @Override
            public void onClick() {
            }
        });

    }

    @Override
    public void onLowBatteryCharge(int cleanspeed) {
        onCleanBatteryLower(cleanspeed);
    }

    @Override
    public void onCleanStatistics(long cleantime, int area) {
        // cleantime is integer-divided by 60 before the floor, so 150 gives 2 and 59 gives 0.
        int cts = (int) Math.floor(cleantime / 60);
        modelStore.getStatisticsModel().changeData(cts, area);
    }

    @Override
    public void onPowerOffNoPower() {
        ToastUtil.show(this, MultiLangBuilder.getLoader().getString("dialog_battey_empty_shutting_down"));
    }

    @Override
    public void onBatteryCharging(int battery, boolean lower, boolean charging) {
        modelStore.getBatteryModel().changeData(battery, lower, charging);
        // The go-charge animation is queued only while no such task is pending. Later charging
        // reports while one is pending only update the battery model.
        if (charging && goChargeAnimTask == null) {
            goChargeAnimTask = new ObserverTask();
            modelStore.getBatteryModel().changeModelInLogic(goChargeAnimTask);
            moduleStatus.removeTask(CHARGE_ANIM_CODE);
            moduleStatus.enqueue(goChargeAnimTask, CHARGE_ANIM_CODE);
        }
    }

    @Override
    public void onOnlineStatusChanged(boolean online) {

    }

    @Override
    public void onScheduleCount(int scheduleCount) {
        modelStore.getSchedModel().changeData(scheduleCount);
    }

    @Override
    public void onWaterBoxChanged(boolean attached) {
        // The water box model always gets the current state. The tutorial task is queued only when
        // the box is attached, the key_sp_water flag is unset (false when absent) and no tutorial
        // is pending.
        modelStore.getWaterBoxModel().changeData(attached, modelStore.getStateModel().getState());
        if (attached && !GuidePrefs.getFlagOrDefault(this, robotModel, "key_sp_water", false)) {
            if (waterBoxTask == null) {
                waterBoxTask = new ObserverTask();
                modelStore.getWaterBoxModel().changeData(attached, waterBoxTask);
                moduleStatus.removeTask(WATER_BOX_CODE);
                moduleStatus.enqueue(waterBoxTask, WATER_BOX_CODE);
            }
        }
    }

    @Override
    public void onActionStateChanged(RobotState state, CleanMode cleanMode) {
        // Only CLEAN and PAUSE update the remembered mode and index. An IDLE report keeps the last
        // cleaning mode for onSleepStatusChanged and onViewClicked.
        if (state.equals(RobotState.CLEAN) || state.equals(RobotState.PAUSE)) {
            this.cleanMode = cleanMode;
            this.mode = toIndex(cleanMode);
        }
        // Each report creates a new task, hands it to the state model and queues it under code
        // 1024.
        FinishAwareTask finishAware = new FinishAwareTask();
        modelStore.getStateModel().changeData(state, cleanMode, finishAware);
        moduleStatus.enqueue(finishAware, 1024);
        // Statistics are reset to zero time and zero area when GO_CHARGE arrives and the state
        // model reports IDLE as its last state.
        if (state.equals(RobotState.GO_CHARGE) && RobotState.IDLE.equals(modelStore.getStateModel().getLastState())) {
            modelStore.getStatisticsModel().changeData(0, 0);
        }
    }

    @Override
    public void onViewClicked(UIControllerEnum.ViewType viewType) {
        ((RobotControlPresenter) robotViewModel).init(modelStore.getStateModel(), modelStore.getBatteryModel(), mode, cleanMode);
        robotViewModel.handleViewType(viewType);
    }

    @Override
    public void onRobotStateChanged(RobotState status) {
        modelStore.getStatusModel().changeData(status);
    }

    @Override
    public void onIndexChanged(int position) {
        // Selecting the current index again does nothing. A different index is pushed to the
        // controller.
        if (position != mode) {
            controller.setModeToParent(position);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.wtv_alert) {
            openWarningList();
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_ERROR_CENTER");
        }
    }

    @Override
    public void onErrorHint(String error, boolean isRepeatable) {
        // TextUtils.isEmpty also covers null. An empty, null or repeatable error hides the banner.
        if (!TextUtils.isEmpty(error) && !isRepeatable) {
            alertView.setVisibility(View.VISIBLE);
            alertView.setWaringText(error);
        } else {
            alertView.setVisibility(View.INVISIBLE);
        }
    }
}
