/*
 * Requests runtime permissions through RxPermissions and maps the summarized result onto
 * PermissionListener callbacks. All granted calls onGranted, all denials set to never ask call
 * onGoSettings, and a denial that can still be asked calls onCancel. Every callback is skipped
 * when the listener is null.
 */
package com.obrinex.permissions.request;

import android.app.Activity;

import com.obrinex.permissions.callback.PermissionListener;
import com.obrinex.permissions.state.PermissionState;
import com.obrinex.permissions.subscriber.PermissionResultSubscriber;
import com.obrinex.utils.permission.PermissionUtils;

import com.tbruyelle.rxpermissions.RxPermissions;

public class PermissionDialogHelper {

    public static void requestWithCallback(final Activity activity, final String[] permissions, final PermissionListener listener) {
        // Permissions that are already held go straight to onGranted without a system prompt.
        if (PermissionUtils.hasPermissions(activity, permissions)) {
            if (listener != null) listener.onGranted();
            return;
        }

        RxPermissions rxPermission = new RxPermissions(activity);
        // requestEach emits one result per permission; the subscriber waits for completion before
        // deciding.
        rxPermission.requestEach(permissions)
                .subscribe(new PermissionResultSubscriber() {
                    @Override
                    protected void onResult(PermissionState state) {
                        // PERMISSION_ERROR matches no branch, so an Rx error reaches no listener
                        // callback.
                        if (state == PermissionState.PERMISSION_ALL_GRANT) {
                            if (listener != null) {
                                listener.onGranted();
                            }

                        } else if (state == PermissionState.PERMISSION_ALL_DENY_NERVERASK) {
                            if (listener != null) {
                                listener.onGoSettings();
                            }
                        } else if (state == PermissionState.PERMISSION_HAS_DENY_ASK) {
                            if (listener != null) {
                                listener.onCancel();
                            }
                        }
                    }

                });
    }
}
