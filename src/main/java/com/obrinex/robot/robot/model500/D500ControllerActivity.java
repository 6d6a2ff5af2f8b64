/*
 * Drives the control screen for a robot with three cleaning modes (border, auto and spot). It
 * turns robot callbacks into updates on a ModelRegistry whose listeners are three presenters,
 * bound to the status bar, the center view and the mode controller. Animation-driven steps are
 * queued on moduleStatus as tasks keyed by request codes. The charge and clean tasks stay in
 * fields until the center view's show-end callback or the controller's animation-end callback
 * finishes them. The pager index mode and cleanMode are translated by fromIndex and toIndex, whose
 * 0/1/2 order matches each per-mode array set in initControllerUi.
 */
package com.obrinex.robot.robot.model500;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.overlay.controller.GuideController;
import com.obrinex.robot.robot.module.scriptguide.ScriptGuide;
import com.obrinex.robot.robot.module.controller.OnIndexChangeListener;
import com.obrinex.robot.robot.module.controller.UICenterView;
import com.obrinex.robot.robot.module.controller.UICenterViewV2;
import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.robot.module.logic.ObserverTask;
import com.obrinex.robot.robot.module.logic.PriorityTask;
import com.obrinex.robot.robot.module.errormanager.ErrorManager;
import com.obrinex.robot.robot.module.errormanager.ErrorManagerApi;
import com.obrinex.robot.robot.module.ui.presenter.CenterViewPresenter;
import com.obrinex.robot.robot.module.ui.presenter.CleanModeMapper;
import com.obrinex.robot.robot.module.ui.presenter.TopStatusPresenter;
import com.obrinex.robot.robot.module.ui.presenter.UIControllerPresenter;
import com.obrinex.robot.robot.module.ui.presenter.ViewPresenter;
import com.obrinex.robot.robot.module.viewmodel.impl.NewRecordModel;
import com.obrinex.robot.robot.module.viewmodel.impl.models.ModelRegistry;
import com.obrinex.robot.robot.module.viewmodel.impl.models.ModelRegistryImpl;
import com.obrinex.robot.robot.module.viewmodel.robot.CleanMode;
import com.obrinex.robot.robot.module.viewmodel.robot.RobotState;
import com.obrinex.robot.robot.module.viewmodel.robot.WorkAction;
import com.obrinex.robot.robot.module.viewmodel.robot.control.RobotControlPresenter;
import com.obrinex.robot.robot.module.viewmodel.robot.control.ViewTypeHandler;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.ui.base.BaseRobotActivity;
import com.obrinex.robot.ui.robot.presenter.RobotControlView;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.obrinex.robot.view.warningtitleview.WarningTitleView;
import com.obrinex.robot.atmobot.iot.ChargeState;
import com.obrinex.robot.atmobot.iot.EventType;

