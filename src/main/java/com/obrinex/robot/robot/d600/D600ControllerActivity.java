/*
 * Runs the robot control screen. Robot reports arrive through the listener methods and are pushed
 * into models held by modelHub, whose registered presenters redraw the status bar, the center view
 * and the bottom controller. Animations that must not overlap are wrapped in ObserverTasks and
 * queued on moduleStatus under fixed ids. Animation-end, show-end or guide-dismiss callbacks later
 * finish those tasks and reset their fields. Mode is tracked twice: as the inherited index mode (0
 * border, 1 auto, 2 spot) and as cleanMode, and fromIndex and toIndex convert between the two. The
 * first-run guide is queued in onCreate and marked done in onFinish.
 */
package com.obrinex.robot.robot.d600;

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

public class D600ControllerActivity extends BaseRobotActivity implements RobotEventListener, AutoModeListener, ErrorManagerApi.ErrorHintCallback, CleanModeMapper, OnIndexChangeListener {
    static final String TAG = D600ControllerActivity.class.getSimpleName();
    protected Handler mainHandler;

    /**
     * Both stay null when onCreate returns early for a missing robotSession, which is why
     * onDestroy checks robotPresenter before using it.
     */
    protected RobotControlView robotPresenter;
    protected ViewTypeHandler modeController;

    /**
     * Queue ids passed to moduleStatus.removeTask and enqueue; the guide task uses 101 and each
     * state-change end task uses 1024.
     */
    public static final int CHARGE_TASK_ID = 120;
    public static final int CLEAN_TASK_ID = 128;
    public static final int WATER_BOX_TASK_ID = 102;

    protected UICenterViewV2 centerView;

    @Override
    public int initRobot() {
        return R.layout.d600_controller_activity;
    }

    @Override
    protected void initControllerUi() {
        // The three images, titles, descriptions and raw ids are parallel arrays, all in the order
        // border, random, spot.
        centerView = (UICenterViewV2) findViewById(R.id.rl_center_ui);
        centerView.setHomeResNames(new int[]{R.drawable.static_border, R.drawable.static_random, R.drawable.static_spot},
                new String[]{MultiLangBuilder.getLoader().getString("clean_mode_hint_border"),
                        MultiLangBuilder.getLoader().getString("clean_mode_hint_random"), MultiLangBuilder.getLoader().getString("clean_mode_hint_spot")},
                new String[]{MultiLangBuilder.getLoader().getString("clean_mode_hint_border_desc"),
                        MultiLangBuilder.getLoader().getString("clean_mode_hint_random_desc"), MultiLangBuilder.getLoader().getString("clean_mode_hint_spot_desc")});
        centerView.setWorkCleanRawIds(new int[]{R.raw.edgewise, R.raw.random, R.raw.fixed_screw});

        // The banner stays hidden until onErrorHint receives a non-empty hint; its clicks reach
        // onClick.
        warningView = (WarningTitleView) findViewById(R.id.wtv_alert);
        warningView.setVisibility(View.INVISIBLE);
        warningView.setOnClickListener(this);
    }

    @Override
    public String[] getControllerNames() {
        // Names are in index order border, auto, spot, the same order that fromIndex and toIndex
        // use.
        return new String[]{MultiLangBuilder.getLoader().getString("clean_mode_border"), MultiLangBuilder.getLoader().getString("clean_mode_auto"),
                MultiLangBuilder.getLoader().getString("clean_mode_spot")};
    }

