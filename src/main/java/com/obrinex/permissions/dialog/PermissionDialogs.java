/*
 * Builds and shows the permission and GPS prompts. Each permission entry point first reports the
 * prompt to PermissionSettings and keeps only the permissions not yet granted. It maps each one to
 * an icon and localized texts and fills a PermissionDialog or GpsPermissionDialog before calling
 * show(). Button clicks run the caller's listener first and then report the chosen action, so the
 * analytics event follows the callback. All visible text comes from LanguageManager translations
 * through localize, and the returned dialog is already showing.
 */
package com.obrinex.permissions.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.permissions.R;
import com.obrinex.permissions.bean.PermissionItem;
import com.obrinex.permissions.callback.RationaleListener;
import com.obrinex.permissions.setting.PermissionSettings;
import com.obrinex.utils.StringUtils;
import com.obrinex.utils.permission.PermissionUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/*********************
 * desc   : 权限对话框
 *********************
 */
public class PermissionDialogs {
    public static final String TAG = "g";

    /**
     * Two-button prompt with no cancel callback; its settings button dismisses the dialog and
     * opens this app's settings screen through PermissionUtils.
     */
    public static PermissionDialog showPermissionDialogDefault(Activity activity, String[] permissions) {
        return showPermissionDialogWithCallbacks(activity, permissions, null, new RationaleListener() {
            @Override
            public void onAccept(PermissionDialog dialog) {
                dialog.dismiss();
                PermissionUtils.openAppSettings(activity);
            }
        });
    }

    public static PermissionDialog showPermissionDialogWithCallbacks(Activity activity, String[] permissions,
                                                                     RationaleListener cancel, RationaleListener gotoSetting) {
        return showPermissionDialog(activity, permissions, cancel, gotoSetting);
    }

    /**
     * Single next-button prompt that the back key or an outside touch cannot dismiss.
     */
    public static PermissionDialog showPermissionDialogWithAction(Activity activity, String[] permissions,
                                                                  String nextText, View.OnClickListener nextClick) {
        return showPermissionDialogFull(activity, permissions, false, nextText, nextClick);
    }

    public static PermissionDialog showPermissionDialogFull(Activity activity, String[] permissions,
                                                            boolean dismissible, String nextText,
                                                            View.OnClickListener nextClick) {
        // The event key is chosen by which PermissionCodes array is passed, so other arrays report
        // nothing.
        PermissionSettings.getInstance().reportPermission(activity, permissions);
        Set<PermissionItem> set = collectMissingPermissions(activity, permissions);
        final PermissionDialog dialog = new PermissionDialog(activity);
        dialog.setTitleText(PermissionDialogs.localize("permit_permissions"))
                .setNextButton(nextText, view -> {
                    dialog.dismiss();
                    if (nextClick != null) {
                        nextClick.onClick(view);
                    }
                    PermissionSettings.getInstance().reportSetting(activity, permissions);
                })
                .setDismissible(dismissible)
                .setPermissions(set);
        dialog.show();
        return dialog;
    }

    public static PermissionDialog showPermissionDialog(Activity activity, String[] permissions,
                                                        RationaleListener cancel, RationaleListener gotoSetting) {
        PermissionSettings.getInstance().reportPermission(activity, permissions);
        Set<PermissionItem> set = collectMissingPermissions(activity, permissions);
        final PermissionDialog dialog = new PermissionDialog(activity);
        dialog.setTitleText(localize("permit_permissions"))
                .setCancelButton(localize("common_cancel"), view -> {
                    // The cancel listener receives a dialog that is already dismissed.
                    dialog.dismiss();
                    if (cancel != null) {
                        cancel.onAccept(dialog);
                    }
                    PermissionSettings.getInstance().reportCancel(activity, permissions);
                })
                .setSettingButton(localize("goto_setting"), view -> {
                    // This button does not dismiss; the gotoSetting listener has to close the
                    // dialog if it should close, as showPermissionDialogDefault does.
                    if (gotoSetting != null) {
                        gotoSetting.onAccept(dialog);
                    }
                    PermissionSettings.getInstance().reportSetting(activity, permissions);
                })
                .setDismissible(false)
                .setPermissions(set);
        dialog.show();
        return dialog;
    }

    /**
     * Reports the GPS prompt, then shows a one-button dialog; the button dismisses, runs
     * gotoSetting if one was given, and reports a GPS settings event.
     */
    public static GpsPermissionDialog showGpsDialog(Activity activity, boolean dismissible, View.OnClickListener gotoSetting) {
        PermissionSettings.getInstance().reportGps(activity);
        final GpsPermissionDialog dialog = new GpsPermissionDialog(activity);
        dialog.setContent(localize("netconfig_GPS_permission"))
                .setConfirmButton(localize("goto_setting"), view -> {
                    dialog.dismiss();
                    if (gotoSetting != null) {
                        gotoSetting.onClick(view);
                    }
                    PermissionSettings.getInstance().reportGpsSetting(activity);
                }).setDismissible(dismissible);
        dialog.show();
        return dialog;
    }

    /**
     * Returns the denied permissions in input order, since LinkedHashSet keeps insertion order. A
     * null or empty array gives an empty set, and so does a fully granted array, which makes
     * setPermissions dismiss.
     */
    public static Set<PermissionItem> collectMissingPermissions(Context context, String[] permissions) {
        Set<PermissionItem> needs = new LinkedHashSet<>();
        if (permissions == null || permissions.length <= 0) return needs;
        for (String permission : permissions) {
            if (PermissionUtils.isPermissionGranted(context, permission)) continue;
            needs.add(buildPermissionItem(permission));
        }
        return needs;
    }

    /**
     * Maps a permission name to its row. Both storage permissions share one icon and text pair.
     * Any other name, ACCESS_FINE_LOCATION included, becomes an item with id -1 and empty texts,
     * and PermissionDialog skips it.
     */
    public static PermissionItem buildPermissionItem(String permission) {
        PermissionItem item;
        if (Manifest.permission.CAMERA.equals(permission)) {
            item = new PermissionItem(R.drawable.permission_cam, localize("camera_permission"), localize("get_camera_permission"));
        } else if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
            item = new PermissionItem(R.drawable.permission_location, localize("location_permission"), localize(
                    "netcofig_scan_nearby_wifis"
            ));
        } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            item = new PermissionItem(R.drawable.permission_record, localize("mic_permission"), localize("get_mic_permission"
            ));
        } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            item = new PermissionItem(R.drawable.permission_phone, localize("phone_unicode"), localize("read_phone_state"));
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            item = new PermissionItem(R.drawable.permission_storage, localize("phone_amount"), localize("phone_amount_permission"));
        } else item = new PermissionItem(-1, "", "");
        return item;
    }

    /**
     * Reads the key from the current translation map; a missing key gives null from get, which
     * goes through StringUtils.nullToEmpty before it is used as text.
     */
    public static String localize(String key) {
        String value = LanguageManager.getInstance().getTranslations().get(key);
        return StringUtils.nullToEmpty(value);
    }

}
