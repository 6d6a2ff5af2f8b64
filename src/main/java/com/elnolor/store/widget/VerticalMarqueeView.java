/*
 * Cycles through a list of notices in a single-line vertical ticker. Two overlapping text views
 * take turns: the one holding the next notice slides up into place while the other slides out
 * above it. The end of each slide-in triggers the next switch, so the cycle keeps itself going
 * once setTipList starts it. Each shown notice gets a tap listener that opens its URL.
 */
package com.elnolor.store.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.jump.JumpUtil;

import com.obrinex.econetwork.bean.store.MallNoticeItem;
import com.obrinex.nativepage.bean.JumpAction;

import java.util.List;

public class VerticalMarqueeView extends FrameLayout {
    /**
     * Each slide waits 3000 ms and then moves for 1000 ms, so a notice sits still for about three
     * seconds before it changes.
     */
    private static final int START_OFFSET_MS = 3000;
    private static final int ANIMATION_DURATION_MS = 1000;

    private TextView firstTextView;
    private TextView secondTextView;

    private Animation slideOutAnimation;
    private Animation slideInAnimation;
    private List<MallNoticeItem> tipList;
    /**
     * Counts notices taken. Its parity picks which text view receives the next notice, and its
     * value modulo the list size picks the notice.
     */
    private int tipIndex = 0;
    /**
     * Time of the last switch. It starts at 0, so the first check always passes.
     */
    private long lastSwitchTime;

    private static final int TEXT_SIZE_DP = 16;
    private static final String TEXT_COLOR = "#253746";

    public VerticalMarqueeView(Context context) {
        this(context, null);
    }

    public VerticalMarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalMarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initChildViews();
        initAnimations();
    }

    /**
     * Both views fill the frame and overlap. firstTextView is added last, so it is drawn on top at
     * first.
     */
    private void initChildViews() {
        firstTextView = createTextView();
        secondTextView = createTextView();
        addView(secondTextView);
        addView(firstTextView);
    }

    private TextView createTextView() {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER_VERTICAL));
        textView.setCompoundDrawablePadding(10);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.parseColor(TEXT_COLOR));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_DP);
        return textView;
    }

    private void initAnimations() {
        // Offsets are relative to the view's own height: slide-out moves from its place to one
        // height above, and slide-in moves from one height below to its place.
        slideOutAnimation = createSlideAnimation(0, -1.0f);
        slideInAnimation = createSlideAnimation(1.0f, 0);
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each finished slide-in starts the next switch, which keeps the ticker cycling
                // without a separate timer.
                advanceIfDue();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private Animation createSlideAnimation(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, fromY,
                Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIMATION_DURATION_MS);
        animation.setStartOffset(START_OFFSET_MS);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    private void advanceIfDue() {
        long now = System.currentTimeMillis();
        // Skips a switch requested within 1000 ms of the previous one.
        if (now - lastSwitchTime < ANIMATION_DURATION_MS) {
            return;
        }
        lastSwitchTime = now;
        animateTips();
    }

    // The two text views take turns: one slides out while the other shows the next tip and slides in
    private void animateTips() {
        // Trace: after setTipList shows tip 0 in firstTextView, tipIndex is 1. The odd branch puts
        // tip 1 into secondTextView and slides it in, and the next cycle sees 2 and refills
        // firstTextView.
        if (tipIndex % 2 == 0) {
            showNextTip(firstTextView);
            secondTextView.startAnimation(slideOutAnimation);
            firstTextView.startAnimation(slideInAnimation);
            bringChildToFront(secondTextView);
        } else {
            showNextTip(secondTextView);
            firstTextView.startAnimation(slideOutAnimation);
            secondTextView.startAnimation(slideInAnimation);
            bringChildToFront(firstTextView);
        }
    }

    private void showNextTip(TextView target) {
        MallNoticeItem tip = getNextTip();
        // With a null or empty list nothing is taken and tipIndex does not change, so the same
        // branch repeats. A tip with an empty title still advances tipIndex but leaves the old
        // text and listener.
        if (tip == null || TextUtils.isEmpty(tip.getNoticeTitleHtml())) return;
        target.setText(Html.fromHtml(tip.getNoticeTitleHtml()));
        // The lambda captures this tip, so a tap opens the URL of the notice the view is currently
        // showing.
        target.setOnClickListener(v -> {
            JumpAction action = new JumpAction();
            action.setClickURL(tip.getNoticeUrl());
            action.setClickAction(String.valueOf(1));
            JumpUtil.jump(getContext(), action);
        });
    }

    private MallNoticeItem getNextTip() {
        if (isEmptyList(tipList))
            return null;
        // Uses post-increment: with 3 tips, successive calls return indices 0, 1, 2, 0.
        return tipList.get(tipIndex++ % tipList.size());
    }

    public static boolean isEmptyList(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * Restarts the cycle: tip 0 goes into firstTextView without animation. animateTips then loads
     * the next tip and starts both slides, which begin after the 3000 ms offset.
     */
    public void setTipList(List<MallNoticeItem> tipList) {
        this.tipList = tipList;
        tipIndex = 0;
        showNextTip(firstTextView);
        animateTips();
    }

    private Drawable loadScaledDrawable(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth() - 10, drawable.getMinimumHeight() - 10);
        return drawable;
    }
}
