/*
 * Builds a title bar from a layout with left, centre and right text views and a bottom line, then
 * lets XML attributes and public setters adjust them. The constructor inflates the layout first
 * and reads the TitleBar attributes second, because each attribute handler writes into a view
 * looked up during inflation. The left and right views start invisible and appear only once they
 * get non-empty text or a drawable; the centre title is shown from the start.
 */
package com.obrinex.robot.atmobot.airdetector.view;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrinex.robot.atmobot.airdetector.R;

public class AirTitleBarView extends LinearLayout {
    private static final String TAG = "AirTitleBarView";

    private TextView mTitleLeftTv;
    private TextView mTitleTv;
    private TextView mTitleRightTv;
    /**
     * mTitleParent and mTitleRl are both looked up by the same id, so they refer to one container
     * view.
     */
    private ViewGroup mTitleParent;
    private LinearLayout mTitleRl;
    private TextView mBottomLineTv;

    /**
     * Fallback text colour loaded from the color_253746 resource and used by setTextViewColor.
     */
    private int mTitleDefaulColor;

    private Context mContext;

    public AirTitleBarView(Context context) {
        this(context, null);

    }

    public AirTitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AirTitleBarView(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
        mContext = context;
        initView();
        initTypeArray(attrs, defstyle);

    }

    // 读取自定义属性
    private void initTypeArray(AttributeSet attrs, int defstyle) {
        Theme theme = mContext.getTheme();
        TypedArray ta = theme.obtainStyledAttributes(attrs, R.styleable.TitleBar, defstyle, 0);
        // Only attributes actually present in the XML or style are visited, so anything omitted
        // keeps the inflated layout's value; for example, the left view stays invisible.
        int count = ta.getIndexCount();

        for (int i = 0; i < count; i++) {
            int attr = ta.getIndex(i);
            if (attr == R.styleable.TitleBar_titleText) {
                setTextView(ta, attr, mTitleTv);
            } else if (attr == R.styleable.TitleBar_titleTextColor) {
                setTextViewColor(ta, attr, mTitleTv);
            } else if (attr == R.styleable.TitleBar_titleTextSize) {
                setTextViewSize(ta, attr, mTitleTv);
            } else if (attr == R.styleable.TitleBar_titleTextPic) {
                setTextViewDrawable(ta, attr, mTitleTv);
            } else if (attr == R.styleable.TitleBar_titleTextLeft) {
                setTextView(ta, attr, mTitleLeftTv);
            } else if (attr == R.styleable.TitleBar_titleTextLeftColor) {
                setTextViewColor(ta, attr, mTitleLeftTv);
            } else if (attr == R.styleable.TitleBar_titleTextLeftPic) {
                setTextViewDrawable(ta, attr, mTitleLeftTv);
            } else if (attr == R.styleable.TitleBar_titleTextLeftSize) {
                setTextViewSize(ta, attr, mTitleLeftTv);
            } else if (attr == R.styleable.TitleBar_titleTextRight) {
                setTextView(ta, attr, mTitleRightTv);
            } else if (attr == R.styleable.TitleBar_titleTextRightColor) {
                setTextViewColor(ta, attr, mTitleRightTv);
            } else if (attr == R.styleable.TitleBar_titleTextRightPic) {
                setTextViewDrawable(ta, attr, mTitleRightTv);
            } else if (attr == R.styleable.TitleBar_titleTextRightSize) {
                setTextViewSize(ta, attr, mTitleRightTv);
            } else if (attr == R.styleable.TitleBar_titleBgColor) {
                mTitleRl.setBackgroundColor(ta.getColor(attr, Color.TRANSPARENT));
            } else if (attr == R.styleable.TitleBar_titleBottomlineVisable) {
                // The bottom line shows unless the attribute is false; false removes it with GONE,
                // so it takes no space.
                boolean visable = ta.getBoolean(attr, true);
                mBottomLineTv.setVisibility(visable ? VISIBLE : GONE);
            }
        }
        // Recycling hands the TypedArray back for reuse, so it must come after the loop, since
        // reading from a recycled array is not allowed.
        ta.recycle();

    }

    // 将布局文件加载的view
    private void initView() {
        // Passing this as root attaches the layout's views as children, and the call returns this
        // view, so the lookups below search the inflated children.
        View titleView = LayoutInflater.from(mContext).inflate(R.layout.titlebar_view, this);
        mTitleParent = titleView.findViewById(R.id.title);
        mTitleLeftTv = titleView.findViewById(R.id.title_back);
        mTitleTv = titleView.findViewById(R.id.titleContent);
        mTitleRightTv = titleView.findViewById(R.id.right);
        mTitleRl = titleView.findViewById(R.id.title);
        mBottomLineTv = titleView.findViewById(R.id.tv_bottom_line);

        // 默认都不能显示
        mTitleLeftTv.setVisibility(View.INVISIBLE);
        mTitleRightTv.setVisibility(View.INVISIBLE);

        mTitleDefaulColor = getResources().getColor(R.color.color_253746);
    }