public class D500ControllerActivity extends BaseRobotActivity implements
        D500ControllerCallback, ErrorManagerApi.ErrorHintCallback, CleanModeMapper, OnIndexChangeListener {

    static final String TAG = D500ControllerActivity.class.getSimpleName();

    /**
     * Key of the charge-animation task on moduleStatus; onChargingChanged removes any earlier task
     * under this code before enqueuing a new one.
     */
    public static final int CHARGING_REQUEST_CODE = 102;

    /**
     * Key of the clean-mode task on moduleStatus; the clean state listener removes any earlier
     * task under this code before enqueuing.
     */
    public static final int CLEAN_REQUEST_CODE = 103;
    public static final int NOTIFY_REQUEST_CODE = 111;
    /**
     * Task queued under code 101 by onCreate when the guide control flag is unset. Running it
     * forces the state model to IDLE with AUTO mode. onFinish marks it finished once the guide
     * ends.
     */
    protected PriorityTask idleModel = new PriorityTask() {
        @Override
        protected void execute() {
            viewModels.getStateModel().changeData(RobotState.IDLE, CleanMode.AUTO);
            initPresenterDelayed();
        }
    };

    protected ModelRegistry viewModels = new ModelRegistryImpl();
    //wtv_alert控件  报警
    protected WarningTitleView warningView;
    //正在中断充电Text文本
    protected TextView breakChargingText;
    /**
     * Pending charge-animation task: created in onChargingChanged only while null, and cleared by
     * the center view's show-end callback. While it is non-null, no second charge task is queued.
     */
    protected ObserverTask chargeModel;
    /**
     * Pending clean-mode task: created by the clean state listener only while null, and finished
     * and cleared at the end of the controller animation.
     */
    protected ObserverTask cleanModel;
    protected ObserverTask pendingModel;
    protected Handler mainHandler;
    protected UICenterViewV2 centerView;
    protected NewRecordModel recordModel = new NewRecordModel();
    protected ViewTypeHandler workModel;
    protected ViewPresenter stateHandler = new TopStatusPresenter();
    /**
     * When the center view finishes showing its animation, finishes the pending charge task and
     * clears the field. This lets onChargingChanged queue a new one later. Reading the field into
     * a local first means finish and clear act on the same task.
     */
    protected ViewPresenter chargeAnimHandler = new CenterViewPresenter().setCallback(new UICenterView.ShowEndListener() {
        @Override
        public void onShowEnd() {
            Logger.log(TAG, "=== onGoChargeAnimEnd ===");
            ObserverTask task = chargeModel;
            if (task != null) {
                task.finish();
                chargeModel = null;
            }

        }
    });
    /**
     * Presenter attached to the mode controller. Its state listener creates at most one clean task
     * at a time. It hands that task, with the requested state, to the UI controller state model,
     * and queues it under CLEAN_REQUEST_CODE.
     */
    protected ViewPresenter cleanAnimHandler = new CleanMdStateHandler().setStateListener(new UIControllerPresenter.StateListener() {
        @Override
        public void onStateRequest(UIControllerEnum.State state) {
            if (cleanModel != null) {
                return;
            }
            cleanModel = new ObserverTask();
            viewModels.getUICtrlStateModel().changeData(state, cleanModel);
            moduleStatus.removeTask(CLEAN_REQUEST_CODE);
            moduleStatus.enqueue(cleanModel, CLEAN_REQUEST_CODE);
        }
    }).setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Re-sends the state model to both animation presenters before the clean task is
            // finished, so they see the current state once the controller animation ends.
            viewModels.getStateModel().changeModel(chargeAnimHandler);
            viewModels.getStateModel().changeModel(cleanAnimHandler);
            if (cleanModel != null) {
                cleanModel.finish();
                cleanModel = null;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    });

    @Override
    public int initRobot() {
        return R.layout.d500_controller_activity;
    }

    @Override
    public String[] getControllerNames() {
        // Index order 0 border, 1 auto, 2 spot must match fromIndex, toIndex and the drawable,
        // hint and raw-resource arrays in initControllerUi.
        return new String[]{MultiLangBuilder.getLoader().getString("clean_mode_border"),//边刷
                MultiLangBuilder.getLoader().getString("clean_mode_auto"), //全自动
                MultiLangBuilder.getLoader().getString("clean_mode_spot")};//指定位置
    }

    @Override
    public UIControllerEnum.ViewType[] getControllerViewTypes() {
        return new UIControllerEnum.ViewType[]{
                UIControllerEnum.ViewType.Clean,
                UIControllerEnum.ViewType.GoCharge,
                UIControllerEnum.ViewType.StopCleanMD,
                UIControllerEnum.ViewType.StopGoCharge};
    }

    protected RobotControlView robotPresenter;

    protected CleanMode cleanMode;

    /**
     * Builds the presenter that sends work actions; this activity is passed in twice, as context
     * and as the callback receiver.
     */
    protected RobotControlView createPresenter() {
        return new RobotStatusHandler(this, robotName, robotModel, this);
    }

    @Override
    protected void initControllerUi() {
        // Each of the three arrays below is indexed by mode in the same 0 border, 1 auto, 2 spot
        // order as fromIndex.
        centerView = (UICenterViewV2) findViewById(R.id.rl_center_ui);
        centerView.setHomeResNames(
                new int[]{
                        R.drawable.static_border,
                        R.drawable.static_random,
                        R.drawable.static_spot},
                new String[]{
                        MultiLangBuilder.getLoader().getString("clean_mode_hint_border"),//边刷模式
                        MultiLangBuilder.getLoader().getString("clean_mode_hint_random"),//全自动模式
                        MultiLangBuilder.getLoader().getString("clean_mode_hint_spot")//指定位置模式
                },
                new String[]{
                        MultiLangBuilder.getLoader().getString("clean_mode_hint_border_desc"),
                        MultiLangBuilder.getLoader().getString("clean_mode_hint_random_desc"),
                        MultiLangBuilder.getLoader().getString("clean_mode_hint_spot_desc")
                });
        centerView.setWorkCleanRawIds(new int[]{
                R.raw.edgewise,//边刷模式
                R.raw.random,//自动模式
                R.raw.fixed_screw//指定模式
        });
        warningView = (WarningTitleView) findViewById(R.id.wtv_alert);
        warningView.setVisibility(View.INVISIBLE);
        warningView.setOnClickListener(this);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE); // 得到屏幕
        // Leaves a margin of the x160 dimension on each side of the screen width. For example, a
        // 1080-pixel-wide display and a 100-pixel dimension give a maximum of 880 pixels.
        int warningMaxWidth = wm.getDefaultDisplay().getWidth() - (int) (getResources().getDimension(R.dimen.x160) * 2);//计算报警区域最大宽度。
        warningView.setWarningMaxWidth(warningMaxWidth);
        breakChargingText = findViewById(R.id.wtv_break_charging);
        breakChargingText.setText(MultiLangBuilder.getLoader().getString("break_charging_hint"));
    }

    /**
     * 绑定
     */
    protected void bindModels() {
        // Attaches the three presenters to their views before the registry creates its models and
        // before the presenters are added as listeners. The initial UNKNOWN status is set last,
        // after all of them are in place.
        stateHandler.attachView(statusView);
        chargeAnimHandler.attachView(centerView);
        cleanAnimHandler.attachView(controller);

        viewModels.createModels(this);

        viewModels.addListener(stateHandler);
        viewModels.addListener(chargeAnimHandler);
        viewModels.addListener(cleanAnimHandler);
        // The center-view presenter also listens to the record model, besides the registry.
        recordModel.addListener(chargeAnimHandler);

        viewModels.getStatusModel().changeData(RobotState.UNKNOWN);
    }

    @Override
    public void onNickNameChanged(String nickName) {
        viewModels.getNickNameModel().changeData(nickName);
    }

    @Override
    public void onChargeStateChanged(boolean goCharging) {
        ToastUtil.show(this, goCharging
                ? MultiLangBuilder.getLoader().getString("hint_cleaned_go_charging")
                : MultiLangBuilder.getLoader().getString("hint_clean_finished"));
    }

    @Override
    public void onCleanBatteryLower(int level) {
        // Marks the battery as low with the reported level before showing the go-charging hint.
        this.viewModels.getBatteryModel().changeData(level, true);
        ToastUtil.show(this, MultiLangBuilder.getLoader().getString("hint_battery_low_go_charging"));
    }

    @Override
    public void onChargeGoingFailed(boolean res) {
        Logger.log(TAG, "=== onGoChargeFail " + res);
        // Shows the charger-not-found dialog only when res is true; its button listener does
        // nothing further.
        if (res) {
            showDialog(MultiLangBuilder.getLoader().getString("common_known"),
                    MultiLangBuilder.getLoader().getString("dialog_can_not_finde_charge"),
                    Gravity.CENTER,
                    new MessageDialog.OnDialogButtonListener() {
                        @Override
                        public void onClick() {
                        }
                    });
        }
    }

    @Override
    public void onFinish() {
        // Sets the guide control flag, which decides on later launches whether onCreate queues the
        // idle task or shows the loading dialog. It also ends the idle task.
        GuideController.setControlFlag(this, robotModel, true);
        idleModel.finish();
        Logger.log(TAG, "=== guide end ===");
        super.onFinish();
    }

    @Override
    public void onSleepStatusChanged(boolean sleeping) {
        Logger.log(TAG, "=== sleep " + sleeping + " cleanMode " + cleanMode);
        // cleanMode stays null until a CLEAN or PAUSE action is reported, so before that the pager
        // index mode chooses the sleep animation's mode.
        viewModels.getSleepAnimModel().changeData(sleeping, cleanMode == null ? fromIndex(mode) : cleanMode);
    }

    @Override
    public void onLowBatteryCharge(int batteryValue) {
        onCleanBatteryLower(batteryValue);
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
    protected void onResultOk() {

    }

    @Override
    protected boolean shouldReleaseRobot() {
        return false;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a robot session, setup stops here, and no presenter, handler or model binding is
        // created.
        if (robotSession == null) {
            return;
        }
        mainHandler = new Handler(getMainLooper());
        robotPresenter = createPresenter();
        // Needs robotPresenter, so createPresenter must run first.
        workModel = new RobotControlPresenter(this, robotPresenter, this, this, robotModel)
                .setDescription("standby_description2");
        bindModels();
        // Flag unset: replaces any earlier task under code 101 with the idle task. Flag set: shows
        // the loading dialog with a timeout, and cancelling that dialog closes the activity.
        if (!GuideController.getControlFlag(this, robotModel)) {
            //取消同编号的任务
            moduleStatus.removeTask(101);
            //开始空闲任务
            moduleStatus.enqueue(idleModel, 101);
        } else {
            showLoadingDialogSafely();
            startDefaultTimeout();
            if (loadingDialog != null) {
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
            }
        }
        RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CONTROL");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (robotPresenter != null)
            robotPresenter.destroy();

        // Unregisters under TAG, matching the registration made in each onResume.
        if (robotSession != null && robotSession.getErrorManager() != null) {

            ErrorManager errorManager = (ErrorManager) createRobotModule();
            errorManager.unregister(TAG);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        robotPresenter.onResume();
        // Registers this activity for error hints on each resume; onErrorHint then shows or hides
        // the warning view.
        ErrorManager errorManager = (ErrorManager) createRobotModule();
        errorManager.register(TAG, D500ControllerActivity.this);
        robotPresenter.initRobot();

        // Center view index changes reach onIndexChanged only once the guide control flag is set.
        if (GuideController.getControlFlag(this, robotModel)) {
            centerView.setListener(this);
        } else {
            centerView.setListener(null);
        }
        // The sleep animation model is refreshed only when the last known state is IDLE or PAUSE.
        if (RobotState.IDLE == viewModels.getStateModel().getState()
                || RobotState.PAUSE == viewModels.getStateModel().getState()) {
            //空闲或暂停状态，展示睡眠动画
            viewModels.getSleepAnimModel().changeModel();
        }
    }

    @Override
    public void onCmdTimeout() {
        ToastUtil.show(this, MultiLangBuilder.getLoader().getString("hint_timeout_upload"));
    }

    @Override
    public CleanMode fromIndex(int index) {
        if (index == 0) {
            return CleanMode.BORDER;//边刷
        } else if (index == 1) {
            return CleanMode.AUTO;//自动
        } else if (index == 2) {
            return CleanMode.SPOT;//指定位置
        }
        return CleanMode.AUTO;//默认自动
    }

    @Override
    public void setMode(int index) {
        // Publishes both the mode and its index to the clean-mode model.
        viewModels.getCleanModeModel().changeData(fromIndex(index), index);
    }

    @Override
    public void onCmdPowerShortage() {
        showDialog(MultiLangBuilder.getLoader().getString("common_known"),
                MultiLangBuilder.getLoader().getString("dialog_battery_low_please_charge")
                , Gravity.CENTER,
                new MessageDialog.OnDialogButtonListener() {
                    @Override
                    public void onClick() {

                    }
                });
    }

    @Override
    public void onPowerOffNoPower() {
        showDialog(MultiLangBuilder.getLoader().getString("common_known"),
                MultiLangBuilder.getLoader().getString("dialog_battey_empty_shutting_down"),
                Gravity.CENTER,
                new MessageDialog.OnDialogButtonListener() {
                    @Override
                    public void onClick() {

                    }
                });
    }

    @Override
    public void bindPresenter(ScriptGuide guide, GuideController guideController) {
        // Starts the guide's mode scroller on the controller's Clean view at the current index,
        // then clears the highlight on the status bar's more view.
        guideController.startModeScroller(
                controller.getModeScroller(),
                controller.getViewForType(UIControllerEnum.ViewType.Clean),
                controllerItems
                , mode);
        guideController.clearHighlight(statusView.getMoreView());
    }

    @Override
    public void onRobotStateChanged(RobotState batteryLevel) {
        viewModels.getStatusModel().changeData(batteryLevel);
    }

    @Override
    public void onScheduleCount(int countSchedule) {
        viewModels.getSchedModel().changeData(countSchedule);
    }

    /**
     * GO_CHARGE maps to GOING, CHARGING maps to SLOT_CHARGING, and every other state, including
     * null, maps to IDLE.
     */
    protected ChargeState chargeStateOf(RobotState stateModel) {
        if (RobotState.GO_CHARGE.equals(stateModel)) {
            return ChargeState.GOING;
        }
        if (RobotState.CHARGING.equals(stateModel)) {
            return ChargeState.SLOT_CHARGING;
        }
        return ChargeState.IDLE;
    }

    @Override
    public void onViewClicked(UIControllerEnum.ViewType type) {
        ((RobotControlPresenter) workModel).init(viewModels.getStateModel(),
                viewModels.getBatteryModel(), mode, cleanMode);
        // The two stop types skip the work presenter and send STOP directly for cleanMode, which
        // is still null if no CLEAN or PAUSE action has been reported yet.
        if (!type.equals(UIControllerEnum.ViewType.StopRightClean)
                && !type.equals(UIControllerEnum.ViewType.StopCleanMD)) {
            workModel.handleViewType(type);
        } else {
            robotPresenter.sendWorkAction(cleanMode, WorkAction.STOP);
        }
    }

    @Override
    public void showReturnToDock() {
        ToastUtil.show(this,
                MultiLangBuilder.getLoader().getString("return_to_charging_dock"));
    }

    @Override
    public void onIndexChanged(int index) {
        // Passes the index to the controller only when it differs from the current mode, so a
        // repeat of the same index does nothing.
        if (index != mode) {
            Logger.log(TAG, "=== pager change mode");
            controller.setModeToParent(index);
        }

    }

    @Override
    public void onErrorHint(String message, boolean repeated) {
        // Hides the warning when the message is null or empty, or when it repeats the previous
        // hint.
        if (TextUtils.isEmpty(message) || repeated) {
            warningView.setVisibility(View.INVISIBLE);
        } else {
            warningView.setVisibility(View.VISIBLE);
            warningView.setWaringText(message);
        }
    }

    @Override
    public void onActionStateChanged(RobotState action, CleanMode cleanMode) {
        // Any reported action ends the pending command timeout.
        dismissTimeout();
        // Only CLEAN and PAUSE update the stored mode and index; for example, a CLEAN action with
        // SPOT sets mode to 2. Other actions leave the last cleaning mode in place.
        if (RobotState.CLEAN.equals(action)
                || RobotState.PAUSE.equals(action)) {
            this.cleanMode = cleanMode;
            mode = toIndex(cleanMode);
        }
        // A new self-finishing task is passed with each state change and queued under code 1024;
        // unlike codes 101 to 103, no earlier task under that code is removed first.
        StopThenChargeModel stopThenChargeModel = new StopThenChargeModel();
        viewModels.getStateModel().changeData(action, cleanMode, stopThenChargeModel);
        moduleStatus.enqueue(stopThenChargeModel, 1024);
        // Resets the statistics to zero time and area when the robot heads to charge and the state
        // model's last state is IDLE.
        if (action.equals(RobotState.GO_CHARGE)
                && RobotState.IDLE.equals(viewModels.getStateModel().getLastState())) {
            viewModels.getStatisticsModel().changeData(0, 0);
        }
    }

    @Override
    public void onBatteryChanged(int battery, boolean lower) {
        viewModels.getBatteryModel().changeData(battery, lower);
    }

    /**
     * 清洁统计
     *
     * @param cleanTime
     * @param cleanArea
     */
    @Override
    public void onCleanStatistics(long cleanTime, int cleanArea) {

        // cleanTime is in seconds and is divided as a long, so the fraction is dropped before
        // floor; 125 seconds becomes 2 minutes.
        int minute = (int) Math.floor(cleanTime / 60);
        viewModels.getStatisticsModel().changeData(minute, cleanArea, viewModels.getStateModel().getState());
    }

    @Override
    public void onChargingChanged(int battery, boolean lower, boolean charging, boolean continueClean) {
        Logger.log(TAG, "=== onCharging " + charging + " ===");
        viewModels.getBatteryModel().changeData(battery, lower, charging);

        // Queues a charge task only while charging, with no task already pending and the state
        // model in GO_CHARGE. Any earlier task under CHARGING_REQUEST_CODE is replaced.
        if (charging && chargeModel == null &&
                RobotState.GO_CHARGE.equals(viewModels.getStateModel().getState())) {
            chargeModel = new ObserverTask();
            viewModels.getBatteryModel().changeModelInLogic(chargeModel);
            moduleStatus.removeTask(CHARGING_REQUEST_CODE);
            moduleStatus.enqueue(chargeModel, CHARGING_REQUEST_CODE);
        }
    }

    @Override
    public void onEvent(EventType type) {
        // Each scheduled-start event type shows its own toast; other event types are ignored.
        if (type == EventType.SCHED_START_IN_CLEANING) {
            ToastUtil.show(D500ControllerActivity.this, MultiLangBuilder.getLoader().getString("hint_schedule_started"));
        } else if (type == EventType.SCHED_START_LOW_BATTERY) {
            ToastUtil.show(D500ControllerActivity.this, MultiLangBuilder.getLoader().getString("hint_schedule_canceled_battery_low"));
        } else if (type == EventType.SCHED_START_IN_IR) {
            ToastUtil.show(D500ControllerActivity.this, MultiLangBuilder.getLoader().getString("controller_sched_start_in_ir"));
        } else if (type == EventType.SCHED_START_IN_ERROR) {
            ToastUtil.show(D500ControllerActivity.this, MultiLangBuilder.getLoader().getString("hint_schedule_canceled_error"));
        } else if (type == EventType.SCHED_START_IN_BLOCK) {
            ToastUtil.show(D500ControllerActivity.this, MultiLangBuilder.getLoader().getString("hint_schedule_in_block"));
        }
    }

    //机器消息
    // 1.命令超时
    // 2.清扫状态超时

    @Override
    public void onRobotMessage(RobotMsgBean bean) {
        // Only messages whose flag is false are handled.
        if (bean != null && !bean.flag) {
            // A timeout is errorCode 10004, or an error message containing "timeout" in any letter
            // case (e.g. "Request TIMEOUT"). When the loading dialog is showing, it is swapped for
            // the timeout dialog and nothing else is checked.
            if (bean.errorCode == 10004
                    || (!TextUtils.isEmpty(bean.errorMsg)
                    && bean.errorMsg.toLowerCase().contains("timeout"))) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    dismissLoadingDialog();
                    showTimeoutDialog();
                    return;
                }
            }

            // A failed message for the cleanState key also swaps a showing loading dialog for the
            // timeout dialog.
            if (loadingDialog != null && loadingDialog.isShowing()
                    && "cleanState".equals(bean.key)) {
                dismissLoadingDialog();
                showTimeoutDialog();
            }
        }
    }

    @Override
    public int toIndex(CleanMode cleanMode) {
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
    public void onBatteryCharging(int battery, boolean lower, boolean charging) {

    }

    @Override
    public void onWaterBoxChanged(boolean on) {
    }

    @Override
    public void onWaterBoxReport(boolean isWater) {

    }

    @Override
    public void onOnlineStatusChanged(boolean isOnline) {

    }

    protected class StopThenChargeModel extends ObserverTask {

        @Override
        public void execute() {
            super.execute();
            // ends this task, not the activity
            finish();
        }
    }
}
