/*
 * Icon with a small red dot badge, built in code rather than inflated. init adds the icon first
 * and positions the dot relative to the icon's id. The dot starts hidden until showDot is called.
 * The one- and two-argument constructors chain to the three-argument one, so init runs exactly
 * once.
 */
package com.obrinex.main.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrinex.global.app.R;

public class MessageView extends RelativeLayout {

    private ImageView imageView;
    private ImageView dotView;

    public MessageView(Context context) {
        this(context, null);
    }

    public MessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        imageView = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageView.setImageResource(R.mipmap.icon_news);
        // The dot's RIGHT_OF rule refers to this id, so the icon must carry it before the dot's
        // layout params are resolved.
        imageView.setId(android.R.id.icon);
        addView(imageView, layoutParams);

        dotView = new ImageView(context);
        dotView.setImageResource(com.obrinex.robot.R.drawable.shape_red_dot);
        LayoutParams dotLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dotLp.addRule(RelativeLayout.RIGHT_OF, android.R.id.icon);
        // Negative left and top margins pull the dot back over the icon, so it sits on the icon's
        // top-right corner instead of beside it.
        dotLp.setMargins(-context.getResources().getDimensionPixelSize(com.obrinex.aop.R.dimen.x15), -context.getResources().getDimensionPixelSize(com.obrinex.aop.R.dimen.y15), 0, 0);
        dotView.setId(com.obrinex.robot.R.id.dot);
        addView(dotView, dotLp);
        // GONE rather than INVISIBLE, so the hidden dot takes up no space.
        dotView.setVisibility(GONE);
    }

    public void showDot() {
        dotView.setVisibility(VISIBLE);
    }

    public void hideDot() {
        dotView.setVisibility(GONE);
    }

    public void setImage(int resource) {
        imageView.setImageResource(resource);
    }

    /**
     * Null drawables are rejected up front with a NullPointerException.
     */
    public void setImage(Drawable drawable) {
        if (drawable == null) {
            throw new NullPointerException("drawable == null");
        }
        imageView.setImageDrawable(drawable);
    }
}
