// Stand-in for the camera recording library (the camera is a device, not rebuilt).
package com.elnolor.takevideo.camera;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Stand-in for the capture bar (the camera is a device, not rebuilt): the tip and a quit button. */
public class CaptureLayout extends LinearLayout {
    private final TextView tip;
    final TextView quit;

    public CaptureLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        tip = new TextView(context);
        quit = new TextView(context);
        quit.setText("×");
        addView(tip);
        addView(quit);
    }

    public void setTip(String text) {
        tip.setText(text);
    }
}
