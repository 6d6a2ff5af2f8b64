package com.obrinex.robot.multilang;

import android.content.Context;

public interface LangLoader {

    String getCommonString(String key);

    String[] getCommonStrings(String... keys);

    String getAtomString(String key);

    String[] getAtomStrings(String... keys);

    /**
     * Text of a key: the atom domain first, then the common domain, else the key itself
     */
    String getString(String key);

    default String[] getStrings(String... keys) {
        String[] values = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            values[i] = getString(keys[i]);
        }
        return values;
    }

    // other names the callers use for the same lookups
    default String get(String key) { return getString(key); }

    default String getText(String key) { return getString(key); }

    default String[] getTexts(String... keys) { return getStrings(keys); }

    default String getTranslation(String key) { return getString(key); }

    default String getTransText(String key) { return getString(key); }

    default String[] getTransTexts(String... keys) { return getStrings(keys); }

    default String getStringById(String key) { return getString(key); }

    default String[] getStringsByIds(String... keys) { return getStrings(keys); }

    default String getCommonValue(String key) { return getCommonString(key); }

    /**
     * Reset loader
     */
    void reset();

    /**
     * Loading public domain language file elements
     */
    MultiLangLoadResult loadCommonLanguage(Context context, Language lang);

    /**
     * Loading public domain language files
     */
    MultiLangLoadResult loadCommonLanguageByName(Context context, String fileName);

    /**
     * Load atomized domain language file elements
     */
    MultiLangLoadResult loadAtomLanguage(Context context, Language lang);

    /**
     * Load the atomized domain language file
     */
    MultiLangLoadResult loadAtomLanguageByName(Context context, String fileName);

}
