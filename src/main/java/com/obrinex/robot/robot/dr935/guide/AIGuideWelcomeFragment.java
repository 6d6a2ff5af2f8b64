/*
 * First guide screen: it fills the welcome labels from the multi-language loader and turns a start
 * or skip tap into analytics and a step change on the AIGuideActivitiy host. Starting also uploads
 * a choice, plays the Lottie view once and calls onGuideStepChanged(0,1). Skipping goes straight
 * to onGuideStepChanged(0,2) without uploading anything.
 */
package com.obrinex.robot.robot.dr935.guide;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.util.Logger;

public class AIGuideWelcomeFragment extends Fragment implements View.OnClickListener {
    private String TAG = "GuideFirstFragment";
    private LottieAnimationView animView;
    private TextView startButton;
    private RelativeLayout skipButton;
    private AIGuideActivitiy activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dr935_guide_fragment1, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.log(TAG, "onViewCreated");
        // This requires an AIGuideActivitiy host; any other activity type throws
        // ClassCastException on this cast.
        activity = (AIGuideActivitiy)this.getActivity();

        animView = (LottieAnimationView) view.findViewById(R.id.lottie_anim);
        startButton = (TextView) view.findViewById(R.id.btn_start);
        skipButton = (RelativeLayout) view.findViewById(R.id.btn_skip);
        startButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);

        startButton.setText(MultiLangBuilder.getLoader().getString("robotlanid_10071"));
        TextView skipTxt = (TextView) view.findViewById(R.id.btn_skip_txt);
        skipTxt.setText(MultiLangBuilder.getLoader().getString("robotlanid_10070"));
        TextView bottomHint = (TextView)view.findViewById(R.id.bottom_hint);
        bottomHint.setText(MultiLangBuilder.getLoader().getString("robotlanid_10069"));
        TextView hintWelcome = (TextView) view.findViewById(R.id.hint_welcome);
        // Two loader strings are joined with a newline into one two-line welcome message.
        hintWelcome.setText(MultiLangBuilder.getLoader().getString("robotlanid_10066") + "\n"
                +MultiLangBuilder.getLoader().getString("robotlanid_10067"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_start) {
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_GUIDE_OPEN");
            // The second flag is false here, whereas the feedback screen passes true for both of
            // its choices.
            activity.uploadRecognition(true,false);

            // Looping is turned off before playing, so the animation runs a single pass while the
            // step change goes ahead.
            animView.loop(false);
            animView.playAnimation();
            activity.onGuideStepChanged(0,1);
        } else if (id == R.id.btn_skip) {
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_GUIDE_IGNORE");
            activity.onGuideStepChanged(0,2);
        }
    }
}
