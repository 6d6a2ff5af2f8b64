/*
 * Collects sixteen public string constants, KEY_A through KEY_P, with no behavior of their own. As
 * compile-time constants they are copied into the code that uses them, so a changed value takes
 * effect only after that code is recompiled.
 */
package com.obrinex.globalapp.multilang.core;

public class StringKeys {

    public static final String KEY_A = "";

    public static final String KEY_B = "";

    public static final String KEY_C = "";

    public static final String KEY_D = "";

    public static final String KEY_E = "";

    public static final String KEY_F = "";

    public static final String KEY_G = "";

    public static final String KEY_H = "";

    public static final String KEY_I = "";

    public static final String KEY_J = "";

    public static final String KEY_K = "";

    public static final String KEY_L = "";

    public static final String KEY_M = "";

    public static final String KEY_N = "";

    public static final String KEY_O = "";

    public static final String KEY_P = "";
}
