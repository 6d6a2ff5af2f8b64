/*
 * A Button that recolours an attached ShadowLayout after each draw: the default shadow colour
 * while enabled, and the disabled colour otherwise. setShadow links the layout; until it is
 * called, drawing is unchanged.
 */
package com.obrinex.robot.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.obrinex.robot.R;

public class ShadowButton extends Button {
    private ShadowLayout shadowLayout;

    public ShadowButton(Context context) {
        super(context);
    }

    public ShadowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The check runs on every draw, so a change to the enabled state shows in the shadow at
        // the next redraw.
        if (null != shadowLayout) {
            final int color;
            if (isEnabled()) {
                // 可点击状态
                color = ContextCompat.getColor(getContext(), R.color.default_shadow_color);
            } else {
                // 不可点击状态
                color = ContextCompat.getColor(getContext(), R.color.disable_shadow_color);
            }
            shadowLayout.setShadowColor(color);
            shadowLayout.refreshShadow();
        }
    }

    public void setShadow(ShadowLayout shadowLayout) {
        this.shadowLayout = shadowLayout;
    }
}
