/*
 * Holds the screen's twelve view models and wires presenters to them as listeners. createModels
 * builds a fresh instance of each model and sets the flag that addListener checks. After that,
 * addListener chooses a subset of models from the listener's presenter type and registers the
 * listener on each one. The getters and setters read or overwrite single fields directly, and they
 * leave both the flag and the listener registrations unchanged.
 */
package com.obrinex.robot.robot.module.viewmodel.impl.models;

import com.obrinex.robot.robot.module.ui.presenter.CenterViewPresenter;
import com.obrinex.robot.robot.module.ui.presenter.CleanModeMapper;
import com.obrinex.robot.robot.module.ui.presenter.TopStatusPresenter;
import com.obrinex.robot.robot.module.ui.presenter.UIControllerPresenter;
import com.obrinex.robot.robot.module.ui.presenter.WaterBoxPresenter;
import com.obrinex.robot.robot.module.viewmodel.core.ModelListener;
import com.obrinex.robot.robot.module.viewmodel.impl.BatteryModel;
import com.obrinex.robot.robot.module.viewmodel.impl.BreakPointModel;
import com.obrinex.robot.robot.module.viewmodel.impl.CleanModeModel;
import com.obrinex.robot.robot.module.viewmodel.impl.DNDModel;
import com.obrinex.robot.robot.module.viewmodel.impl.NickNameModel;
import com.obrinex.robot.robot.module.viewmodel.impl.SchedModel;
import com.obrinex.robot.robot.module.viewmodel.impl.SleepAnimModel;
import com.obrinex.robot.robot.module.viewmodel.impl.StateModel;
import com.obrinex.robot.robot.module.viewmodel.impl.StatisticsModel;
import com.obrinex.robot.robot.module.viewmodel.impl.StatusModel;
import com.obrinex.robot.robot.module.viewmodel.impl.UICtrlStateModel;
import com.obrinex.robot.robot.module.viewmodel.impl.WaterBoxModel;
import com.obrinex.robot.util.Logger;

public class ModelRegistryImpl implements ModelRegistry {

    /**
     * Log tag used by addListener's error message.
     */
    private final static String TAG = "a";
    /**
     * Each model field is null until createModels or its setter assigns it. The fields are
     * protected, so subclasses can reach them without the accessors.
     */
    protected StatusModel statusModel;
    protected StatisticsModel statisticsModel;
    protected BatteryModel batteryModel;
    protected NickNameModel nickNameModel;
    protected SchedModel schedModel;
    protected SleepAnimModel sleepAnimModel;
    protected StateModel stateModel;
    protected UICtrlStateModel uiCtrlStateModel;
    protected CleanModeModel cleanModeModel;
    protected WaterBoxModel waterBoxModel;
    protected DNDModel dndModel;
    protected BreakPointModel breakPointModel;

    /**
     * Only createModels sets this flag. Filling every field through the setters still leaves
     * addListener refusing listeners.
     */
    protected boolean modelsCreated;


    /**
     * Each getter returns the field as it is, so it returns null before createModels or the
     * matching setter has run.
     */
    @Override
    public StatusModel getStatusModel() {
        return statusModel;
    }

    @Override
    public StateModel getStateModel() {
        return stateModel;
    }

    @Override
    public BreakPointModel getBreakPointModel() {
        return breakPointModel;
    }

    @Override
    public BatteryModel getBatteryModel() {
        return batteryModel;
    }

    @Override
    public CleanModeModel getCleanModeModel() {
        return cleanModeModel;
    }

    @Override
    public UICtrlStateModel getUICtrlStateModel() {
        return uiCtrlStateModel;
    }

    @Override
    public NickNameModel getNickNameModel() {
        return nickNameModel;
    }

    @Override
    public SleepAnimModel getSleepAnimModel() {
        return sleepAnimModel;
    }

    @Override
    public WaterBoxModel getWaterBoxModel() {
        return waterBoxModel;
    }

    @Override
    public StatisticsModel getStatisticsModel() {
        return statisticsModel;
    }

    @Override
    public DNDModel getDNDModel() {
        return dndModel;
    }

    @Override
    public SchedModel getSchedModel() {
        return schedModel;
    }

