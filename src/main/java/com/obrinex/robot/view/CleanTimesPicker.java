/*
 * Builds a compound control: an anchor layout with a times label that, when tapped, opens or
 * closes a popup holding up to three radio options, and dims the host window while the popup
 * shows. Tapping an option checks that radio unless the check is delayed, then calls the listener
 * set for that option, then dismisses the popup. The popup's dismiss listener restores full window
 * alpha. Callers set up options through the chainable option setters and choose the checked option
 * with setDefaultChoosed, setSelectContentBtn or chooseAndNotify. XML attributes can supply the
 * anchor image, the button texts and the popup title.
 */
package com.obrinex.robot.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obrinex.robot.R;
import com.obrinex.robot.multilang.MultiLangBuilder;

import java.lang.reflect.Field;

public class CleanTimesPicker extends LinearLayout implements View.OnClickListener {

    /**
     * timesText and mockView come from the anchor layout inflated into this view. The radio
     * buttons, title, image and row layouts belong to the separate popup layout, so they are
     * reached through these fields and not through findViewById on this view.
     */
    protected TextView timesText;
    protected View mockView;
    protected PopupWindow popupWindow;
    protected RadioButton oneButton;
    protected RadioButton twoButton;
    protected RadioButton threeButton;
    /**
     * There is one listener per option, and onClick calls it after it handles the radio state. Any
     * of them may stay null.
     */
    private View.OnClickListener firstListener;
    private View.OnClickListener secondListener;
    private View.OnClickListener thirdListener;
    private View.OnClickListener timesListener;
    private ImageView targetImage;
    private TextView popTitle;
    private LinearLayout oneLayout;
    private LinearLayout twoLayout;
    private LinearLayout threeLayout;
    /**
     * The height is cached in pixels, and 0 means it has not been read yet or the lookup failed.
     */
    int statusBarHeight;
    /**
     * When this is true, a tap on the times label does not show the popup, but timesListener is
     * still called.
     */
    private boolean hidePopView;

    private Context context;
    private boolean changeBtnDelay;//是否延迟改变btn选择
    private static final int DEFAULT_TIMES = 15;

