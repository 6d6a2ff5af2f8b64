/*
 * Scene item wrapping an Android Button whose size is given in dp at construction and converted to
 * pixels. The region starts at 0,0 with the converted size; placing the button is left to
 * setRegion or setGravity. setTextSizeSp sets the label size in scaled pixels.
 */
package com.obrinex.robot.robot.module.guide.scene.view;

import android.app.Activity;
import android.view.ViewGroup;
import android.util.TypedValue;
import android.widget.Button;

import com.obrinex.robot.robot.module.overlay.scene.Scene;

public class ButtonSceneItem extends PositionedView<Button> {
    protected Button button;

    /**
     * Leaves button null; copy uses this and fills the fields itself.
     */
    public ButtonSceneItem(Scene scene, boolean clickable) {
        super(scene, clickable);
    }

    /**
     * The copy shares the same Button, Region2 and params objects, so setGravity on either one
     * moves the region of both, since it edits the region in place.
     */
    @Override
    public SceneItem copy(Scene scene, boolean clickable) {
        ButtonSceneItem copy = new ButtonSceneItem(scene, clickable);
        copy.button = button;
        copy.region = region;
        copy.params = params;
        return copy;
    }

    public ButtonSceneItem(Activity activity, Scene scene, boolean clickable, int width, int height) {
        super(scene, clickable);
        this.button = new Button(activity);
        // With no transformation method the label shows exactly as given, without the theme's caps
        // transformation.
        this.button.setTransformationMethod(null);

        // Must run before toPixels, or sizes pass through unconverted while density is 0.
        initDisplay(activity);

        int w = 0, h = 0;
        // MATCH_PARENT and WRAP_CONTENT pass through unchanged. Other sizes are in dp.
        if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
            w = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        else if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            w = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        else {
            // Example: 50dp at density 3.0 gives 150.5, truncated to 150 px.
            w = toPixels(width);
        }

        if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
            h = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        else if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            h = ViewGroup.LayoutParams.WRAP_CONTENT;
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
