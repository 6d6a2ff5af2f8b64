/*
 * A settings-row widget: it inflates a layout holding left and right text, a divider line, a
 * progress bar and a red dot, then styles them from MoreItem XML attributes. The constructor runs
 * initViews before applyAttributes, because the attribute handlers write into the child views
 * found during inflation. After that, the public setters change the same children at runtime. Most
 * of them pass Android visibility constants straight through.
 */
package com.obrinex.robot.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.util.Logger;

public class MoreItemView extends RelativeLayout {
    private static final String TAG = "MoreItemView";
    private TextView leftText;
    private TextView rightText;
    private FrameLayout lineLayout;
    private View lineView;
    /**
     * Fallback colour for colour attributes that cannot be resolved; it is loaded from resources
     * in initViews, so it is ready before attributes are applied.
     */
    private int defaultTextColor;
    private Context context;
    private ProgressBar progressBar;
    private ImageView redDot;

    public MoreItemView(Context context) {
        this(context, null);
    }

    public MoreItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoreItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        applyAttributes(attrs, defStyleAttr);
    }

    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // With attachToRoot set to true, inflate returns this RelativeLayout itself, so the
        // findViewById calls below search the children merged into it.
        View view = layoutInflater.inflate(R.layout.moreitem_view, this, true);
        leftText = view.findViewById(R.id.tv_left);
        rightText = view.findViewById(R.id.tv_Right);
        lineLayout = view.findViewById(R.id.fl_line);
        lineView = view.findViewById(R.id.view_line);
        defaultTextColor = getResources().getColor(R.color.color_253746);
        progressBar = view.findViewById(R.id.progress_bar);
        redDot = view.findViewById(R.id.red_dot);
    }

    private void applyAttributes(AttributeSet attrs, int defStyleAttr) {
        //将element中的 attrs引用自 values/attrs.xml里的定义
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MoreItem, defStyleAttr, 0);
        // Only attributes actually set in XML or the style are visited: getIndexCount counts
        // those, and getIndex maps each one to its styleable slot, so unset attributes leave the
        // inflated defaults untouched.
        int index = array.getIndexCount();
        for (int i = 0; i < index; i++) {
            int position = array.getIndex(i);
            if (position == R.styleable.MoreItem_moreLeft) {
                applyText(array, position, leftText);
            } else if (position == R.styleable.MoreItem_moreLeftSize) {
                applyTextSize(array, position, leftText);
            } else if (position == R.styleable.MoreItem_moreRight) {
                applyText(array, position, rightText);
            } else if (position == R.styleable.MoreItem_moreRightSize) {
                applyTextSize(array, position, rightText);
            } else if (position == R.styleable.MoreItem_moreRightPic) {
                applyRightDrawable(array, position, rightText);
            } else if (position == R.styleable.MoreItem_moreLineType) {
                // Defaults to 0 when the value cannot be read; setLineType makes the line visible
                // whatever the value.
                int lineType = array.getInt(position, 0);
                setLineType(lineType);
            } else if (position == R.styleable.MoreItem_moreLineVisiable) {
                // A missing value counts as visible; false hides the whole line container with
                // GONE, so it takes no space.
                boolean visiable = array.getBoolean(position, true);
                lineLayout.setVisibility(visiable ? View.VISIBLE : View.GONE);
            } else if (position == R.styleable.MoreItem_moreRightColor) {
                applyTextColor(array, position, rightText);
            } else if (position == R.styleable.MoreItem_moreLeftColor) {
                applyTextColor(array, position, leftText);
            } else if (position == R.styleable.MoreItem_moreRightSelectable) {
                boolean selectable = array.getBoolean(position, false);
                setTextSelectable(selectable, rightText);
            }
        }
        // Returns the TypedArray to the system pool; it must not be read after this point.
        array.recycle();
    }

    /**
     * Bounds are set to the drawable's minimum size because setCompoundDrawables draws with the
     * bounds the drawable already has. The right text is forced visible so the icon shows even
     * when no right text is set, and 30 px separate the icon from the text.
     */
    private void applyRightDrawable(TypedArray array, int position, TextView textView) {
        Drawable rightDrawable = array.getDrawable(position);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        textView.setVisibility(View.VISIBLE);
        textView.setCompoundDrawables(null, null, rightDrawable, null);
        textView.setCompoundDrawablePadding(30);
    }

    /**
     * Reads the size in pixels, falling back to the text_52 dimension, and applies it with
     * COMPLEX_UNIT_PX so the pixel value is not scaled again as sp.
     */
    private void applyTextSize(TypedArray array, int position, TextView textView) {
        int defult = getResources().getDimensionPixelOffset(R.dimen.text_52);
        Logger.log(TAG, "=== setTextViewSize: spSize " + defult + " ===");
        int dimesnion = defult;
        int size = array.getDimensionPixelSize(position, dimesnion);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private void setTextSelectable(Boolean selectable, TextView rightText) {
        rightText.setTextIsSelectable(selectable);

    }

    /**
     * Falls back to defaultTextColor when the attribute holds no usable colour.
     */
    private void applyTextColor(TypedArray array, int position, TextView textView) {
        int color = array.getColor(position, defaultTextColor);
        textView.setTextColor(color);
    }

    /**
     * 类型 0=无两侧边距
     */
    private void setLineType(int lineType) {
        lineView.setVisibility(VISIBLE);
        // Only type 0 changes the layout, by zeroing all four margins of the line inside its
        // FrameLayout; any other value just makes the line visible and keeps the margins from the
        // layout file.
        if (lineType == 0) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lineView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            lineView.setLayoutParams(params);
        }
    }

    /**
     * Null or empty text leaves the view's visibility and text as inflated; only a non-empty
     * string reveals the view and sets it.
     */
    private void applyText(TypedArray typedArray, int position, TextView text) {
        String string = typedArray.getString(position);
        if (!TextUtils.isEmpty(string)) {
            text.setVisibility(VISIBLE);
            text.setText(string);
        }
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE, as the other visibility setters below do.
     */
    public void setDotVisiable(int visiable) {
        redDot.setVisibility(visiable);
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    public void setMoreLineVisiable(int visiable) {
        lineLayout.setVisibility(visiable);
    }

    /**
     * Same steps as applyRightDrawable, but for a drawable resource id at runtime;
     * clearRightDrawable removes the icon and leaves the text's visibility and padding as they
     * are.
     */
    public void setRightDrawable(int resID) {
        Drawable drawable = getResources().getDrawable(resID);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rightText.setVisibility(View.VISIBLE);
        rightText.setCompoundDrawables(null, null, drawable, null);
        rightText.setCompoundDrawablePadding(30);
    }

    public void clearRightDrawable() {
        rightText.setCompoundDrawables(null, null, null, null);
    }

    public void setRightProgressVisibal(int visiable) {
        progressBar.setVisibility(visiable);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    public void setRightVisiable(int visiable) {
        rightText.setVisibility(visiable);
    }
}
