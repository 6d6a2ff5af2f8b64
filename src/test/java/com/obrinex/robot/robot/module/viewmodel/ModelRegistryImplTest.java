package com.obrinex.robot.robot.module.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obrinex.robot.robot.module.ui.presenter.CleanModeMapper;
import com.obrinex.robot.robot.module.ui.presenter.WaterBoxPresenter;
import com.obrinex.robot.robot.module.viewmodel.core.ModelObservable;
import com.obrinex.robot.robot.module.viewmodel.impl.models.ModelRegistryImpl;
import com.obrinex.robot.robot.module.viewmodel.robot.CleanMode;
import com.obrinex.robot.robot.module.viewmodel.robot.RobotState;

import com.obrinex.robot.atmobot.iot.ChargeState;
import com.obrinex.robot.atmobot.iot.CleanStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModelRegistryImplTest {
    private final CleanModeMapper mapper = new CleanModeMapper() {
        @Override
        public CleanMode fromIndex(int index) {
            return CleanMode.AUTO;
        }

        @Override
        public int toIndex(CleanMode mode) {
            return 0;
        }
    };

    @Test
    public void listenersReachOnlyTheModelsOfTheirKind() {
        final List<ModelObservable> seen = new ArrayList<>();
        WaterBoxPresenter waterBox = new WaterBoxPresenter() {
            @Override
            public void onModelChanged(ModelObservable model) {
                seen.add(model);
            }
        };
        ModelRegistryImpl registry = new ModelRegistryImpl();
        // Dropped: the models do not exist yet.
        registry.addListener(waterBox);
        registry.createModels(mapper);
        registry.getWaterBoxModel().changeData(true, RobotState.CLEAN);
        assertEquals(0, seen.size());

        registry.addListener(waterBox);
        registry.getWaterBoxModel().changeData(true, RobotState.CLEAN);
        registry.getBatteryModel().changeData(50, false);
        assertEquals(1, seen.size());
        assertEquals(registry.getWaterBoxModel(), seen.get(0));
    }

    @Test
    public void idleOrChargingForcesTheDefaultMode() {
        ModelRegistryImpl registry = new ModelRegistryImpl();
        registry.createModels(mapper);
        registry.getStateModel().changeData(RobotState.CLEAN, CleanMode.SPOT);
        assertEquals(CleanMode.SPOT, registry.getStateModel().getMode());
        registry.getStateModel().changeData(RobotState.CHARGING, CleanMode.SPOT);
        assertEquals(CleanMode.AUTO, registry.getStateModel().getMode());
        assertEquals(RobotState.CLEAN, registry.getStateModel().getLastState());
    }

    @Test
    public void haltedCleanKeepsChargingOnlyForQueries() {
        assertEquals(RobotState.CHARGING, RobotState.convertState(RobotState.CHARGING, CleanStatus.HALTED, false));
        assertEquals(RobotState.IDLE, RobotState.convertState(RobotState.CHARGING, CleanStatus.HALTED, true));
        assertEquals(RobotState.PAUSE, RobotState.convertState(RobotState.CLEAN, CleanStatus.PAUSED, true));
        assertNull(RobotState.convertState(ChargeState.IDLE));
        assertEquals(CleanMode.SPOT_AREA, CleanMode.convertMode(CleanMode.convertType(CleanMode.SPOT_AREA)));
    }
}
