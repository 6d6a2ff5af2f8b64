/*
 * Draws a button-like view with centered text and a thin progress strip along its bottom, and runs
 * a small state machine of idle, normal, loading, pause and complete. The click listener passed in
 * is wrapped so that each tap moves between states, notifies the loading listener and swaps the
 * text. setProgress drives the strip and the percentage text, and moves to complete at the
 * maximum. After every text change, the width and font bottom are measured again so onDraw can
 * center the text in the padded area cached by onSizeChanged.
 */
package com.obrinex.base.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.obrinex.base.R;

public class ProgressButton extends View {

    private static final String TAG = ProgressButton.class.getSimpleName();
    /**
     * Progress value that counts as complete; it is 100 unless setMax changes it.
     */
    private int max;
    private String text;
    private int loadingColor;
    private float textSize;
    private Paint progressPaint;
    private TextPaint textPaint;
    private float progressWidth;
    private float textWidth;
    private ButtonState state = ButtonState.IDLE;
    private float textBottom;
    private OnLoadingListener loadingListener;
    int paddingLeft;
    int paddingTop;
    int paddingRight;
    int paddingBottom;
    /**
     * Padded drawing area, filled in onSizeChanged; it is zero until the first size change.
     */
    int contentWidth;
    int contentHeight;

    private String startText;
    private String loadingText;
    private String pauseText;
    private String completeText;


    public enum ButtonState {
        NORMAL, LOADING, PAUSE, COMPLETE, IDLE
    }

    public ProgressButton(Context context) {
        super(context);
        this.text = "";
        this.loadingColor = Color.GRAY;
        this.max = 100;
        this.textSize = 15;
        initAttributes(null, 0);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.text = "";
        this.loadingColor = Color.GRAY;
        this.max = 100;
        this.textSize = 15;
        initAttributes(attrs, 0);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.text = "";
        this.loadingColor = Color.GRAY;
        this.max = 100;
        this.textSize = 15;
        initAttributes(attrs, defStyle);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {

        // The constructor's defaults for color and text size serve as fallbacks when an attribute
        // is missing.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressButton, defStyle, 0);
        startText = a.getString(R.styleable.ProgressButton_startText);
        loadingText = a.getString(R.styleable.ProgressButton_loadingText);
        pauseText = a.getString(R.styleable.ProgressButton_pauseText);
        completeText = a.getString(R.styleable.ProgressButton_completeText);
        this.loadingColor = a.getColor(R.styleable.ProgressButton_loadingColor, this.loadingColor);
        this.textSize = a.getDimension(R.styleable.ProgressButton_textSize, this.textSize);
        a.recycle();
        progressPaint = new Paint();
        progressPaint.setColor(loadingColor);
        textPaint = new TextPaint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(textSize);
        // The start text is shown first, or an empty string if none was given.
        text = startText != null ? startText : "";
        updateTextMetrics();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The progress strip is the bottom 10 px of the view, as wide as progressWidth.
        canvas.drawRect(0, getHeight() - 10, progressWidth, getHeight(), progressPaint);
        // Text is centered horizontally in the content area; its baseline sits half of the content
        // height plus the font's bottom offset below the top padding.
        canvas.drawText(text, paddingLeft + (contentWidth - textWidth) / 2, paddingTop + (contentHeight + textBottom) / 2, textPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        paddingLeft = getPaddingLeft();
        paddingTop = getPaddingTop();
        paddingRight = getPaddingRight();
        paddingBottom = getPaddingBottom();
        contentWidth = getWidth() - paddingLeft - paddingRight;
        contentHeight = getHeight() - paddingTop - paddingBottom;
    }

    public void setMax(int max) {
        this.max = max;
    }


    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Only the wrapper is registered; the given listener runs only from the idle and normal
        // states.
        super.setOnClickListener(view -> {
            switch (state) {
                case LOADING:
                    state = ButtonState.PAUSE;
                    if (loadingListener != null) loadingListener.onStateChanged(state);
                    text = pauseText;
                    break;
                case PAUSE:
                    state = ButtonState.LOADING;
                    if (loadingListener != null) loadingListener.onStateChanged(state);
                    text = loadingText;
                    break;
                // From normal, the state becomes loading before the given listener runs, so the
                // listener already sees loading.
                case NORMAL:
                    state = ButtonState.LOADING;
                    if (loadingListener != null) loadingListener.onStateChanged(state);
                    listener.onClick(this);
                    text = loadingText;
                    break;
                // The idle state never changes here; it stays idle until setState or setProgress
                // moves it.
                case IDLE:
                    listener.onClick(this);
                    break;
                // In complete, the state and text stay as they are; only the loading listener is
                // told.
                case COMPLETE:
                    if (loadingListener != null) loadingListener.onStateChanged(state);
                    break;
            }
            updateTextMetrics();
            invalidate();
        });

    }

    public void setOnLoadingListener(OnLoadingListener listener) {
        this.loadingListener = listener;
    }

    @SuppressLint("DefaultLocale")
    public void setProgress(int progress) {
        // Values of 0 or less, or above max, change nothing but still trigger a redraw.
        if (progress > 0 && progress < max) {
            state = ButtonState.LOADING;
            // Integer math: progress 30 with max 200 gives 3000/200 = "15%", and on a 400 px wide
            // view a strip of 30*400/200 = 60 px.
            loadingText = (progress * 100 / max) + "%";
            progressWidth = progress * getWidth() / max;
            text = loadingText;
        } else if (progress == max) {
            state = ButtonState.COMPLETE;
            // Color 0 is fully transparent, so the strip disappears once loading completes.
            progressPaint.setColor(0);
            progressWidth = getWidth();
            text = completeText;
        }
        invalidate();
        updateTextMetrics();
    }

    public void setStartText(String startText) {
        this.startText = startText;
        text = startText;
        invalidate();
        updateTextMetrics();
    }

    /**
     * Changes the state without touching the text or notifying the loading listener.
     */
    public void setState(ButtonState state) {
        this.state = state;
    }

    public interface OnLoadingListener {
        void onStateChanged(ButtonState state);
    }

    private void updateTextMetrics() {
        // The text color is reset to loadingColor here, so after construction text is drawn in
        // that color rather than the black set in initAttributes.
        textPaint.setColor(loadingColor);
        textWidth = textPaint.measureText(text);
        textBottom = textPaint.getFontMetrics().bottom;
    }
}
