/*
 * Main DR935 control screen. When the session is an AbstractEcoRobot, it builds a DR935Manager as
 * the state controller and refreshes that robot's VideoPwManager, then wires five presenters that
 * all share the session and controller. The video button and the presenters lead to the privacy,
 * video or AI guide screens. Each of those returning screens is told apart in onActivityResult by
 * its request code, which then refreshes protocol state, reruns the video check or resets the
 * panel. reset recomputes the video button's visibility from the current CleanStep and appLogicId,
 * and onDestroy releases the per-robot video manager.
 */
package com.obrinex.robot.robot.dr935;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.clean.bottom.BaseHintPresenter;
import com.obrinex.robot.clean.bottom.BaseLdsControllerActivity;
import com.obrinex.robot.clean.bottom.CleanLogCardPresenter;
import com.obrinex.robot.clean.bottom.CleanStep;
import com.obrinex.robot.clean.bottom.RobotStatePresenter;
import com.obrinex.robot.clean.bottom.TopStatusPresenter;
import com.obrinex.robot.prefs.Dr935Prefs;
import com.obrinex.robot.robot.dr935.guide.AIGuide2Activitiy;
import com.obrinex.robot.robot.dr935.pw.VideoPwActivity;
import com.obrinex.robot.robot.dr935.pw.VideoPwManager;
import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.robot.module.overlay.controller.GuideController;
import com.obrinex.robot.robot.module.scriptguide.ScriptGuide;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robot.more.privacypolicy.PrivacyActivity;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.data.GetDeviceProtocolResp;

/**
 * DR935主控制页面
 *
 */
public class DR935ControllerActivity extends BaseLdsControllerActivity implements DR935ControllerView {
    private final static String TAG = "DR935ControllerActivity";
    /*=== AI 地图页面 Request code */
    protected final static int REQUEST_CODE_AI_GUIDE = 10001;
    /*=== 做了隐私策略相关操作后，回到主界面刷新数据 */
    protected final static int REQUEST_CODE_PRIVACY_PROTOCOL = 10002;
    /**
     * The result reruns openVideoOrPrivacy with childMode false, so a user who still has not
     * accepted is not sent to the privacy page again.
     */
    protected final static int REQUEST_CODE_PRIVACY_VIDEO = 10003;
    /**
     * Assigned in onCreate only after the session check; reset reads it.
     */
    protected ImageView videoButton;

    @Override
    public int getLayoutId() {
        return R.layout.dr935_activity_controller;
    }

    @Override
    protected RobotStatePresenter createRobotController() {
        // For any other session type robotController is not assigned here, and whatever the field
        // already holds is returned.
        if (robotSession instanceof AbstractEcoRobot) {
            robotController = new DR935Manager((AbstractEcoRobot) robotSession, this);
            VideoPwManager.forRobot((AbstractEcoRobot) robotSession).refreshState();
        }
        return robotController;
    }

    @Override
    public void initPresenters() {
        // Each presenter takes whatever robotController holds at this moment, so the controller
        // has to exist before this runs.
        autoPresenter = new TopStatusPresenter(robotSession, robotController, this);
        modePresenter = new DR935UIStateController(robotSession, robotController, this);
        subPresenter = new AiMapPage(robotSession, robotController, this);
        areaPresenter = new CleanLogCardPresenter(robotSession, robotController, this);
        statusPresenter = new BaseHintPresenter(robotSession, this, this);
    }

    @Override
    public void showStandbyHint() {
        showStandbyDialog(3);
    }

    @Override
    protected void onPresenterAttached(ScriptGuide guide, GuideController controller) {
        // Hands the guide overlay the mode scroller, the Clean view, the mode names and the
        // current mode, then clears the highlight on the status bar's more view.
        controller.startModeScroller(modePresenter.getUiController().getModeScroller(), modePresenter.getUiController().getViewForType(UIControllerEnum.ViewType.Clean), modePresenter.getModeNameList(), modePresenter.getMode());
        controller.clearHighlight(autoPresenter.getStatusView().getMoreView());
    }

