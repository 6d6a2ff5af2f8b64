/*
 * Groups sixteen string constants, CONFIG_STRING_A through CONFIG_STRING_P, under one class so
 * other code can refer to them by name; the class has no logic of its own. Because they are static
 * final String literals, Java treats them as compile-time constants, so classes that use them must
 * be recompiled when a value changes.
 */
package com.obrinex.robot.ui.base;

public class ConfigStrings {
    public static final String CONFIG_STRING_A = "db87rf";
    public static final String CONFIG_STRING_B = "gd4uut";
    public static final String CONFIG_STRING_C = "xtortc";
    public static final String CONFIG_STRING_D = "a1myR6pZui3";
    public static final String CONFIG_STRING_E = "vi829v";
    public static final String CONFIG_STRING_F = "yna5xi";
    public static final String CONFIG_STRING_G = "1uzq8d";
    public static final String CONFIG_STRING_H = "4zfacv";
    public static final String CONFIG_STRING_I = "qqkn9n";
    public static final String CONFIG_STRING_J = "aq45m2";
    public static final String CONFIG_STRING_K = "0xyhhr";
    public static final String CONFIG_STRING_L = "mievp9";
    public static final String CONFIG_STRING_M = "m7lqzi";
    public static final String CONFIG_STRING_N = "2q15j8";
    public static final String CONFIG_STRING_O = "8sl3p4";
    public static final String CONFIG_STRING_P = "89kr00";
}
