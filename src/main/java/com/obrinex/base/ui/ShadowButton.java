/*
 * Keeps the shadow of an enclosing ShadowLayout in step with the button's enabled state. When
 * attached directly inside a ShadowLayout, the button links to it. On any draw where the enabled
 * state differs from the last one seen, it sets the default or disabled shadow color and asks the
 * layout to rebuild.
 */
package com.obrinex.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.obrinex.base.R;

public class ShadowButton extends AppCompatButton {
    private ShadowLayout shadowLayout;
    /**
     * Starts false, so an enabled button updates the shadow on its first draw, while a disabled
     * one waits until it becomes enabled.
     */
    private boolean wasEnabled = false;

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
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        if (parent instanceof ShadowLayout) {
            setShadow((ShadowLayout) parent);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEnabled() == wasEnabled) return;

        if (shadowLayout != null) {
            int color = isEnabled() ? ContextCompat.getColor(getContext(), R.color.default_shadow_color) : ContextCompat.getColor(getContext(), R.color.disable_shadow_color);
            shadowLayout.setShadowColor(color);
            // setShadowColor alone does not redraw; refreshShadow flags a rebuild and requests
            // layout.
            shadowLayout.refreshShadow();
        }
        wasEnabled = isEnabled();
    }

    public void setShadow(ShadowLayout shadow) {
        this.shadowLayout = shadow;
    }
}
