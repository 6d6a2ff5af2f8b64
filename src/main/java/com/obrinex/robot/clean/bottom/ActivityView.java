/*
 * Lists the screen calls a presenter needs: toast, context, reset and root view.
 */
package com.obrinex.robot.clean.bottom;

import android.content.Context;
import android.view.View;

public interface ActivityView {
	void showToast(String msg);
	Context getContext();
	void reset();
	View getContentView();
}