    /**
     * Setters overwrite the field and nothing else. A model swapped in after addListener starts
     * with none of the listeners registered on the instance it replaces.
     */
    @Override
    public void setBatteryModel(BatteryModel batteryModel) {
        this.batteryModel = batteryModel;
    }

    @Override
    public void setStatusModel(StatusModel statusModel) {
        this.statusModel = statusModel;
    }

    @Override
    public void setStatisticsModel(StatisticsModel statisticsModel) {
        this.statisticsModel = statisticsModel;
    }

    @Override
    public void setNickNameModel(NickNameModel nickNameModel) {
        this.nickNameModel = nickNameModel;
    }

    @Override
    public void setSchedModel(SchedModel schedModel) {
        this.schedModel = schedModel;
    }

    @Override
    public void setSleepAnimModel(SleepAnimModel sleepAnimModel) {
        this.sleepAnimModel = sleepAnimModel;
    }

    @Override
    public void setStateModel(StateModel stateModel) {
        this.stateModel = stateModel;
    }

    @Override
    public void setUICtrlStateModel(UICtrlStateModel uiCtrlStateModel) {
        this.uiCtrlStateModel = uiCtrlStateModel;
    }

    @Override
    public void setCleanModeModel(CleanModeModel cleanModeModel) {
        this.cleanModeModel = cleanModeModel;
    }

    @Override
    public void setWaterBoxModel(WaterBoxModel waterBoxModel) {
        this.waterBoxModel = waterBoxModel;
    }

    @Override
    public void setDNDModel(DNDModel dndModel) {
        this.dndModel = dndModel;
    }

    @Override
    public void setBreakPointModel(BreakPointModel breakPointModel) {
        this.breakPointModel = breakPointModel;
    }

    /**
     * Calling this again replaces all twelve instances, so every listener registered on the
     * earlier instances stops receiving updates from the registry's models.
     */
    @Override
    public void createModels(CleanModeMapper cleanModeMapper) {
        batteryModel = new BatteryModel();
        statusModel = new StatusModel();
        statisticsModel = new StatisticsModel();
        nickNameModel = new NickNameModel();
        schedModel = new SchedModel();
        sleepAnimModel = new SleepAnimModel();
        // StateModel is the only model built with the mapper.
        stateModel = new StateModel(cleanModeMapper);
        uiCtrlStateModel = new UICtrlStateModel();
        cleanModeModel = new CleanModeModel();
        waterBoxModel = new WaterBoxModel();
        dndModel = new DNDModel();
        breakPointModel = new BreakPointModel();

        // The flag is set only after every field is assigned, so addListener never works on a
        // partly built set.
        modelsCreated = true;
    }

    @Override
    public void addListener(ModelListener listener) {
        // A null listener is ignored silently, without logging.
        if (listener == null) {
            return;
        }
        // Without this guard, the model fields could still be null and the addListener calls below
        // would throw.
        if (!modelsCreated) {
            Logger.e(TAG, "=== must createModels at first!!!");
            return;
        }
        // The type checks run in order, so a listener that is more than one presenter type is
        // wired only by the first branch it matches. For example, a TopStatusPresenter is wired to
        // ten models, which is all of them except sleepAnimModel and cleanModeModel.
        if (listener instanceof TopStatusPresenter) {
            batteryModel.addListener(listener);
            statusModel.addListener(listener);
            statisticsModel.addListener(listener);
            nickNameModel.addListener(listener);
            schedModel.addListener(listener);
            uiCtrlStateModel.addListener(listener);
            stateModel.addListener(listener);
            waterBoxModel.addListener(listener);
            dndModel.addListener(listener);
            breakPointModel.addListener(listener);
        } else if (listener instanceof CenterViewPresenter) {
            // CenterViewPresenter follows battery, sleep animation, robot state and clean mode.
            batteryModel.addListener(listener);
            sleepAnimModel.addListener(listener);
            stateModel.addListener(listener);
            cleanModeModel.addListener(listener);
        } else if (listener instanceof UIControllerPresenter) {
            // UIControllerPresenter follows only UI control state and robot state.
            uiCtrlStateModel.addListener(listener);
            stateModel.addListener(listener);
        } else if (listener instanceof WaterBoxPresenter) {
            // WaterBoxPresenter needs only the water box model. A listener that matches none of
            // the four types falls through every branch and is dropped without a log entry.
            waterBoxModel.addListener(listener);
        }
    }
}
