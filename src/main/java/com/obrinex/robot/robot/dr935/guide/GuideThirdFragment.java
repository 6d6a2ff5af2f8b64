/*
 * Last guide screen, asking whether the user likes the feature. It fills its texts from
 * MultiLangBuilder when the view is created. Tapping the try option calls
 * activity.uploadRecognition(true, true) and the decline option uploadRecognition(false, true),
 * each followed by its own analytics event. What happens next is up to the host activity.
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

public class GuideThirdFragment extends Fragment implements View.OnClickListener {

    private String tag = "GuideThirdFragment";

    private AIGuideActivitiy activity;

    private TextView hintTryLikeIt;

    private TextView hintLikeIt;

    private TextView hintNotice;

    private TextView hintLikeItTry;

    private TextView hintLikeItNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dr935_guide_fragment3, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.log(tag, "onViewCreated");
        // The host must be an AIGuideActivitiy or this cast throws; both click actions call into
        // it.
        this.activity = (AIGuideActivitiy) getActivity();
        hintTryLikeIt = view.findViewById(R.id.hint_try_like_it);
        hintLikeIt = view.findViewById(R.id.hint_like_it);
        hintNotice = view.findViewById(R.id.hint_notice);
        hintLikeItTry = view.findViewById(R.id.hint_like_it_try);
        hintLikeItNo = view.findViewById(R.id.hint_like_it_no);

        hintLikeItTry.setText(MultiLangBuilder.getInstance().getString("robotlanid_10083"));
        hintLikeItNo.setText(MultiLangBuilder.getInstance().getString("robotlanid_10084"));
        hintLikeIt.setText(MultiLangBuilder.getInstance().getString("robotlanid_10082"));
        hintTryLikeIt.setText(MultiLangBuilder.getInstance().getString("robotlanid_10072"));
        hintNotice.setText(MultiLangBuilder.getInstance().getString("robotlanid_10161"));

        // Only these two texts get this listener, and onClick ignores any other id.
        hintLikeItNo.setOnClickListener(this);
        hintLikeItTry.setOnClickListener(this);

        ((TextView)view.findViewById(R.id.bottom_hint)).setText(MultiLangBuilder.getInstance().getString("robotlanid_10069"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hint_like_it_try) {
            activity.uploadRecognition(true, true);
            RobotEventReporter.getInstance().sendEventNamed("ROBOT_GUIDE_LIKE_OPEN");
        } else if (v.getId() == R.id.hint_like_it_no) {
            activity.uploadRecognition(false, true);
            RobotEventReporter.getInstance().sendEventNamed("ROBOT_GUIDE_DISLIKE_IGNORE");
        }
    }
}
