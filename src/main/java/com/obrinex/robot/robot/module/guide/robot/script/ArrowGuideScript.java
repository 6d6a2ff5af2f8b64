/*
 * Queues a guide step that points at two views with arrow hints and ends with an acknowledge
 * button. addArrows creates an ArrowStep for the two anchors and hands it to the ScriptGuide
 * controller. The step's show builds the scene items, and getViews returns them.
 */
package com.obrinex.robot.robot.module.guide.robot.script;

import android.app.Activity;
import android.view.View;

import com.obrinex.robot.R;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.guide.scene.view.SceneItem;
import com.obrinex.robot.robot.module.scriptguide.BaseGuideStep;
import com.obrinex.robot.robot.module.scriptguide.GuideViewList;
import com.obrinex.robot.robot.module.scriptguide.GuideViewManager;
import com.obrinex.robot.robot.module.scriptguide.ScriptGuide;

public class ArrowGuideScript extends GuideScriptHelper {

    public ArrowGuideScript(ScriptGuide controller) {
        super(controller);
    }

    public void addArrows(View anchor1, View anchor2) {
        controller.addStep(new ArrowStep(anchor1, anchor2));
    }

    protected class ArrowStep extends BaseGuideStep {
        /**
         * Filled only by show, in build order: first hint, second hint, button.
         */
        protected GuideViewList views = new GuideViewList();
        protected View first, second;

        public ArrowStep(View first, View second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public SceneItem[] getViews() {
            return views.toArray();
        }

        @Override
        public void show(Activity activity, GuideViewManager viewManager) {
            // The two hints share every numeric argument and differ only in anchor view, text key,
            // drawable and the boolean before the drawable, which is true for the first and false
            // for the second.
            SceneItem[] items1 = buildIconHint(
                    activity, viewManager, first, MultiLangBuilder.getLoader().getString("robotlanid_10243"), false,
                    true, R.drawable.arrow_guide_1, 50, 12, 0, -20, 15, null);
            views.add(items1);
            SceneItem[] items2 = buildIconHint(
                    activity, viewManager, second, MultiLangBuilder.getLoader().getString("robotlanid_10244"), false,
                    false, R.drawable.arrow_guide_2, 50, 12, 0, -20, 15, null);
            views.add(items2);

            // The button is wired to the helper's touchAdapter, so pressing it goes through the
            // same handler as the other script steps.
            SceneItem btn = buildButton(activity, viewManager, MultiLangBuilder.getLoader().getString("common_known"), 50, touchAdapter);
            views.add(btn);
        }
    }
}
