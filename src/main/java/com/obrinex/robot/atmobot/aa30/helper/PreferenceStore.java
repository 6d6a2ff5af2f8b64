/*
 * Singleton wrapper over the app's private SharedPreferences file, named after the package, with
 * synchronous string writes and reads. The key constants name the stored entries, and missing keys
 * read back as an empty string.
 */
package com.obrinex.robot.atmobot.aa30.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
  private static PreferenceStore instance;

  public static final String USER_INFO_KEY = "userinfo";

  public static final String WIFI_INFO_KEY = "wifiinfo";

  public static final String PLATFORM_KEY = "platform";
  public static final String SIGN_TIME_KEY = "signtime";
  public static final String USER_ACCOUNT_KEY = "useraccountinfo";

  private SharedPreferences preferences;

  private PreferenceStore(Context context) {
    preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
  }

  /**
   * Created on the first call; contexts passed in later are ignored.
   */
  public static PreferenceStore getInstance(Context context) {
    if (instance == null) {
      instance = new PreferenceStore(context);
    }
    return instance;
  }

  public boolean putString(String key, String value) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(key, value);
    // commit writes synchronously and returns whether the write succeeded.
    return editor.commit();
  }

  public String getString(String key) {
    return preferences.getString(key, "");
  }
}
