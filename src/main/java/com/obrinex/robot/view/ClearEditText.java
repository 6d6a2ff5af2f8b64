/*
 * A text field that shows a clear icon at its right edge while it has focus and holds text, and
 * empties itself when that icon is tapped. The view listens to its own focus and text changes to
 * show or hide the icon, and it forwards focus changes to an optional outside listener. It also
 * provides a horizontal shake animation.
 */
package com.obrinex.robot.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.obrinex.robot.R;

@SuppressLint("AppCompatCustomView")
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * The icon keeps its bounds set, so it can be swapped in and out of the right compound slot
     * without changing size.
     */
    private Drawable clearIcon;
    private boolean hasFocus;
    /**
     * This view registers itself through setOnFocusChangeListener, so outside callers register
     * here to be told about focus changes.
     */
    private OnFocusChangeListener focusChangeListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClearIcon();
    }

    private void initClearIcon() {
        // Index 2 is the right drawable. A drawable set there in XML is reused, and otherwise the
        // bundled delete icon is used. Bounds are required because setClearIconVisible uses
        // setCompoundDrawables, which does not size drawables.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.com_global_delete);
        }
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public void startShakeAnimation() {
        Animation sAnimation = createShakeAnimation(5);
        setAnimation(sAnimation);
    }
    /**
     * CycleInterpolator(counts) turns the 0 to 10 px shift into counts sine cycles, so the view
     * swings between -10 and +10 px. With 5 cycles over 500 ms, each cycle takes 100 ms.
     */
    public static Animation createShakeAnimation(int counts) {
        Animation translateAnimation = new TranslateAnimation(0f, 10f, 0f, 0f);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(500);
        return translateAnimation;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The focus flag is stored so that onTextChanged keeps the icon hidden while the field is
        // unfocused.
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
        if(focusChangeListener != null) {
            focusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift over the icon counts. Horizontally, x must lie between width minus
        // total right padding and width minus plain right padding. Vertically, y must lie within
        // the icon's height centred in the view. For example, with width 300, total right padding
        // 60, padding 10, height 48 and icon height 24, x must be in (240, 290) and y in (12, 36).
        // Clearing the text fires onTextChanged, which hides the icon.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                boolean isClean;
                int x = (int) event.getX();
                int y = (int) event.getY();
                int iconHeight = getCompoundDrawables()[2].getBounds().height();
                int top = (getHeight() - iconHeight) / 2;
                isClean = (x > getWidth() - getTotalPaddingRight()
                        && x < getWidth() - getPaddingRight());
                boolean isEnable = (y > top && y < (top + iconHeight));
                if (isClean && isEnable) {
                    setText("");
                }
            }
        }
        // The event still reaches EditText, so the usual cursor and focus handling runs after a
        // clear.
        return super.onTouchEvent(event);
    }

    /**
     * Keeps the left, top and bottom drawables and swaps only the right one.
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    public void setFocusChangeListener(OnFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }
}
