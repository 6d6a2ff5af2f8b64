/*
 * Runs a robot vacuum control screen. Controller callbacks (battery, water box, robot state,
 * errors, statistics, schedule events) become updates to the status bar, center view, warning
 * view, hints and dialogs. Taps on the center view's controls become work actions or charge
 * commands sent through cleanController. State changes and their animations go through
 * moduleStatus as PriorityTask items under integer keys; CleanStateLogic tasks are finished from
 * onAnimEnd through pendingLogic. An integer mode (0 border, 1 auto, 2 spot) is shared with the
 * base class and mapped to CleanMode by toCleanMode and toModeIndex. onCreate builds the views and
 * the controller, onResume starts it and registers for error hints, and onDestroy tears both down.
 */
package com.obrinex.robot.clean.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.BigDataTracker;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.ui.base.BaseAnimRobotActivity;
import com.obrinex.robot.notice.waterbox.WaterBoxNoticePage;
import com.obrinex.robot.notice.waterbox.WaterBoxNoticePager;
import com.obrinex.robot.prefs.GuidePrefs;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.controller.OnIndexChangeListener;
import com.obrinex.robot.robot.module.controller.UICenterView;
import com.obrinex.robot.robot.module.controller.UICenterViewV2;
import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.robot.module.errormanager.ErrorManager;
import com.obrinex.robot.robot.module.errormanager.ErrorManagerApi;
import com.obrinex.robot.robot.module.overlay.controller.GuideController;
import com.obrinex.robot.robot.module.scriptguide.ScriptGuide;
import com.obrinex.robot.robot.module.map.view.GyroMapView;
import com.obrinex.robot.robot.module.notice.NoticeCallback;
import com.obrinex.robot.robot.module.logic.PriorityTask;
import com.obrinex.robot.robot.module.viewmodel.robot.CleanMode;
import com.obrinex.robot.robot.module.viewmodel.robot.RobotState;
import com.obrinex.robot.robot.module.viewmodel.robot.WorkAction;
import com.obrinex.robot.robot.more.worklog.WorkLogV2Activity;
import com.obrinex.robot.util.LogUtils;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.view.CleanTimesPicker;
import com.obrinex.robot.view.dialog.BottomOptionDialog;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.obrinex.robot.view.dialog.SpotGuideDialog;
import com.obrinex.robot.view.warningtitleview.WarningTitleView;
import com.elnolor.lib_iot_client.robot.Area;
import com.obrinex.robot.atmobot.iot.ChargeGoingReason;
import com.obrinex.robot.atmobot.iot.CleanAction;
import com.obrinex.robot.atmobot.iot.EventType;
import com.obrinex.robot.atmobot.iot.PowerOffReason;

/**
 * Abstract control activity that serves as the callback target of its own Slim4VMPresenter, the
 * error manager and the center view's index changes.
 */
