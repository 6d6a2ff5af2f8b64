/*
 * Lets some button types, MapMgr and LeftClean by default, keep a visibility set by the caller
 * instead of being made visible on each state change. setViewVisibility stores the value for these
 * manual types. After every state is applied, a manual type listed by the new state gets its
 * stored value, and one not listed is set to GONE. Stored values start as GONE and are reset
 * whenever the manual types change.
 */
package com.obrinex.robot.robot.module.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrinex.robot.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class UIControllerV6 extends UIControllerV5 {

    private static final String TAG = UIControllerV6.class.getSimpleName();

    protected UIControllerEnum.ViewType[] manualTypes = new UIControllerEnum.ViewType[]{
            UIControllerEnum.ViewType.MapMgr, UIControllerEnum.ViewType.LeftClean
    };

    protected Map<UIControllerEnum.ViewType, Integer> visibilityMap;

    public UIControllerV6(@NonNull Context context) {
        super(context);
    }

    public UIControllerV6(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UIControllerV6(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onStateViewsChanged(UIControllerEnum.State nextState, UIControllerEnum.ViewType[] stateShowTypes) {
        for (UIControllerEnum.ViewType vt : manualTypes) {
            if (containsViewType(stateShowTypes, vt)) {
                // 说明是需要手动控制visibility的View, 那么UIController只需要把visibilityMap中对应View的Visibility赋值
                Logger.debug(TAG, "=== " + vt + " manual change " + nextState);
                try {
                    // Unboxing fails when the map has no entry for the type. The exception is
                    // swallowed, so the view keeps the visibility applyState gave it.
                    int visibility = visibilityMap.get(vt);
                    Logger.debug(TAG, "=== " + vt + " manual change " + nextState + " visible " + visibility);
                    View targetView = getViewForType(vt);
                    if (targetView != null) {
                        targetView.setVisibility(visibility);
                    }
                } catch (Exception e) {}
            } else {
                View targetView = getViewForType(vt);
                if (targetView != null) {
                    targetView.setVisibility(GONE);
                }
            }
        }
    }

    @Override
    public void setViewVisibility(UIControllerEnum.ViewType viewType, int visibility) {
        // Only manual types are remembered. Other types are set directly, and the next state
        // change may override them.
        for (UIControllerEnum.ViewType vt : manualTypes) {
            if (vt.equals(viewType)) {
                visibilityMap.put(vt, new Integer(visibility));
                break;
            }
        }
        View targetView = getViewForType(viewType);
        if (targetView != null) {
            targetView.setVisibility(visibility);
        }
    }

    @Override
    protected void bindViews() {
        // The map is built before the parent binds its views.
        initVisibilityMap();

        super.bindViews();
    }

    protected void initVisibilityMap() {
        this.visibilityMap = new HashMap<>();
        // A null or empty manualTypes gives an empty map.
        if (manualTypes != null && manualTypes.length > 0) {
            for (UIControllerEnum.ViewType vt : manualTypes) {
                visibilityMap.put(vt, new Integer(GONE));
            }
        }
    }

    /**
     * Replaces the manual types and resets every stored value to GONE, discarding earlier
     * setViewVisibility calls. The views themselves change only on the next state change.
     */
    public void setManualTypes(UIControllerEnum.ViewType... types) {
        this.manualTypes = types;
        initVisibilityMap();
    }
}