    @Override
    public void openVideoOrPrivacy(boolean alreadyOpen, boolean childMode) {
        // Unless the stored privacy-policy entry is recognised as a GetDeviceProtocolResp.Data,
        // the method returns without opening anything, not even the privacy page.
        if (!TypeUtil.isClassNamed(robotSession.getDataStore().get("CALCED_privacypolicystate"), GetDeviceProtocolResp.Data.class.getName())) {
            return;
        }
        GetDeviceProtocolResp.ProtocolSatus psd = ((GetDeviceProtocolResp.Data) robotSession.getDataStore().get("CALCED_privacypolicystate")).getVideoSatus();
        // Video opens only when the status exists, no newer protocol is pending and it was
        // accepted. Otherwise the privacy page opens only if childMode is true. With childMode
        // false, as passed from onActivityResult, nothing happens.
        if (psd != null && !psd.getHasNewProtocol() && psd.getAccept()) {
            // 用户已同意隐私协议，直接进入视频流
            if (statusPresenter != null) {
                statusPresenter.setDeviceInfo(null);
            }
            if (robotSession instanceof AbstractEcoRobot) {
                // alreadyOpen is forwarded as the suppression flag on the per-robot manager; both
                // callers in this class pass false.
                VideoPwManager.forRobot((AbstractEcoRobot) robotSession).setCheckSuppressed(alreadyOpen);
            }
            Intent intent = new Intent(this, VideoPwActivity.class);
            intent.putExtra("robotModel", robotModel);
            intent.putExtra("appLogicId", appLogicId);
            startActivity(intent);
        } else if (childMode) {
            // 否则，进入同意隐私页面
            Intent privacyIntent = new Intent(this, PrivacyActivity.class);
            privacyIntent.putExtra("robotModel", robotModel);
            privacyIntent.putExtra("appLogicId", appLogicId);
            // Kind 0 separates this launch from the kind-2 launch in openPrivacyPolicy, and its
            // result comes back under REQUEST_CODE_PRIVACY_VIDEO.
            privacyIntent.putExtra("web_protocol_kind", 0);
            startActivityForResult(privacyIntent, REQUEST_CODE_PRIVACY_VIDEO);
        }
    }

    @Override
    public void openPrivacyPolicy() {
        // 进入同意隐私页面
        Intent intent = new Intent(this, PrivacyActivity.class);
        intent.putExtra("robotModel", robotModel);
        intent.putExtra("appLogicId", appLogicId);
        intent.putExtra("web_protocol_kind", 2);
        // The cast requires robotController to be a DR935Manager, which createRobotController sets
        // only for AbstractEcoRobot sessions. Protocol state is refreshed right after launching
        // and again when the result returns.
        startActivityForResult(intent, REQUEST_CODE_PRIVACY_PROTOCOL);
        ((DR935Manager) robotController).refreshProtocolState();
    }

    @Override
    public void hideMapView() {
        // Opens the AI guide with isOpen 1; on return onActivityResult passes CleanStep.NORMAL to
        // setSuctionLevel and calls reset.
        Intent intent = new Intent(this, AIGuide2Activitiy.class);
        intent.putExtra("robotModel", robotModel);
        intent.putExtra("appLogicId", appLogicId);
        intent.putExtra("isOpen", 1);
        startActivityForResult(intent, REQUEST_CODE_AI_GUIDE);
    }

    @Override
    public void reset() {
        super.reset();
        // In the AREA, CUSTOM and SPOT steps, the video button keeps whatever visibility it had
        // before.
        if (state == CleanStep.AREA || state == CleanStep.CUSTOM || state == CleanStep.SPOT) {
            return;
        }
        // INVISIBLE keeps the button's layout space. The "DR_935G" variant never shows the button,
        // in any step.
        if (state == CleanStep.MAP_EDIT || "DR_935G".equals(appLogicId)) {
            videoButton.setVisibility(View.INVISIBLE);
        } else {
            videoButton.setVisibility(View.VISIBLE);
        }
        // The clean-area dialog appears only in the NORMAL step while the screen is in the
        // foreground.
        if (state == CleanStep.NORMAL && isInForeground() && this.subPresenter instanceof AiMapPage) {
            ((AiMapPage) subPresenter).showCleanAreaDialog(true);
        }
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        if (request == REQUEST_CODE_AI_GUIDE) {
            setSuctionLevel(CleanStep.NORMAL);
            reset();
        } else if (request == REQUEST_CODE_PRIVACY_PROTOCOL) {
            ((DR935Manager) robotController).refreshProtocolState();
        } else if (request == REQUEST_CODE_PRIVACY_VIDEO) {
            openVideoOrPrivacy(false, false);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles every other view; this override only adds the video button path.
        super.onClick(v);
        if (v.getId() == R.id.vedio_btn) {
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_BROADCAST_OPEN");
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_AIVI_VIDEO");

            // childMode true sends a user who has not accepted the video protocol to the privacy
            // page instead of doing nothing.
            openVideoOrPrivacy(false, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no session the button is never looked up or given its listener.
        if (robotSession == null) {
            return;
        }
        videoButton = findViewById(R.id.vedio_btn);
        videoButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared Dr935Prefs state and releases the video manager that
        // createRobotController refreshed.
        Dr935Prefs.resetStates();
        if (robotSession instanceof AbstractEcoRobot) {
            VideoPwManager.forRobot((AbstractEcoRobot) robotSession).release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes back to the front, including after the privacy, video
        // and guide screens close.
        if (subPresenter instanceof AiMapPage)
            ((AiMapPage) subPresenter).updateMapState();
    }

    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        // A mode change is followed by updateRobotState so the times picker is rebuilt for the new
        // mode.
        updateRobotState();
    }

    @Override
    public void updateRobotState() {
        if (subPresenter instanceof AiMapPage) {
            ((AiMapPage) subPresenter).initTimesPicker();
        }
    }
}
