/*
 * A black overlay at 60% alpha that absorbs clicks and holds a bottom-centred button, which
 * forwards taps to the MoreGuideClickListener. After setGuideView, a posted task reads the
 * target's window position and measured height, then stacks a caption and an arrow above it.
 * onDraw then paints a full-width band over the target using a zero-alpha paint with SRC_IN. Under
 * SRC_IN the result alpha is source alpha times destination alpha, so the band comes out at zero
 * alpha.
 */
package com.obrinex.robot.atmobot.arc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.utils.log.LogUtil;

public class GuideOverlayView extends RelativeLayout {
    private static final String TAG = GuideOverlayView.class.getSimpleName();

    private Context context;
    private View guideView;
    /**
     * 遮罩画笔
     */
    private Paint maskPaint;
    /**
     * Set in the posted task; together with guideLocation[1] it bounds the band drawn in onDraw.
     */
    private int guideHeight;

    /**
     * Filled by getLocationInWindow with x at index 0 and y at index 1; only y is used.
     */
    private int[] guideLocation = new int[2];
    private MoreGuideClickListener moreGuideListener;

    public interface MoreGuideClickListener {
        void onMoreGuideClick();
    }

    public GuideOverlayView(Context context) {
        this(context, null);
    }

    public GuideOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaint();
        initMaskStyle();
    }

    private void addMoreGuideButton() {
        Button guideBtn = new Button(context);
        guideBtn.setBackgroundResource(R.drawable.aa30_map_btn_selete);
        guideBtn.setOnClickListener(v -> {
            if (moreGuideListener != null) {
                moreGuideListener.onMoreGuideClick();
            }
        });
        guideBtn.setText(MultiLangBuilder.getInstance().getString("atomlanid_10003"));
        guideBtn.setTextColor(getResources().getColor(R.color.blue_005eb8));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The margin is in raw pixels, with no density scaling.
        params.bottomMargin = 250;
        addView(guideBtn, params);
    }

    private void initPaint() {
        maskPaint = new Paint();
        maskPaint.setAlpha(0);//全透明
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    private void initMaskStyle() {
        setBackgroundColor(Color.parseColor("#000000"));
        // View alpha also applies to children, so the button, caption and arrow are drawn at 60%
        // too.
        setAlpha(0.6f);
        // Because the overlay is clickable, it consumes touches that would otherwise reach the
        // views beneath it.
        setClickable(true);
        addMoreGuideButton();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before setGuideView, only the black background is drawn.
        if (guideView != null) {
            // Example: a target with top 800 and height 120 gives a band from y=800 to y=920
            // across the full width.
            Rect rect = new Rect(0, guideLocation[1], getWidth(), guideLocation[1] + guideHeight);
            canvas.drawRect(rect, maskPaint);
        }
    }

    /**
     * 设置要高亮显示的view
     */
    public void setGuideView(final View view) {
        this.guideView = view;
        // Posting defers the measurement until after the target's pending layout. Each call adds
        // another caption and arrow.
        this.guideView.post(() -> {
            GuideOverlayView.this.guideView.getLocationInWindow(guideLocation);
            guideHeight = GuideOverlayView.this.guideView.getMeasuredHeight();

            LogUtil.log(TAG, "onDraw: left=" + guideLocation[0] + ",top=" + guideLocation[1] + ",measureHeight=" + guideHeight);

            TextView textView = new TextView(context);
            textView.setText(MultiLangBuilder.getInstance().getString("atomlanid_10306"));
            textView.setTextColor(Color.WHITE);
            RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setGravity(Gravity.CENTER);
            moreParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The caption sits 200 px above the target, 100 for the arrow plus 100 for itself; a
            // target top of 800 gives a margin of 600.
            moreParams.topMargin = guideLocation[1] - 100 - 100;
            addView(textView, moreParams);

            ImageView arrowImage = new ImageView(context);
            arrowImage.setBackgroundResource(R.drawable.aa30_guide_more);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 100);
            params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The arrow is 100 px tall and ends at the target's top, so a target at 800 gives a
            // margin of 700.
            params1.topMargin = guideLocation[1] - 100;
            addView(arrowImage, params1);
        });
    }

    public void setOnMoreGuideClickListener(MoreGuideClickListener listener) {
        this.moreGuideListener = listener;
    }
}
