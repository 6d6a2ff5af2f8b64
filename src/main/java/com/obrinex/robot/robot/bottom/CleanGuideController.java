/*
 * Runs a one-pass setup sequence for a cleaning panel. Starting or resuming first goes through an
 * optional advanced-mode query, then runs the parent start logic. runStateMachine walks the host's
 * step from OTA_CHECK through PRIVACY, CLEAN_INFO and GUIDE to IDLE. At each step it either moves
 * on and recurses, or stops and waits for a later call.
 */
package com.obrinex.robot.robot.bottom;

import com.obrinex.robot.clean.bottom.CleanPanelHost;
import com.obrinex.robot.clean.bottom.CleanStep;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.robot.dr935.DR935Manager;
import com.obrinex.robot.robot.module.overlay.controller.GuideController;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.AdvancedMode;

public class CleanGuideController extends DR935Manager {

    /**
     * One-shot latch read and set by shouldShowPrivacy; nothing clears it, so the privacy check
     * passes only on the first call per instance.
     */
    private boolean shown = false;

    public CleanGuideController(AbstractEcoRobot robotManager, CleanPanelHost v) {
        super(robotManager, v);
    }

    private void getStatusSeniorGuide() {
        // Both callbacks and the else branch end in finishGuide, so the advanced-mode reply only
        // delays the parent onStart and its body is never read; a null robotApi skips the query.
        if (robotApi != null && robotApi.getAttributes().containsKey("senior_guide")) {
            robotApi.getAdvancedMode(new ApiCallback<AdvancedMode>() {
                @Override
                public void onSuccess(RespHeader header, BaseRespBody<AdvancedMode> response) {
                    finishGuide();
                }

                @Override
                public void onFail(int err, String msg) {
                    finishGuide();
                }
            });
        } else {
            finishGuide();
        }
    }

    private void finishGuide() {
        super.onStart();
    }


    @Override
    public void onResumeUi() {
        getStatusSeniorGuide();
    }

    // Moves through the guide steps until one of them has to wait for the user.
    @Override
    protected void runStateMachine(boolean retry) {
        // Each step that moves on stores the next step with setSuctionLevel and recurses with
        // retry false, so only the outermost call resets the view. Example: at OTA_CHECK with an
        // update needed and privacy accepted, the step becomes PRIVACY. On this instance's first
        // pass shouldShowPrivacy is true, so with the serial's control flag unset the map view is
        // hidden and recursion stops. The outer call then resets if retry was true.
        if (robotView.getRobotState() == CleanStep.OTA_CHECK) {
            // When needsOtaUpdate is false, neither branch runs and the step stays at OTA_CHECK.
            if (needsOtaUpdate() && !isPrivacyAccepted()) {
                enterAiMode();
            } else if (needsOtaUpdate()) {
                robotView.setSuctionLevel(CleanStep.PRIVACY);
                runStateMachine(false);
                if (retry) {
                    robotView.reset();
                }
            }
        } else if (robotView.getRobotState() == CleanStep.PRIVACY) {
            boolean show = shouldShowPrivacy();
            if (show && !GuideController.getControlFlag(robotView.getContext(), robotApi.getState().sn)) {
                robotView.hideMapView();
            } else {
                robotView.setSuctionLevel(CleanStep.CLEAN_INFO);
                runStateMachine(false);
                if (retry) {
                    robotView.reset();
                }
            }
        } else if (robotView.getRobotState() == CleanStep.CLEAN_INFO) {
            // Until both the clean info and the map state are ready, the step stays at CLEAN_INFO
            // for a later call.
            if (isCleanInfoReady() && hasMapState()) {
                robotView.setSuctionLevel(CleanStep.GUIDE);
                runStateMachine(false);
                if (retry) {
                    robotView.reset();
                }
            }
        } else if (robotView.getRobotState() == CleanStep.GUIDE) {
            // isGuideEnabled is always true here, so only the per-serial hasShown record
            // decides.
            if (isGuideEnabled() && !GuideController.getControlFlag(robotView.getContext(), robotApi.getState().sn)) {
                robotView.startScriptGuide();
            } else {
                robotView.setSuctionLevel(CleanStep.IDLE);
                // Reaching IDLE ends the sequence, so the view is reset whatever retry was.
                robotView.reset();
            }
        }
    }


    @Override
    public void onStart() {
        getStatusSeniorGuide();
    }

    @Override
    protected boolean shouldShowPrivacy() {
        if (!shown) {
            shown = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean isGuideEnabled() {
        return true;
    }

    @Override
    public boolean isHidden() {
        return true;
    }
}
