/*
 * An edit text that shows a clear icon in its right compound-drawable slot while it has focus and
 * holds text, and empties itself when that icon is tapped. At construction the view registers
 * itself as its own focus listener and text watcher, so focus changes and edits both go to
 * setClearIconVisible, which swaps only the right drawable. A back key press, caught before the
 * IME handles it, drops focus and so hides the icon. A static helper builds a horizontal shake
 * animation.
 */
package com.obrinex.base.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatEditText;

import com.obrinex.base.R;

public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable clearIcon;
    private boolean hasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClearIcon();
    }

    private void initClearIcon() {
        // Index 2 is the right drawable; one declared in XML takes precedence over the default
        // delete selector.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon =getResources().getDrawable(R.drawable.delete_selector);
        }
        // setCompoundDrawables, unlike its WithIntrinsicBounds variant, needs explicit bounds, so
        // they are set once here to the icon's intrinsic size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        // Because the view is its own focus listener, a caller's setOnFocusChangeListener would
        // replace this one and stop the icon from toggling on focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public static Animation createShakeAnimation(int counts) {
        // Moves from 0 to 10 px on X; CycleInterpolator(counts) turns this into counts
        // back-and-forth swings over the 1000 ms duration, e.g. 5 cycles of 200 ms each.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    public void shake() {
        setAnimation(createShakeAnimation(5));
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN){
            this.clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Text set while the view is unfocused, for example from code, leaves the icon hidden.
        if (hasFocus) {
            setClearIconVisible(charSequence.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // The hit zone is the band between the total right padding edge and the plain
                // right padding, that is the drawable column; with width 500, total right padding
                // 80 and padding 20, x must lie strictly between 420 and 480.
                boolean isIn = event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight();
                if (isIn) {
                    setText("");
                }
            }
        }
        // The event is still passed on, so normal cursor placement and click handling run after a
        // clear.
        return super.onTouchEvent(event);
    }

    protected void setClearIconVisible(boolean visible) {
        // Null removes the right drawable; the other three slots are re-read and passed back so
        // they stay unchanged.
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }
}
