/*
 * Runs the robot's main control screen. It builds the center view, warning bar and record panel,
 * connects a set of presenters to a model registry, and turns robot callbacks into model updates,
 * toasts and dialogs. Listener methods push incoming data into viewModelHolder's models, and the
 * attached presenters (status bar, center view, end-animation controller, water-box guide) react
 * to those models. The charging animation, clean-finished animation and water-box guide are each
 * wrapped in an ObserverTask and enqueued on moduleStatus under a fixed ID. Each task field stays
 * set until the matching animation end or guide dismissal finishes it and clears it, so at most
 * one of each kind is pending. onResume registers with the error manager, and onDestroy
 * unregisters it under the same TAG.
 */
package com.obrinex.robot.robot.deebot700;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.prefs.GuidePrefs;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.d700.worklogsync.CleanRecordCallback;
import com.obrinex.robot.robot.module.controller.OnIndexChangeListener;
import com.obrinex.robot.robot.module.controller.UICenterView;
import com.obrinex.robot.robot.module.controller.UICenterViewV2;
import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.robot.module.errormanager.ErrorManager;
import com.obrinex.robot.robot.module.errormanager.ErrorManagerApi;
import com.obrinex.robot.robot.module.overlay.controller.GuideController;
import com.obrinex.robot.robot.module.scriptguide.ScriptGuide;
import com.obrinex.robot.robot.module.notice.NoticeCallback;
import com.obrinex.robot.robot.module.logic.ObserverTask;
import com.obrinex.robot.robot.module.logic.PriorityTask;
import com.obrinex.robot.robot.module.ui.presenter.CenterViewPresenter;
import com.obrinex.robot.robot.module.ui.presenter.CleanModeMapper;
import com.obrinex.robot.robot.module.ui.presenter.TopStatusPresenter;
import com.obrinex.robot.robot.module.ui.presenter.UIControllerPresenter;
import com.obrinex.robot.robot.module.ui.presenter.ViewPresenter;
import com.obrinex.robot.robot.module.ui.presenter.WaterBoxPresenter;
import com.obrinex.robot.robot.module.update.UpdateDialogManager;
import com.obrinex.robot.robot.module.viewmodel.impl.NewRecordModel;
import com.obrinex.robot.robot.module.viewmodel.impl.models.ModelRegistry;
import com.obrinex.robot.robot.module.viewmodel.impl.models.ModelRegistryImpl;
import com.obrinex.robot.robot.module.viewmodel.robot.CleanMode;
import com.obrinex.robot.robot.module.viewmodel.robot.RobotState;
import com.obrinex.robot.robot.module.viewmodel.robot.control.RobotControlPresenter;
import com.obrinex.robot.robot.module.viewmodel.robot.control.ViewTypeHandler;
import com.obrinex.robot.robot.more.worklog.WorkLogV2Activity;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.ui.base.BaseRobotActivity;
import com.obrinex.robot.ui.robot.presenter.RobotControlView;
import com.obrinex.robot.util.ApConfigStore;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.obrinex.robot.view.warningtitleview.WarningTitleView;
import com.obrinex.robot.atmobot.iot.ChargeState;
import com.elnolor.lib_iot_client.robot.CleanLog;
import com.obrinex.robot.atmobot.iot.EventType;
import com.elnolor.lib_iot_client.robot.MapBuildState;
import com.obrinex.robot.atmobot.iot.MapBuildStatus;
import com.obrinex.robot.atmobot.iot.NewVersionInfo;
import com.obrinex.robot.atmobot.iot.UpdateStatus;

public class D700ControllerActivity extends BaseRobotActivity implements RobotListener, ErrorManagerApi.ErrorHintCallback, CleanModeMapper, CleanRecordCallback, OnIndexChangeListener {

    /**
     * Queue IDs for moduleStatus. Each is cleared with removeTask before a new task of that kind
     * is enqueued under it. The guide task uses 101 and per-state tasks use 1024, both written
     * inline.
     */
    public static final int CHARGING_DIALOG_ID = 102;
    public static final int ANIM_DIALOG_ID = 103;
    public static final int WATER_BOX_DIALOG_ID = 111;

