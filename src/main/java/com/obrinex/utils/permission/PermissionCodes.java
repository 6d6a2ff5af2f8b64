package com.obrinex.utils.permission;

import android.Manifest;

/**
 * The permission groups the screens ask for. The arrays are told apart by reference
 * (see com.obrinex.permissions.setting.PermissionSettings), so each one is its own array.
 */
public class PermissionCodes {

    public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String[] NETCONFIG_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String[] CAMERA = {Manifest.permission.CAMERA};
    public static final String[] CAMERA_EXTENDED = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] MICROPHONE = {Manifest.permission.RECORD_AUDIO};
    public static final String[] MICROPHONE_COMBINED = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
    public static final String[] MICROPHONE_EXTENDED = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] IMEI = {Manifest.permission.READ_PHONE_STATE};
    public static final String[] IMEI_STORAGE = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] MAIN_PAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] PICTURE_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] VIDEO_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] FEEDBACK_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] CUSTOMER_SERVICE = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] ONLINE_SERVICE_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * What the launcher asks for at start.
     */
    public static String[] permissions = IMEI_STORAGE;

    /**
     * Set while the user is sent to the app settings from the launcher.
     */
    public static boolean pendingSettings;
}
