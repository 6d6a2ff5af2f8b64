/*
 * Turns robot model updates into calls on a UICenterView. These cover the sleep animation,
 * charging, cleaning and pause animations, the selected mode, and the latest cleaning record. The
 * last SleepAnimModel seen is kept in sleepModel and consulted by applySleepMode on every idle
 * state or mode change. The sleep animation therefore runs only for the mode that model names.
 * Record updates build an ImageView filled by Glide and pass it to the view, together with a
 * formatted time, area and duration.
 */
package com.obrinex.robot.robot.module.ui.presenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obrinex.robot.R;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.controller.UICenterView;
import com.obrinex.robot.robot.module.logic.ModelObserver;
import com.obrinex.robot.robot.module.viewmodel.core.ModelObservable;
import com.obrinex.robot.robot.module.viewmodel.impl.BatteryModel;
import com.obrinex.robot.robot.module.viewmodel.impl.CleanModeModel;
import com.obrinex.robot.robot.module.viewmodel.impl.NewRecordModel;
import com.obrinex.robot.robot.module.viewmodel.impl.SleepAnimModel;
import com.obrinex.robot.robot.module.viewmodel.impl.StateModel;
import com.obrinex.robot.robot.module.viewmodel.robot.CleanMode;
import com.obrinex.robot.robot.module.viewmodel.robot.RobotState;
import com.obrinex.robot.util.DateUtils;
import com.obrinex.robot.util.Logger;
import com.elnolor.lib_iot_client.robot.CleanLog;

/**
 * Drives the center view from two observer callbacks. onModelChanged reacts to the current state
 * alone, while onModelChangedInTask also looks at the previous state before animating. Both do
 * nothing until attach has supplied a view.
 */
public class CenterViewPresenter extends ViewPresenter<UICenterView> implements ModelObserver {
    protected UICenterView centerView;
    /**
     * Latest sleep model from onModelChanged. Until one arrives, applySleepMode only selects the
     * mode.
     */
    protected SleepAnimModel sleepModel;
    public static final String TAG = "g";
    /**
     * Passed to finishGoCharge when a charging battery update arrives in a task callback.
     */
    protected UICenterView.ShowEndListener callback;
    /**
     * Returns this so the call can be chained.
     */
    public CenterViewPresenter setCallback(UICenterView.ShowEndListener callback){
        this.callback = callback;
        return this;
    }

    @Override
    public void onModelChangedInTask(ModelObservable observable) {
        if (centerView == null) {
            return;
        }
        if (observable instanceof StateModel) {
            applyStateModel((StateModel) observable);
        } else if (observable instanceof BatteryModel && ((BatteryModel) observable).isCharging()) {
            centerView.finishGoCharge(callback);
        }
    }

