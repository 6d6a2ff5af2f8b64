package com.obrinex.robot.robot.module.guide.scene.view;

import android.app.Activity;
import android.util.TypedValue;
import android.widget.Button;

import com.obrinex.robot.robot.module.overlay.scene.Scene;

public class ButtonSceneItem extends PositionedView<Button> {
    protected Button button;

    public ButtonSceneItem(Scene scene, boolean clickable) {
        super(scene, clickable);
    }

    @Override
    public SceneItem copy(Scene scene, boolean clickable) {
        ButtonSceneItem copy = new ButtonSceneItem(scene, clickable);
        // The copy shares the same Button instance.
        copy.button = button;
        copy.region = region;
        copy.params = params;
        return copy;
    }

    public ButtonSceneItem(Activity activity, Scene scene, boolean clickable, int width, int height) {
        super(scene, clickable);
        this.button = new Button(activity);
        // Clears the button's transformation method so the text is shown as given and not forced
        // to upper case by the style.
        this.button.setTransformationMethod(null);

        initDisplay(activity);

        int w = 0, h = 0;
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT sentinels and pass through unchanged.
        // Other sizes are in dp.
        if (width == -1) {
            w = -1;
        }
        else if (width == -2) {
            w = -2;
        }
        else {
            w = toPixels(width);
        }

        if (height == -1) {
            h = -1;
        }
        else if (height == -2) {
            h = -2;
        }
        else {
            h = toPixels(height);
        }
        region = new Region2(0, 0, w, h);
    }

    public void setTextSizeSp(int sp) {
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    @Override
    public Button getView() {
        return button;
    }
}
