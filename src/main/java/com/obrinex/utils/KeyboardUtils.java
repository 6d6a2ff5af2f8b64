package com.obrinex.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;

import com.obrinex.globalapp.multilang.core.LanguageManager;

import java.util.Locale;

/**
 * Soft keyboard, screen, app and phone facts used by the screens and by the request headers.
 */
public class KeyboardUtils {

    public static void hideKeyboard(Context context) {
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus == null) {
                focus = ((Activity) context).getWindow().getDecorView();
            }
            hideKeyboard(context, focus);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hideSoftInput(Activity activity, View view) {
        hideKeyboard(activity, view);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    /**
     * Language of the phone, e.g. "en".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Language and country of the phone, e.g. "en_US".
     */
    public static String getSystemLanguage() {
        return Locale.getDefault().toString();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The country the user chose in the app.
     */
    public static String getCountryCode() {
        return LanguageManager.getInstance().getCountryHelper().getCountryCode();
    }

    public static String getDeviceId(Context context) {
        return DeviceUtils.getDeviceId(context);
    }

    /**
     * The id this phone presents to the IoT cloud.
     */
    public static String getClientId(Context context) {
        return DeviceUtils.getDeviceId(context);
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * Reads a manifest meta-data value of the component of the given class: the application for
     * Application subclasses, else the activity or service. Missing values give "".
     */
    public static String getMetaData(Context context, Class<?> cls, String key) {
        try {
            PackageManager pm = context.getPackageManager();
            Bundle data;
            if (Activity.class.isAssignableFrom(cls)) {
                data = pm.getActivityInfo(new ComponentName(context, cls), PackageManager.GET_META_DATA).metaData;
            } else if (Service.class.isAssignableFrom(cls)) {
                data = pm.getServiceInfo(new ComponentName(context, cls), PackageManager.GET_META_DATA).metaData;
            } else {
                data = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            }
            Object value = data == null ? null : data.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getConfigValue(Context context, Class<?> cls, String key) {
        return getMetaData(context, cls, key);
    }

    public static String getFieldValue(Context context, Class<?> cls, String key) {
        return getMetaData(context, cls, key);
    }

    /**
     * Drops the web cookies of the signed-out session.
     */
    public static void clear(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
    }
}
