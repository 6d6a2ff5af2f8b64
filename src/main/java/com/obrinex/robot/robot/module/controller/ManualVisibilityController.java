/*
 * Adds manual show and hide on top of the standard controller setup. After setupControls it
 * installs an interceptor that switches only the buttons tied to the current state. Each button
 * must be both listed for that state and among the configured view types.
 */
package com.obrinex.robot.robot.module.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrinex.robot.robot.module.controller.UIControllerEnum.State;
import com.obrinex.robot.robot.module.controller.UIControllerEnum.UIState;
import com.obrinex.robot.robot.module.controller.UIControllerEnum.ViewType;

import java.util.List;

public class ManualVisibilityController extends UIControllerV3 {

    public ManualVisibilityController(@NonNull Context context) {
        super(context);
    }

    public ManualVisibilityController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ManualVisibilityController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setupControls(ViewType[] availableButtons, List<String> modeStrings, int currentModeIndex, @NonNull ControllerListener controlListener) {
        super.setupControls(availableButtons, modeStrings, currentModeIndex, controlListener);

        // The interceptor reads currentState when show or hide is called, not at setup, so it
        // follows later state changes.
        setInterceptor(new VisibilityInterceptor() {
            @Override
            public void show() {
                setStateVisibility(currentState, VISIBLE);
            }

            @Override
            public void hide() {
                setStateVisibility(currentState, INVISIBLE);
            }
        });
    }

    /**
     * Does nothing for a state with no UIState entry. A configured type that appears twice is
     * simply set twice.
     */
    protected void setStateVisibility(State state, int visibility) {
        UIState uiState = UIState.findWithState(state);

        if (uiState == null) {
            return;
        }

        ViewType[] stateShowTypes = uiState.getViewTypes();

        for (ViewType type : stateShowTypes) {
            for (ViewType vt : viewTypes) {
                if (type.equals(vt)) {
                    View v = getViewForType(type);
                    // Types without a view in this layout return null and are skipped.
                    if (v != null) {
                        v.setVisibility(visibility);
                    }
                }
            }
        }


    }

}
