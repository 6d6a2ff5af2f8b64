/*
 * Main-thread Handler that owns at most one LoadingDialog per request. MSG_SHOW adds the dialog as
 * a fragment tagged "http", and MSG_DISMISS dismisses it. Because the handler is bound to the main
 * looper, senders on any thread are safe to use for the fragment transactions, which must run on
 * the main thread. Cancelling the dialog is forwarded to the LoadingCallback.
 */
package com.obrinex.network.loading;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obrinex.common_ui.ui.LoadingDialog;

public class LoadingHandler extends Handler {
    public static final int MSG_SHOW = 0x01;
    public static final int MSG_DISMISS = 0x02;
    private Context context;
    private LoadingDialog dialog;
    private LoadingCallback callback;
    private boolean cancelable;

    public LoadingHandler(Context context, LoadingCallback callback, boolean cancelable) {
        super(Looper.getMainLooper());
        this.context = context;
        this.callback = callback;
        this.cancelable = cancelable;
    }

    /**
     * Does nothing while a dialog is already held. The context must be a FragmentActivity,
     * otherwise the cast throws ClassCastException. An earlier fragment under the same tag is
     * removed first, so only one stays attached. commitAllowingStateLoss avoids the
     * IllegalStateException that commit throws once the activity has saved its state, and the add
     * takes effect asynchronously.
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = new LoadingDialog();
            dialog.setCancelable(cancelable);
            dialog.setCancelListener(dialog -> callback.onDismiss());
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment prev = fm.findFragmentByTag("http");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            try {
                ft.add((Fragment) dialog, "http");
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW:
                showDialog();
                break;
            case MSG_DISMISS:
                dismissDialog();
                break;
        }
    }

    /**
     * Dismisses only once the fragment is added and shown as a dialog. Clearing the reference
     * afterwards lets a later MSG_SHOW create a new one.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.getShowsDialog() && dialog.isAdded()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog = null;
        }
    }

}
