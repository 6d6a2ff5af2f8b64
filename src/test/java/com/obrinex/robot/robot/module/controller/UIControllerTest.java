package com.obrinex.robot.robot.module.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.obrinex.robot.R;
import com.obrinex.robot.robot.module.controller.UIControllerEnum.State;
import com.obrinex.robot.robot.module.controller.UIControllerEnum.ViewType;
import com.obrinex.robot.robot.module.logic.ObserverTask;
import com.obrinex.robot.robot.module.ui.presenter.CleanModeMapper;
import com.obrinex.robot.robot.module.ui.presenter.UIControllerPresenter;
import com.obrinex.robot.robot.module.viewmodel.impl.models.ModelRegistryImpl;
import com.obrinex.robot.robot.module.viewmodel.robot.CleanMode;
import com.obrinex.robot.robot.module.viewmodel.robot.RobotState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UIControllerTest {
    private Activity activity;
    private final List<ViewType> clicked = new ArrayList<>();
    private final ControllerListener listener = new ControllerListener() {
        @Override
        public void onScrollIndexChanged(int index) {
        }

        @Override
        public void onViewClicked(ViewType vt) {
            clicked.add(vt);
        }
    };
    private final CleanModeMapper mapper = new CleanModeMapper() {
        @Override
        public CleanMode fromIndex(int index) {
            return index == 0 ? CleanMode.BORDER : CleanMode.AUTO;
        }

        @Override
        public int toIndex(CleanMode mode) {
            return CleanMode.BORDER.equals(mode) ? 0 : 1;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void barFollowsRobotStateThroughModels() {
        UIController controller = new UIController(activity);
        controller.setupControls(new ViewType[]{ViewType.Clean, ViewType.GoCharge, ViewType.StopRightClean},
                Arrays.asList("edge", "auto"), 1, listener);
        UIControllerPresenter presenter = new UIControllerPresenter();
        presenter.attachView(controller);
        ModelRegistryImpl models = new ModelRegistryImpl();
        models.createModels(mapper);
        models.addListener(presenter);

        models.getStateModel().changeData(RobotState.IDLE, CleanMode.AUTO);
        assertEquals(State.Idle, controller.getState());
        assertEquals(View.VISIBLE, controller.findViewById(R.id.rll_idle_state).getVisibility());

        models.getStateModel().changeData(RobotState.CLEAN, CleanMode.AUTO, new ObserverTask());
        ObserverTask goCharge = new ObserverTask();
        models.getStateModel().changeData(RobotState.GO_CHARGE, CleanMode.AUTO, goCharge);
        goCharge.start();
        assertEquals(State.GoCharge, controller.getState());
        assertEquals(View.VISIBLE, controller.findViewById(R.id.rll_gocharge_state).getVisibility());
        assertEquals(View.INVISIBLE, controller.findViewById(R.id.rll_idle_state).getVisibility());

        controller.changeState(State.Idle);
        controller.findViewById(R.id.iv_idle_clean).performClick();
        controller.findViewById(R.id.iv_idle_gocharge).performClick();
        assertEquals(Arrays.asList(ViewType.Clean, ViewType.GoCharge), clicked);
    }

    @Test
    public void v5ShowsOnlyConfiguredButtonsOfTheState() {
        UIControllerV5 controller = new UIControllerV5(activity);
        controller.setupControls(new ViewType[]{ViewType.Clean, ViewType.GoCharge, ViewType.PauseClean,
                ViewType.ContinueClean, ViewType.StopRightClean}, Arrays.asList("auto"), 0, listener);

        controller.changeState(State.Idle);
        assertEquals(View.VISIBLE, controller.getViewForType(ViewType.GoCharge).getVisibility());
        assertEquals(View.GONE, controller.getViewForType(ViewType.StopRightClean).getVisibility());
        assertEquals(View.GONE, controller.findViewById(R.id.iv_mapmgr_btn).getVisibility());

        controller.changeState(State.Clean);
        assertEquals(View.GONE, controller.getViewForType(ViewType.GoCharge).getVisibility());
        assertEquals(View.VISIBLE, controller.getViewForType(ViewType.StopRightClean).getVisibility());

        // The middle button pauses while cleaning and continues once paused.
        controller.findViewById(R.id.rl_middle_btn).performClick();
        controller.setPause(true);
        controller.findViewById(R.id.rl_middle_btn).performClick();
        // Map management belongs to the idle state only.
        controller.findViewById(R.id.iv_mapmgr_btn).performClick();
        assertEquals(Arrays.asList(ViewType.PauseClean, ViewType.ContinueClean), clicked);
    }

    @Test
    public void stateTableCoversEveryStateAndButton() {
        int buttons = 0;
        for (State state : State.values()) {
            buttons += UIControllerEnum.UIState.findWithState(state).getViewTypes().length;
        }
        assertEquals(ViewType.values().length, buttons);
        assertTrue(Arrays.asList(UIControllerEnum.UIState.findWithState(State.Clean).getViewTypes()).contains(ViewType.PauseClean));
        assertNull(UIControllerEnum.UIState.findWithState(null));
    }
}
