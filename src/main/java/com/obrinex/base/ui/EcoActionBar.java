/*
 * Builds a title bar with a left slot, a title shown as text or image, and a right slot, each side
 * wrapped in a FrameLayout container that receives the clicks. The constructors all go through
 * init, which inflates the layout named by getLayout, reads the ActionBar styleable attributes to
 * decide whether each slot shows text, an icon or nothing, and then adds the inflated view as a
 * child sized from the XML layout_width and layout_height. Subclasses override getLayout and
 * onViewInflated to swap the layout and pick up extra views. The setters later flip the same text,
 * icon and container visibilities and install click listeners on the containers.
 */
package com.obrinex.base.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinex.base.R;

/**
 * RelativeLayout component that provides several common Action Bar functionality and style options.
 */
public class EcoActionBar extends RelativeLayout {
    /**
     * Namespace used to read the raw layout_width and layout_height values from the AttributeSet
     * in init.
     */
    private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

    /**
     * Field initializers run before the constructor body, so this value is ready when init uses it
     * as the default left and right text size in pixels.
     */
    private int defaultTextSize = getResources().getDimensionPixelSize(R.dimen.x51);
    protected TextView titleText;
    private ImageView titleIcon;
    private ImageView leftIcon;
    private TextView leftText;
    private FrameLayout leftContainer;
    private ImageView rightIcon;
    private TextView rightText;
    private FrameLayout rightContainer;

    public enum Position {
        LEFT, RIGHT,
    }

