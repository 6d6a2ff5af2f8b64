/*
 * A BackgroundView that fills its parent both ways (-1 equals MATCH_PARENT) with colour 0, which
 * Android draws as fully transparent.
 */
package com.obrinex.robot.robot.module.guide.scene.view;

import android.app.Activity;
import android.view.View;

import com.obrinex.robot.robot.module.overlay.scene.Scene;

public class MaskedBackgroundView extends BackgroundView {
    protected View mask;

    public MaskedBackgroundView(Scene host, boolean clickable) {
        super(host, clickable);
    }

    public MaskedBackgroundView(Activity activity, Scene host, boolean clickable) {
        super(activity, host, clickable, -1, -1, 0);
    }
}
