/*
 * A ScrollView whose height is capped at half the value DisplayUtils.getScreenHeight returns, by
 * measuring with an AT_MOST spec of that cap. The constructors set the cap. In layout-editor mode
 * they return first, so the cap stays 0.
 */
package com.obrinex.robot.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.obrinex.robot.R;
import com.obrinex.robot.util.DisplayUtils;

public class MaxHeightScrollView extends ScrollView {

    private int maxHeight;
    private int defaultHeight = 200;

    public MaxHeightScrollView(Context context) {
        super(context);
        if (isInEditMode()) return;

        maxHeight = DisplayUtils.getScreenHeight(context) / 2;
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) return;

        readAttributes(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) return;

        readAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (isInEditMode()) return;

        readAttributes(context, attrs);
    }

    /**
     * No attribute is read from the array. With attrs present, the cap becomes half the reported
     * screen height, so 1920 gives 960 px. With null attrs, the cap stays 0.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
            int screenHeight = DisplayUtils.getScreenHeight(context);
            maxHeight = 1 * screenHeight/2;
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced, so the view grows up to maxHeight and is shorter
        // when its content is smaller.
        int hSize = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, hSize);
    }

}
