/*
 * Queues one step that shows a get-started button centred on the screen and a vertical hint
 * pointing at a target view. addGetStartedStep creates the step. Its show builds both items, and
 * getViews returns them in build order.
 */
package com.obrinex.robot.robot.module.guide.robot.script;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.obrinex.robot.robot.module.guide.scene.view.SceneItem;
import com.obrinex.robot.robot.module.scriptguide.BaseGuideStep;
import com.obrinex.robot.robot.module.scriptguide.GuideViewList;
import com.obrinex.robot.robot.module.scriptguide.GuideViewManager;
import com.obrinex.robot.robot.module.scriptguide.ScriptGuide;

public class GetStartedScript extends GuideScriptHelper {

    public GetStartedScript(ScriptGuide controller) {
        super(controller);
    }

    public void addGetStartedStep(View target) {
        controller.addStep(new GetStartedStep(target));
    }

    protected class GetStartedStep extends BaseGuideStep {
        protected GuideViewList views = new GuideViewList();
        protected View target;

        public GetStartedStep(View target) {
            this.target = target;
        }

        @Override
        public SceneItem[] getViews() {
            return views.toArray();
        }

        @Override
        public void show(Activity activity, GuideViewManager viewManager) {
            // BaseSceneItem.setGravity throws IllegalStateException unless both region and params
            // are set. The centring on the next line therefore relies on buildButton returning an
            // item with both.
            SceneItem button = buildButton(activity, viewManager, strings.getString("guide_get_started"), 0, touchAdapter);
            button.setGravity(Gravity.CENTER);
            views.add(button);
            // The hint reads "guide_onpress_start" and is placed against the target view.
            SceneItem[] item = buildVerticalHintDefault(activity, viewManager, target, strings.getString("guide_onpress_start"),
                    true, 15, null);
            views.add(item);
        }
    }
}