    // Reads the system status bar height through the internal dimen resource
    private int getStatusBarHeight() {
        // The lookup runs only while the cache is 0. A failure is caught and logged, so every
        // later call tries the lookup again.
        if(statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    public CleanTimesPicker(Context context) {
        this(context, null);
        this.context = context;
    }

    public CleanTimesPicker(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }


    /**
     * The order matters. The anchor layout must be inflated into this view before initView looks
     * up its children, and initView must build the popup before readStyleAttrs writes texts and
     * the title into the popup's views. context is assigned first because initView inflates with
     * it.
     */
    public CleanTimesPicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(getPopLayoutId(), this, true);
        initView();
        readStyleAttrs(attrs, defStyleAttr);
    }

    /**
     * Subclasses can swap the anchor layout. This method is called from inside the constructor, so
     * an override runs before the subclass's own fields are initialised.
     */
    protected int getPopLayoutId() {
        return R.layout.clean_frequency_pop;
    }

    /**
     * This runs from the constructor, before readStyleAttrs. The popup content is inflated without
     * a parent and handed to a PopupWindow, and this view handles clicks for the label, the three
     * buttons and the popup image.
     */
    protected void initView() {
        timesText = (TextView) findViewById(R.id.times);
        mockView = findViewById(R.id.mock_v);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(getPopupLayoutId(), null);
        oneButton = (RadioButton) layout.findViewById(R.id.one);
        twoButton = (RadioButton) layout.findViewById(R.id.two);
        oneButton.setText(MultiLangBuilder.getInstance().getString("once"));
        twoButton.setText(MultiLangBuilder.getInstance().getString("twice"));
        threeButton = (RadioButton) layout.findViewById(R.id.three);
        oneButton.setText(MultiLangBuilder.getInstance().getString("once"));
        twoButton.setText(MultiLangBuilder.getInstance().getString("twice"));
        popTitle = (TextView) layout.findViewById(R.id.popTitle);
        targetImage = (ImageView) layout.findViewById(R.id.targetImg);
        oneLayout = (LinearLayout) layout.findViewById(R.id.one_lay);
        twoLayout = (LinearLayout) layout.findViewById(R.id.two_lay);
        threeLayout = (LinearLayout) layout.findViewById(R.id.three_lay);
        // This hook for subclasses runs after the popup views are looked up and before the
        // PopupWindow exists.
        onPopupCreated(layout);
        // The window is full width and as tall as its content.
        popupWindow = new PopupWindow(this);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(layout);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        // Any dismiss() of the window ends here, whether it starts in onClick or in the window
        // itself, so the dim applied when the popup is shown is undone.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
        timesText.setOnClickListener(this);
        oneButton.setOnClickListener(this);
        twoButton.setOnClickListener(this);
        threeButton.setOnClickListener(this);
        targetImage.setOnClickListener(this);
        popTitle.setText(MultiLangBuilder.getInstance().getString("clean_times"));
    }

    protected int getPopupLayoutId() {
        return R.layout.clean_frequency_popup;
    }

    protected void onPopupCreated(View layout) {

    }

    /**
     * Anchors the popup just below mockView and does nothing if either one is null. Subclasses can
     * override this to place the popup elsewhere.
     */
    protected void showPopup() {
        if(popupWindow != null && mockView != null) {
            popupWindow.showAsDropDown(mockView);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch goes by view id, so only ids from the anchor and popup layouts are handled and
        // any other id falls through.
        int id = v.getId();
        if (id == R.id.times) {
            // The label toggles the popup. If the popup is showing, it is dismissed. Otherwise it
            // gets an empty BitmapDrawable background, it is shown, and the window is dimmed to
            // 0.5.
            if (popupWindow != null && !hidePopView) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    int[] location = new int[2];
                    timesText.getLocationOnScreen(location);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    showPopup();
                    setBackgroundAlpha(0.5f);
                }
            }
            // timesListener runs on every label tap, even when hidePopView stops the popup from
            // showing.
            if (timesListener != null) {
                timesListener.onClick(v);
            }
            // Copies the label's current background into the popup image, so the popup shows the
            // same picture as the anchor.
            targetImage.setImageDrawable(timesText.getBackground());
        } else if (id == R.id.targetImg) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } else if (id == R.id.one) {
            // With changeBtnDelay set, the tapped radio is not checked here. The check is left to
            // a later call to setSelectContentBtn or setDefaultChoosed.
            if (!changeBtnDelay) {
                selectButton(id);
            }
            if (firstListener != null) {
                firstListener.onClick(v);
            }
            // The option's listener runs before the popup closes, so the popup is still showing
            // while the listener runs.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } else if (id == R.id.two) {
            if (!changeBtnDelay) {
                selectButton(id);
            }
            if (secondListener != null) {
                secondListener.onClick(v);
            }
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } else if (id == R.id.three) {
            if (!changeBtnDelay) {
                selectButton(id);
            }
            if (thirdListener != null) {
                thirdListener.onClick(v);
            }
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }



    /**
     * This has an effect only when the view was built with an Activity context. A value of exactly
     * 1 clears FLAG_DIM_BEHIND and any other value adds it, so the 0.5 set in onClick dims the
     * window and the 1.0 set by the dismiss listener restores it.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        if (context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity)context).getWindow()
                    .getAttributes();
            lp.alpha = bgAlpha;
            if (bgAlpha == 1) {
                ((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                ((Activity)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            ((Activity)context).getWindow().setAttributes(lp);
        }
    }

    public void setChangeBtnDelay(boolean changeBtnDelay) {
        this.changeBtnDelay = changeBtnDelay;
    }

    /**
     * Clears all three radios, then checks one and makes both its row and its button visible. Zero
     * or any negative value picks the first option, 1 picks the second and 2 picks the third,
     * while any larger value leaves none checked. For example, -3 checks the first option.
     */
    public void setDefaultChoosed(int defaultChoosed) {
        oneButton.setChecked(false);
        twoButton.setChecked(false);
        threeButton.setChecked(false);
        if (defaultChoosed <= 0) {
            oneLayout.setVisibility(View.VISIBLE);
            oneButton.setVisibility(View.VISIBLE);
            oneButton.setChecked(true);
        } else if (defaultChoosed == 1) {
            twoLayout.setVisibility(View.VISIBLE);
            twoButton.setVisibility(View.VISIBLE);
            twoButton.setChecked(true);
        } else if (defaultChoosed == 2) {
            threeLayout.setVisibility(View.VISIBLE);
            threeButton.setVisibility(View.VISIBLE);
            threeButton.setChecked(true);
        }
    }

