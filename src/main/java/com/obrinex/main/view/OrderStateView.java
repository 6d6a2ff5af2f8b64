/*
 * Shows an icon, a label and a numeric badge inflated from a layout, with the starting icon and
 * text taken from XML attributes. Only count drives the badge. init and setCount both go through
 * updateCount, which shows the number when it is positive and hides the badge otherwise.
 */
package com.obrinex.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obrinex.global.app.R;

public class OrderStateView extends ConstraintLayout {

    private ImageView iconView;
    private TextView countView;
    private TextView textView;

    private Drawable icon;
    private CharSequence text;
    private int count = 0;

    public OrderStateView(Context context) {
        super(context);
        init(null, 0);
    }

    public OrderStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public OrderStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.order_state_view, this, true);

        iconView = findViewById(R.id.iconIv);
        countView = findViewById(R.id.countTv);
        textView = findViewById(R.id.textTv);

        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.OrderStateView, defStyle, 0);

        // The icon is read only when the attribute is set, so otherwise the layout's own image
        // stays. setCallback lets an animated or changing drawable ask this view to redraw.
        if (a.hasValue(R.styleable.OrderStateView_orderStateIcon)) {
            icon = a.getDrawable(R.styleable.OrderStateView_orderStateIcon);
            icon.setCallback(this);

            iconView.setImageDrawable(icon);
        }

        text = a.getString(R.styleable.OrderStateView_orderStateText);
        textView.setText(text);

        a.recycle();

        // count is still 0 at this point, so a freshly created view starts with the badge hidden.
        updateCount();
    }

    public void setCount(int n) {
        this.count = n;
        updateCount();
    }

    /**
     * For example, setCount(3) shows "3", while setCount(0) or a negative number hides the badge.
     * GONE also frees the badge's space.
     */
    private void updateCount() {
        if (count > 0) {
            countView.setText(String.valueOf(count));
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.GONE);
        }
    }

    public void setText(CharSequence text) {
        this.text = text;
        textView.setText(text);
    }
}