    public EcoActionBar(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public EcoActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public EcoActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, 0);
    }

    @TargetApi(21)
    public EcoActionBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // getLayout is overridable and called from the constructor, so a subclass override must
        // not rely on its own fields, which are not yet initialized at this point.
        View view = View.inflate(getContext(), getLayout(), null);
        leftIcon = (ImageView) view.findViewById(R.id.actionbar_left);
        leftText = (TextView) view.findViewById(R.id.actionbar_left_text);
        rightIcon = (ImageView) view.findViewById(R.id.actionbar_right);
        rightText = (TextView) view.findViewById(R.id.actionbar_right_text);
        titleText = (TextView) view.findViewById(R.id.actionbar_title);
        titleIcon = (ImageView) view.findViewById(R.id.actionbar_image_title);

        leftContainer = (FrameLayout) view.findViewById(R.id.fl_left_container);
        rightContainer = (FrameLayout) view.findViewById(R.id.fl_right_container);

        final Resources res = getResources();

        // Retrieve the values from the TypedArray and store into fields of this class.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionBar);
        // Read as a color despite the name; 0 means unset, so fully transparent black cannot be
        // requested through this attribute.
        int bgResId = a.getColor(R.styleable.ActionBar_background, 0);
        if (bgResId != 0) {
            view.setBackgroundColor(bgResId);
        }
        // This local shadows the titleText field, hence the this. prefix on the view below.
        String titleText = a.getString(R.styleable.ActionBar_title_text);
        if (titleText != null) {
            this.titleText.setText(titleText);
            // Defaults to 17.3 sp converted to pixels via the display metrics; the result is
            // applied in pixel units so it is not scaled a second time.
            float titleTextSize = a.getDimension(R.styleable.ActionBar_title_text_size,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17.3f, res.getDisplayMetrics()));
            this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            int titleTextColor = a.getColor(R.styleable.ActionBar_title_text_color, Color.parseColor("#ff253746"));
            this.titleText.setTextColor(titleTextColor);
            // Bold is on unless title_text_bold is explicitly false.
            if (a.getBoolean(R.styleable.ActionBar_title_text_bold, true)) {
                this.titleText.setTypeface(this.titleText.getTypeface(), Typeface.BOLD);
            }
        } else {
            // Without title text the image view is shown even when title_image is absent, in which
            // case the resource id falls back to 0.
            int imageTitleResId = a.getResourceId(R.styleable.ActionBar_title_image, 0);
            titleIcon.setVisibility(View.VISIBLE);
            titleIcon.setImageResource(imageTitleResId);
        }
        String leftTextValue = a.getString(R.styleable.ActionBar_left_text);
        int leftResId = a.getResourceId(R.styleable.ActionBar_left_image, 0);
        int leftTextSize = a.getDimensionPixelSize(R.styleable.ActionBar_left_text_size, defaultTextSize);

        int leftTextColor = a.getColor(R.styleable.ActionBar_left_text_color, 0);
        boolean showBackButton = a.getBoolean(R.styleable.ActionBar_show_back_button, true);
        // Left slot precedence is text (when either a text or a color is given), then image;
        // otherwise the container is made INVISIBLE, which unlike GONE keeps its space in the
        // layout.
        if (leftTextColor != 0 || leftTextValue != null) {
            leftText.setVisibility(View.VISIBLE);
            leftText.setText(leftTextValue);
            leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
            if (leftTextColor != 0) {
                leftText.setTextColor(leftTextColor);
            }
        } else if (leftResId != 0) {
            leftIcon.setVisibility(View.VISIBLE);
            leftIcon.setImageResource(leftResId);
        } else {
            leftContainer.setVisibility(View.INVISIBLE);
        }
        // When show_back_button is false the left icon is hidden even if left_image made it
        // visible, while any left text stays.
        if (!showBackButton) {
            leftIcon.setVisibility(View.GONE);
        }
        int rightResId = a.getResourceId(R.styleable.ActionBar_right_image, 0);
        String rightTextValue = a.getString(R.styleable.ActionBar_right_text);
        int rightTextSize = a.getDimensionPixelSize(R.styleable.ActionBar_right_text_size, defaultTextSize);
        int rightTextColor = a.getColor(R.styleable.ActionBar_right_text_color, 0);

        // The right side checks the image first, the reverse of the left side, so an image wins
        // over text here.
        if (rightResId > 0) {
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setImageResource(rightResId);
        } else if (rightTextColor != 0 || rightTextValue != null) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(rightTextValue);
            rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
            if (rightTextColor != 0) {
                rightText.setTextColor(rightTextColor);
            }
        } else {
            rightContainer.setVisibility(View.INVISIBLE);
        }

        // Always make sure TypedArray is recycled when reasonable
        a.recycle();
        // Built in code without attrs, the child fills the width and takes the actionbar_height
        // dimension as its height.
        int contentWidth = attrs == null ? ViewGroup.LayoutParams.MATCH_PARENT
                : attrs.getAttributeIntValue(ANDROID_NAMESPACE, "layout_width", ViewGroup.LayoutParams.MATCH_PARENT);
        int contentHeight = attrs == null ? getResources().getDimensionPixelSize(R.dimen.actionbar_height)
                : attrs.getAttributeIntValue(ANDROID_NAMESPACE, "layout_height", getResources().getDimensionPixelSize(R.dimen.actionbar_height));
        // WRAP_CONTENT is replaced with the fixed action bar height so the inflated child gets a
        // definite height.
        if (contentHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
            contentHeight = getResources().getDimensionPixelSize(R.dimen.actionbar_height);
        }
        // This is the child hideDivider later reaches as child 0.
        this.addView(view, new LayoutParams(contentWidth, contentHeight));
        // Called last so subclasses receive a fully configured view that is already attached.
        onViewInflated(view, attrs, defStyle, defStyleRes);
    }

    protected void onViewInflated(View view, AttributeSet attrs, int defStyle, int defStyleRes) {

    }


    protected int getLayout() {
        return R.layout.actionbar;
    }

    public FrameLayout getLeftContainer() {
        return leftContainer;
    }

    public FrameLayout getRightContainer() {
        return rightContainer;
    }

    /**
     * 设置图片 title  设置后title 文本就不显示了
     */
    public void setImageTitle(int resId) {
        titleText.setVisibility(View.GONE);
        titleIcon.setVisibility(View.VISIBLE);
        titleIcon.setImageResource(resId);
    }

    public void setLeftText(String value) {
        // A null listener means any click listener already on the left container is kept.
        setLeftTextWithListener(value, null);
    }

    /**
     * Switches the right slot to text mode and shows the container even if init made it INVISIBLE;
     * the container's click listener is untouched.
     */
    public void setRightText(String value) {
        rightIcon.setVisibility(View.GONE);
        rightText.setVisibility(View.VISIBLE);
        rightContainer.setVisibility(View.VISIBLE);
        rightText.setText(value);
    }

    public void setRightTextColor(int color) {
        rightIcon.setVisibility(View.GONE);
        rightText.setVisibility(View.VISIBLE);
        rightContainer.setVisibility(View.VISIBLE);
        rightText.setTextColor(color);
    }

    /**
     * Disabling affects only rightText, while taps are still handled by rightContainer and its
     * listener.
     */
    public void setRightTextEnable(boolean enable) {
        rightIcon.setVisibility(View.GONE);
        rightText.setVisibility(View.VISIBLE);
        rightContainer.setVisibility(View.VISIBLE);
        rightText.setEnabled(enable);
    }

    public void setTitle(String newTitle) {
        titleText.setText(newTitle);
        // Every title setter reapplies bold, so a style chosen through setTitleTextStyle is
        // replaced on the next title change.
        setTitleTextStyle(Typeface.BOLD);
    }

    public void setTitleTextStyle(int textStyle) {
        titleText.setTypeface(titleText.getTypeface(), textStyle);
    }

    public void setRightIcon(int resId, final OnClickListener onClickListener) {
        rightIcon.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.GONE);
        rightContainer.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(resId);
        // The null check lets callers pass null, which installs a no-op handler while the
        // container remains clickable.
        rightContainer.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        });
    }

    public void setTitle(int newTitleResId) {
        titleText.setText(newTitleResId);
        setTitleTextStyle(Typeface.BOLD);
    }

    public void setRightTextWithListener(String text, final OnClickListener listener) {
        rightIcon.setVisibility(View.GONE);
        rightText.setVisibility(View.VISIBLE);
        rightContainer.setVisibility(View.VISIBLE);
        rightText.setText(text);
        rightContainer.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    public void setLeftIcon(int resid, final OnClickListener listener) {
        leftIcon.setVisibility(View.VISIBLE);
        leftText.setVisibility(View.GONE);
        leftIcon.setImageResource(resid);
        leftContainer.setVisibility(View.VISIBLE);
        // Same null-tolerant wrapper as on the right side; the left text is hidden in favour of
        // the icon.
        leftContainer.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    public void setLeftTextWithListener(String text, final View.OnClickListener leftClickListener) {
        // Null text is rejected here, unlike the right-side setters, which pass it straight to
        // setText.
        if (text == null) {
            throw new NullPointerException("text == null");
        }
        leftIcon.setVisibility(View.GONE);
        leftText.setVisibility(View.VISIBLE);
        leftText.setText(text);
        leftContainer.setVisibility(View.VISIBLE);
        if (leftClickListener != null) {
            leftContainer.setOnClickListener(v -> leftClickListener.onClick(v));
        }

    }

    public void setRightView(View rightView, final OnClickListener listener) {
        rightIcon.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);
        rightContainer.setVisibility(View.VISIBLE);
        // Appends rightView next to rightIcon and rightText, so repeated calls add further views
        // instead of replacing the previous one.
        rightContainer.addView(rightView);
        rightContainer.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    public void setTitleWithSize(String newTitle, float textSize) {
        titleText.setText(newTitle);
        // setTextSize(float) treats the size as sp, whereas init sets title sizes in pixels.
        titleText.setTextSize(textSize);
        setTitleTextStyle(Typeface.BOLD);
    }

    public void setTitleResWithSize(int newTitleResId, float textSize) {
        titleText.setText(newTitleResId);
        titleText.setTextSize(textSize);
        setTitleTextStyle(Typeface.BOLD);
    }

    /**
     * Runs whatever listener is installed on the chosen container, as a user tap would.
     */
    public void performPositionClick(Position pos) {
        switch (pos) {
            case RIGHT:
                rightContainer.performClick();
                break;
            case LEFT:
                leftContainer.performClick();
                break;
            default:
                break;
        }
    }

    public void hideDivider() {
        // Child 0 is the view added in init; its background color is cleared along with hiding the
        // divider, so a color from the background attribute is lost, and the layout must contain a
        // view with id divider.
        View thisView = this.getChildAt(0);
        thisView.setBackgroundColor(Color.TRANSPARENT);
        thisView.findViewById(R.id.divider).setVisibility(View.GONE);
    }

    public void setPositionClickListener(Position pos, final View.OnClickListener listener) {
        switch (pos) {
            case LEFT:
                // Each call replaces the container's previous listener; null installs a no-op
                // handler.
                leftContainer.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                });
                break;
            case RIGHT:
                rightContainer.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                });
                break;
            default:
                break;
        }
    }
}