    static final String TAG = D700ControllerActivity.class.getSimpleName();
    protected CleanMode cleanMode;
    protected ViewTypeHandler robotViewModel;
    protected RobotControlView presenter;
    protected NewRecordModel recordModel = new NewRecordModel(); // 清扫记录显示model
    protected ModelRegistry viewModelHolder = new ModelRegistryImpl(); // 主页Model集合
    protected ViewPresenter standbyModel = new TopStatusPresenter(); // 顶部状态栏model
    // 主控制区中心视图model
    protected ViewPresenter goChargeModel = new CenterViewPresenter().setCallback(new UICenterView.ShowEndListener() {
        @Override
        public void onShowEnd() {
            Logger.d(TAG, "=== onGoChargeAnimEnd ===");
            if (chargeDialog != null) {
                chargeDialog.finish();
                chargeDialog = null;
            }
        }
    });
    // 主控制区结束动画model
    protected ViewPresenter cleanAnimModel = new CleanModeStateHandler().setStateListener(new UIControllerPresenter.StateListener() {
        @Override
        public void onStateRequest(UIControllerEnum.State state) {
            if (cleanFinishedDialog != null) return;

            cleanFinishedDialog = new ObserverTask();
            viewModelHolder.getUICtrlStateModel().changeData(state, cleanFinishedDialog);
            moduleStatus.removeTask(ANIM_DIALOG_ID);
            moduleStatus.enqueue(cleanFinishedDialog, ANIM_DIALOG_ID);
        }
    }).setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Both presenters are handed back to the state model in this order. Only after that is
            // the clean-finished task finished and nulled, which re-arms onStateRequest.
            viewModelHolder.getStateModel().changeModel(goChargeModel);
            viewModelHolder.getStateModel().changeModel(cleanAnimModel);
            if (cleanFinishedDialog != null) {
                cleanFinishedDialog.finish();
                cleanFinishedDialog = null;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    });
    protected WaterBoxPresenter waterBoxGuideModel = new WaterBoxPresenter();// 水箱提示model
    protected Handler mainHandler;

    protected ObserverTask chargeDialog; // 充电动画任务
    protected ObserverTask cleanFinishedDialog; // 清扫完成动画任务
    protected ObserverTask waterBoxDialog;// 自动引导水箱任务

    protected UICenterViewV2 centerView;
    protected WarningTitleView warningView;
    protected TextView breakChargingText;

    protected UpdateDialogManager upgradeManager;

    /**
     * The layout returned here is the one whose views initControllerUi looks up by ID.
     */
    @Override
    public int initRobot() {
        return R.layout.d700_controller_activity;
    }


    // 执行后立即结束自身的任务
    protected class ResettableCleanState extends ObserverTask {
        @Override
        public void execute() {
            super.execute();
            finish();
        }
    }

    // 初始化页面模块
    @Override
    protected void initControllerUi() {
        centerView = (UICenterViewV2) findViewById(R.id.rl_center_ui);
        // The three arrays are index-aligned with getControllerNames and fromIndex: position 0 is
        // border, 1 is auto, 2 is spot.
        centerView.setHomeResNames(
                new int[]{R.drawable.static_border, R.drawable.static_auto, R.drawable.static_spot},
                new String[]{MultiLangBuilder.getInstance().getTransText("clean_mode_hint_border"),
                        MultiLangBuilder.getInstance().getTransText("clean_mode_hint_auto"),
                        MultiLangBuilder.getInstance().getTransText("clean_mode_hint_spot")},
                new String[]{MultiLangBuilder.getInstance().getTransText("clean_mode_hint_border_desc"),
                        MultiLangBuilder.getInstance().getTransText("clean_mode_hint_auto_desc"),
                        MultiLangBuilder.getInstance().getTransText("clean_mode_hint_spot_desc")});
        // These animation resources follow the same border, auto, spot order.
        centerView.setWorkCleanRawIds(new int[]{R.raw.edgewise, R.raw.auto, R.raw.fixed_screw});

        warningView = (WarningTitleView) findViewById(R.id.wtv_alert);
        warningView.setVisibility(View.INVISIBLE);
        warningView.setOnClickListener(this);
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        // The warning text may use the display width minus twice the x160 dimension. For example,
        // a 1080 px wide display with x160 at 160 px gives 1080 - 320 = 760 px.
        int width = wm.getDefaultDisplay().getWidth()
                - (int) (getResources().getDimension(R.dimen.x160) * 2);
        warningView.setWarningMaxWidth(width);

        breakChargingText = (TextView) findViewById(R.id.wtv_break_charging);
        breakChargingText.setText(MultiLangBuilder.getInstance().getTransText("break_charging_hint"));

        setupRecordView();
    }


    @Override
    public String[] getControllerNames() {
        // The order must match fromIndex and toIndex, where index 0 is border, 1 is auto and 2 is
        // spot.
        return new String[]{
                MultiLangBuilder.getInstance().getTransText("clean_mode_border"),
                MultiLangBuilder.getInstance().getTransText("clean_mode_auto"),
                MultiLangBuilder.getInstance().getTransText("clean_mode_spot")
        };
    }

    @Override
    protected void onResultOk() {
        // The cast assumes presenter came from createPresenter. If the robot has not been started
        // yet, this initializes it, resumes it and starts a 20-second loading timeout. If it has
        // been started, it only closes the loading dialog.
        if (!((RobotPresenter) presenter).isStarted()) {
            presenter.initRobot();
            presenter.onResume();
            // 开启加载超时定时器
            startTimeout(20000L);
        } else {
            dismissLoadingDialog();
        }
    }

    @Override
    public UIControllerEnum.ViewType[] getViewTypes() {
        // These are the seven controller view types this screen offers. onViewClicked receives
        // them and passes them to robotViewModel.
        return new UIControllerEnum.ViewType[]{UIControllerEnum.ViewType.Clean, UIControllerEnum.ViewType.GoCharge,
                UIControllerEnum.ViewType.StopRightClean, UIControllerEnum.ViewType.PauseClean, UIControllerEnum.ViewType.ContinueClean,
                UIControllerEnum.ViewType.StopCleanMD, UIControllerEnum.ViewType.StopGoCharge};
    }

    protected RobotControlView createPresenter() {
        // This presenter gets the activity as its view and also as two of its callbacks.
        return new RobotPresenter(this, appLogicId, robotModel, this, this);
    }

    // 清扫记录面板
    protected void setupRecordView() {
        // The "more" intent carries robotModel and appLogicId so the work-log screen opens for the
        // same robot.
        Intent intent = new Intent(this, WorkLogV2Activity.class);
        intent.putExtra("robotModel", robotModel);
        intent.putExtra("appLogicId", appLogicId);
        centerView.setRecordMoreIntent(intent);
        centerView.setRecodListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CLEAN_LOG_CONTROL");
                // Opening the record panel stores recordRead as true in the newRecord store. It
                // then tells recordModel that no unread record remains, which reaches
                // goChargeModel through the listener added in setupModels.
                ApConfigStore.get(D700ControllerActivity.this, "newRecord")
                        .putBoolean("recordRead", true, true);
                recordModel.changeData(false, D700ControllerActivity.this);
            }
        });
        centerView.setRecordMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CLEAN_LOG_CONTROL_MORE");
            }
        });
        // The panel starts empty with a pop-more count of 0, until onRecordResult delivers data.
        centerView.clearRecords();
        centerView.setPopMoreRecord(0);
    }

    protected void setupWaterBoxGuide() {
        // Each image here is index-aligned with one entry in the titles and subtitles below,
        // giving two guide pages.
        waterBoxGuideModel.setValues(new int[]{R.drawable.d600_waterbox_step2, R.drawable.d600_waterbox_step3});
        waterBoxGuideModel.setTitles(MultiLangBuilder.getInstance().getTransTexts(
                "guide_change_rag", "guide_empty_water_box"));
        waterBoxGuideModel.setSubtitles(MultiLangBuilder.getInstance().getTransTexts(
                "guide_change_rag_content", "guide_empty_water_box_content"));
    }

    // 初始化模块
    protected void setupModels() {
        // Each presenter is attached to its view first, then added as a registry listener. The
        // status starts as UNKNOWN until onRobotStateChanged reports a real state.
        standbyModel.attachView(statusView);
        goChargeModel.attachView(centerView);
        cleanAnimModel.attachView(controller);
        // The guide's preference key is scoped to robotModel, so each robot model keeps its own
        // guide state.
        waterBoxGuideModel.setPrefKey(robotModel);
        setupWaterBoxGuide();
        waterBoxGuideModel.init(this, (FrameLayout) findViewById(R.id.content),
                waterBoxGuideListener, waterBoxGuideModel.getItemCount());

        viewModelHolder.createModels(this);
        viewModelHolder.addListener(standbyModel);
        viewModelHolder.addListener(goChargeModel);
        viewModelHolder.addListener(cleanAnimModel);
        viewModelHolder.addListener(waterBoxGuideModel);
        recordModel.addListener(goChargeModel);

        viewModelHolder.getStatusModel().changeData(RobotState.UNKNOWN);
    }

    /**
     * Tapping the overlay, the close image or the action button all close the guide the same way.
     * Each one dismisses the guide view and finishes and clears the water-box task, so
     * onWaterBoxChanged can create a new one later.
     */
    protected NoticeCallback waterBoxGuideListener = new NoticeCallback() {

        @Override
        public void onPageChanged(int page) {

        }

        @Override
        public void onOverlayClick() {
            onActionClick();
        }

        @Override
        public void onCloseImageClick(int index) {
            onActionClick();
        }

        @Override
        public void onActionClick() {
            if (waterBoxGuideModel.getView() != null) {
                waterBoxGuideModel.getView().dismiss();
            }

            if (waterBoxDialog != null) {
                waterBoxDialog.finish();
                waterBoxDialog = null;
            }
        }
    };

    @Override
    public void onNickNameChanged(String nickName) {
        viewModelHolder.getNickNameModel().changeData(nickName);
    }

    @Override
    public void onChargeStateChanged(boolean isOnCharging) {
        // Shows a going-to-charge hint when charging and a clean-finished hint otherwise.
        ToastUtil.show(D700ControllerActivity.this,
                isOnCharging ? MultiLangBuilder.getInstance().getTransText("hint_cleaned_go_charging") : MultiLangBuilder.getInstance().getTransText("hint_clean_finished"));
    }

    @Override
    public void onCleanBatteryLower(int workMode) {
        // Marks the battery model as low before showing the toast.
        viewModelHolder.getBatteryModel().changeData(workMode, true);
        ToastUtil.show(D700ControllerActivity.this, MultiLangBuilder.getInstance().getTransText("hint_battery_low_go_charging"));
    }

    @Override
    public void onChargeGoingFailed(boolean status) {
        Logger.d(TAG, "=== onGoChargeFail " + status);
        // A dialog appears only when status is true. Its button does nothing beyond closing.
        if (status) {
            showDialog(MultiLangBuilder.getInstance().getTransText("common_known"), MultiLangBuilder.getInstance().getTransText("dialog_can_not_finde_charge"),
                    Gravity.CENTER, new MessageDialog.OnDialogButtonListener() {
                        @Override
                        public void onClick() {

                        }
                    });
        }
    }

    // 引导结束
    protected PriorityTask guideFinishedTask = new PriorityTask() {
        @Override
        protected void execute() {
            viewModelHolder.getStateModel().changeData(RobotState.IDLE,CleanMode.AUTO);
            initPresenterDelayed();
        }
    };

    @Override
    public void onFinish() {
        // Saves the guide-completed flag for this robot model, so on later launches onCreate takes
        // the loading path and onResume attaches the center view listener. It then releases the
        // guide task.
        GuideController.setControlFlag(D700ControllerActivity.this, robotModel, true);
        guideFinishedTask.finish();
        Logger.d(TAG, "=== guide end ===");
        super.onFinish();
    }

    @Override
    public void onWaterBoxReport(boolean exists) {
        // The model is updated first. The rag-mode toast appears only when the box is present.
        onWaterBoxChanged(exists);
        if (exists) {
            ToastUtil.show(D700ControllerActivity.this, MultiLangBuilder.getInstance().getTransText("hint_changed_into_rag_mode"));
        }
    }

    @Override
    public void onSleepStatusChanged(boolean isSleeping) {
        Logger.d(TAG, "=== sleep " + isSleeping + " cleanMode " + cleanMode);
        // If no mode has been reported yet, the current pager index is used through fromIndex. For
        // example, a null cleanMode with mode 2 gives SPOT.
        viewModelHolder.getSleepAnimModel().changeData(isSleeping, cleanMode == null ? fromIndex(mode) : cleanMode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a session, none of the setup below runs.
        if (robotSession == null) return;

        mainHandler = new Handler(getMainLooper());

        presenter = createPresenter();
        robotViewModel = new RobotControlPresenter(this, presenter,
                this, this, robotModel).setDescription("standby_description2");

        setupModels();

        // A false flag means the guide has not been completed. In that case guideFinishedTask is
        // queued under 101 and no loading dialog is shown. With the flag set, a loading dialog
        // appears instead, and cancelling it closes the activity.
        final boolean attended = GuideController.getControlFlag(this, robotModel);
        if (!attended) {
            moduleStatus.removeTask(101);
            moduleStatus.enqueue(guideFinishedTask, 101);
        } else {
            showLoadingDialogSafely();
            if (this.loadingDialog != null) {
                this.loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
            }
        }
        // 升级提示
        upgradeManager = new UpdateDialogManager(this);

        // Asks the robot for its current status. The replies arrive through the listener methods
        // below.
        presenter.queryRobotStatus();

        RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CONTROL");
    }

    @Override
    protected boolean shouldReleaseRobot() {
        return false;
    }

    @Override
    public void onLowBatteryCharge(int battery) {
        // Reuses onCleanBatteryLower, which flags the battery model as low and shows the
        // go-charging toast.
        onCleanBatteryLower(battery);
    }

    @Override
    public void onErrorHint(String errorString, boolean dialogShowing) {
        // A warning is shown only for a non-empty text with dialogShowing false. Any other combination
        // hides the bar.
        if (!TextUtils.isEmpty(errorString) && !dialogShowing) {
            warningView.setVisibility(View.VISIBLE);
            warningView.setWaringText(errorString);
        } else {
            warningView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The unregister call matches the register call made under TAG in onResume.
        if (presenter != null) {
            presenter.destroy();
        }
        if (robotSession != null && robotSession.getErrorManager() != null) {
            ErrorManager manager = (ErrorManager) createRobotModule();
            manager.unregister(TAG);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume registers this activity with the error manager under TAG, so error hints
        // reach onErrorHint.
        presenter.onResume();
        ErrorManager manager = (ErrorManager) createRobotModule();
        manager.register(TAG, this);

        // Clicks on the center view reach onViewClicked only after the guide is completed. Before
        // that, the listener is removed.
        if (GuideController.getControlFlag(this, robotModel)) {
            centerView.setListener(this);
        } else {
            centerView.setListener(null);
        }

        // The sleep animation is refreshed only when the stored state is IDLE or PAUSE.
        if(RobotState.IDLE == viewModelHolder.getStateModel().getState() || RobotState.PAUSE == viewModelHolder.getStateModel().getState()) {
            viewModelHolder.getSleepAnimModel().changeModel();
        }
    }

    @Override
    public void onCmdTimeout() {
        ToastUtil.show(D700ControllerActivity.this, MultiLangBuilder.getInstance().getTransText("hint_timeout_upload"));
    }

    @Override
    public CleanMode fromIndex(int index) {
        // Indices outside 0 to 2 fall back to AUTO. For example, index 5 gives AUTO, and toIndex
        // turns that back into 1.
        if (index == 0) {
            return CleanMode.BORDER;
        } else if (index == 1) {
            return CleanMode.AUTO;
        } else if (index == 2) {
            return CleanMode.SPOT;
        } else {
            return CleanMode.AUTO;
        }
    }

    @Override
    public int toIndex(CleanMode cleanMode) {
        // Null or unknown modes map to 1, the auto index, because equals on a constant returns
        // false for null.
        if (CleanMode.AUTO.equals(cleanMode)) {
            return 1;
        } else if (CleanMode.BORDER.equals(cleanMode)) {
            return 0;
        } else if (CleanMode.SPOT.equals(cleanMode)) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void setMode(int work) {
        // Passes both the resolved mode and the raw index. For example, work 0 sends BORDER and 0.
        viewModelHolder.getCleanModeModel().changeData(fromIndex(work), work);
    }

    @Override
    public void onCmdPowerShortage() {
        // This is an information-only dialog, and its button takes no further action.
        showDialog(MultiLangBuilder.getInstance().getTransText("common_known"), MultiLangBuilder.getInstance().getTransText("dialog_battery_low_please_charge"), Gravity.CENTER, new MessageDialog.OnDialogButtonListener() {
            @Override
            public void onClick() {

            }
        });
    }

    @Override
    public void onPowerOffNoPower() {
        showDialog(MultiLangBuilder.getInstance().getTransText("common_known"), MultiLangBuilder.getInstance().getTransText("dialog_battey_empty_shutting_down"), Gravity.CENTER, new MessageDialog.OnDialogButtonListener() {
            @Override
            public void onClick() {

            }
        });
    }

    @Override
    public void bindPresenter(ScriptGuide guide, GuideController controller) {
        // Starts the guide's mode scroller on the Clean view, with the current items and the mode
        // index, and removes the highlight from the status bar's more view.
        controller.startModeScroller(this.controller.getModeScroller(), this.controller.getViewForType(UIControllerEnum.ViewType.Clean),
                controllerItems, mode);
        controller.clearHighlight(statusView.getMoreView());
    }

    @Override
    public void onRobotStateChanged(RobotState robotState) {
        viewModelHolder.getStatusModel().changeData(robotState);
    }

    @Override
    public void onScheduleCount(int scheduleCount) {
        viewModelHolder.getSchedModel().changeData(scheduleCount);
    }

    @Override
    public void onWaterBoxChanged(boolean status) {
        // Always updates the water-box model with the current state. The guide task is created
        // only when a box is present, the key_sp_water flag is still false (false by default), and
        // no guide task is pending.
        viewModelHolder.getWaterBoxModel().changeData(status, viewModelHolder.getStateModel().getState());
        if (status && !GuidePrefs.getFlagOrDefault(D700ControllerActivity.this, robotModel, "key_sp_water", false)) {
            if (waterBoxDialog == null) {
                waterBoxDialog = new ObserverTask();
                viewModelHolder.getWaterBoxModel().changeData(status, waterBoxDialog);
                moduleStatus.removeTask(WATER_BOX_DIALOG_ID);
                moduleStatus.enqueue(waterBoxDialog, WATER_BOX_DIALOG_ID);
            }
        }
    }

    @Override
    public void onDndChanged(boolean status) {
        viewModelHolder.getDNDModel().changeData(status);
    }

    @Override
    public void onBreakpointChanged(boolean enabled) {
        viewModelHolder.getBreakPointModel().changeData(enabled);
    }

    @Override
    public void onOnlineStatusChanged(boolean status) {

    }

    @Override
    public void onViewClicked(UIControllerEnum.ViewType viewType) {
        ((RobotControlPresenter) robotViewModel).init(viewModelHolder.getStateModel(), viewModelHolder.getBatteryModel(), mode, cleanMode);
        robotViewModel.handleViewType(viewType);
        // Go-charge while already charging also sends sendGoCharge(true), on top of what
        // handleViewType does.
        if (viewType.equals(UIControllerEnum.ViewType.GoCharge)) {
            if ((RobotState.CHARGING).equals(viewModelHolder.getStateModel().getState())) {
                presenter.sendGoCharge(true);
            }
        }
    }

    protected ChargeState toChargeState(RobotState robotState) {
        // GO_CHARGE maps to GOING, CHARGING maps to SLOT_CHARGING, and every other state maps to
        // IDLE.
        if ((RobotState.GO_CHARGE).equals(robotState)) {
            return ChargeState.GOING;
        } else if ((RobotState.CHARGING).equals(robotState)) {
            return ChargeState.SLOT_CHARGING;
        } else {
            return ChargeState.IDLE;
        }
    }

    @Override
    public void onGoingCharge() {
        ToastUtil.show(D700ControllerActivity.this, MultiLangBuilder.getInstance().getTransText("return_to_charging_dock"));
    }

    @Override
    public void onIndexChanged(int index) {
        // The pager index is pushed to the controller only when it differs from the current mode,
        // so an echo of the same index does nothing.
        if (index != mode) {
            Logger.d(TAG, "=== pager change mode");
            controller.setModeToParent(index);
        }
    }

    @Override
    public void onActionStateChanged(RobotState robotState, CleanMode newrobotMode) {
        // Any action state reply cancels the loading timeout started in onResultOk or
        // onNewVersion.
        dismissTimeout();
        // cleanMode and the pager index are stored only while cleaning or paused. Other states
        // keep the last clean mode.
        if ((RobotState.CLEAN).equals(robotState) || (RobotState.PAUSE).equals(robotState)) {
            cleanMode = newrobotMode;
            mode = toIndex(cleanMode);
        }
        ObserverTask task = new ResettableCleanState();
        viewModelHolder.getStateModel().changeData(robotState, newrobotMode, task);
        // Each state change enqueues a fresh self-finishing task under 1024 without removing an
        // earlier task first.
        moduleStatus.enqueue(task, 1024);
        // This check reads getLastState after changeData has received the new state. When it sees
        // GO_CHARGE following IDLE, it resets the statistics to 0 minutes and 0 area.
        if (robotState.equals(RobotState.GO_CHARGE) && RobotState.IDLE.equals(viewModelHolder.getStateModel().getLastState())) {
            viewModelHolder.getStatisticsModel().changeData(0, 0);
        }
    }

    @Override
    public void onBatteryChanged(int battery, boolean lower) {
        viewModelHolder.getBatteryModel().changeData(battery, lower);
    }

    @Override
    public void onCleanStatistics(long duration, int area) {
        // Duration is divided as a long before flooring, so the minutes are truncated. For
        // example, 125 gives 2 minutes.
        int minutes = (int) Math.floor(duration / 60);
        viewModelHolder.getStatisticsModel().changeData(minutes, area, viewModelHolder.getStateModel().getState());
    }

    @Override
    public void onCleanProgress(int progress, boolean showMapCharge, boolean isCharging, boolean forceAnim) {
        Logger.d(TAG, "=== onCharging " + isCharging + " ===");
        viewModelHolder.getBatteryModel().changeData(progress, showMapCharge, isCharging);
        // A charging task is created only for the first charging report that arrives while the
        // state model says GO_CHARGE. The center view's show-end callback finishes it and clears
        // it.
        if (isCharging
                && chargeDialog == null
                && RobotState.GO_CHARGE.equals(viewModelHolder.getStateModel().getState())) {
            chargeDialog = new ObserverTask();
            viewModelHolder.getBatteryModel().changeModelInLogic(chargeDialog);
            moduleStatus.removeTask(CHARGING_DIALOG_ID);
            moduleStatus.enqueue(chargeDialog, CHARGING_DIALOG_ID);
        }
    }


    @Override
    public void onEvent(EventType event) {
        // Five schedule events each map to their own toast. Any other event is ignored.
        if (event == EventType.SCHED_START_IN_CLEANING) {
            ToastUtil.show(D700ControllerActivity.this, MultiLangBuilder.getInstance().getTransText("hint_schedule_started"));
        } else if (event == EventType.SCHED_START_LOW_BATTERY) {
            ToastUtil.show(D700ControllerActivity.this, MultiLangBuilder.getInstance().getTransText("hint_schedule_canceled_battery_low"));
        } else if (event == EventType.SCHED_START_IN_IR) {
            ToastUtil.show(D700ControllerActivity.this, MultiLangBuilder.getInstance().getTransText("controller_sched_start_in_ir"));
        } else if (event == EventType.SCHED_START_IN_ERROR) {
            ToastUtil.show(D700ControllerActivity.this, MultiLangBuilder.getInstance().getTransText("hint_schedule_canceled_error"));
        } else if (event == EventType.SCHED_START_IN_BLOCK) {
            ToastUtil.show(D700ControllerActivity.this, MultiLangBuilder.getInstance().getTransText("hint_schedule_in_block"));
        }
    }

    @Override
    public void onRecordResult(boolean isEnable, CleanLog cleanlog) {
        Logger.d(TAG, "=== on new record map " + isEnable);
        recordModel.changeData(isEnable, cleanlog, D700ControllerActivity.this);
    }

    @Override
    public void onMapBuildState(MapBuildState mapBuildState) {
        // Only these three relocation statuses show a toast. Any other map status does nothing
        // here.
        if (mapBuildState.mapStatus.equals(MapBuildStatus.RELOCLIFTSTART)) {
            ToastUtil.show(D700ControllerActivity.this, MultiLangBuilder.getInstance().getTransText("locating_pls_wait"));
        } else if (mapBuildState.mapStatus.equals(MapBuildStatus.RELOCLIFTOK)) {
            ToastUtil.show(D700ControllerActivity.this, MultiLangBuilder.getInstance().getTransText("located_start_clean"));
        } else if (mapBuildState.mapStatus.equals(MapBuildStatus.RELOCLIFTFAIL)) {
            ToastUtil.show(D700ControllerActivity.this, MultiLangBuilder.getInstance().getTransText("starting_new_auto_clean"));
        }
    }

    @Override
    public void onRobotMsg(RobotMsgBean msg) {
        // Only failed messages (flag false) are handled. A failure with code 10004, or a message
        // containing "timeout" in any letter case, while the loading dialog is showing, closes it
        // and shows the timeout dialog. A failure for the cleanState key does the same.
        if (msg != null && msg.flag == false) {
            if (msg.errorCode == 10004 || (!TextUtils.isEmpty(msg.errorMsg) && msg.errorMsg.toLowerCase().contains("timeout"))) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    dismissLoadingDialog();
                    showTimeoutDialog();
                    return;
                }
            }
            if (loadingDialog != null && loadingDialog.isShowing() && "cleanState".equals(msg.key)) {
                dismissLoadingDialog();
                showTimeoutDialog();
            }
        }
    }

    @Override
    public void onRobotState(RobotState robotState) {
        // Only CHARGING is written here, through setState. All other states are left to
        // onActionStateChanged and onRobotStateChanged.
        if (robotState == RobotState.CHARGING) {
            viewModelHolder.getStateModel().setState(robotState);
        }
    }

    @Override
    public void onNewVersion(final NewVersionInfo version, String hardwareVersion) {
        if (version == null) {
            // A null version sets update state 101 on the manager.
            upgradeManager.setUpdateState(101);
        }
        // The loading timeout is restarted unless a forced update is pending.
        if (version == null || !version.force) {
            startTimeout(20000L);
        }
        upgradeManager.checkNewVersionNoListener(version, hardwareVersion, new UpdateDialogManager.BatteryGate() {
            @Override
            public int getBatteryLevel() {
                // The update manager reads the battery level from the battery model when it
                // evaluates the update.
                return viewModelHolder.getBatteryModel().getBattery();
            }

            @Override
            public boolean isHandled() {
                // Counts as handled only when the state maps to slot or wire charging. Of the
                // states toChargeState maps, only CHARGING qualifies.
                ChargeState state = toChargeState(viewModelHolder.getStateModel().getState());
                return state == ChargeState.SLOT_CHARGING || state == ChargeState.WIRE_CHARGING;
            }
        });
    }

    @Override
    public void onUpdateStatus(UpdateStatus status) {
        Logger.d(TAG, "=== upgrade: " + status);
        // A null status is logged and then ignored.
        if (status == null) return;

        // The firmware screen opens only for statuses that isUpgrading accepts.
        if (UpdateDialogManager.isUpgrading(status)) {
            Logger.d(TAG, "=== upgrade progress: " + status.progress);
            upgradeManager.startFirmwareActivity(status);
        }
    }


    @Override
    public void onBatteryCharging(int battery, boolean lower, boolean charging) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Tapping the warning bar opens the warning list and reports the error-center event. Other
        // IDs are handled only by the base class.
        if (id == R.id.wtv_alert) {
            openWarningList();
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_ERROR_CENTER");
        }
    }
}