    @Override
    public UIControllerEnum.ViewType[] getViewTypes() {
        return new UIControllerEnum.ViewType[]{UIControllerEnum.ViewType.Clean, UIControllerEnum.ViewType.GoCharge, UIControllerEnum.ViewType.StopRightClean, UIControllerEnum.ViewType.PauseClean,
                UIControllerEnum.ViewType.ContinueClean, UIControllerEnum.ViewType.StopCleanMD, UIControllerEnum.ViewType.StopGoCharge};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no robotSession nothing below runs: no presenters, models, controllers or guide
        // task are set up.
        if (robotSession == null) {
            return;
        }
        mainHandler = new Handler(this.getMainLooper());
        // The activity is passed as view and callbacks to both presenters; modeController wraps
        // robotPresenter, so robotPresenter has to be built first.
        robotPresenter = new RobotStateHandler(this, appLogicId, robotModel, this, this);
        modeController = new RobotControlPresenter(this, robotPresenter, this, this, robotModel);

        initControllers();

        // first launch: queue the guide before the controller becomes usable
        boolean isShowed = GuideController.getControlFlag(this, robotModel);
        // removeTask(101) clears any guide task still queued under that id before this one is
        // enqueued.
        if (!isShowed) {
            moduleStatus.removeTask(101);
            moduleStatus.enqueue(guideTask, 101);
        }

        RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CONTROL");
    }

    /**
     * When the queue reaches it, it resets the state model to IDLE with AUTO and starts the
     * delayed presenter setup; it stays open until onFinish calls guideTask.finish().
     */
    protected PriorityTask guideTask = new PriorityTask() {
        @Override
        protected void execute() {
            modelHub.getStateModel().changeData(RobotState.IDLE, CleanMode.AUTO);
            initPresenterDelayed();
        }
    };
    /**
     * Set only by a CLEAN or PAUSE report and null before that, so onSleepStatusChanged falls back
     * to fromIndex(mode).
     */
    protected CleanMode cleanMode;

    /**
     * Field initializers run when the activity object is constructed, before onCreate, so these
     * models and the presenters below (including the MultiLangBuilder strings they load) exist
     * before initControllers wires them together.
     */
    protected ModelRegistry modelHub = new ModelRegistryImpl();
    protected AutoModeModel autoModeModel = new AutoModeModel();

    protected ViewPresenter pagerBuilder = new TopStatusPresenter();
    /**
     * Holds two resource sets: a plan set (border, auto, spot) and a random set (border, random,
     * spot), each with parallel images, titles, descriptions and raw ids.
     */
    protected ViewPresenter cleanModeBuilder =
            new AutoModePresenter().
                    setPlanResIds(new int[]{R.drawable.static_border, R.drawable.static_auto, R.drawable.static_spot},
                            new String[]{MultiLangBuilder.getLoader().getString("clean_mode_hint_border"),
                                    MultiLangBuilder.getLoader().getString("clean_mode_hint_auto"), MultiLangBuilder.getLoader().getString("clean_mode_hint_spot")},
                            new String[]{MultiLangBuilder.getLoader().getString("clean_mode_hint_border_desc"),
                                    MultiLangBuilder.getLoader().getString("clean_mode_hint_auto_desc"), MultiLangBuilder.getLoader().getString("clean_mode_hint_spot_desc")},
                            new int[]{R.raw.edgewise, R.raw.auto, R.raw.fixed_screw}).
                    setRandomResIds(new int[]{R.drawable.static_border, R.drawable.static_random, R.drawable.static_spot},
                            new String[]{MultiLangBuilder.getLoader().getString("clean_mode_hint_border"),
                                    MultiLangBuilder.getLoader().getString("clean_mode_hint_random"), MultiLangBuilder.getLoader().getString("clean_mode_hint_spot")},
                            new String[]{MultiLangBuilder.getLoader().getString("clean_mode_hint_border_desc"),
                                    MultiLangBuilder.getLoader().getString("clean_mode_hint_random_desc"), MultiLangBuilder.getLoader().getString("clean_mode_hint_spot_desc")},
                            new int[]{R.raw.edgewise, R.raw.random, R.raw.fixed_screw}).
                    setCallback(new UICenterView.ShowEndListener() {
                        // Ends the go-charge task queued in onBatteryCharging and clears it, so the
                        // next go-charge report can queue a fresh one.
                        @Override
                        public void onShowEnd() {
                            Logger.log(TAG, "=== onGoChargeAnimEnd ===");
                            if (goChargeAnim != null) {
                                goChargeAnim.finish();
                                goChargeAnim = null;
                            }
                        }
                    });

