package com.obrinex.globalapp.multilang.language;

import android.content.Context;

import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.globalapp.multilang.locale.LocaleUtils;

/**
 * Static access to the loaded translations and the chosen language.
 */
public class LanguageHelper {

    /**
     * The translation of key, "" when there is none.
     */
    public static String getTranslation(String key) {
        String value = LanguageManager.getInstance().getTranslations().get(key);
        return value == null ? "" : value;
    }

    public static String getTranslationOrDefault(String key, String defaultText) {
        String value = LanguageManager.getInstance().getTranslations().get(key);
        return value == null || value.isEmpty() ? defaultText : value;
    }

    public static String getString(String key) {
        return getTranslation(key);
    }

    /**
     * The chosen language code ("" is the default, Chinese).
     */
    public static String getLanguage(Context context) {
        return LanguageManager.getInstance().getLanguageHelper().getLanguageCode();
    }

    /**
     * Applies the language's locale to the context's resources: "" (the default) is Chinese,
     * any other code English.
     */
    public static void setLanguage(Context context, String language) {
        LocaleUtils.applyLocale(context, language == null || language.isEmpty() ? 0 : 1);
    }
}
