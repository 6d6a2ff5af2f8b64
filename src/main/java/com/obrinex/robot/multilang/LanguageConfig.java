/*
 * Stores a country and fixes its default Language once, at construction; MultiLangBuilder uses
 * that language as the fallback when the requested one has no file.
 */
package com.obrinex.robot.multilang;

import android.text.TextUtils;

public class LanguageConfig {

    private String   country;
    private Language language;

    public LanguageConfig(String country) {
        this.country = country;
        if(TextUtils.isEmpty(country)) {
            language = Language.EN;
        }else if (country.toLowerCase().equals("")) {
            language  = Language.ZH_CN;
        } else {
            language  = Language.EN;
        }
    }

    public String getCountry() {
        return country;
    }

    public Language getLanguage() {
        return language;
    }
}