    public void setHidePopView(boolean hide) {
        this.hidePopView = hide;
    }

    public void setPopTitle(String text) {
        popTitle.setText(text);
    }

    /**
     * Unlike setDefaultChoosed, this changes no visibility and ignores negative values. Only 0, 1
     * and 2 change the check, which goes through selectButton.
     */
    public void setSelectContentBtn(int selectIndex) {
        if (selectIndex == 0) {
            selectButton(R.id.one);
        } else if (selectIndex == 1) {
            selectButton(R.id.two);
        } else if(selectIndex == 2) {
            selectButton(R.id.three);
        }
    }

    public void setTimesBgImg(int bgRes) {
        timesText.setBackgroundResource(bgRes);
    }

    public void setTimesListener(View.OnClickListener timesListener) {
        this.timesListener = timesListener;
    }

    /**
     * Each option setter shows the button and its row, may replace the text, stores the listener,
     * and returns this so calls can be chained, e.g. setFirstOption(a).setSecondOption(b). The
     * text comes from a resource id through context.getText or from a plain string.
     */
    public CleanTimesPicker setThirdOption(int thirdRes, View.OnClickListener click) {
        threeButton.setVisibility(VISIBLE);
        threeLayout.setVisibility(View.VISIBLE);
        threeButton.setText(context.getText(thirdRes));
        this.thirdListener = click;
        return this;
    }

    public CleanTimesPicker setThirdOption(String thirdRes, View.OnClickListener click) {
        threeButton.setVisibility(VISIBLE);
        threeLayout.setVisibility(View.VISIBLE);
        threeButton.setText(thirdRes);
        this.thirdListener = click;
        return this;
    }

    public CleanTimesPicker setSecondOption(int secondRes, View.OnClickListener click) {
        twoButton.setVisibility(VISIBLE);
        twoLayout.setVisibility(View.VISIBLE);
        twoButton.setText(context.getText(secondRes));
        this.secondListener = click;
        return this;
    }

    public CleanTimesPicker setSecondOption(String secondRes, View.OnClickListener click) {
        twoButton.setVisibility(VISIBLE);
        twoLayout.setVisibility(View.VISIBLE);
        twoButton.setText(secondRes);
        this.secondListener = click;
        return this;
    }

    /**
     * The listener-only variants keep whatever text the button already has.
     */
    public CleanTimesPicker setThirdOption(View.OnClickListener click) {
        threeButton.setVisibility(VISIBLE);
        threeLayout.setVisibility(View.VISIBLE);
        this.thirdListener = click;
        return this;
    }

    public CleanTimesPicker setSecondOption(View.OnClickListener click) {
        twoButton.setVisibility(VISIBLE);
        twoLayout.setVisibility(View.VISIBLE);
        this.secondListener = click;
        return this;
    }

    public CleanTimesPicker setFirstOption(int firstRes, View.OnClickListener click) {
        oneButton.setVisibility(VISIBLE);
        oneLayout.setVisibility(View.VISIBLE);
        oneButton.setText(context.getText(firstRes));
        this.firstListener = click;
        return this;
    }

    public CleanTimesPicker setFirstOption(String firstRes, View.OnClickListener click) {
        oneButton.setVisibility(VISIBLE);
        oneLayout.setVisibility(View.VISIBLE);
        oneButton.setText(firstRes);
        this.firstListener = click;
        return this;
    }

    public CleanTimesPicker setFirstOption(View.OnClickListener click) {
        oneButton.setVisibility(VISIBLE);
        oneLayout.setVisibility(View.VISIBLE);
        this.firstListener = click;
        return this;
    }

