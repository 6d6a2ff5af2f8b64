/*
 * Final guide screen asking whether the user wants the feature. It fills its labels from the
 * multi-language loader and reports the choice to the hosting AIGuide2Activitiy through
 * uploadRecognition, then sends an analytics event. Accept and decline differ only in the first
 * flag passed and in the event name.
 */
package com.obrinex.robot.robot.dr935.guide;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.util.Logger;

public class AIGuideFeedbackFragment extends Fragment implements  View.OnClickListener {
    private String TAG = "GuideThirdFragment";
    private TextView tryButton;
    private TextView noButton;
    private AIGuide2Activitiy activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root layout parameters are not resolved
        // against a container; the system attaches the returned view itself.
        View view=inflater.inflate(R.layout.dr935_ai_guide_fragment3,null);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.log(TAG, "onViewCreated");

        // The cast requires this fragment to be hosted by AIGuide2Activitiy; any other host throws
        // ClassCastException here.
        activity= (AIGuide2Activitiy) this.getActivity();
        tryButton=(TextView)view.findViewById(R.id.hint_like_it_try);
        noButton=(TextView)view.findViewById(R.id.hint_like_it_no);
        tryButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        // The root is made clickable so taps on empty space are consumed. Its id matches neither
        // branch in onClick, so those taps do nothing else.
        view.findViewById(R.id.parent).setOnClickListener(this);

        setTexts(view);
    }

    private void setTexts(View view) {
        tryButton.setText(MultiLangBuilder.getLoader().getString("common_open"));
        noButton.setText(MultiLangBuilder.getLoader().getString("robotlanid_10371"));
        TextView bottomHint = (TextView)view.findViewById(R.id.bottom_hint);
        TextView hint_like_it = (TextView) view.findViewById(R.id.hint_like_it);
        hint_like_it.setText(MultiLangBuilder.getLoader().getString("robotlanid_10370"));
        bottomHint.setText(MultiLangBuilder.getLoader().getString("robotlanid_10069"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.hint_like_it_try) {
            // Both buttons pass true as the second flag, so only the first flag tells accept from
            // decline.
            activity.uploadRecognition(true,true);
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_GUIDE_LIKE_OPEN");
        } else if (id == R.id.hint_like_it_no) {
            activity.uploadRecognition(false,true);
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_GUIDE_DISLIKE_IGNORE");
        }
    }
}
