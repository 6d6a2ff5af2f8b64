/*
 * A ScriptGuide whose overlay is a clickable MaskView. Scene items that implement HasBounds become
 * holes in the mask, while all other items are added as child views. Clearing between steps also
 * clears the holes.
 */
package com.obrinex.robot.robot.module.scriptguide;

import android.app.Activity;
import android.widget.FrameLayout;

import com.obrinex.robot.robot.module.guide.scene.view.HasBounds;
import com.obrinex.robot.robot.module.guide.scene.view.SceneItem;
import com.obrinex.robot.robot.module.overlay.scene.mask.MaskView;

public class ClickableScriptGuide extends ScriptGuide
{
	protected static final String TAG = "e";

	// The container created by createContainer() during the superclass constructor
	protected MaskView layout = (MaskView) container;

	@Override
	protected FrameLayout createContainer(Activity activity)
	{
		FrameLayout maskView = new MaskView(activity);
		maskView.setClickable(true);
		return maskView;
	}

	@Override
	protected void clearContainer()
	{
		// Holes are not child views, so removeAllViews alone would keep the previous step's holes.
		super.clearContainer();
		layout.clearHoles();
	}

	@Override
	protected void addView(SceneItem item)
	{
		if (null == item)
		{
			return;
		}
		if (item instanceof HasBounds)
		{
			layout.addHole((HasBounds) item);
		}
		else
		{
			container.addView(item.getView(), item.getLayoutParams());
		}
	}

	public ClickableScriptGuide(Activity activity, OnFinishListener listener)
	{
		super(activity, listener);
	}
}
