package com.obrinex.robot.robot.dr935.guide;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.AvoidObject;
import com.obrinex.robot.robotdata.ecoprotocol.data.Recognization;
import com.obrinex.robot.robotdata.ecoprotocol.data.Recognize;
import com.obrinex.robot.util.Logger;

/**
 * Three-step AI recognition guide: welcome, a live recognition pass on the robot's video, and the
 * like/dislike feedback that switches recognition on or off.
 */
public class AIGuideActivitiy extends BaseRobotActivity {
    private static final String TAG = "AIGuideActivitiy";

    protected final Handler guideHandler = new Handler(Looper.getMainLooper());
    protected AbstractEcoRobot protocolManager;
    protected int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        containerId = View.generateViewId();
        container.setId(containerId);
        setContentView(container);
        initRobot();
        onGuideStepChanged(-1, 0);
    }

    /**
     * Binds the protocol client of this robot. Returns true when there is none, so no video can
     * be connected.
     */
    public boolean initRobot() {
        if (robotSession instanceof AbstractEcoRobot) {
            protocolManager = (AbstractEcoRobot) robotSession;
        }
        return protocolManager == null;
    }

    public AbstractEcoRobot getProtocolManager() {
        return protocolManager;
    }

    public Handler getHandler() {
        return guideHandler;
    }

    /**
     * Step 0 is the welcome page, 1 the live recognition pass and 2 the feedback page.
     */
    public void onGuideStepChanged(int from, int to) {
        Logger.log(TAG, "guide step " + from + " -> " + to);
        Fragment fragment;
        if (to == 0) {
            fragment = new AIGuideWelcomeFragment();
        } else if (to == 1) {
            fragment = new GuideSecondFragment();
        } else {
            fragment = new GuideThirdFragment();
        }
        getFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    /**
     * Starts one recognition pass on the robot.
     */
    public void setRecognizeEnabled(boolean enabled) {
        if (protocolManager != null && enabled) {
            protocolManager.recognize(new Recognize(), null);
        }
    }

    /**
     * Asks the robot to look again for the object to avoid.
     */
    public void setAvoidObjectEnabled(boolean enabled) {
        if (protocolManager != null && enabled) {
            protocolManager.avoidObject(new AvoidObject(), null);
        }
    }

    /**
     * Saves the recognition switch on the robot; with finish the guide closes afterwards.
     */
    public void uploadRecognition(final boolean enabled, final boolean finish) {
        if (protocolManager != null) {
            Recognization recognization = new Recognization();
            recognization.setState(enabled ? 1 : 0);
            protocolManager.setRecognization(recognization, new ApiCallback<Recognization>() {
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

    @Override
    protected void onDestroy() {
        guideHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