    /**
     * Called with the position index that was given to chooseAndNotify.
     */
    public interface OnSelectedListener {
        void onSelected(int time);
    }

    /**
     * Updates the checked radio first, then notifies the listener. The listener is called
     * directly, so it must not be null. For position 1, the second radio is checked and then
     * onSelected(1) is called.
     */
    public void chooseAndNotify(int position, OnSelectedListener listener) {
        setDefaultChoosed(position);
        listener.onSelected(position);
    }


    // Other names the controllers use for chooseAndNotify and the option setters.
    public void select(int position, OnSelectedListener listener) { chooseAndNotify(position, listener); }

    public void setSelection(int position, OnSelectedListener listener) { chooseAndNotify(position, listener); }

    public void setFirstOptionListener(View.OnClickListener click) { setFirstOption(click); }

    public void setSecondOptionListener(View.OnClickListener click) { setSecondOption(click); }

    public void setOnceClickListener(View.OnClickListener click) { setFirstOption(click); }

    public void setTwiceClickListener(View.OnClickListener click) { setSecondOption(click); }

    /**
     * Keeps exactly one of the three radios checked by clearing the other two by hand. An unknown
     * id changes nothing.
     */
    private void selectButton(int id) {
        if (id == R.id.one) {
            oneButton.setChecked(true);
            twoButton.setChecked(false);
            threeButton.setChecked(false);
        } else if (id == R.id.two) {
            twoButton.setChecked(true);
            oneButton.setChecked(false);
            threeButton.setChecked(false);
        } else if (id == R.id.three) {
            threeButton.setChecked(true);
            twoButton.setChecked(false);
            oneButton.setChecked(false);
        }
    }

    /**
     * getIndexCount and getIndex walk only the attributes that are actually present, so unset
     * attributes leave the values initView already set. The TypedArray is recycled after the loop.
     */
    private void readStyleAttrs(AttributeSet attributeSet, int def) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.CleanTimesPickerAttrs, def, 0);
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.CleanTimesPickerAttrs_srcImg) {
                applyImage(typedArray, attr);
            } else if (attr == R.styleable.CleanTimesPickerAttrs_oneText) {
                applyButtonText(typedArray, attr, oneButton);
            } else if (attr == R.styleable.CleanTimesPickerAttrs_twoText) {
                applyButtonText(typedArray, attr, twoButton);
            } else if (attr == R.styleable.CleanTimesPickerAttrs_threeText) {
                applyButtonText(typedArray, attr, threeButton);
            } else if (attr == R.styleable.CleanTimesPickerAttrs_popText) {
                String text = typedArray.getString(attr);
                popTitle.setText(text);
            }
        }
        typedArray.recycle();
    }

    /**
     * A missing or empty string leaves the button untouched. Otherwise the button is made visible
     * and given the text, but the visibility of its row layout is not changed.
     */
    private void applyButtonText(TypedArray typedArray, int attr, RadioButton radioButton) {
        String text = typedArray.getString(attr);
        if (!TextUtils.isEmpty(text)) {
            radioButton.setVisibility(VISIBLE);
            radioButton.setText(text);
        }
    }

    /**
     * Falls back to 16sp converted to pixels for this display, then applies the result in pixels.
     * At a scaled density of 2.0, the default is 32 px.
     */
    private void applyTextSize(TypedArray typedArray, int attr, TextView textView) {
        float dimension = typedArray.getDimensionPixelSize(attr,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        16, getResources().getDisplayMetrics()));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
    }

    @SuppressWarnings("deprecation")
    private void applyImage(TypedArray typedArray, int attr) {
        // The drawable's bounds are set to its minimum size before it becomes the label's
        // background. setBackground is used from API 16 on, and the older setBackgroundDrawable
        // below that. The result of getDrawable is used directly, so the attribute must resolve to
        // a drawable.
        Drawable drawable = typedArray.getDrawable(attr);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        timesText.setVisibility(VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            timesText.setBackground(drawable);
        } else {
            timesText.setBackgroundDrawable(drawable);
        }
    }
}
