/*
 * Queues three steps in order: a delay step of 300, a step that shows a choose-spot hint at a
 * given view, and a finger-mode step for a resource id. ChooseSpotStep stores its hint in the
 * shared choosePanel field, and the final step's getViews reports it together with its own
 * fingerView. The last step therefore relies on the second having been shown first.
 */
package com.obrinex.robot.robot.module.guide.robot.script;

import android.app.Activity;
import android.view.View;

import com.obrinex.robot.robot.module.guide.scene.view.SceneItem;
import com.obrinex.robot.robot.module.scriptguide.DelayedGuideStep;
import com.obrinex.robot.robot.module.scriptguide.GuideViewList;
import com.obrinex.robot.robot.module.scriptguide.GuideViewManager;
import com.obrinex.robot.robot.module.scriptguide.ScriptGuide;

public class SpotGuideScript extends GuideScriptHelper {
    /**
     * Set by ChooseSpotStep.show and read by DelayedStep.getViews.
     */
    protected SceneItem[] choosePanel;

    public SpotGuideScript(ScriptGuide controller) {
        super(controller);
    }

    /**
     * The view passed as clean is the one the choose-spot hint points at.
     */
    public void addSpotSteps(View clean, int resId) {
        controller.addStep(createDelayedStep(300));
        controller.addStep(new ChooseSpotStep(clean));
        controller.addStep(new DelayedStep(resId, touchListener));
    }

    protected class ChooseSpotStep extends DelayedGuideStep {
        protected View spotView;

        public ChooseSpotStep(View spotView) {
            super(sceneListener, 1000);
            this.spotView = spotView;
        }

        @Override
        public SceneItem[] getViews() {
            // Returns an empty array, because the panel this step builds is reported later by
            // DelayedStep.
            return new SceneItem[0];
        }

        @Override
        public void show(Activity activity, GuideViewManager viewManager) {
            // The panel is built before the base class's show runs, so it exists before the
            // delayed behaviour starts.
            choosePanel = buildVerticalHint(activity, viewManager, spotView, strings.getString("guide_choose_spot"), false, 50, 10, null);
            super.show(activity, viewManager);
        }
    }

    protected class DelayedStep extends FingerModeStep {
        public DelayedStep(int resId, ModeGuideScript.ModeSelectListener listener) {
            super(resId, listener);
        }

        @Override
        public SceneItem[] getViews() {
            // Reports the panel from the earlier ChooseSpotStep together with this step's finger.
            GuideViewList list = new GuideViewList();
            list.add(choosePanel);
            list.add(fingerView);
            return list.toArray();
        }
    }
}
