/*
 * Runs the find action for a robot row: tapping the row plays the Lottie animation a fixed number
 * of times and sends a sound command to the robot. refresh sets only the title and the click
 * listener, not value text or disabled styling, and each tap also reports the menu selection.
 * runningAnimator is kept between taps so that a tap while playback is running is ignored. The
 * sound request depends on the robot type, and only the AbstractEcoRobot path reacts to failures.
 */
package com.obrinex.robot.robot.more.list.itemvm;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.airbnb.lottie.LottieAnimationView;
import com.obrinex.robot.R;
import com.obrinex.robot.analytics.BigDataTracker;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.APIErrorCode;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.PlaySound;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.util.ToastUtil;

public class ItemFindMe extends CommonStringVM {
    /**
     * Last animator started; playAnimation checks it so that playbacks do not overlap.
     */
    private ValueAnimator runningAnimator;

    @Keep
    public ItemFindMe(String appLogicId, String robotModel, String titleKey, String functionPath) {
        super(appLogicId, robotModel, titleKey, functionPath);
    }

    protected void playAnimation(final LottieAnimationView lottieView) {
        // Returns without playing or sending sound while Lottie or the last animator is still
        // running.
        if (lottieView.isAnimating() || (runningAnimator != null && runningAnimator.isRunning()))//如果正在播放
            return;
        long duration = lottieView.getDuration();
        // The animator runs from 0 to the scale over scale times the Lottie duration; with the
        // default scale of 2 and a 1000 ms clip, it goes from 0 to 2 over 2000 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1.0f * getAnimationScale()).setDuration(duration * getAnimationScale());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float progress = (Float) valueAnimator.getAnimatedValue();
                //除不尽 会余数
                while (progress - 1 > 0) {
                    progress -= 1;
                }
                lottieView.setProgress(progress);// 0~1
            }
        });
        valueAnimator.start();
        runningAnimator = valueAnimator;
        // Sound is requested once per accepted tap, right after the animation starts.
        playFindSound();

    }

    @Override
    public void refresh() {
        if (itemView == null)
            return;
        // Same tag guard as the base refresh; lottieView is captured here, so the listener uses
        // the view found at this refresh.
        if (!functionPath.equalsIgnoreCase(itemView.getTag().toString()))
            return;
        TextView titleView = (TextView) itemView.findViewById(R.id.title);
        final LottieAnimationView lottieView = (LottieAnimationView) itemView.findViewById(R.id.lottie_animation);

        titleView.setText(getTitle());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                playAnimation(lottieView);
                BigDataTracker.reportMenuSelect(functionPath);
            }
        });
    }


    public void playFindSound() {
        // The type checks run in order, and a robot that is none of these types gets no sound
        // request.
        if (robot instanceof BaseRobot) {
            ((BaseRobot) robot).playSound("0");
        } else if (robot instanceof AbstractEcoRobot) {
            PlaySound playSound = new PlaySound();
            playSound.setCount(1);
            playSound.setSid(30);
            ((AbstractEcoRobot) robot).playSound(playSound, new ApiCallback<PlaySound>() {
                @Override
                public void onSuccess(RespHeader header, BaseRespBody<PlaySound> resp) {

                }

                @Override
                public void onFail(int errCode, String err) {
                    // Only the two timeout codes show a toast, and only while the item still has a
                    // view with a context; other errors are ignored.
                    if (APIErrorCode.IOT_RESP_TIMEOUT.intValue() == errCode || APIErrorCode.DEVICE_RESP_TIMEOUT.intValue() == errCode) {
                        if (itemView != null && itemView.getContext() != null) {
                            ToastUtil.show(itemView.getContext(), MultiLangBuilder.getLoader().getString("hint_timeout_upload"));
                        }
                    }

                }
            });
        } else if (robot instanceof IotDevice) {
            PlaySound playSound = new PlaySound();
            playSound.setCount(1);
            playSound.setSid(30);
            ((IotDevice) robot).playSound(playSound, new ApiCallback() {
                @Override
                public void onSuccess(RespHeader header, BaseRespBody resp) {

                }

                @Override
                public void onFail(int errCode, String err) {

                }
            });
        }
    }

    /**
     * Number of times the clip plays per tap; an override changes both the animator range and its
     * duration.
     */
    protected int getAnimationScale() {
        return 2;
    }
}
