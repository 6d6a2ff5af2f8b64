/*
 * Drives the center area of the cleaning screen from robot data. onDataChanged sends the
 * clean-info, sleep, charge-state and breakpoint-status keys to handlers posted on the main
 * thread, and passes every other key to the clean-record presenter. Each handler reads the latest
 * typed value from the robot's data store and switches the center view between mode selection, a
 * working or paused animation, go-charge, the sleep animation and a resume countdown. A
 * CountdownTimer, with this panel as its listener, refreshes the countdown text, and clean-record
 * results arrive through onRecordResult to fill the record card. bindViews must run before any
 * call that touches centerView, and initWorkLog must run before events reach basePresenter and
 * before destroy.
 */
package com.obrinex.robot.clean.bottom;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.d700.worklogsync.CleanRecordCallback;
import com.obrinex.robot.robot.d700.worklogsync.CleanRecordHandler;
import com.obrinex.robot.robot.d700.worklogsync.NewRecordListener;
import com.obrinex.robot.robot.clean.CountdownTimer;
import com.obrinex.robot.robot.clean.LastCleanLogListener;
import com.obrinex.robot.robot.module.controller.BreakCenterView;
import com.obrinex.robot.robot.module.controller.OnIndexChangeListener;
import com.obrinex.robot.robot.module.controller.UICenterView;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robot.more.dnd.DndActivity;
import com.obrinex.robot.robot.more.worklog.WorkLogCleanLog;
import com.obrinex.robot.robot.more.worklog.WorkLogV2Activity;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.BreakPointStatus;
import com.obrinex.robot.robotdata.ecoprotocol.data.ChargeState;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.Sleep;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.util.ApConfigStore;
import com.obrinex.robot.util.DateUtils;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.VersionUtils;
import com.elnolor.lib_iot_client.robot.CleanLog;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;

/**
 * 通用的新UI清扫面板
 */
public class CleanModePanel extends CleanLogCardPresenter implements CleanRecordCallback, CountdownTimer.Listener {
    private static final String TAG = CleanModePanel.class.getSimpleName();
    /**
     * Set in bindViews; every handler and setter below uses it without a check, so none of them
     * may run before the views are bound.
     */
    protected BreakCenterView centerView;
    /**
     * Assigned here only in initWorkLog, as a LastCleanLogListener; handleSleepState, destroy and
     * the fall-through branch of onDataChanged call it without a null check.
     */
    protected CleanRecordHandler basePresenter;
    protected UICenterView.ShowEndListener centerListener;
    /**
     * Created in the constructor with this panel as listener, so its ticks come back through
     * onTick; showBreakPointCountdown starts it and destroy stops it.
     */
    protected CountdownTimer recordHelper;

    /**
     * Kept so that bindViews builds the same animation list as the last refreshCard call; when
     * true, the auto slot gets raw id 0 instead of the auto animation.
     */
    protected boolean workCleanFlag = false;


    public CleanModePanel(Robot robotManager, RobotStatePresenter controller, CleanPanelHost view, UICenterView.ShowEndListener centerListener) {
        super(robotManager, controller, view);
        this.centerListener = centerListener;
        recordHelper = new CountdownTimer(view.getContext()).setListener(this);
    }

    /**
     * Shows or hides the resume countdown and the do-not-disturb button from the stored breakpoint
     * status; nothing happens if the stored value is missing or of another type.
     */
    protected void handleBreakPointStatus() {
        if (TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_breakpointstatus"), BreakPointStatus.class.getName())) {
            BreakPointStatus status = (BreakPointStatus) robotManager.getDataStore().get("CALCED_breakpointstatus");
            Logger.d(TAG, "=== break point Status: " + status.getStatus() + ", " + status.getContinueLeftTime());
            // Statuses 0, 1 and 3 hide the countdown and only 2 starts it; any other value leaves
            // the countdown as it is.
            switch (status.getStatus()) {
                case 0:
                    centerView.setCountdownVisible(false);
                    break;
                case 1:
                    centerView.setCountdownVisible(false);
                    break;
                case 2:
                    // For these four logic ids the second countdown flag depends on firmware: a
                    // non-empty version below 1.4.5 in the stored response header passes false,
                    // e.g. "1.4.4" gives false and "1.4.5" gives true, while an empty version or a
                    // missing header passes true.
                    if (robotManager.getState().appLogicId.equals("DV_3")
                            || robotManager.getState().appLogicId.equals("DV_5")
                            || robotManager.getState().appLogicId.equals("DV_5G")
                            || robotManager.getState().appLogicId.equals("DV_6G")
                    ) {
                        Object respHeaderObj = robotManager.getDataStore().get("CALCED_resp_header");
                        if(TypeUtil.isClassNamed(respHeaderObj, RespHeader.class.getName())){
                            RespHeader respHeader = (RespHeader) respHeaderObj;
                            String fw = respHeader.getFwVer();
                            if (!TextUtils.isEmpty(fw) && VersionUtils.compare(fw, "1.4.5") < 0)
                                showBreakPointCountdown(status, false);
                            else
                                showBreakPointCountdown(status, true);
                        }else{
                            showBreakPointCountdown(status, true);
                        }
                    } else {
                        showBreakPointCountdown(status, true);
                    }
                    break;
                case 3:
                    centerView.setCountdownVisible(false);
                    break;
            }
            // 显示免打扰和继续的按钮
            try {
                // The do-not-disturb button appears only for status 2 with isConflict 1; every
                // other case, and any exception while reading the flag or setting the button,
                // hides it and clears its listener.
                if (status.getStatus() == 2) {
                    if (status.getIsConflict() == 1) {
                        centerView.setBreakDnd(MultiLangBuilder.getLoader().getText("robotlanid_10349"));
                        centerView.setBreakDndClickListener(true, dndClickListener);
                    } else {
                        centerView.setBreakDndClickListener(false, null);
                    }
                } else {
                    centerView.setBreakDndClickListener(false, null);
                }
            } catch (Exception e) {
                centerView.setBreakDndClickListener(false, null);
            }
        }
    }

