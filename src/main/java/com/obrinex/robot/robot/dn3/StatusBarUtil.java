/*
 * Makes an activity's status bar translucent and optionally tinted, using one StatusBarHelper held
 * in a static field. applyStatusBar creates the helper on first use and reuses it on later calls
 * until release clears it. A helper built for one activity stays bound to that activity until
 * release runs.
 */
package com.obrinex.robot.robot.dn3;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.obrinex.utils.statusbar.StatusBarHelper;

public class StatusBarUtil {

	private static StatusBarHelper statusBarHelper;

	/**
	 * 应用新的沉浸式
	 * @param activity
	 * @param color 背景资源，-1 表示不着色
	 */
	public static void applyStatusBar(Activity activity, int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentFlag(activity, true);
		}

		if (statusBarHelper == null) {
			statusBarHelper = new StatusBarHelper(activity);
		}
		// A value of -1 turns the tint off. Any other value is used as the tint resource.
		if (color != -1) {
			statusBarHelper.setTintResource(color);
			statusBarHelper.setTintEnabled(true);
		} else {
			statusBarHelper.setTintEnabled(false);
		}
	}

	public static void release() {
		statusBarHelper = null;
	}

	@TargetApi(19)
	private static void setTranslucentFlag(Activity activity, boolean on) {

		// Reads the window attributes, sets or clears the translucent-status bit, and writes them
		// back so the change takes effect.
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

		if (on) {
			winParams.flags |= bits;
		} else {

			winParams.flags &= ~bits;
		}

		win.setAttributes(winParams);
	}
}
