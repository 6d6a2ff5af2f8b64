/*
 * Declares an item that can report its bounds as an Android Rect.
 */
package com.obrinex.robot.robot.module.guide.scene.view;

import android.graphics.Rect;

public interface HasBounds {
    Rect bounds();
}