    /**
     * A state request queues cleanAnim under CLEAN_TASK_ID; when the animation ends, both
     * presenters are pushed into the state model and only then is that task finished.
     */
    protected ViewPresenter guideBuilder = new AutoCleanStateController().
            setStateListener(new UIControllerPresenter.StateListener() {
                @Override
                public void onStateRequest(UIControllerEnum.State state) {
                    // A new task is made on every request and handed to the UI control state model
                    // together with the requested state.
                    cleanAnim = new ObserverTask();
                    modelHub.getUICtrlStateModel().changeData(state, cleanAnim);
                    moduleStatus.removeTask(CLEAN_TASK_ID);
                    moduleStatus.enqueue(cleanAnim, CLEAN_TASK_ID);
                }
            }).
            setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // changeModel receives the center presenter first and the controller presenter
                    // second, and cleanAnim is finished only after both.
                    modelHub.getStateModel().changeModel(cleanModeBuilder);
                    modelHub.getStateModel().changeModel(guideBuilder);
                    if (cleanAnim != null) {
                        cleanAnim.finish();
                        cleanAnim = null;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

    /**
     * A three-step water-box guide; guideListener dismisses it and releases its queued task.
     */
    protected WaterBoxPresenter guideHelper = new WaterBoxPresenter();
    protected NoticeCallback guideListener = new NoticeCallback() {
        @Override
        public void onActionClick() {
            // Hides the guide view if there is one, then finishes waterBoxAnim so the queue slot
            // under WATER_BOX_TASK_ID is released; close and overlay clicks take the same path,
            // while page changes do nothing.
            if (guideHelper.getView() != null) {
                guideHelper.getView().hide();
            }
            if (waterBoxAnim != null) {
                waterBoxAnim.finish();
                waterBoxAnim = null;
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

    /**
     * Views are attached first, and the water-box guide gets its pref key, three images, titles
     * and subtitles before init. Models are created before listeners are added and before the
     * initial data is pushed.
     */
    protected void initControllers() {
        pagerBuilder.attachView(statusView);
        cleanModeBuilder.attachView(centerView);
        guideBuilder.attachView(controller);
        guideHelper.setPrefKey(robotModel);
        guideHelper.setValues(new int[]{R.drawable.d600_waterbox_step1, R.drawable.d600_waterbox_step2, R.drawable.d600_waterbox_step3});
        // Each getStrings call passes three keys, so the titles and subtitles line up with the
        // three step images; the count passed to init is read from the helper after these setters.
        guideHelper.setTitles(MultiLangBuilder.getLoader().getStrings("guide_mop_path", "guide_change_rag", "guide_empty_water_box"));
        guideHelper.setSubtitles(MultiLangBuilder.getLoader().getStrings("guide_mop_path_content", "guide_change_rag_content", "guide_empty_water_box_content"));
        guideHelper.init(this, (FrameLayout) findViewById(R.id.content), guideListener, guideHelper.getItemCount());

        // All four presenters are registered before the changeData calls below, so they are in
        // place for the starting UNKNOWN status and the IDLE/AUTO state.
        modelHub.createModels(this);
        modelHub.addListener(pagerBuilder);
        modelHub.addListener(cleanModeBuilder);
        modelHub.addListener(guideBuilder);
        modelHub.addListener(guideHelper);
        // Only the center and controller presenters follow auto-mode changes.
        autoModeModel.addListener(cleanModeBuilder);
        autoModeModel.addListener(guideBuilder);

        modelHub.getStatusModel().changeData(RobotState.UNKNOWN);
        modelHub.getStateModel().changeData(RobotState.IDLE, CleanMode.AUTO);
    }

    /**
     * The mode parameter is the iot CleanMode, a different type from the CleanMode imported and
     * used elsewhere in this class; the current index this.mode is passed along with it.
     */
    @Override
    public void onAutoModeChanged(com.obrinex.robot.atmobot.iot.CleanMode mode, RobotState state, boolean isFirst, boolean showHint) {
        // a paused robot never refreshes the auto mode view
        if (RobotState.PAUSE.equals(modelHub.getStateModel().getState())) {
            autoModeModel.changeData(mode, this.mode, state, false);
        } else {
            autoModeModel.changeData(mode, this.mode, state, isFirst);
        }
        Logger.log(TAG, "=== autoMode " + mode + "===  state " + state + "=== refresh " + isFirst);
        // A toast appears only when showHint is set and the mode is PLAN or RANDOM; any other mode
        // shows nothing.
        if (showHint) {
            if (mode.equals(com.obrinex.robot.atmobot.iot.CleanMode.PLAN)) {
                ToastUtil.show(this, MultiLangBuilder.getLoader().getString("hint_changed_into_planned_path"));
            } else if (mode.equals(com.obrinex.robot.atmobot.iot.CleanMode.RANDOM)) {
                ToastUtil.show(this, MultiLangBuilder.getLoader().getString("hint_changed_into_random_path"));
            }
        }
    }

    /**
     * goChargeAnim and waterBoxAnim are created only when null and set back to null once finished,
     * so a new one is queued only after the previous one ended; cleanAnim is replaced on every
     * state request.
     */
    protected ObserverTask goChargeAnim;
    protected ObserverTask cleanAnim;
    protected ObserverTask waterBoxAnim;

    /**
     * Finishes itself right after super.execute(), unlike the plain ObserverTasks here, which wait
     * for a callback to call finish().
     */
    protected class ControllerEndTask extends ObserverTask {
        @Override
        public void execute() {
            super.execute();
            finish();
        }
    }

    @Override
    public void setMode(int index) {
        // Sends both the mode derived from the index and the index itself; for example, index 2
        // sends SPOT and 2.
        modelHub.getCleanModeModel().changeData(fromIndex(index), index);
    }

    @Override
    public void bindPresenter(ScriptGuide scriptGuide, GuideController guideController) {
        // The guide's mode scroller starts on the Clean view with the controller items and the
        // current index; after that, the highlight on the status bar's more view is cleared.
        guideController.startModeScroller(controller.getModeScroller(), controller.getViewForType(UIControllerEnum.ViewType.Clean), controllerItems, mode);
        guideController.clearHighlight(statusView.getMoreView());
    }

    @Override
    public void onRobotStateChanged(RobotState state) {
        modelHub.getStatusModel().changeData(state);
    }

    @Override
    public void onWaterBoxReport(boolean hasWaterBox) {
        onWaterBoxChanged(hasWaterBox);
        // The toast is shown only when a box is reported present; a removal just updates the
        // model.
        if (hasWaterBox) {
            ToastUtil.show(this, MultiLangBuilder.getLoader().getString("hint_changed_into_rag_mode"));
        }
    }

    @Override
    public void onWaterBoxChanged(boolean hasWaterBox) {
        // The model always receives the new value with the current state. A guide task is added
        // only when a box is present, the key_sp_water flag is false (false by default) and no
        // water-box task is pending.
        modelHub.getWaterBoxModel().changeData(hasWaterBox, modelHub.getStateModel().getState());
        if (hasWaterBox && !GuidePrefs.getFlagOrDefault(this, robotModel, "key_sp_water", false)) {
            if (waterBoxAnim == null) {
                waterBoxAnim = new ObserverTask();
                modelHub.getWaterBoxModel().changeData(hasWaterBox, waterBoxAnim);
                moduleStatus.removeTask(WATER_BOX_TASK_ID);
                moduleStatus.enqueue(waterBoxAnim, WATER_BOX_TASK_ID);
            }
        }
    }

    @Override
    public void onCleanBatteryLower(int value) {
        // Marks the battery as lower with the given value before the go-charging toast;
        // onLowBatteryCharge reuses this path.
        modelHub.getBatteryModel().changeData(value, true);
        ToastUtil.show(this, MultiLangBuilder.getLoader().getString("hint_battery_low_go_charging"));
    }

    @Override
    public void onLowBatteryCharge(int battery) {
        onCleanBatteryLower(battery);
    }

    @Override
    public void onSleepStatusChanged(boolean enable) {
        // Uses cleanMode once a CLEAN or PAUSE report has set it, otherwise maps the index; for
        // example, mode 0 with no such report gives BORDER.
        modelHub.getSleepAnimModel().changeData(enable, this.cleanMode == null ? fromIndex(mode) : cleanMode);
    }

    @Override
    public void onScheduleCount(int schedCount) {
        modelHub.getSchedModel().changeData(schedCount);
    }

    @Override
    public void onNickNameChanged(String nickName) {
        modelHub.getNickNameModel().changeData(nickName);
    }

    @Override
    public void onCmdTimeout() {
        ToastUtil.show(this, MultiLangBuilder.getLoader().getString("hint_timeout_upload"));
    }

    @Override
    public void onChargeStateChanged(boolean isGoCharge) {
        // A go-charge report shows the going-to-charge text; any other report shows the finished
        // text.
        ToastUtil.show(this, isGoCharge ? MultiLangBuilder.getLoader().getString("hint_cleaned_go_charging") :
                MultiLangBuilder.getLoader().getString("hint_clean_finished"));
    }

    @Override
    public void onCmdPowerShortage() {
        // The dialog's callback is empty, so the dialog only informs.
        showDialog(MultiLangBuilder.getLoader().getString("common_known"), MultiLangBuilder.getLoader().getString("dialog_battery_low_please_charge"), Gravity.CENTER,
                () -> {});
    }

    @Override
    public void onPowerOffNoPower() {
        ToastUtil.show(this, MultiLangBuilder.getLoader().getString("dialog_battey_empty_shutting_down"));
    }

    @Override
    public void onChargeGoingFailed(boolean isFailed) {
        // Nothing is shown when isFailed is false.
        if (isFailed) {
            showDialog(MultiLangBuilder.getLoader().getString("common_confirm"), MultiLangBuilder.getLoader().getString("dialog_can_not_finde_charge"), Gravity.CENTER,
                    () -> {});
        }
    }

    @Override
    public void onFinish() {
        // The guide is marked done before guideTask is finished. The next onCreate then reads the
        // flag and does not queue the guide again, and the next onResume attaches the center-view
        // listener.
        GuideController.setControlFlag(this, robotModel, true);
        guideTask.finish();
        Logger.log(TAG, "=== guide end ===");
        super.onFinish();
    }

    @Override
    public CleanMode fromIndex(int index) {
        // Indexes 0, 1 and 2 map to BORDER, AUTO and SPOT; any other value, such as -1 or 3, falls
        // back to AUTO.
        if (index == 0) {
            return CleanMode.BORDER;
        } else if (index == 1) {
            return CleanMode.AUTO;
        } else if (index == 2) {
            return CleanMode.SPOT;
        }
        return CleanMode.AUTO;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the warning banner opens the warning list and reports the error-center event; other
        // views are left to the superclass call above.
        if (v.getId() == R.id.wtv_alert) {
            openWarningList();
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_ERROR_CENTER");
        }
    }

    @Override
    public int toIndex(CleanMode mode) {
        // The inverse of fromIndex: AUTO gives 1, BORDER 0 and SPOT 2. Null or any other mode
        // gives 1, so toIndex(fromIndex(7)) is 1.
        if (CleanMode.AUTO.equals(mode)) {
            return 1;
        } else if (CleanMode.BORDER.equals(mode)) {
            return 0;
        } else if (CleanMode.SPOT.equals(mode)) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onViewClicked(UIControllerEnum.ViewType viewType) {
        // The presenter is re-initialised on each click with the current state and battery models
        // and both forms of the mode, so it acts on the latest values; the cast relies on onCreate
        // having assigned a RobotControlPresenter.
        Logger.log(TAG, "=== click mode " + this.mode);
        ((RobotControlPresenter) modeController).init(modelHub.getStateModel(), modelHub.getBatteryModel(), this.mode, this.cleanMode);
        modeController.handleViewType(viewType);
    }

    @Override
    public void onIndexChanged(int index) {
        // Only a page index different from mode is forwarded; swiping back to the current mode
        // does nothing.
        if (index != mode) {
            Logger.log(TAG, "=== pager chang " + index + ", mode " + mode);
            controller.setModeToParent(index);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume this activity is registered for error hints under TAG, and then the
        // robot presenter is initialised.
        ErrorManager errorApi = (ErrorManager) createRobotModule();
        errorApi.register(TAG, this);
        robotPresenter.initRobot();


        boolean isShowed = GuideController.getControlFlag(this, robotModel);
        // Page changes from the center view reach onIndexChanged only after the guide has been
        // completed; until then the listener is cleared.
        if (isShowed) {
            centerView.setListener(this);
        } else {
            centerView.setListener(null);
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where onCreate returned early and created no presenter.
        if (robotPresenter != null) {
            robotPresenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onEvent(EventType eventType) {
        // Each of the four schedule events gets its own toast; any other event type is ignored.
        if (eventType == EventType.SCHED_START_IN_CLEANING) {
            ToastUtil.show(this, MultiLangBuilder.getLoader().getString("hint_schedule_started"));
        }else if (eventType == EventType.SCHED_START_LOW_BATTERY){
            ToastUtil.show(this,MultiLangBuilder.getLoader().getString("hint_schedule_canceled_battery_low"));
        }else if (eventType == EventType.SCHED_START_IN_IR){
            ToastUtil.show(this,MultiLangBuilder.getLoader().getString("controller_sched_start_in_ir"));
        }else if (eventType == EventType.SCHED_START_IN_ERROR){
            ToastUtil.show(this,MultiLangBuilder.getLoader().getString("hint_schedule_canceled_error"));
        }
    }

    @Override
    public void onOnlineStatusChanged(boolean isOnline) {

    }

    protected WarningTitleView warningView;

    @Override
    public void onErrorHint(String hint, boolean needError) {
        // A null or empty hint, or needError set, hides the banner; otherwise the banner shows the
        // hint text.
        if (TextUtils.isEmpty(hint) || needError) {
            warningView.setVisibility(View.INVISIBLE);

        } else {
            warningView.setVisibility(View.VISIBLE);
            warningView.setWaringText(hint);

        }
    }

    @Override
    public void onActionStateChanged(RobotState state, CleanMode mode) {
        // Only CLEAN and PAUSE update cleanMode and the index, so IDLE or GO_CHARGE keep the last
        // cleaning mode; for example, CLEAN with SPOT sets mode to 2.
        if (state.equals(RobotState.CLEAN) || state.equals(RobotState.PAUSE)) {
            this.cleanMode = mode;
            this.mode = toIndex(this.cleanMode);
            Logger.log(TAG, "=== change state clean mode " + this.mode);
        }

        // Each state change gets its own end task under id 1024, passed to the state model and
        // enqueued; the task finishes itself as soon as it runs.
        ControllerEndTask endTask = new ControllerEndTask();
        modelHub.getStateModel().changeData(state, mode, endTask);
        moduleStatus.enqueue(endTask, 1024);
        // Statistics are reset to 0 and 0 only when going to charge from IDLE; getLastState is
        // read after the new state has already been pushed.
        if (state.equals(RobotState.GO_CHARGE)) {
            if (RobotState.IDLE.equals(modelHub.getStateModel().getLastState())) {
                modelHub.getStatisticsModel().changeData(0, 0);
            }
        }
    }

    @Override
    public void onBatteryChanged(int battery, boolean lower) {
        modelHub.getBatteryModel().changeData(battery, lower);
    }

    @Override
    public void onCleanStatistics(long time, int area) {
        // time / 60 is integer division on the long, so 125 gives 2, and floor then receives a
        // whole number.
        int minute = (int) Math.floor(time / 60);
        modelHub.getStatisticsModel().changeData(minute, area);
    }

    @Override
    public void onBatteryCharging(int battery, boolean lower, boolean charging) {
        Logger.log(TAG, "=== onCharging " + charging + " ===");
        modelHub.getBatteryModel().changeData(battery, lower, charging);
        // Charging starts one go-charge task, which is given to the battery model and queued under
        // CHARGE_TASK_ID; further charging reports add none until onShowEnd clears goChargeAnim.
        if (charging) {
            if (goChargeAnim == null) {
                goChargeAnim = new ObserverTask();
                modelHub.getBatteryModel().changeModelInLogic(goChargeAnim);
                moduleStatus.removeTask(CHARGE_TASK_ID);
                moduleStatus.enqueue(goChargeAnim, CHARGE_TASK_ID);
            }
        }
    }
}