public abstract class RobotControlActivity extends BaseAnimRobotActivity implements MoreEventListener,
        ErrorManagerApi.ErrorHintCallback, OnIndexChangeListener {
    /**
     * Key for the task that plays the go-charge end animation, passed to moduleStatus.removeTask
     * and enqueue.
     */
    public static final int REQUEST_CHARGE_ANIM = 120;

    /**
     * Key shared by every CleanStateLogic task; postCleanState and postCleanStateLogic remove this
     * key before enqueuing under it again.
     */
    public static final int REQUEST_STATE_ANIM = 128;

    /**
     * Key under which the water box guide task is enqueued.
     */
    public static final int REQUEST_WATERBOX_GUIDE = 130;

    protected static final String TAG = RobotControlActivity.class.getSimpleName();

    /**
     * Mode sent with START, STOP, PAUSE and RESUME actions; setMode and markIdleMode recompute it
     * from the integer mode.
     */
    protected CleanMode cleanMode;

    protected CleanTimesPicker timesPicker;
    protected SpotGuideDialog spotGuideDialog;
    /**
     * Loaded from the "key_sp_spot" guide flag in onCreate and set to true once showSpotGuide has
     * run.
     */
    protected boolean spotGuideShown = false;
    protected UICenterViewV2 centerView;

    /**
     * Parallel to areaBgImages: index 0, 1 and 2 stand for the 1x1, 2x2 and 3x2 spot areas.
     */
    protected String[] areaNames;
    protected int[] areaBgImages;

    protected Slim4VMControl cleanController;

    private WaterBoxNoticePager noticeView;
    /**
     * Loaded from the "key_sp_water" guide flag; once true, onWaterBoxChanged no longer queues the
     * guide.
     */
    protected boolean waterboxGuideShown = false;

    protected boolean hasWaterbox;

    /**
     * Last area reported by onAreaSelected; showSpotGuide passes it to the dialog.
     */
    protected Area spotArea;

    /**
     * State applied by the last ChangeStateLogic. The next transition compares against it, and
     * onAnimEnd reads it to choose the final view.
     */
    protected RobotState robotState;

    protected boolean ragMode;

    protected WarningTitleView warningView;

    protected Context context;

    /**
     * Most recent CleanStateLogic enqueued; onAnimEnd finishes it, since its execute only starts
     * an animation.
     */
    protected PriorityTask pendingLogic;

    /**
     * Task that starts a center animation and leaves finishing to onAnimEnd. A null state, from
     * the no-argument constructor, plays the go-charge animation instead of a clean state.
     */
    protected class CleanStateLogic extends PriorityTask {

        UIControllerEnum.State state;

        public CleanStateLogic() {

        }

        public CleanStateLogic(UIControllerEnum.State state) {
            this.state = state;
        }

        @Override
        protected void execute() {
            LogUtils.info(TAG, "=== execute: cleanstate " + state + "  mode " + mode + " ===");
            if (state == null) {
                showGoCharge();
            } else {
                showStateAnim(state);
            }

        }
    }

    /**
     * Enqueued by checkGuide under key 101 while the controller guide flag is unset. onFinish
     * finishes it after the guide sets that flag.
     */
    protected PriorityTask guideEndLogic = new PriorityTask() {
        @Override
        protected void execute() {
            initPresenterDelayed();
        }
    };

    /**
     * Enqueued when charging starts. It calls finish() only after the center view reports the end
     * of the go-charge animation through onShowEnd.
     */
    protected PriorityTask goChargeAnimLogic = new PriorityTask() {
        @Override
        protected void execute() {

            centerView.finishGoCharge(new UICenterView.ShowEndListener() {
                @Override
                public void onShowEnd() {
                    LogUtils.verbose(TAG, "=== onGoChargeAnimEnd ===");
                    finish();
                }
            });
        }
    };

    @Override
    protected void initControllerUi() {

        centerView = (UICenterViewV2) findViewById(R.id.rl_center_ui);

        // The three arrays use the order border, auto, spot, which matches mode indices 0, 1 and
        // 2.
        int[] bgArray = new int[]{
                R.drawable.static_border,
                R.drawable.static_auto,
                R.drawable.static_spot2
        };

        String[] nameArray = new String[]{
                MultiLangBuilder.getLoader().getString("clean_mode_hint_border"),
                MultiLangBuilder.getLoader().getString("clean_mode_hint_auto"),
                MultiLangBuilder.getLoader().getString("clean_mode_hint_spot")
        };

        String[] hint = new String[]{
                MultiLangBuilder.getLoader().getString("clean_mode_hint_border_desc"),
                MultiLangBuilder.getLoader().getString("clean_mode_hint_auto_desc"),
                MultiLangBuilder.getLoader().getString("clean_mode_hint_spot_desc")
        };
        centerView.setHomeResNames(bgArray, nameArray, hint);
    }


    /**
     * Same order as the mode indices: border at 0, auto at 1, spot at 2.
     */
    @Override
    protected String[] getControllerNames() {
        return new String[]{
                MultiLangBuilder.getLoader().getString("clean_mode_border"),
                MultiLangBuilder.getLoader().getString("clean_mode_auto"),
                MultiLangBuilder.getLoader().getString("clean_mode_spot")
        };
    }

    /**
     * Buttons the controller shows for this robot; onViewClicked has a branch for each of them.
     */
    @Override
    protected UIControllerEnum.ViewType[] getViewTypes() {
        return new UIControllerEnum.ViewType[]{
                UIControllerEnum.ViewType.Clean,
                UIControllerEnum.ViewType.GoCharge,
                UIControllerEnum.ViewType.StopRightClean,
                UIControllerEnum.ViewType.PauseClean,
                UIControllerEnum.ViewType.ContinueClean,
                UIControllerEnum.ViewType.StopCleanMD,
                UIControllerEnum.ViewType.StopGoCharge
        };
    }

    @Override
    public void initViews() {
        super.initViews();

        timesPicker = (CleanTimesPicker) findViewById(R.id.ctp_spotarea);

        warningView = findViewById(R.id.wtv_warn);
        // Hidden until onErrorHint reports a code; a tap opens the warning list through onClick.
        warningView.setVisibility(View.INVISIBLE);
        warningView.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.wtv_warn) {
            openWarningList();
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_ERROR_CENTER");
        }
    }

    /**
     * Picks the status key for CLEAN and RESUME: "mopping" while a water box is mounted, otherwise
     * "cleaning".
     */
    private String getCleanStatusKey() {
        LogUtils.info(TAG, "=== refreshCleanStatus: hasWaterbox " + hasWaterbox + " ===");
        return hasWaterbox ? "current_state_mopping" : "current_state_cleaning";
    }


    @Override
    public void onErrorHint(final String errorCode, final boolean hasError) {

        // The warning shows only for a non-empty code with hasError false. For example ("E01",
        // false) shows E01, while ("E01", true) or ("", false) hides the view.
        if (TextUtils.isEmpty(errorCode) || hasError) {
            warningView.setVisibility(View.INVISIBLE);
        } else {
            warningView.setVisibility(View.VISIBLE);
            warningView.setWaringText(errorCode);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The controller starts first, then the center listener is refreshed, then this activity
        // registers under TAG; onDestroy unregisters the same TAG.
        startController();
        updateCenterListener();
        ((ErrorManager) robotSession.getErrorManager()).register(TAG, this);
    }

    /**
     * The center view forwards index changes here only after the controller guide flag is set;
     * before that its listener is null, so onIndexChanged gets no calls.
     */
    private void updateCenterListener() {
        if (!GuideController.getControllerFlag(this, robotModel)) {
            centerView.setListener(null);
        } else {
            centerView.setListener(this);
        }
    }

    protected void startController() {
        this.cleanController.initRobot();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // cleanController may be null, because onCreate returns before initController when
        // robotSession is null.
        if (cleanController != null) {
            cleanController.destroy();
        }

        // Guards the same early-return case, where the session or its error manager was never
        // available.
        if (robotSession != null && robotSession.getErrorManager() != null) {
            ((ErrorManager) robotSession.getErrorManager()).unregister(TAG);
        }
    }

    @Override
    public void onBatteryChanged(int batteryLevel, boolean lowPower) {
        LogUtils.info(TAG, "onBattery: isLower " + lowPower);
        statusView.setBattery(batteryLevel, lowPower);
    }


    @Override
    public void onBatteryCharging(int batteryLevel, boolean lowPower, boolean isCharging) {
        LogUtils.info(TAG, "onBatteryCharging: isLower " + lowPower);
        statusView.setBatteryCharging(batteryLevel, lowPower, isCharging);
        // Each charging report removes any go-charge animation task still under its key before
        // enqueuing goChargeAnimLogic again.
        if (isCharging) {
            moduleStatus.removeTask(REQUEST_CHARGE_ANIM);
            moduleStatus.enqueue(goChargeAnimLogic, REQUEST_CHARGE_ANIM);
        }
    }

    @Override
    public void onWaterBoxChanged(boolean isWaterboxMounted) {

        hasWaterbox = isWaterboxMounted;

        statusView.setCleanTypeModeVisible(isWaterboxMounted ? View.VISIBLE : View.INVISIBLE);

        // The guide is queued only when all three hold: it was never shown for this robot, a box
        // is mounted, and no guide pager is on screen.
        if (!waterboxGuideShown && isWaterboxMounted && isNoticePending()) {
            moduleStatus.enqueue(new WaterboxGuideLogic(), REQUEST_WATERBOX_GUIDE);
        }
    }

    private boolean isNoticePending() {
        // True when no pager has been built yet or the existing one is not showing.
        return (null == noticeView) || ((null != noticeView) && !noticeView.isShowing());
    }


    /**
     * 显示水箱使用引导
     */
    private void showWaterboxGuide() {

        // Two images pair by index with the two title keys and two content keys requested below.
        int[] images = new int[]{
                R.drawable.notice_waterbox_step1,
                R.drawable.notice_waterbox_step2
        };

        String[] titles = MultiLangBuilder.getLoader().getStrings(
                "guide_change_rag",
                "guide_empty_water_box");
        String[] contents = MultiLangBuilder.getLoader().getStrings(
                "guide_change_rag_content",
                "guide_empty_water_box_content");

        FrameLayout contentView = (FrameLayout) findViewById(R.id.content);
        // The page count of 2 matches the two pages the loop adds.
        noticeView = new WaterBoxNoticePager(this, contentView, noticeListener, 2);
        noticeView.setDefaultButton(MultiLangBuilder.getLoader().getString("common_known"));
        noticeView.setDefaultIndicatorStyle(R.drawable.notice_radio_unckecked,
                R.drawable.notice_radio_checked);
        // Taps do not close the pager by themselves; noticeListener dismisses it instead.
        noticeView.setCloseOnClick(false);

        for (int i = 0; i < titles.length; i++) {
            WaterBoxNoticePage item = new WaterBoxNoticePage(this, null);
            item.setIconRes(images[i]);
            item.setTitle(titles[i]);
            item.setContents(contents[i]);
            noticeView.addItem(item);
        }
        noticeView.show();

        // The flag is stored right after show(), so the guide appears once per robot model even if
        // the screen is reopened.
        GuidePrefs.setFlag(context, robotModel, "key_sp_water", true);
        waterboxGuideShown = true;

    }

    /**
     * Every callback except page changes dismisses the water box pager.
     */
    private NoticeCallback noticeListener = new NoticeCallback() {
        @Override
        public void onPageChanged(int index) {
        }

        @Override
        public void onOverlayClick() {
            noticeView.dismiss();
        }

        @Override
        public void onCloseImageClick(int pagerPos) {
            noticeView.dismiss();
        }

        @Override
        public void onActionClick() {
            noticeView.dismiss();
        }
    };

    @Override
    public void onChargeGoingFail(final boolean needhelp) {
        LogUtils.info(TAG, "=== onChargeGoingFail: needHelp " + needhelp + " ===");
        // Only a failure that needs help shows a dialog; its button listener takes no action.
        if (needhelp)
            showDialog(MultiLangBuilder.getLoader().getString("common_confirm"),
                    MultiLangBuilder.getLoader().getString("dialog_can_not_finde_charge"), Gravity.CENTER, new MessageDialog.OnDialogButtonListener() {
                        @Override
                        public void onClick() {

                        }
                    });
    }

    @Override
    public void onSleepStatusChanged(boolean isSleep) {
        // The sleep animation applies only in auto mode (index 1); other modes ignore this
        // callback.
        if (mode == 1) {
            centerView.showSleepAnim(isSleep);
        }
    }


    @Override
    public void onOnlineStatusChanged(boolean online) {
    }

    @Override
    public void onScheduleCount(int count) {
        // The schedule icon is visible for any count above zero, for example 3, and invisible for
        // 0.
        statusView.setSchduleIconVisible(count > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onNickNameChanged(String nick) {
        statusView.setDeebotName(nick);
    }

    @Override
    public void onRagModeEntered() {
        showHint(this, MultiLangBuilder.getLoader().getString("hint_changed_into_rag_mode"));
    }

    @Override
    public void onRequestTimeout() {
        showHint(this, MultiLangBuilder.getLoader().getString("hint_timeout_upload"));
    }

    protected void showHint(Context hintContext, String hint) {
        ToastUtil.show(hintContext, hint);
    }


    /**
     * IDLE, CHARGING and UNKNOWN share the idle label, and CLEAN and RESUME use getCleanStatusKey.
     * Any other state yields an empty key, so the status text stays as it was.
     */
    @Override
    public void onRobotStateChanged(RobotState status) {
        String statusStr;
        if (status == RobotState.IDLE) {
            statusStr = "controller_status_idle";
        } else if (status == RobotState.CLEAN) {
            statusStr = getCleanStatusKey();
        } else if (status == RobotState.CHARGING) {
            statusStr = "controller_status_idle";
        } else if (status == RobotState.GO_CHARGE) {
            statusStr = "current_state_go_charging";
        } else if (status == RobotState.RESUME) {
            statusStr = getCleanStatusKey();
        } else if (status == RobotState.PAUSE) {
            statusStr = "current_state_pause";
        } else if (status == RobotState.UNKNOWN) {
            statusStr = "controller_status_idle";
        } else {
            statusStr = "";
        }
        if (!TextUtils.isEmpty(statusStr))
            statusView.setStatus(MultiLangBuilder.getLoader().getString(statusStr));
    }

    @Override
    public void onCleanBatteryLower(int battery) {
        LogUtils.info(TAG, "onCleanBatteryLower: true");
        // Low battery during cleaning forces the lowPower flag to true while keeping the
        // controller's current charging flag.
        statusView.setBatteryCharging(battery, true, cleanController.isCharging());
        showHint(context, MultiLangBuilder.getLoader().getString("hint_battery_low_go_charging"));
    }

    /**
     * The first option sends the robot to the dock, the second stops the current cleanMode, and
     * cancel adds no listener.
     */
    protected void showStopDialog() {
        BottomOptionDialog mOptionDialog = BottomOptionDialog.newInstance("return_to_charging_dock", "end_task", "common_cancel");
        mOptionDialog.setFirstClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanController.sendGoCharge(true);
            }
        });
        mOptionDialog.setSecondClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanController.sendWorkAction(cleanMode, WorkAction.STOP);
            }
        });
        mOptionDialog.showDialog(RobotControlActivity.this, "bottom");
    }

    @Override
    public void onCleanFinished(boolean isChargeGoing) {
        if (isChargeGoing) {
            showHint(context, MultiLangBuilder.getLoader().getString("hint_cleaned_go_charging"));
        } else {
            showHint(context, MultiLangBuilder.getLoader().getString("hint_clean_finished"));
        }
    }

    @Override
    public void onFinish() {
        // The flag is stored first so updateCenterListener and checkGuide treat the guide as done.
        // Finishing guideEndLogic then releases its queue slot.
        GuideController.setControllerFlag(this, robotModel, true);
        guideEndLogic.finish();
        LogUtils.verbose(TAG, "=== guide end ===");
        super.onFinish();
    }

    protected void initController() {
        // The controller gets this activity as its callback target. It is built last in onCreate,
        // after views and guide state exist.
        this.cleanController = new Slim4VMPresenter(this, appLogicId, robotModel, this);
    }

    /**
     * Finishes right after showing the pager, because the pager is dismissed through
     * noticeListener rather than through the task queue.
     */
    protected class WaterboxGuideLogic extends PriorityTask {

        public WaterboxGuideLogic() {
        }

        @Override
        protected void execute() {
            LogUtils.info(TAG, "=== execute: WaterboxGuideLogic  ===");
            showWaterboxGuide();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // context is assigned before super.onCreate so it is non-null in anything that call
        // triggers.
        context = this;
        super.onCreate(savedInstanceState);

        // Without a session no views, guide state or controller are set up.
        if (robotSession == null) {
            return;
        }


        waterboxGuideShown = GuidePrefs.getFlag(this, robotModel, "key_sp_water");
        spotGuideShown = GuidePrefs.getFlag(this, robotModel, "key_sp_spot");

        initSpotPicker();

        initRecordButtons();

        // checkGuide runs before showIdle, and showIdle ends in setMode, which needs timesPicker
        // from initViews and centerView from initControllerUi.
        checkGuide();

        showIdle();

        // Placeholder values until the controller reports status and statistics.
        statusView.setStatus("--");
        statusView.setCleanTime("--");
        statusView.setCleanArea(null);

        initController();

        RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CONTROL");
    }

    /**
     * Queues guideEndLogic under key 101, removing any task already under that key, only while the
     * guide flag is unset.
     */
    protected void checkGuide() {
        if (!GuideController.getControllerFlag(this, robotModel)) {
            moduleStatus.removeTask(101);
            moduleStatus.enqueue(guideEndLogic, 101);
        }
    }

    /**
     * Maps 0 to BORDER, 1 to AUTO and 2 to SPOT; any other index, for example 5 or -1, falls back
     * to AUTO.
     */
    protected CleanMode toCleanMode(int m) {
        CleanMode mode;
        if (m == 0) {
            mode = CleanMode.BORDER;
        } else if (m == 1) {
            mode = CleanMode.AUTO;
        } else {
            if (m == 2) {
                mode = CleanMode.SPOT;
            } else {
                mode = CleanMode.AUTO;
            }
        }
        return mode;
    }

    /**
     * Inverse of toCleanMode; null or any other mode maps to index 1, which is auto.
     */
    protected int toModeIndex(CleanMode mode) {

        int modeIndex;
        if (CleanMode.AUTO.equals(mode)) {
            modeIndex = 1;
        } else if (CleanMode.BORDER.equals(mode)) {
            modeIndex = 0;
        } else {
            if (CleanMode.SPOT.equals(mode)) {
                modeIndex = 2;
            } else {
                modeIndex = 1;
            }
        }
        return modeIndex;
    }

    protected void initSpotPicker() {
        initAreaOptions();
        // Accepts one to four area names and throws otherwise; initAreaOptions supplies three.
        if (areaNames == null || areaNames.length <= 0 || areaNames.length > 4) {
            throw new IllegalArgumentException("initSpotPicker 初始化失败");
        }
        timesPicker.setPopTitle(MultiLangBuilder.getLoader().getString("set_spot_area"));
        bindSpotPickerListeners();
        // Index 1, the 2x2 option, starts selected. The picker's pop view stays hidden until the
        // spot guide has been seen.
        timesPicker.setDefaultChoosed(1);
        timesPicker.setHidePopView(!spotGuideShown);
        timesPicker.setTimesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap on the picker in spot mode opens the spot guide before the normal
                // selection flow.
                if (mode == 2 && !spotGuideShown) showSpotGuide();
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_SPOT_SELECT");
            }
        });
    }

    protected void setIdleMode() {
        mode = 1;
        controller.setModeToParent(mode);
        setMode(mode);
    }


    /**
     * One listener serves all three options. It finds the index by matching the tapped TextView's
     * text against areaNames; for example text equal to areaNames[1] sets the 2x2 image and sends
     * Area(2, 2).
     */
    protected void bindSpotPickerListeners() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof TextView) {
                    String optionName = ((TextView) v).getText().toString();
                    for (int i = 0; i < areaNames.length; i++) {
                        if (areaNames[i].equals(optionName)) {
                            timesPicker.setTimesBgImg(areaBgImages[i]);
                            // Index 0 to 2 map to 1x1, 2x2 and 3x2; the tracker gets the same size
                            // as text.
                            if (i == 0) {
                                cleanController.setSpotArea(new Area(1, 1));
                                BigDataTracker.reportSpotSelect("1*1");
                            } else if (i == 1) {
                                cleanController.setSpotArea(new Area(2, 2));
                                BigDataTracker.reportSpotSelect("2*2");
                            } else if (i == 2) {
                                cleanController.setSpotArea(new Area(3, 2));
                                BigDataTracker.reportSpotSelect("3*2");
                            }
                        }
                    }
                }
            }

        };
        timesPicker.setThirdOption(areaNames[2], onClickListener);
        timesPicker.setSecondOption(areaNames[1], onClickListener);
        timesPicker.setFirstOption(areaNames[0], onClickListener);
    }

    protected void initAreaOptions() {
        areaNames = new String[]{MultiLangBuilder.getLoader().getString("controller_area_1plus1"),
                MultiLangBuilder.getLoader().getString("controller_area_2plus2"),
                MultiLangBuilder.getLoader().getString("controller_area_3plus2")
        };
        areaBgImages = new int[]{
                R.drawable.com_number_normal11_new,
                R.drawable.com_number_normal22_new,
                R.drawable.com_number_normal32_new};

    }

    /**
     * The area is stored whatever its size, but the picker follows only x of 1, 2 or 3, at index x
     * - 1. Area(3, 2), for example, selects index 2 and the 3x2 image; x = 4 leaves the picker
     * unchanged.
     */
    @Override
    public void onAreaSelected(Area area) {
        LogUtils.info(TAG, "=== onSpotArea: area.x " + area.x + " area.y " + area.y + " ===");
        spotArea = area;
        int areaX = (int) area.x;
        if (areaX == 1 || areaX == 2 || areaX == 3) {
            timesPicker.setTimesBgImg(areaBgImages[areaX - 1]);
            timesPicker.setSelectContentBtn(areaX - 1);
        }
    }

    @Override
    public void onPowerOff(PowerOffReason reason) {
        if (reason == PowerOffReason.NO_POWER) {
            showDialog(MultiLangBuilder.getLoader().getString("common_known"),
                    MultiLangBuilder.getLoader().getString("dialog_battey_empty_shutting_down"), Gravity.CENTER,
                    new MessageDialog.OnDialogButtonListener() {
                        @Override
                        public void onClick() {
                        }
                    });
        }
    }

    @Override
    public void onChargeGoing(ChargeGoingReason reason) {
        // The low-battery hint is skipped if the robot is already charging.
        if (reason == ChargeGoingReason.LOW_BATTERY && !cleanController.isCharging()) {
            showHint(this, MultiLangBuilder.getLoader().getString("hint_battery_low_go_charging"));
        }
    }

    @Override
    public void onViewClicked(UIControllerEnum.ViewType type) {
        // A start is refused with a dialog when the charge is insufficient and the robot is not
        // charging. It becomes a hint when the battery is low while charging. Otherwise START is
        // sent with the current cleanMode.
        if (type.equals(UIControllerEnum.ViewType.Clean)) {
            BigDataTracker.reportCleanAction(toCleanMode(mode), CleanAction.START);
            LogUtils.info(TAG, "=== onViewClicked: " + cleanController.isInsufficientCharge() + " ===");
            if (cleanController.isInsufficientCharge() && !cleanController.isCharging()) {
                showDialog(MultiLangBuilder.getLoader().getString("common_known"),
                        MultiLangBuilder.getLoader().getString("dialog_battery_low_please_charge"), Gravity.CENTER, new MessageDialog.OnDialogButtonListener() {
                            @Override
                            public void onClick() {
                            }
                        });
            } else if (cleanController.isBatteryLow() && cleanController.isCharging()) {
                showHint(this, MultiLangBuilder.getLoader().getString("controller_charging_tip"));
            } else {
                cleanController.sendWorkAction(cleanMode, WorkAction.START);
            }
        } else if (type.equals(UIControllerEnum.ViewType.StopRightClean) || type.equals(UIControllerEnum.ViewType.StopCleanMD)) {
            BigDataTracker.reportCleanAction(toCleanMode(mode), CleanAction.STOP);
            showStopDialog();
        } else if (type.equals(UIControllerEnum.ViewType.PauseClean)) {
            BigDataTracker.reportCleanAction(toCleanMode(mode), CleanAction.PAUSE);
            cleanController.sendWorkAction(cleanMode, WorkAction.PAUSE);
            // PAUSE is sent and the standby tip is shown together; the paused layout is applied
            // later by ChangeStateLogic.
            showStandbyTip();
        } else if (type.equals(UIControllerEnum.ViewType.ContinueClean)) {
            BigDataTracker.reportCleanAction(toCleanMode(mode), CleanAction.RESUME);
            cleanController.sendWorkAction(cleanMode, WorkAction.RESUME);
        } else if (type.equals(UIControllerEnum.ViewType.GoCharge)) {
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CHARGE");
            if (cleanController.isCharging()) {
                showHint(context, MultiLangBuilder.getLoader().getString("hint_already_charging"));
            } else {
                cleanController.sendGoCharge(true);
            }
        } else if (type.equals(UIControllerEnum.ViewType.StopGoCharge)) {

            // With a low battery, cancelling the return to dock needs confirmation in a dialog;
            // otherwise it is sent at once.
            if (cleanController.isBatteryLow()) {

                showDialog(MultiLangBuilder.getLoader().getString("common_cancel"), MultiLangBuilder.getLoader().getString("common_confirm"), MultiLangBuilder.getLoader().getString("dialog_battery_low_stop_going_charge"), Gravity.CENTER,
                        new MessageDialog.OnDialogButtonListener() {
                            @Override
                            public void onClick() {
                                cleanController.sendGoCharge(false);
                            }
                        });
            } else {
                cleanController.sendGoCharge(false);
            }
        }
    }

    /**
     * Replaces any queued state animation with one for the given state and keeps it in
     * pendingLogic so onAnimEnd can finish it.
     */
    protected void postCleanState(UIControllerEnum.State state) {
        moduleStatus.removeTask(REQUEST_STATE_ANIM);
        pendingLogic = new CleanStateLogic(state);
        moduleStatus.enqueue(pendingLogic, REQUEST_STATE_ANIM);
    }


    /**
     * Same as postCleanState with a null state, which makes the task play the go-charge animation.
     */
    protected void postCleanStateLogic() {
        moduleStatus.removeTask(REQUEST_STATE_ANIM);
        pendingLogic = new CleanStateLogic();
        moduleStatus.enqueue(pendingLogic, REQUEST_STATE_ANIM);
    }

    /**
     * Applies one controller-reported state in queue order. Each branch compares newState with the
     * previous robotState: from CLEAN or GO_CHARGE the view switches directly, otherwise an
     * animated CleanStateLogic is queued. robotState is updated only at the end.
     */
    public class ChangeStateLogic extends PriorityTask {

        private RobotState newState;
        private CleanMode newMode;

        public ChangeStateLogic(RobotState state, CleanMode mode) {
            this.newState = state;
            this.newMode = mode;
        }

        @Override
        protected void execute() {
            LogUtils.info(TAG, "=== execute: newState " + newState + " robotState " + robotState + "===");
            if (newState == RobotState.IDLE) {
                showIdle();
            } else if (newState == RobotState.CLEAN) {
                timesPicker.setVisibility(View.GONE);
                mode = toModeIndex(newMode);
                LogUtils.verbose(TAG, "=== getCleanMode " + newMode + " mode " + mode + " ===");
                // Already cleaning: border and spot use the CleanMD layout and auto uses Clean,
                // with no animation.
                if (robotState != null && robotState.equals(RobotState.CLEAN)) {
                    if (CleanMode.BORDER == newMode || CleanMode.SPOT == newMode) {
                        controller.changeState(UIControllerEnum.State.CleanMD);
                    } else {
                        controller.changeState(UIControllerEnum.State.Clean);
                    }
                    centerView.showWorkMode(mode);
                } else if (robotState != null && robotState.equals(RobotState.GO_CHARGE)) {
                    controller.changeState(UIControllerEnum.State.Clean);
                    centerView.showWorkMode(mode);
                } else {
                    if (CleanMode.BORDER == newMode || CleanMode.SPOT == newMode) {
                        postCleanState(UIControllerEnum.State.CleanMD);
                    } else if (CleanMode.AUTO == newMode) {

                        // In auto mode, coming from PAUSE means a resume, so no new start
                        // animation is queued; the paused animation restarts and the pause button
                        // flips back.
                        if (!RobotState.PAUSE.equals(robotState)) {
                            postCleanState(UIControllerEnum.State.Clean);
                        }
                        centerView.resumeAnimation();
                        controller.showPauseContinue();
                    }
                }
            } else if (newState == RobotState.CHARGING) {
                showIdle();
            } else if (newState == RobotState.GO_CHARGE) {
                timesPicker.setVisibility(View.GONE);
                // Leaving CLEAN or repeating GO_CHARGE switches without animation; from any other
                // state a go-charge animation is queued.
                if (RobotState.CLEAN.equals(robotState)
                        || RobotState.GO_CHARGE.equals(robotState)) {
                    showGoChargeNoAnim();
                    centerView.showGoCharge();
                } else {
                    postCleanStateLogic();
                }
            } else if (newState == RobotState.RESUME) {
                controller.showPauseContinue();
            } else if (newState == RobotState.PAUSE) {

                // A pause from a state other than CLEAN first queues the clean layout animation.
                // onAnimEnd then sees robotState PAUSE and reapplies the paused look after it.
                if (!RobotState.CLEAN.equals(robotState)) {
                    postCleanState(UIControllerEnum.State.Clean);
                }
                controller.resetPauseContinue();
                centerView.pauseAnimation();
            } else if (newState == RobotState.UNKNOWN) {
                showIdle();
            }
            // Set before any queued animation ends, so onAnimEnd works from this new state rather
            // than the one the task started from.
            robotState = newState;
            finish();
        }
    }

    @Override
    public void onAnimStart() {

    }

    /**
     * Settles the final view from robotState: the go-charge view, or the work mode plus the paused
     * look for PAUSE. It then finishes pendingLogic to release the state animation task.
     */
    @Override
    public void onAnimEnd() {
        LogUtils.debug(TAG, "=== onStatusAnimEnd robotState " + robotState + ",mode=" + mode);
        if (robotState == RobotState.GO_CHARGE) {
            centerView.showGoCharge();
        } else {
            LogUtils.debug(TAG, "=== onStatusAnimEnd robotState mode=" + mode);
            centerView.showWorkMode(mode);
            if (RobotState.PAUSE.equals(robotState)) {
                controller.resetPauseContinue();
                centerView.pauseAnimation();
            }
        }

        if (null != pendingLogic) {
            pendingLogic.finish();
        }
    }


    @Override
    protected void markIdleMode() {
        super.markIdleMode();
        cleanMode = toCleanMode(mode);
    }


    @Override
    protected void showIdle() {
        LogUtils.info(TAG, "=== showIdle ===");
        super.showIdle();
        controller.showModeScroller();
        setIdleMode();
    }

    /**
     * The spot picker shows only for index 2. The sleep animation follows ragMode in auto (index
     * 1) and is off in every other mode.
     */
    @Override
    protected void setMode(int newModel) {
        centerView.selectMode(newModel);
        timesPicker.setVisibility(newModel == 2 ? View.VISIBLE : View.INVISIBLE);
        cleanMode = toCleanMode(newModel);

        if (newModel == 1) {
            centerView.showSleepAnim(ragMode);
        } else {
            centerView.showSleepAnim(false);
        }
    }

    /**
     * The guide scrolls the mode scroller from the current mode index and clears the highlight on
     * the status bar's more view.
     */
    @Override
    protected void bindPresenter(ScriptGuide document, GuideController controller) {
        controller.startModeScroller(
                this.controller.getModeScroller(),
                this.controller.getViewForType(UIControllerEnum.ViewType.Clean),
                controllerItems,
                mode);

        controller.clearHighlight(statusView.getMoreView());
    }

    private void initRecordButtons() {

        // centerView is null if initControllerUi has not run, and then no record controls are
        // wired.
        if (centerView == null) return;
        Intent intent = new Intent(this, WorkLogV2Activity.class);
        intent.putExtra("robotModel", robotModel);
        // The work log screen is opened with the robot model and logic id read from this activity.
        intent.putExtra("appLogicId", appLogicId);
        centerView.setRecordMoreIntent(intent);

        centerView.setRecodListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CLEAN_LOG_CONTROL");
            }
        });

        centerView.setRecordMoreListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CLEAN_LOG_CONTROL_MORE");
            }
        });

        centerView.clearRecords();

        showGyroMap();
    }

    /**
     * The record area is filled with a gyro map 800 pixels high and zero record values, with the
     * record flag cleared.
     */
    private void showGyroMap() {
        centerView.setHasRecord(false);
        GyroMapView view = new GyroMapView(this);
        view.refreshMap();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                800);
        centerView.setRecordInfo(view, layoutParams, "今天", "0", "0");
    }

    /**
     * Index changes from the center view reach the base class only when they differ from the
     * current mode; the spot picker visibility follows the index either way.
     */
    @Override
    public void onIndexChanged(int index) {
        if (index != mode) {
            LogUtils.verbose(TAG, "=== pager change mode " + mode);
            controller.setModeToParent(index);
        }
        timesPicker.setVisibility(index == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Reuses one dialog instance. The three area buttons send the same areas as the picker's
     * options, and the confirm button has no action.
     */
    protected void showSpotGuide() {
        LogUtils.info(TAG, "showSpotGuide: ");
        if (spotGuideDialog == null) {
            spotGuideDialog = SpotGuideDialog.newInstance();
        }
        spotGuideDialog.setCancelable(false);
        spotGuideDialog.updateArea(spotArea);

        String lengthTag = MultiLangBuilder.getLoader().getString("length_x_m");
        String widthTag = MultiLangBuilder.getLoader().getString("width_x_m");
        // With the placeholder filled, a label such as "length [Integer] m" reads "length 2 m".
        lengthTag = formatAreaLabel(lengthTag);
        widthTag = formatAreaLabel(widthTag);
        spotGuideDialog.setHoriTipText(lengthTag);
        spotGuideDialog.setVerticalTipText(widthTag);

        spotGuideDialog.setCancelableOnTouchOutside(false);
        spotGuideDialog.setArea1ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanController.setSpotArea(new Area(1, 1));
                BigDataTracker.reportSpotSelect("1*1");
            }
        });

        spotGuideDialog.setArea2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanController.setSpotArea(new Area(2, 2));
                BigDataTracker.reportSpotSelect("2*2");
            }
        });

        spotGuideDialog.setArea3ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanController.setSpotArea(new Area(3, 2));
                BigDataTracker.reportSpotSelect("3*2");
            }
        });
        spotGuideDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        spotGuideDialog.showDialog(this, "borderguide");
        // Runs before spotGuideShown becomes true, so it passes the old value. This method is
        // reached from the picker only while that value is false, which stops the pop view being
        // hidden.
        timesPicker.setHidePopView(spotGuideShown);
        GuidePrefs.setFlag(context, robotModel, "key_sp_spot", true);
        spotGuideShown = true;
    }

    /**
     * Fills the "[Integer]" placeholder of a spot size label with 2; labels without it become empty.
     */
    private String formatAreaLabel(String tag) {
        if (TextUtils.isEmpty(tag)) return "";
        String key = "[Integer]";
        if (tag.contains(key)) {
            tag = tag.replace(key, "2");
        } else {
            tag = "";
        }
        return tag;
    }

    @Override
    public void onCleanStatistics(long cost, int size) {
        // Integer division truncates, for example 150 becomes 2 min; the area size is passed
        // through unchanged.
        int minute = (int) (cost / 60);
        LogUtils.info(TAG, "=== onCleanStatistics: minute " + minute + " areaSize " + size + " ===");
        statusView.setCleanTime(String.valueOf(minute) + "min");
        statusView.setCleanArea(size);
    }

    @Override
    public void onActionStateChanged(RobotState state, CleanMode newMode) {

        LogUtils.debug(TAG, "=== onChangeState " + state + " cleanMode " + newMode + " ===");

        // State changes use key 1024, and unlike state animations no removeTask comes before the
        // enqueue.
        moduleStatus.enqueue(new ChangeStateLogic(state, newMode), 1024);
    }

    @Override
    public void onSchedEvent(EventType eventType) {

        LogUtils.info(TAG, "=== onSchedEvent: eventType " + eventType + " ===");
        // Each of the four schedule events maps to its own hint; any other event type only logs.
        if (EventType.SCHED_START_IN_CLEANING == eventType) {
            showHint(this, MultiLangBuilder.getLoader().getString("hint_schedule_started"));
        } else if (EventType.SCHED_START_LOW_BATTERY == eventType) {
            showHint(this, MultiLangBuilder.getLoader().getString("hint_schedule_canceled_battery_low"));
        } else if (EventType.SCHED_START_IN_IR == eventType) {
            showHint(this, MultiLangBuilder.getLoader().getString("controller_sched_start_in_ir"));
        } else if (EventType.SCHED_START_IN_ERROR == eventType) {
            showHint(this, MultiLangBuilder.getLoader().getString("hint_schedule_canceled_error"));
        }
    }

    public void onCleanSpeedChanged(boolean isFastSpeed) {

    }

    @Override
    public void onChargeStateChanged(boolean isCharging) {

    }

    @Override
    public void onInsufficientCharge() {
        showDialog(MultiLangBuilder.getLoader().getString("common_known"),
                MultiLangBuilder.getLoader().getString("dialog_battery_low_please_charge"),
                Gravity.CENTER, new MessageDialog.OnDialogButtonListener() {
                    @Override
                    public void onClick() {

                    }
                });
    }
}
