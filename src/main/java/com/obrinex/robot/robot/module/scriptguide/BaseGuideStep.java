/*
 * Base for guide steps whose addViewsTo removes each of the step's scene items from the shared
 * manager when the step ends; StepStarter is a separate start hook.
 */
package com.obrinex.robot.robot.module.scriptguide;

import android.app.Activity;

import com.obrinex.robot.robot.module.guide.scene.view.SceneItem;

public abstract class BaseGuideStep implements GuideStep
{
	@Override
	public void addViewsTo(GuideViewManager guideViews)
	{
		if (null != getViews() && getViews().length > 0)
		{
			for (SceneItem view : getViews())
			{
				guideViews.remove(view);
			}
		}
	}

	public interface StepStarter
	{
		void start(Activity activity, GuideViewManager views);
	}
}
