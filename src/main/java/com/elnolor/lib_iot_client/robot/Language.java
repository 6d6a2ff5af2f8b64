/*
 * Maps each supported language to a short code and a display name, and looks a language up from
 * its code without regard to case.
 */
package com.elnolor.lib_iot_client.robot;

public enum Language {
    ARABIC("ar", "العربية"),
    CZECH("cs", "český"),
    DANISH("da", "Dansk"),
    DUTCH("nl", "Nederlands"),
    CHINESE("zh", "普通话"),
    ENGLISH("en", "English"),
    ESTONIAN("et", "Eesti"),
    HEBREW("he", "עברי"),
    HUNGARIAN("hu", "Magyar"),
    INDONESIAN("id", "Indonesia"),
    LATVIAN("lv", "Latvijas"),
    LITHUANIAN("lt", "Lietuvos"),
    NORWEGIAN("no", "Norsk språk"),
    FARSI("fa", "فارسی"),
    POLISH("pl", "Polski"),
    PORTUGUESE("pt", "Português"),
    SWEDISH("sv", "Svenska"),
    CANTONESE("hk", "粤語"),
    MANDARIN("tw", "國語"),
    THAI("th", "ไทย"),
    BAHASAMALAY("my", "Malay"),
    GERMAN("de", "Deutsch"),
    FRENCH("fr", "Français"),
    SPANISH("es", "Español"),
    ITALIAN("it", "Lingua italiana"),
    RUSSIAN("ru", "P\u0443\u0441\u0441\u043a\u0438\u0439"),
    SLOVAKIAN("sk", "Slovenský jazyk"),
    KOREAN("ko", "한국어"),
    JAPANESE("ja","日本語");

    private final String languageCode;
    private final String languageName;

    Language(String languageCode, String languageName) {
        this.languageCode = languageCode;
        this.languageName = languageName;
    }

    /**
     * Linear scan over values() with a case-insensitive match, so "EN", "en" and "En" all give
     * ENGLISH. An unknown code or null gives null, which callers must check for.
     */
    public static Language getEnum(String languageCode) {
        for (Language language : Language.values()) {
            if (language.getLanguageCode().equalsIgnoreCase(languageCode))
                return language;
        }
        return null;
    }

    /**
     * Codes are stored in lowercase but returned uppercased, so ENGLISH gives "EN"; getEnum still
     * finds it because it ignores case.
     */
    public String getLanguageCode() {
        return languageCode.toUpperCase();
    }

    public String getLanguageName() {
        return languageName;
    }
}