    /**
     * Null or empty text leaves the view unchanged, so it keeps its current visibility and text.
     */
    private void setTextView(TypedArray ta, int attr, TextView textView) {
        String title = ta.getString(attr);
        if (!TextUtils.isEmpty(title)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(title);
        }

    }

    private void setTextViewColor(TypedArray ta, int attr, TextView textView) {
        int color = ta.getColor(attr, mTitleDefaulColor);
        textView.setTextColor(color);

    }

    /**
     * setCompoundDrawables needs explicit bounds, so the drawable is sized to its minimum width
     * and height, placed in the view's left slot, and the view is made visible.
     */
    private void setTextViewDrawable(TypedArray ta, int attr, TextView textView) {
        Drawable drawable = ta.getDrawable(attr);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setVisibility(View.VISIBLE);
        textView.setCompoundDrawables(drawable, null, null, null);

    }

    private void setTextViewSize(TypedArray ta, int attr, TextView textView) {
        // A size given in XML is rounded to whole pixels and applied as pixels. The fallback is
        // 16sp converted with the display metrics; for example, a scaled density of 2 gives 32 px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics())));

    }

    public TextView getLeftView() {
        return mTitleLeftTv;
    }

    public TextView getRightView() {
        return mTitleRightTv;
    }

    /**
     * Returns the same view as getLeftView, just as getTitleRightTv returns the same view as
     * getRightView.
     */
    public TextView getTitleBack() {
        return mTitleLeftTv;
    }

    public TextView getTitleRightTv() {
        return mTitleRightTv;
    }

    /**
     * Overrides the LinearLayout method so the colour goes to the inner title container instead of
     * this view's own background.
     */
    @Override
    public void setBackgroundColor(int color) {
        mTitleParent.setBackgroundColor(color);
    }

    public void setBackgroundRes(int resId) {
        // Ids of zero or below are ignored, leaving the current background in place.
        if (resId > 0) {
            mTitleParent.setBackgroundResource(resId);
        }
    }

    public void setBottomLineVisible(boolean isVisible) {
        mBottomLineTv.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Unlike setRightDrawable, this leaves visibility unchanged, so an invisible left view stays
     * hidden until text or visibility is set.
     */
    public void setLeftDrawable(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTitleLeftTv.setCompoundDrawables(drawable, null, null, null);

    }

    public void setLeftText(String text) {
        // Empty text hides the view but keeps its space; non-empty text shows it and clears any
        // drawable, so only the text appears.
        if (TextUtils.isEmpty(text)) {
            mTitleLeftTv.setVisibility(View.INVISIBLE);
        } else {
            mTitleLeftTv.setVisibility(View.VISIBLE);
            mTitleLeftTv.setText(text);
            mTitleLeftTv.setCompoundDrawables(null, null, null, null);
        }
    }

    public void setLeftTextColor(int color) {
        mTitleLeftTv.setTextColor(color);
    }

    /**
     * Shows the right view with the icon in its left drawable slot and keeps any text already set.
     */
    public void setRightDrawable(int resource) {
        mTitleRightTv.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(resource);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTitleRightTv.setCompoundDrawables(drawable, null, null, null);

    }

    public void setRightEnable(boolean isEnableable) {
        mTitleRightTv.setEnabled(isEnableable);
    }

    public void setRightText(String text) {
        if (TextUtils.isEmpty(text)) {
            mTitleRightTv.setVisibility(View.INVISIBLE);
        } else {
            mTitleRightTv.setVisibility(View.VISIBLE);
            mTitleRightTv.setText(text);
            mTitleRightTv.setCompoundDrawables(null, null, null, null);
        }

    }

    public void setRightTextColor(int color) {
        mTitleRightTv.setTextColor(color);
    }

    /**
     * Limits the title to one line ending in an ellipsis, with equal side padding taken from
     * dimens_15.
     */
    public void setSingleTitle() {
        if (mTitleTv != null) {
            mTitleTv.setMaxLines(1);
            mTitleTv.setEllipsize(TextUtils.TruncateAt.END);
            int padding = getResources().getDimensionPixelOffset(R.dimen.dimens_15);
            mTitleTv.setPadding(padding, 0, padding, 0);
        }
    }

    public void setTitle(String title) {
        if (mTitleTv != null) {
            mTitleTv.setText(title);
        }
    }

    /**
     * The listener goes on the whole title container rather than on one text view.
     */
    public void setTitleClick(OnClickListener listener) {
        mTitleRl.setOnClickListener(listener);
    }
}
