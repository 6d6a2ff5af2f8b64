/*
 * Wires tap and long-press listeners to a view through a custom touch listener.
 */
package com.obrinex.main.net;

import android.os.Handler;
import android.view.View;

public class LongClickUtils {
    private static final String TAG = "LongClickUtils";

    /**
     * The handler runs the long-press callback after delayMillis, and the view's existing touch
     * listener is replaced.
     */
    public static void setClickAndLongClickListener(Handler handler, View view, long delayMillis, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        view.setOnTouchListener(new LongClickTouchListener(clickListener, handler, delayMillis, longClickListener, view));
    }
}
