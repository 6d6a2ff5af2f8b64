package com.obrinex.configuration;

import java.util.Locale;

/**
 * The country the app starts with before the user picks one: the phone's.
 */
public final class CountryConfig {
    public static String country = Locale.getDefault().getCountry();

    private CountryConfig() {
    }
}
