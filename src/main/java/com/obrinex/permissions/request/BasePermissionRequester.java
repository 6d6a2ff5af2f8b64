/*
 * Drives one permission request for an activity. request stores the activity, listener and
 * permissions, then checkAndProceed either reports granted or shows a rationale dialog. The
 * dialog's first action dismisses it and reports denied; its second calls start, which asks the
 * system through PermissionDialogHelper. A system grant loops back into checkAndProceed, a cancel
 * reports denied, and a never-ask denial opens app settings with REQUEST_CODE_SETTINGS, whose
 * result must be forwarded to handleActivityResult to re-check. The fields are shared state, so
 * request must run before start or handleActivityResult.
 */
package com.obrinex.permissions.request;

import android.app.Activity;
import android.content.Intent;

import com.obrinex.permissions.callback.PermissionListener;
import com.obrinex.permissions.callback.RationaleListener;
import com.obrinex.permissions.dialog.PermissionDialog;
import com.obrinex.permissions.dialog.PermissionDialogs;
import com.obrinex.utils.permission.PermissionUtils;

public class BasePermissionRequester implements PermissionRequester {

    /**
     * Only results carrying this code are acted on in handleActivityResult.
     */
    public static final int REQUEST_CODE_SETTINGS = 2015;

    protected PermissionActionListener listener;
    protected String[] permissions;
    protected Activity activity;
    protected PermissionDialog dialog;

    @Override
    public void request(Activity activity, PermissionActionListener listener, String... permissions) {
        // A null or empty permission array or a null activity ends the call silently: the fields
        // keep their previous values and no listener is called.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        if (activity == null) {
            return;
        }
        this.listener = listener;
        this.permissions = permissions;
        this.activity = activity;

        checkAndProceed();
    }

    /**
     * Re-checks the stored permissions each time. On success it closes any rationale dialog before
     * calling onGranted; otherwise it shows the rationale again.
     */
    protected void checkAndProceed() {
        if (PermissionUtils.hasPermissions(activity, permissions)) {
            dismissDialog();
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }

        showRationale();
    }

    protected void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            if (activity != null && !activity.isFinishing()) {
                dialog.dismiss();
            }
        }
    }

    protected void showRationale() {
        // Closes any earlier dialog first so only one rationale is up at a time; the new dialog
        // replaces the field.
        dismissDialog();
        dialog = PermissionDialogs.showPermissionDialogWithCallbacks(activity, permissions
                , new RationaleListener() {
                    @Override
                    public void onAccept(PermissionDialog dialog) {
                        dialog.dismiss();
                        if (listener != null) listener.onDenied();
                    }
                }
                , new RationaleListener() {
                    @Override
                    public void onAccept(PermissionDialog dialog) {
                        // Accepting leaves the dialog open; checkAndProceed dismisses it once the
                        // permissions are granted.
                        start();
                    }
                });
    }

    @Override
    public void start() {
        PermissionDialogHelper.requestWithCallback(activity, permissions, new PermissionListener() {
            @Override
            public void onGranted() {
                // A system grant is checked again against all stored permissions rather than
                // trusted directly.
                checkAndProceed();
            }

            @Override
            public void onCancel() {
                dismissDialog();
                if (listener != null) listener.onDenied();
            }

            @Override
            public void onGoSettings() {
                // The dialog stays open while settings are shown; the return trip arrives through
                // handleActivityResult.
                PermissionUtils.openAppSettings(activity, REQUEST_CODE_SETTINGS);
            }
        });
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code is ignored, so a caller can forward every activity result here.
        if (requestCode == REQUEST_CODE_SETTINGS) {
            checkAndProceed();
        }
    }


}
