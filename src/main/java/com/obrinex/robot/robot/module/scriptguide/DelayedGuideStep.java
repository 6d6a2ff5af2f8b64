/*
 * A guide step whose show() adds no views itself; after delayMillis, on the activity's main
 * looper, it passes itself to its StepCallback.
 */
package com.obrinex.robot.robot.module.scriptguide;

import android.app.Activity;
import android.os.Handler;

public abstract class DelayedGuideStep extends BaseGuideStep
{
	protected StepCallback callback;
	protected Handler handler;
	protected long delayMillis;

	public interface StepCallback
	{
		void onStepReady(GuideStep step);
	}

	public DelayedGuideStep(StepCallback callback, int delay)
	{
		this.callback = callback;
		delayMillis = delay;
	}

	@Override
	public void show(Activity activity, GuideViewManager views)
	{
		handler = new Handler(activity.getMainLooper());
		// A zero or negative delay calls back at once, on the calling thread.
		if (delayMillis <= 0)
		{
			callback.onStepReady(this);
		}
		else
		{
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					callback.onStepReady(DelayedGuideStep.this);
				}
			}, delayMillis);
		}
	}
}
