/*
 * Ordered list of scene items that allows duplicates. add takes varargs and ignores a null array;
 * toArray copies the current items into a new array.
 */
package com.obrinex.robot.robot.module.scriptguide;

import com.obrinex.robot.robot.module.guide.scene.view.SceneItem;

import java.util.ArrayList;
import java.util.List;

public class GuideViewList
{
	protected List<SceneItem> views = new ArrayList<SceneItem>();

	public void add(SceneItem... items)
	{
		if (null == items)
		{
			return;
		}
		for (SceneItem item : items)
		{
			views.add(item);
		}
	}

	public SceneItem[] toArray()
	{
		SceneItem[] array = new SceneItem[views.size()];
		for (int i = 0; i < views.size(); i++)
		{
			array[i] = views.get(i);
		}
		return array;
	}

	public void clear()
	{
		views.clear();
	}
}
