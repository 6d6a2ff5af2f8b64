/*
 * Shows a card for one cleaning record: start time, clean mode, area and duration, plus an
 * avoid-count section that appears only for one model with a flag set. bindData fills all the text
 * from its arguments and a StatisticsData object. show and hide run a 150 ms decelerating slide
 * over a third of the screen height, combined with a fade, on the card itself. Every constructor
 * ends in the three-argument one, which inflates the layout, so the views exist before bindData is
 * called.
 */
package com.obrinex.robot.robot.module;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.obrinex.robot.R;
import com.obrinex.robot.util.DisplayUtils;
import com.obrinex.robot.util.AreaUtil;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotdata.ecoprotocol.data.StatisticsData;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CleanLogCardView extends CardView {

    protected Context context;

    private TextView startTimeText;
    private TextView cleanTypeText;
    private TextView cleanAreaText;
    private TextView cleanTimeText;
    private View card;
    private View avoidView;
    private TextView avoidTimeText;
    private TextView hintText;

    public CleanLogCardView(@NonNull Context context) {
        this(context, null);
        this.context = context;
    }

    public CleanLogCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public CleanLogCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be set before initViews, because initViews inflates the layout through
        // it.
        this.context = context;
        initViews();
    }

    /**
     * startTime is in seconds, and aiopen must not be null because it is read without a check. The
     * date is formatted as "yyyy/MM/dd HH:mm" and split on the space, and the date part is
     * compared with today's date. If it is today, the text becomes the localized "today" plus the
     * time, for example "today 14:05". Otherwise a zero time, or any time whose text contains
     * 1970, shows "--".
     */
    public void bindData(Integer cleanArea, String cleanTime, long startTime, String model, StatisticsData aiopen) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Calendar calendar = Calendar.getInstance();
        // The value is multiplied by 1000 because Calendar expects milliseconds.
        calendar.setTimeInMillis(startTime * 1000l);
        String ft = formatter.format(calendar.getTime());
        String[] ss = ft.split(" ");
        Calendar c = Calendar.getInstance();
        String today = sdf.format(c.getTime());
        if (ss != null && ss.length == 2) {
            if (today.equals(ss[0])) {
                ss[0] = MultiLangBuilder.getLoader().getString("today");
                startTimeText.setText(ss[0] + " " + ss[1]);
            } else {
                if(startTime == 0 || (ft!=null&&ft.contains("1970"))){
                    ft = null;
                }
                startTimeText.setText(TextUtils.isEmpty(ft) ? "--" : ft);
            }
        }

        setCleanArea(cleanArea);
        cleanTimeText.setText(TextUtils.isEmpty(cleanTime) ? "--" : cleanTime);
        // The avoid section is shown only when the model is "DR_935" and the aiopen flag is
        // exactly 1; a null flag counts as off.
        set935ViewVisible("DR_935".equals(model) && aiopen.getAiopen() != null && 1 == aiopen.getAiopen());
        // The avoid count is written even when the section is hidden, so the text is already
        // current if a later bind shows it.
        avoidTimeText.setText(String.valueOf(aiopen.getAvoidCount()));

        // The constant is compared first, so a null type does not throw. A null or unknown type
        // falls back to the auto hint, the same as "auto".
        if("auto".equals(aiopen.getType())){
            cleanTypeText.setText(MultiLangBuilder.getLoader().getString("clean_mode_hint_auto"));
        }else if("customArea".equals(aiopen.getType())){
            cleanTypeText.setText(MultiLangBuilder.getLoader().getString("clean_mode_hint_custom"));
        }else if("spotArea".equals(aiopen.getType())){
            cleanTypeText.setText(MultiLangBuilder.getLoader().getString("clean_mode_hint_area"));
        }else {
            cleanTypeText.setText(MultiLangBuilder.getLoader().getString("clean_mode_hint_auto"));
        }
    }

    private void set935ViewVisible(boolean isShow){
        avoidView.setVisibility(isShow?VISIBLE:GONE);
        avoidTimeText.setVisibility(isShow?VISIBLE:GONE);
        hintText.setVisibility(isShow?VISIBLE:GONE);
    }

    private void setCleanArea(Integer cleanArea) {
        // A null area shows "--"; any other value goes through AreaUtil for display.
        if (cleanArea == null) {
            cleanAreaText.setText("--");
        } else {
            cleanAreaText.setText(AreaUtil.formatArea(cleanArea));
        }
    }

    /**
     * This does nothing unless the card is currently visible, so repeated calls do not restart the
     * animation.
     */
    public void hide() {
        if (card != null && card.getVisibility() == View.VISIBLE) {
            // For example, a 1920 px screen gives 640 px, the distance the card slides down while
            // fading from 1 to 0.
            int dec = DisplayUtils.getScreenHeight(getContext()) / 3;
            ObjectAnimator animator = ObjectAnimator.ofFloat(card, "translationY", 0, dec);
            ObjectAnimator alplaAnimator = ObjectAnimator.ofFloat(card, "alpha", 1f, 0);
            AnimatorSet set = new AnimatorSet();
            set.setInterpolator(new DecelerateInterpolator());
            set.play(animator).with(alplaAnimator);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // GONE is set only when the animation ends, so the card stops taking up layout
                    // space after it has faded out.
                    card.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }
            });
            set.setDuration(150);

            set.start();
        }
    }

    /**
     * Unlike hide, there is no visibility check, so calling this on a card that is already shown
     * replays the slide in from below.
     */
    public void show() {
        int dec = DisplayUtils.getScreenHeight(getContext()) / 3;
        ObjectAnimator animator = ObjectAnimator.ofFloat(card, "translationY", dec, 0);
        ObjectAnimator alplaAnimator = ObjectAnimator.ofFloat(card, "alpha", 0, 1f);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new DecelerateInterpolator());
        set.play(animator).with(alplaAnimator);
        set.addListener(new AnimatorListenerAdapter() {


            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Hide leaves the card GONE, so it is made visible here, at alpha 0, as the
                // animation starts, and the fade then brings it to full opacity.
                card.setVisibility(View.VISIBLE);
                card.setAlpha(0);
            }
        });
        set.setDuration(150);
        set.start();
    }

    protected void initViews() {
        // attachToRoot is true, so the layout's children become children of this card.
        LayoutInflater.from(context).inflate(R.layout.top_card, this, true);
        // card is this view itself, so show and hide animate the whole card.
        card = this;

        startTimeText = (TextView) findViewById(R.id.rd_clean_startime);
        cleanTypeText = (TextView) findViewById(R.id.rd_clean_type);
        cleanAreaText = (TextView) findViewById(R.id.rd_clean_area);
        cleanTimeText = (TextView) findViewById(R.id.rd_clean_time);
        avoidView = findViewById(R.id.v_avoid);
        avoidTimeText = (TextView) findViewById(R.id.rd_avoid_time);
        hintText = findViewById(R.id.rd_avoid_time_);
    }
}
