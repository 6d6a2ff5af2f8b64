package com.obrinex.robot.view;

import android.content.Context;
import android.util.AttributeSet;

import com.obrinex.robot.atmobot.airdetector.view.AirTitleBarView;

/**
 * Title bar of the robot screens (back, title, right action, bottom line): the same bar as
 * AirTitleBarView under the name the robot layouts and screens use.
 */
public class TilteBarView extends AirTitleBarView {

    public TilteBarView(Context context) {
        super(context);
    }

    public TilteBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TilteBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
