/*
 * Holds two shared public string constants.
 */
package com.obrinex.globalapp.multilang.core;

public class StringConstants {
    public static final String EMPTY_FIRST = "";
    public static final String EMPTY_SECOND = "";
}
