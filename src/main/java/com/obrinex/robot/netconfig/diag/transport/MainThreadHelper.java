/*
 * Base class that lets subclasses run Runnables on the Android main thread and share a lock
 * object.
 */
package com.obrinex.robot.netconfig.diag.transport;

import android.os.Handler;
import android.os.Looper;

public abstract class MainThreadHelper {

	private Handler handler = new Handler(Looper.getMainLooper());

	protected Object lock = new Object();

	
	protected void postToMain(Runnable action) {
		handler.post(action);
	}
}
