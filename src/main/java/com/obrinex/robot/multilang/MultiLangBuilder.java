package com.obrinex.robot.multilang;

import android.content.Context;
import android.util.Log;

import com.obrinex.robot.multilang.ids.MultiLangLoader;

public class MultiLangBuilder {

    private static final String TAG = "MultiLangBuilder";

    private static Language currentLanguage;
    private static LanguageConfig langConfig;
    private static LangLoader loader;

    /**
     * init current language and country
     */
    public static LangLoader init(String language, String country) {
        currentLanguage = Language.enumFromLang(language);
        if (currentLanguage == null) {
            currentLanguage = Language.EN;
        }
        langConfig = new LanguageConfig(country);
        loader = createLoader(MultiLangCreator.Assets);
        return loader;
    }

    /**
     * Obtain the LangLoader object
     */
    public static LangLoader getLoader() {
        checkInitialized();
        return loader;
    }

    public static LangLoader getInstance() {
        return getLoader();
    }

    /**
     * Load the atom domain language file for the given language
     *
     * @return false if it can't be found
     */
    protected static boolean hasAtomLanguage(Context context, Language lang) {
        if(loader.loadAtomLanguage(context, lang).equals(MultiLangLoadResult.NOT_FOUND)){
            Log.e(TAG, "=== atmobot " + langConfig.getCountry() + " language " + lang.getLang() + " can't find");
            return false;
        }else {
            return true;
        }
    }


    /**
     * Create a language loader
     * @param creator lang file format
     * @return the loader corresponding to the file format
     */
    public static LangLoader createLoader(MultiLangCreator creator) {
        switch (creator) {
            case Assets:
                return MultiLangLoader.getInstance();
            default:
                return MultiLangLoader.getInstance();
        }


    }


    /*
     *
     * language loader
     */

    /**
     * loading Language
     */
    public static void loadLanguage(Context context) {
        checkInitialized();
        // load default common domain language file, automatic compatibility adjustment
        if(loader.loadCommonLanguage(context, currentLanguage)
                .equals(MultiLangLoadResult.NOT_FOUND)) {
            currentLanguage = langConfig.getLanguage();
            hasCommonLanguage(context, langConfig.getLanguage());
        }

        // load default atom domain language file, automatic compatibility adjustment
        if(loader.loadAtomLanguage(context, currentLanguage)
                .equals(MultiLangLoadResult.NOT_FOUND)) {
            currentLanguage = langConfig.getLanguage();
            hasAtomLanguage(context, langConfig.getLanguage());
        }
    }

    /**
     * loading Language based on the language supported by atom
     */
    public static void loadForSupported(Context context, Language[] supportLangs) {
        checkInitialized();
        if (isCurrentSupported(supportLangs)) {
            loadLanguage(context);
        } else {
            // if it is not supported, use the country's default language first, followed by
            // Chinese
            if(!hasCommonLanguage(context, langConfig.getLanguage())) {
                hasCommonLanguage(context, Language.ZH_CN);
            }
            if(!hasAtomLanguage(context, langConfig.getLanguage())) {
                hasAtomLanguage(context, Language.ZH_CN);
            }
        }
    }

    /**
     * Load the common domain language file for the given language
     *
     * @return false if it can't be found
     */
    protected static boolean hasCommonLanguage(Context	context, Language lang) {
        if(loader.loadCommonLanguage(context, lang).equals(MultiLangLoadResult.NOT_FOUND)){
            Log.e(TAG, "=== " + langConfig.getCountry() + " language " + lang.getLang() + " can't find");
            return false;
        }else {
            return true;
        }
    }

    /**
     * Determine if the language of the current region is among the supported languages provided
     */
    protected static boolean isCurrentSupported(Language[] supportLangs) {
        checkInitialized();
        if (supportLangs == null) {
            throw new IllegalStateException("=== SupportLangs not null");
        }
        for (Language lang : supportLangs) {
            if (currentLanguage.equals(lang)) {
                return true;
            }
        }
        return false;
    }

    protected static void checkInitialized() {
        if (loader == null) {
            throw new IllegalStateException("=== Please builder(String language) first");
        }
        if (currentLanguage == null) {
            throw new IllegalStateException("=== Please builder(String language) first and set " +
                    "right language");
        }
        if (langConfig == null) {
            throw new IllegalStateException("=== Please builder(String language) first and set " +
                    "right country");
        }
    }

    public enum MultiLangCreator {
        Assets
    }
}
