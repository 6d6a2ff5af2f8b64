package com.obrinex.robot.robot.dr935.guide;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.Recognization;
import com.obrinex.robot.util.Logger;

/**
 * AI recognition guide opened from the controller and the AI settings: the intro video, then the
 * feedback page whose answer switches recognition on or off on the robot.
 */
public class AIGuide2Activitiy extends BaseRobotActivity {
    private static final String TAG = "AIGuide2Activitiy";

    protected int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        containerId = View.generateViewId();
        container.setId(containerId);
        setContentView(container);
        showGuideFragment(2);
    }

    /**
     * The protocol client of this robot, or null when the session is not an ECO-protocol robot.
     */
    public AbstractEcoRobot initRobot() {
        return robotSession instanceof AbstractEcoRobot ? (AbstractEcoRobot) robotSession : null;
    }

    /**
     * Step 2 is the intro video, step 3 the feedback page.
     */
    public void showGuideFragment(int step) {
        Fragment fragment = step == 3 ? new AIGuideFeedbackFragment() : new AIGuideVideoFragment();
        getFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    /**
     * Saves the recognition switch on the robot; with finish the guide closes afterwards.
     */
    public void uploadRecognition(final boolean enabled, boolean finish) {
        AbstractEcoRobot robot = initRobot();
        if (robot != null) {
            Recognization recognization = new Recognization();
            recognization.setState(enabled ? 1 : 0);
            robot.setRecognization(recognization, new ApiCallback<Recognization>() {
                @Override
                public void onSuccess(RespHeader respHeader, BaseRespBody<Recognization> respBody) {
                    Logger.log(TAG, "recognition saved: " + enabled);
                }

                @Override
                public void onFail(int code, String error) {
                    Logger.log(TAG, "recognition not saved: " + code + " " + error);
                }
            });
        }
        if (finish) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
