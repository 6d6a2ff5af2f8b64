/*
 * Adds a clear icon on the right of an EditText and shows it only while the field has focus and
 * holds text. The view is its own focus listener and text watcher, so both focus changes and edits
 * call setClearIconVisible. A tap on the icon empties the text, which hides the icon again through
 * onTextChanged.
 */
package com.obrinex.robot.atmobot.airdetector.view;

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

import com.obrinex.robot.atmobot.airdetector.R;

public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable mClearDrawable;
    private OnFocusChangeListener focusChangeListener;
    private boolean hasFoucs;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);

    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Slot 2 is the right drawable; one set in XML is kept, otherwise the default icon is
        // loaded. Bounds are set because setCompoundDrawables draws the drawable with its bounds
        // as given.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.com_global_delete);
        }
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);

        // This takes the view's own focus listener slot, so outside code registers through
        // setFocusChangeListener, and onFocusChange forwards to that listener.
        this.setOnFocusChangeListener(this);
        this.addTextChangedListener(this);
    }
    /**
     * 晃动输入框的动画
     *
     * @param counts 晃动次数
     */
    public static Animation shakeAnimation(int counts){
        Animation translateAnimation=new TranslateAnimation(0, 10, 0,0);
        // CycleInterpolator swings the 10-pixel shift both ways counts times within 500 ms, so 5
        // cycles take 100 ms each.
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(500);
        return translateAnimation;
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFoucs = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }

        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(v, hasFocus);
        }

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFoucs) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if(getCompoundDrawables()[2]!=null){
                int x=(int) event.getX();
                int y=(int) event.getY();

                // A hit needs x inside the icon column, between the total right padding and the
                // plain right padding, and y inside a band of icon height centred vertically. For
                // example, a view height of 100 and an icon height of 40 give t = 30, so y must
                // lie between 30 and 70.
                int height=getCompoundDrawables()[2].getBounds().height();
                int t = (this.getHeight() - height) / 2;
                boolean isInnerWidth =( x>getWidth()- getTotalPaddingRight() && x <getWidth()
                        -getPaddingRight());
                boolean isInnerHeight =( y>t && y <t + height);
                if(isInnerWidth&&isInnerHeight){
                    this.setText("");
                }
            }
        }
        // The event is always passed on, so normal cursor and focus handling still runs.
        return super.onTouchEvent(event);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        // The current left, top and bottom drawables are read again so that only the right slot
        // changes.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    public void setFocusChangeListener(OnFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    public void setShakeAnimation() {
        this.setAnimation(shakeAnimation(5));
    }
}
