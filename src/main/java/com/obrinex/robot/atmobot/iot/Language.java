/*
 * Pairs each supported language with a short code and a display name, and finds a language by its
 * code. The getter hands the code out in upper case, while lookup ignores case.
 */
package com.obrinex.robot.atmobot.iot;

public enum Language {
    ARABIC("ar","العربية"),
    CZECH("cs","český"),
    DANISH("da","Dansk"),
    DUTCH("nl","Nederlands"),
    CHINESE("zh","普通话"),
    ENGLISH("en","English"),
    ESTONIAN("et","Eesti"),
    HEBREW("he","עברי"),
    HUNGARIAN("hu","Magyar"),
    INDONESIAN("id","Indonesia"),
    LATVIAN("lv","Latvijas"),
    LITHUANIAN("lt","Lietuvos"),
    NORWEGIAN("no","Norsk språk"),
    FARSI("fa","فارسی"),
    POLISH("pl","Polski"),
    PORTUGUESE("pt","Português"),
    SWEDISH("sv","Svenska"),
    CANTONESE("hk","粤語"),
    MANDARIN("tw","國語"),
    THAI("th","ไทย"),
    BAHASAMALAY("my","Malay"),
    GERMAN("de","Deutsch"),
    FRENCH("fr","Français"),
    SPANISH("es","Español"),
    ITALIAN("it","Lingua italiana"),
    RUSSIAN("ru","P\u0443\u0441\u0441\u043a\u0438\u0439"),
    SLOVAKIAN("sk","Slovenský jazyk"),
    KOREAN("ko","한국어"),
    JAPANESE("ja","日本語");
    private final String languageCode;
    private final String languageName;

    Language(String languageCode, String languageName) {
        this.languageCode = languageCode;
        this.languageName = languageName;
    }

    /**
     * Compares with equalsIgnoreCase against the upper-cased code, so "en", "EN" and "En" all give
     * ENGLISH; an unknown code or null gives null.
     */
    public static Language getEnum(String value) {
        for(Language type:values())
            if(type.getLanguageCode().equalsIgnoreCase(value)) return type;
        return null;
    }
    /**
     * The stored code is lower case, so "zh" comes back as "ZH"; callers always get the upper-case
     * form, converted with the default locale.
     */
    public String getLanguageCode() {
        return languageCode.toUpperCase();
    }

    public String getLanguageName() {
        return languageName;
    }
}
