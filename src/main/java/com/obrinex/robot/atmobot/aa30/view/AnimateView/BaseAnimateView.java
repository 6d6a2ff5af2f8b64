/*
 * Base for the mode buttons: it inflates a layout holding a WindAnimateView and an icon, then
 * looks both up. Only the three-argument constructor calls initView, so subclasses route their
 * shorter constructors to it and override initView to set their icon image after calling super.
 * updateState stops and hides the animation, startAnimating shows and starts it and selects the
 * icon, and the two icon setters switch the icon between enabled and disabled.
 */
package com.obrinex.robot.atmobot.aa30.view.AnimateView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrinex.robot.R;

public class BaseAnimateView extends RelativeLayout {

    private WindAnimateView windAnimateView;
    protected ImageView icon;

    public BaseAnimateView(Context context) {
        super(context);
    }

    public BaseAnimateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void bindViews() {
        windAnimateView = (WindAnimateView) findViewById(R.id.amin_view);
        icon = (ImageView) findViewById(R.id.icon);
        // Style 2 loads the button-sized animation and image; it needs windAnimateView to be
        // looked up first.
        windAnimateView.setAnimationStyle(getContext(), 2);
    }

    public void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.aa30_base_animate_view, this, true);
        // In the layout editor nothing is bound, so icon and windAnimateView stay null.
        if (isInEditMode()) {
            return;
        }
        bindViews();
    }

    public BaseAnimateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }


    /**
     * Stops and hides the animation only; subclasses then set the icon from the flag.
     */
    public void updateState(boolean isOpen) {
        if (View.INVISIBLE != windAnimateView.getVisibility()) {
            windAnimateView.setAnimating(false);
            windAnimateView.setVisibility(View.INVISIBLE);
        }
    }

    public void startAnimating() {
        // The visibility check skips the start when the animation is already showing.
        if (windAnimateView.getVisibility() != VISIBLE) {
            windAnimateView.setAnimating(true);
            windAnimateView.setVisibility(VISIBLE);
        }
        setIconNormal(true);
    }

    public void setIconNormal(boolean selected) {
        icon.setEnabled(true);
        icon.setSelected(selected);
    }

    public void setIconDisabled() {
        icon.setEnabled(false);
        icon.setSelected(false);
    }
}
