/*
 * Declares the registry for the robot screen's view models. It has one getter and one setter per
 * model type, a factory method that builds every model, and a method that subscribes a listener to
 * the models it needs. Callers must run createModels before addListener, because the shown
 * implementation turns away listeners until then.
 */
package com.obrinex.robot.robot.module.viewmodel.impl.models;

import com.obrinex.robot.robot.module.ui.presenter.CleanModeMapper;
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

public interface ModelRegistry {
        StatusModel getStatusModel();

        /**
         * Builds every model at once. In ModelRegistryImpl the mapper goes only to StateModel, and
         * this call also unlocks addListener.
         */
        void createModels(CleanModeMapper cleanModeMapper);

        /**
         * Subscribes the listener to the models picked by its concrete presenter type. In
         * ModelRegistryImpl, a null listener, a listener added before createModels, and a listener
         * of an unknown type are all ignored.
         */
        void addListener(ModelListener listener);

        /**
         * In ModelRegistryImpl, each setter only replaces one field and does not move listeners
         * from the old instance.
         */
        void setBatteryModel(BatteryModel batteryModel);

        void setBreakPointModel(BreakPointModel breakPointModel);

        void setCleanModeModel(CleanModeModel cleanModeModel);

        void setDNDModel(DNDModel dndModel);

        void setNickNameModel(NickNameModel nickNameModel);

        void setSchedModel(SchedModel schedModel);

        void setSleepAnimModel(SleepAnimModel sleepAnimModel);

        void setStateModel(StateModel stateModel);

        void setStatisticsModel(StatisticsModel statisticsModel);

        void setStatusModel(StatusModel statusModel);

        void setUICtrlStateModel(UICtrlStateModel uiCtrlStateModel);

        void setWaterBoxModel(WaterBoxModel waterBoxModel);

        StateModel getStateModel();

        BreakPointModel getBreakPointModel();

        BatteryModel getBatteryModel();

        CleanModeModel getCleanModeModel();

        UICtrlStateModel getUICtrlStateModel();

        NickNameModel getNickNameModel();

        SleepAnimModel getSleepAnimModel();

        WaterBoxModel getWaterBoxModel();

        StatisticsModel getStatisticsModel();

        DNDModel getDNDModel();

        SchedModel getSchedModel();
    }
