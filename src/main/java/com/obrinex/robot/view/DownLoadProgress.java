/*
 * A custom view that draws progress as a rectangle filled from the left edge, with centred text on
 * top, and also acts as a download button. setProgress moves the view to LOADING with a percentage
 * label, or to COMPLETE when progress reaches max. The click wrapper steps through the ButtonState
 * values and reports each change to the OnStateChangeListener. Text metrics are recomputed
 * whenever the shown text changes. Padding and content size are cached in onSizeChanged so that
 * onDraw can centre the text.
 */
package com.obrinex.robot.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.obrinex.robot.R;

public class DownLoadProgress extends View {

    private static final String TAG = DownLoadProgress.class.getSimpleName();

    /**
     * These are cached by onSizeChanged and stay zero until the view is first sized.
     */
    int paddingLeft;
    int paddingTop;
    int paddingRight;
    int paddingBottom;
    int contentWidth;
    int contentHeight;

    private Paint paint;
    private TextPaint textPaint;
    /**
     * Both are measured from currentText by updateTextMetrics, and onDraw uses them to centre the
     * text.
     */
    private float textWidth;
    private float textBottom;

    // 按钮的当前状态
    private ButtonState state = ButtonState.IDLE;

    // 进度的宽度
    private float progressWidth;

    // 要绘制的文字
    private String currentText = "";

    // 加载进度
    private int max = 100;

    // 各状态下需要展示的文字
    private String startText;
    private String loadingText;
    private String pauseText;
    private String completeText;

    // 各状态下的背景颜色
    private int loadingColor = Color.GRAY;

    // 文字大小
    private float textSize = 14f;

    /**
     * This must be set before any click in a state other than IDLE, because the click wrapper
     * calls it directly.
     */
    private OnStateChangeListener loadingListener;

    public DownLoadProgress(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The bar uses a fixed colour resource and is drawn from x 0 to progressWidth over the
        // full height, without regard to padding.
        paint.setColor(getResources().getColor(R.color.color_0965c6));
        canvas.drawRect(0, 0,
                progressWidth, getHeight(), paint);

        // x centres the text within the padded content, and y is the baseline at paddingTop +
        // (contentHeight + textBottom + 10) / 2. For example, a content height of 40 and a bottom
        // of 4 put the baseline 27 px below the top padding.
        canvas.drawText(currentText, paddingLeft + (contentWidth - textWidth) / 2,
                paddingTop + (contentHeight + textBottom + 10) / 2, textPaint);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // These values are cached here because onDraw centres the text with them. A padding change
        // made later is not picked up until the size changes.
        paddingLeft = getPaddingLeft();
        paddingTop = getPaddingTop();
        paddingRight = getPaddingRight();
        paddingBottom = getPaddingBottom();

        contentWidth = getWidth() - paddingLeft - paddingRight;
        contentHeight = getHeight() - paddingTop - paddingBottom;
    }

    public void setCompleteText(String completeText) {
        this.completeText = completeText;
    }

    public void setMax(int max) {
        this.max = max;
    }

    /**
     * Wraps the caller's listener in a state step. IDLE only forwards the click. NORMAL moves to
     * LOADING, notifies, forwards the click and shows loadingText. LOADING and PAUSE swap with
     * each other and notify without forwarding. COMPLETE reports its state again. The state starts
     * as IDLE, so clicks only pass through until setState or setProgress changes it.
     */
    @Override
    public void setOnClickListener(final OnClickListener listener) {
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (state) {
                    case IDLE:
                        listener.onClick(view);
                        break;
                    case NORMAL:
                        state = ButtonState.LOADING;
                        loadingListener.onStateChanged(state);
                        listener.onClick(view);
                        currentText = loadingText;
                        break;
                    case LOADING:
                        state = ButtonState.PAUSE;
                        loadingListener.onStateChanged(state);
                        break;
                    case PAUSE:
                        state = ButtonState.LOADING;
                        loadingListener.onStateChanged(state);
                        break;
                    case COMPLETE:
                        loadingListener.onStateChanged(state);
                }
            }
        });
    }

    public void setOnLoadingListener(OnStateChangeListener listener) {
        loadingListener = listener;
    }

    public void setPauseText(String pauseText) {
        this.pauseText = pauseText;
    }

    @SuppressLint("DefaultLocale")
    public void setProgress(int progress) {
        // 设置按钮状态及进度百分比
        if (progress > 0 && progress < max) {
            // Only 0 < progress < max counts as loading, and the maths is integer. For example,
            // progress 30 of max 200 gives "15%", and on a 400 px wide view a 60 px bar. A value
            // of 0 or less, or above max, changes no state but still triggers a redraw.
            state = ButtonState.LOADING;
            loadingText = "" + progress * 100 / max + "%";
            progressWidth = progress * getWidth() / max;
            currentText = loadingText;
        } else if (progress == max) {
            // At max, the bar fills the whole width and the complete text is shown.
            state = ButtonState.COMPLETE;
            paint.setColor(Color.TRANSPARENT);
            progressWidth = getWidth();
            currentText = completeText;
        }
        // invalidate only schedules a redraw, so the metrics updated after it are still in place
        // when onDraw runs.
        invalidate();
        updateTextMetrics();
    }

    public void setStartText(String startText) {
        this.startText = startText;
        // Replaces the shown text at once, whatever the current state is.
        currentText = startText;

        invalidate();
        updateTextMetrics();
    }

    public void setState(ButtonState state) {
        this.state = state;
    }

    private void initAttributes(AttributeSet attrs, int defStyleAttr) {
        // Any text attribute may be absent and then reads as null. Only currentText falls back to
        // an empty string, so the first measure has a value.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressButton, defStyleAttr, 0);
        // 初始化文字
        startText = typedArray.getString(R.styleable.ProgressButton_startText);
        loadingText = typedArray.getString(R.styleable.ProgressButton_loadingText);
        pauseText = typedArray.getString(R.styleable.ProgressButton_pauseText);
        completeText = typedArray.getString(R.styleable.ProgressButton_completeText);
        // 初始化背景颜色
        loadingColor = typedArray.getColor(R.styleable.ProgressButton_loadingColor, loadingColor);

        // 初始化文字大小
        textSize = typedArray.getDimension(R.styleable.ProgressButton_textSize, textSize);

        typedArray.recycle();
        // paint starts out in loadingColor, but onDraw sets its own colour before it fills the
        // bar.
        paint = new Paint();
        paint.setColor(loadingColor);

        textPaint = new TextPaint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(textSize);
        currentText = startText != null ? startText : "";

        updateTextMetrics();
    }

    private void updateTextMetrics() {
        // Text is drawn in loadingColor, which replaces the black set during init. textBottom is
        // the font's descent below the baseline, and onDraw uses it to centre the text vertically.
        textPaint.setColor(loadingColor);
        textWidth = textPaint.measureText(currentText);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textBottom = fontMetrics.bottom;
    }

    /**
     * IDLE is the starting state, and NORMAL is reached only through setState.
     */
    public enum ButtonState {
        NORMAL,
        LOADING,
        PAUSE,
        COMPLETE,
        IDLE
    }

    public DownLoadProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public DownLoadProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
    }

    public interface OnStateChangeListener {
        void onStateChanged(ButtonState newState);
    }

}
