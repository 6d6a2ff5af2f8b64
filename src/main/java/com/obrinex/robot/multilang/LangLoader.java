package com.obrinex.robot.multilang;

import android.content.Context;

public interface LangLoader {

    String getCommonString(String key);

    String[] getCommonStrings(String... keys);

    String getAtomString(String key);

    String[] getAtomStrings(String... keys);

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
