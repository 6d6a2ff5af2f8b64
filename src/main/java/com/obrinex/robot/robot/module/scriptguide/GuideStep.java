/*
 * A guide step: ScriptGuide calls show() to start it and addViewsTo() when it ends.
 */
package com.obrinex.robot.robot.module.scriptguide;

import android.app.Activity;

import com.obrinex.robot.robot.module.guide.scene.view.SceneItem;

public interface GuideStep
{
	void show(Activity activity, GuideViewManager views);

	void addViewsTo(GuideViewManager guideViewManager);

	SceneItem[] getViews();
}