    @Override
    public void onModelChanged(ModelObservable observable) {
        if (centerView == null) {
            return;
        }
        if (observable instanceof SleepAnimModel) {
            sleepModel = (SleepAnimModel) observable;
            Logger.debug(TAG, "=== sleep change ===" + sleepModel.isSleep());
            centerView.showSleepAnim(sleepModel.isSleep());
        } else if (observable instanceof StateModel) {
            StateModel stateModel = (StateModel) observable;
            // Unlike applyStateModel, this path looks at the previous state only for PAUSE.
            // CHARGING is not handled here.
            if (RobotState.GO_CHARGE.equals(stateModel.getState())) {
                Logger.debug(TAG, "=== go charge animation");
                centerView.showGoCharge();
            } else if (RobotState.CLEAN.equals(stateModel.getState())) {
                centerView.showWorkMode(stateModel.getModeInt());
            } else if (RobotState.IDLE.equals(stateModel.getState())) {
                applySleepMode(stateModel.getModeInt(), stateModel.getMode());
            } else if (RobotState.PAUSE.equals(stateModel.getState())) {
                // Coming into pause from any state other than CLEAN first shows the work mode,
                // then pauses its animation.
                if (!RobotState.CLEAN.equals(stateModel.getLastState())) {
                    centerView.showWorkMode(stateModel.getModeInt());
                }
                centerView.pauseAnimation();
            }
        } else if (observable instanceof CleanModeModel) {
            CleanModeModel cleanModeModel = (CleanModeModel) observable;
            // A mode change re-evaluates the sleep animation the same way an idle state does.
            applySleepMode(cleanModeModel.getMode(), cleanModeModel.getCleanMode());
        }else  if (observable instanceof NewRecordModel){
            NewRecordModel recordModel = (NewRecordModel) observable;
            // The new-record badge follows isNew whether or not a log is present.
            centerView.setNewRecordIcon(recordModel.isNew()?View.VISIBLE:View.GONE);
            if(recordModel.getCleanLog() != null){
                centerView.setRecordBg(R.drawable.bg_gyro_deebot_map);
                // A new ImageView is created for each update that carries a log. Glide loads the
                // log's image URL into it asynchronously, so showRecord can receive the view
                // before the picture arrives.
                ImageView imageView = new ImageView(recordModel.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(recordModel.getContext()).load(recordModel.getCleanLog().imageUrl).into(imageView);
                showRecord(imageView,recordModel.getCleanLog());
            }
        }
    }

    @Override
    public void attachView(UICenterView baseView) {
        centerView = baseView;
    }

    /**
     * Uses the previous state to decide what to show. CLEAN after CLEAN or PAUSE shows the work
     * mode. CLEAN after RESUME resumes the animation only when the mode equals the default mode.
     * GO_CHARGE shows only after CLEAN, CHARGING or GO_CHARGE, and PAUSE pauses only after CLEAN.
     * Any other combination leaves the view unchanged.
     */
    protected void applyStateModel(StateModel stateModel) {
        if (RobotState.IDLE.equals(stateModel.getState()) || RobotState.CHARGING.equals(stateModel.getState())) {
            applySleepMode(stateModel.getModeInt(), stateModel.getMode());
        } else if (RobotState.CLEAN.equals(stateModel.getState())) {
            if (RobotState.CLEAN.equals(stateModel.getLastState()) || RobotState.PAUSE.equals(stateModel.getLastState())) {
                centerView.showWorkMode(stateModel.getModeInt());
            } else if (RobotState.RESUME.equals(stateModel.getLastState())) {
                if (stateModel.getDefaultMode().equals(stateModel.getMode())) {
                    centerView.resumeAnimation();
                }
            }
        } else if (RobotState.GO_CHARGE.equals(stateModel.getState())) {
            if (RobotState.CLEAN.equals(stateModel.getLastState()) || RobotState.CHARGING.equals(stateModel.getLastState()) || RobotState.GO_CHARGE.equals(stateModel.getLastState())) {
                centerView.showGoCharge();
            }
        } else if (RobotState.PAUSE.equals(stateModel.getState())) {
            if (RobotState.CLEAN.equals(stateModel.getLastState())) {
                centerView.pauseAnimation();
            }
        }
    }

    /**
     * Always selects the mode first. The sleep animation then follows the model's flag only when
     * the model's sleep mode equals cleanMode, and is forced off for any other mode. Example: a
     * sleeping model tied to one mode with a different cleanMode turns the animation off.
     */
    protected void applySleepMode(int modeInt, CleanMode cleanMode) {
        centerView.selectMode(modeInt);
        if (sleepModel != null) {
            Logger.debug(TAG, "=== sleep idle ===" + sleepModel.isSleep() + " " + cleanMode);
            if (sleepModel.getSleepMode().equals(cleanMode)) {
                centerView.showSleepAnim(sleepModel.isSleep());
            } else {
                centerView.showSleepAnim(false);
            }
        }
    }

    protected void showRecord(ImageView imageView, CleanLog cleanLog) {
        centerView.setHasRecord(true);
        // ts is treated as seconds and multiplied by 1000L in long arithmetic. The formatter
        // receives the localized "today" text and date pattern, plus a fixed HH:mm time pattern.
        String timeStr = DateUtils.formatTime(cleanLog.ts * 1000L, MultiLangBuilder.getLoader().getText("today"), MultiLangBuilder.getLoader().getText("worklog_date_format"), "HH:mm");
        // last is treated as seconds and truncated to whole minutes, so 150 becomes 2.
        int minutes = (int) (cleanLog.last / 60L);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // The area gets a unit symbol appended and the duration gets "min".
        centerView.setRecordInfo(imageView,layoutParams, timeStr, cleanLog.area + "\u33a1", minutes + "min");
    }

}