    /**
     * Motion state and clean type from the previous clean-info update; handleCleanInfo compares
     * against them to choose between starting, resuming or leaving the animation, and clears both
     * whenever the robot leaves the clean state.
     */
    protected String lastMotionState;
    protected String lastCleanType;

    /**
     * Does nothing while the host reports offline, error, upgrading or relocating; in selecting it
     * only redraws the chosen mode.
     */
    protected void handleCleanInfo() {
        if (view.getRobotState() != CleanStep.OFFLINE && view.getRobotState() != CleanStep.ERROR && view.getRobotState() != CleanStep.UPGRADING && view.getRobotState() != CleanStep.RELOCATING) {
            if (view.getRobotState() == CleanStep.SELECTING) {
                centerView.selectMode(view.getMode());
                return;
            }
            if (TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_cleaninfo"), CleanInfo.class.getName())) {
                CleanInfo cleanInfo = (CleanInfo) robotManager.getDataStore().get("CALCED_cleaninfo");
                if ("goCharging".equals(cleanInfo.getState())) {
                    Logger.d(TAG, "=== KFC show gocharge");
                    centerView.showGoCharge();
                    lastMotionState = null;
                    lastCleanType = null;
                } else if ("clean".equals(cleanInfo.getState())) {
                    if ("working".equals(cleanInfo.getCleanState().getMotionState())) {
                        // A change of clean type while working, e.g. auto to spot, drops the
                        // history so the new mode's work animation starts from the beginning.
                        if (lastCleanType != null && !lastCleanType.equals(cleanInfo.getCleanState().getType())) {
                            lastMotionState = null;
                            lastCleanType = null;
                        }
                        // With no history the work animation is started and after a pause it is
                        // resumed; a repeated working update changes nothing, so the animation is
                        // not restarted on each refresh.
                        if (TextUtils.isEmpty(lastMotionState)) {
                            centerView.showWorkMode(getCleanModeIndex(cleanInfo.getCleanState().getType()));
                        } else if (lastMotionState.equals("pause")) {
                            centerView.resumeAnimation();
                        }
                    } else { //暂停时显示
                        // Any motion state other than working is treated as paused here.
                        if(lastMotionState != null)
                            centerView.resumeMode(getCleanModeIndex(cleanInfo.getCleanState().getType()));
                        else { // no earlier motion state: show the work mode first, then switch after a short delay
                            centerView.showWorkMode(getCleanModeIndex(cleanInfo.getCleanState().getType()));
                            centerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    centerView.resumeMode(getCleanModeIndex(cleanInfo.getCleanState().getType()));
                                }
                            }, 200);
                        }
                    }
                    // Recorded after rendering so that the next update compares against this one.
                    lastMotionState = cleanInfo.getCleanState().getMotionState();
                    lastCleanType = cleanInfo.getCleanState().getType();
                } else {
                    Logger.d(TAG, "=== KFC uicenter show idle");
                    lastMotionState = null;
                    lastCleanType = null;
                    handleSleepState();
                }
            } else {
                handleSleepState();
            }
        }
    }

    /**
     * Falls back to mode selection, drawing the sleep animation only in mode 1 with sleep enabled,
     * then starts basePresenter, which needs initWorkLog to have run.
     */
    protected void handleSleepState() {
        centerView.selectMode(view.getMode());
        if (TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_sleep"), Sleep.class.getName())) {
            Sleep sleep = (Sleep) robotManager.getDataStore().get("CALCED_sleep");
            Logger.d(TAG, "=== sleep " + sleep.getEnable());
            if(view.getMode() == 1)
                centerView.showSleepAnim(sleep.getEnable() == 1);
            else
                centerView.showSleepAnim(false);
        }
        basePresenter.start();
    }

    /**
     * 必须在bind之后调用
     */
    public CleanModePanel setControllerListener(OnIndexChangeListener listener) {
        centerView.setListener(listener);
        return this;
    }

    /**
     * Rebuilds the work animations in border, auto, spot order; passing true puts 0 in the auto
     * slot instead of the auto animation.
     */
    public CleanModePanel refreshCard(boolean a9Flag) {
        workCleanFlag = a9Flag;
        centerView.setWorkCleanRawIds(new int[]{R.raw.edgewise, a9Flag?0:R.raw.auto, R.raw.fixed_screw});
        return this;
    }

    /**
     * Maps a clean type to the slot index of the center view's arrays: border 0, auto 1, spot 2;
     * any other type, including null, falls back to 1.
     */
    protected int getCleanModeIndex(String type) {
        if ("border".equals(type)) {
            return 0;
        } else if ("auto".equals(type)) {
            return 1;
        } else if ("spot".equals(type)) {
            return 2;
        }

        return 1;
    }

    /**
     * Hands out the record presenter as a response listener when it is a LastCleanLogListener,
     * which initWorkLog creates; before initWorkLog, or for another presenter type, callers get
     * null.
     */
    public EcoRobotResponseListener<WorkLogCleanLog> refreshCardSilently() {
        if (basePresenter instanceof LastCleanLogListener) {
            return (LastCleanLogListener) basePresenter;
        } else {
            return null;
        }
    }

    @Override
    public void destroy() {
        // Stops record loading and the countdown after the parent teardown; basePresenter must
        // already be set by initWorkLog.
        super.destroy();
        basePresenter.pause();
        recordHelper.stop();
    }

    @Override
    public void onDataChanged(int period, String key, Object type1Value, Object type2Value) {
        // Sleep changes also go through handleCleanInfo, because the sleep animation is drawn only
        // from its idle branch.
        if ("CALCED_cleaninfo".equals(key) || "CALCED_sleep".equals(key)) {
            postToMainThread(() -> handleCleanInfo());

        } else if ("CALCED_chargestate".equals(key)) {
            postToMainThread(() -> handleChargeState());
        } else if ("CALCED_breakpointstatus".equals(key)) { // 断点续扫状态
            postToMainThread(() -> handleBreakPointStatus());
        } else {
            // Any other key goes to the record presenter on the calling thread, without posting.
            basePresenter.handleEvent(period, key, type1Value, type2Value);
        }
    }

    @Override
    public void startCountdown(){
        updateCountdown(1);
    }

    /**
     * Uses the conflict text when isConflict is 1 and the plain text otherwise or when reading the
     * flag throws; the [Integer] placeholder becomes %d and is filled with the minute count. Does
     * nothing without a stored breakpoint status.
     */
    protected void updateCountdown(int minute) {
        if (TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_breakpointstatus"), BreakPointStatus.class.getName())) {
            BreakPointStatus status = (BreakPointStatus) robotManager.getDataStore().get("CALCED_breakpointstatus");

            String restore;
            try {
                restore = MultiLangBuilder.getLoader().getText(status.getIsConflict() == 1 ? "robotlanid_10348" : "robotlanid_10114");
            } catch (Exception e) {
                restore = MultiLangBuilder.getLoader().getText("robotlanid_10114");
            }
            restore = String.format(restore.replace("[Integer]", "%d"), minute);
            centerView.setCountdown(restore);
        }
    }

    /**
     * Changes the go-charge view only while the controller's clean state is goCharging, ignoring
     * case: charging shows the end state, not charging shows the going animation.
     */
    protected void handleChargeState() {
        if(TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_chargestate"), ChargeState.class.getName()) ){
            ChargeState chargeState = (ChargeState) robotManager.getDataStore().get("CALCED_chargestate");
            Logger.d(TAG, "onChargeState: " + chargeState.getIsCharging());
            if (chargeState.getIsCharging() == 1) {
                if ("goCharging".equalsIgnoreCase(controller.getCleanState2())) {
                    centerView.showGoChargeEnd();
                }
            } else {
                if ("goCharging".equalsIgnoreCase(controller.getCleanState2()))
                    centerView.showGoCharge();
            }
        }
    }

    @Override
    public void stop() {
        handleCleanInfo();
    }

    @Override
    protected void bindViews() {
        warningTitleView = view.getContentView().findViewById(R.id.wtv_warn);
        warningTitleView.setOnClickListener(this);
        centerView = view.getContentView().findViewById(R.id.rl_center_ui);
        centerView.setHomeResNames(new int[]{R.drawable.static_border, R.drawable.static_auto, R.drawable.static_spot},
                new String[]{MultiLangBuilder.getLoader().getText("clean_mode_hint_border"), MultiLangBuilder.getLoader().getText("clean_mode_hint_auto"), MultiLangBuilder.getLoader().getText("clean_mode_hint_spot")},
                new String[]{MultiLangBuilder.getLoader().getText("clean_mode_hint_border_desc"), MultiLangBuilder.getLoader().getText("clean_mode_hint_auto_desc"), MultiLangBuilder.getLoader().getText("clean_mode_hint_spot_desc")});
        centerView.setWorkCleanRawIds(new int[]{R.raw.edgewise, workCleanFlag?0:R.raw.auto, R.raw.fixed_screw});
    }


    /**
     * The more button opens the work log with the model and with productIOT as appLogicId, and
     * tapping a record marks it read. The record presenter is created with this panel as its
     * callback. Call after bindViews and before any data event reaches basePresenter.
     */
    public CleanModePanel initWorkLog(Activity activity, String robotModel, String productIOT, NewRecordListener listener) {
        Intent intent = new Intent(activity, WorkLogV2Activity.class);
        intent.putExtra("robotModel", robotModel);
        intent.putExtra("appLogicId", productIOT);
        centerView.setRecordMoreIntent(intent);
        centerView.setRecodListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CLEAN_LOG_CONTROL");
                // Stores recordRead as true under the newRecord config, then hides the new-record
                // marker.
                ApConfigStore.get(view.getContext(), "newRecord").putBoolean("recordRead", true, true);//已读
                centerView.setNewRecordIcon(View.GONE);
            }
        });

        centerView.setRecordMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CLEAN_LOG_CONTROL_MORE");
            }
        });
        centerView.clearRecords();
        centerView.setPopMoreRecord(View.VISIBLE);

        // 初始化数据模型
        basePresenter = new LastCleanLogListener(view.getContext(), listener, robotModel, this);
        return this;
    }

    @Override
    public void onRecordResult(boolean hasRecord, CleanLog cleanLog) {
        // Results are dropped unless the host screen is in the foreground.
        if (!view.isInForeground())
            return;
        centerView.setNewRecordIcon(hasRecord ? View.VISIBLE : View.GONE);
        if (cleanLog != null) {
            centerView.setHasRecord(true);
            centerView.setRecordBg(R.drawable.bg_gyro_deebot_map);
            ImageView recordView = new ImageView(view.getContext());
            recordView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(view.getContext()).load(cleanLog.imageUrl).into(recordView);
            showRecordView(recordView, cleanLog);
        }
    }

    @Override
    public void onTick(long millisRemaining) {
        updateCountdown((int)(millisRemaining / 60000L));
    }

    /**
     * ts is in seconds and is turned into milliseconds for the date; duration is whole minutes
     * rounded down, e.g. last 125 gives "2min"; area gets a square-metre sign.
     */
    protected void showRecordView(ImageView recordView, CleanLog log) {
        String title = DateUtils.formatTime(log.ts * 1000L, MultiLangBuilder.getLoader().getText("today"), MultiLangBuilder.getLoader().getText("worklog_date_format"), "HH:mm");
        int cleantime = (int) (log.last / 60L); // s -> min
        String cleanDate = log.area + "㎡";
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        centerView.setRecordInfo(recordView, layoutParams, title, cleanDate, cleantime + "min");
        // Only work-log entries carry spotCount, which is passed on as the card's stop reason.
        if(log instanceof WorkLogCleanLog){
            WorkLogCleanLog worklog = (WorkLogCleanLog) log;
            centerView.getCrpvRecord().setStopReason(worklog.spotCount);
        }
    }

    /**
     * The remaining time arrives in seconds: 150 s starts a 150000 ms timer from now and shows 2
     * minutes at once, because integer division rounds down.
     */
    protected void showBreakPointCountdown(BreakPointStatus state, boolean showAn) {
        centerView.updateCountdownLayout(true, showAn);
        recordHelper.start(System.currentTimeMillis(), state.getContinueLeftTime() * 1000);
        updateCountdown(state.getContinueLeftTime()/60);
    }

    /**
     * Opens the do-not-disturb screen for this robot, passing its logic id and model.
     */
    protected View.OnClickListener dndClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_BREAK_DISTURB_CHANGE");//断点续扫-完成页面-免打扰
            Logger.d(TAG, "=== to dnd module");
            Intent intent = new Intent(view.getContext(), DndActivity.class);
            intent.putExtra("appLogicId", robotManager.getState().appLogicId);
            intent.putExtra("robotModel", robotManager.getState().robotModel);
            view.getContext().startActivity(intent);
        }
    };


}
