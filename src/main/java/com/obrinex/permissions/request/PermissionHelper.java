/*
 * Holds an activity until its permissions are granted and, when required, location is on.
 * requestPermissions stores the permissions and either proceeds or shows a dialog whose first
 * action finishes the activity and whose second runs openSettings. openSettings asks the system: a
 * grant proceeds, a denial that can still be asked finishes the activity, and a never-ask denial
 * opens app details settings. proceedIfReady checks location, opening location settings through a
 * GPS dialog if needed, and finally calls ReadyCallback.onReady. Results from either settings
 * screen must be passed to handleActivityResult, which restarts the whole check.
 */
package com.obrinex.permissions.request;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obrinex.permissions.callback.PermissionListener;
import com.obrinex.permissions.dialog.PermissionDialog;
import com.obrinex.permissions.dialog.PermissionDialogs;
import com.obrinex.utils.permission.PermissionUtils;

public class PermissionHelper {

    /**
     * Both request codes lead back to retryRequest when their screen returns.
     */
    public static final int REQUEST_CODE_SETTINGS = 1001;
    public static final int REQUEST_CODE_LOCATION = 1002;

    private String[] permissions;
    private ReadyCallback callback;
    private Activity activity;
    /**
     * The permission dialog last shown, kept so that a later grant or ready state can close it.
     */
    PermissionDialog dialog;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reuses the last stored array, so requestPermissions must have run first.
     */
    private void retryRequest() {
        requestPermissions(permissions);
    }

    public void setCallback(ReadyCallback callback) {
        this.callback = callback;
    }

    public interface ReadyCallback {
        void onReady();
    }

    /**
     * 请求权限 如果需要的话会引导用户去设置页面进行设置,直到用户全部授权,或者关闭应用级功能页面
     *
     * @param permissions 权限表
     */
    public void requestPermissions(String[] permissions) {
        // The array is stored before it is checked, so a null or empty one is still kept even
        // though the call throws.
        this.permissions = permissions;
        if (permissions == null || permissions.length < 1) {
            throw new RuntimeException("请求的权限不能为空");
        }

        if (PermissionUtils.hasPermissions(activity, permissions)) {
            proceedIfReady();
        } else {
            dialog = PermissionDialogs.showPermissionDialogWithCallbacks(activity, permissions
                    , permissionDialog -> {
                        activity.finish();
                    }
                    , permissionDialog -> {
                        // The dialog is dismissed before the system prompt; onGranted checks
                        // isShowing before dismissing again.
                        permissionDialog.dismiss();
                        openSettings();
                    });
        }
    }

    //重新请求权限,必要时打开设置页面
    public void openSettings() {
        PermissionDialogHelper.requestWithCallback(activity, permissions, new PermissionListener() {
            @Override
            public void onGranted() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                proceedIfReady();
            }

            @Override
            public void onCancel() {
                // A denial that can still be asked ends the activity.
                activity.finish();
            }

            @Override
            public void onGoSettings() {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                // The result comes back with REQUEST_CODE_SETTINGS and re-runs requestPermissions
                // through handleActivityResult.
                activity.startActivityForResult(intent, REQUEST_CODE_SETTINGS);
            }
        });
    }

    //在设置页面权限申请成功,并且定位已经打开下才会关闭弹窗
    public void proceedIfReady() {
        // Without a location requirement, readiness depends only on permissions. The dialog is
        // closed and onReady is called only when a callback is set.
        if (!PermissionUtils.isLocationRequired()) {
            if (callback != null) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                callback.onReady();
            }
            return;
        }

        if (!PermissionUtils.isLocationEnabled(activity)) {
            // The GPS dialog's button opens location settings; returning through
            // REQUEST_CODE_LOCATION re-runs the full request, including the permission check.
            PermissionDialogs.showGpsDialog(activity, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    activity.startActivityForResult(intent, REQUEST_CODE_LOCATION);
                }
            });
        } else {
            if (callback != null) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                callback.onReady();
            }
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not consulted, so coming back from either screen always re-checks, and the
        // dialog shows again if permissions are still missing.
        if (requestCode == REQUEST_CODE_SETTINGS ||
                requestCode == REQUEST_CODE_LOCATION) {
            retryRequest();
        }

    }
}
