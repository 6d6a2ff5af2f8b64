/*
 * Drives this robot model's setup flow through CleanStep values stored on robotView.
 * getRobotState() reads the current step and setSuctionLevel() writes the next one. When a step's
 * condition lets it advance, runStateMachine writes the next step and calls itself, so later steps
 * are checked in the same pass. It stops at the first step whose condition fails, or reaches DONE
 * from GUIDE.
 */
package com.obrinex.robot.robot.reecoo.v900;

import com.obrinex.robot.clean.bottom.CleanPanelHost;
import com.obrinex.robot.clean.bottom.CleanStep;
import com.obrinex.robot.robot.dr935.DR935Manager;
import com.obrinex.robot.robot.module.overlay.controller.GuideController;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;

public class ReecooV900CleanController extends DR935Manager {
    private boolean pending = false;

    public ReecooV900CleanController(AbstractEcoRobot robot, CleanPanelHost host) {
        super(robot, host);
    }

    // Moves the host through the steps OTA -> PRIVACY -> CLEAN_INFO -> GUIDE -> DONE
    @Override
    protected void runStateMachine(boolean notifyComplete) {
        if(this.robotView.getRobotState() == CleanStep.OTA) {
            // When needsOtaUpdate() is false, neither branch runs and the step stays OTA.
            if(this.needsOtaUpdate() && !this.isPrivacyAccepted()) {
                this.enterAiMode();
            }
            else if(this.needsOtaUpdate()) {
                this.robotView.setSuctionLevel(CleanStep.PRIVACY);
                // Nested calls get false, so only this outermost call resets after the chain
                // returns. Example: privacy accepted, clean info and map ready, and guide already
                // shown runs OTA, PRIVACY, CLEAN_INFO, GUIDE and DONE in one call.
                this.runStateMachine(false);
                if(notifyComplete) {
                    this.robotView.reset();
                }
            }
        }
        else if(this.robotView.getRobotState() == CleanStep.PRIVACY) {
            // shouldShowPrivacy() returns false in this class, so unless a subclass overrides it,
            // this step always moves on to CLEAN_INFO.
            if(this.shouldShowPrivacy() && !GuideController.getControlFlag(this.robotView.getContext(), this.robotApi.getState().guideId)) {
                this.robotView.hideMapView();
            }
            else {
                this.robotView.setSuctionLevel(CleanStep.CLEAN_INFO);
                this.runStateMachine(false);
                if(notifyComplete) {
                    this.robotView.reset();
                }
            }
        }
        else if(this.robotView.getRobotState() == CleanStep.CLEAN_INFO) {
            // Both checks must pass; otherwise the step stays CLEAN_INFO and nothing else happens.
            if(this.isCleanInfoReady() && this.hasMapState()) {
                this.robotView.setSuctionLevel(CleanStep.GUIDE);
                this.runStateMachine(false);
                if(notifyComplete) {
                    this.robotView.reset();
                }
            }
        }
        else if(this.robotView.getRobotState() == CleanStep.GUIDE) {
            // isGuideEnabled() is true here, so this step stops only while the guide for this
            // guideId has not been shown.
            if(this.isGuideEnabled() && !GuideController.getControlFlag(this.robotView.getContext(), this.robotApi.getState().guideId)) {
                this.robotView.startScriptGuide();
            }
            else {
                this.robotView.setSuctionLevel(CleanStep.DONE);
                // This resets whether or not notifyComplete is set, so a chain ending here can
                // reset twice.
                this.robotView.reset();
            }
        }
    }

    /**
     * Fixed to true, which leaves the stored flag for the robot's guideId as the only condition in
     * the GUIDE step.
     */
    @Override
    public boolean isGuideEnabled() {
        return true;
    }

    @Override
    public boolean isHidden() {
        return true;
    }

    @Override
    protected boolean shouldShowPrivacy() {
        return false;
    }
}
