/*
 * Callbacks for the down, move and up stages of one touch.
 */
package com.obrinex.robot.robot.module.map.view;

import android.view.MotionEvent;

public interface TouchHandler {
    void onTouchDown(MotionEvent event);

    boolean onTouchMove(MotionEvent event);

    void onTouchUp(MotionEvent event);
}
