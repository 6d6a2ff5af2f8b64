package com.obrinex.robot.robot.more.list.itemvm;

/**
 * Display states of a More-list row.
 */
public class ItemState {
    public static final int NORMAL = 0;
    public static final int LOADING = 1;
    public static final int DISABLED = 2;
    public static final int DISABLED_LOADING = 3;
    public static final int EDIT = 4;
    public static final int SECONDARY = 5;
    public static final int SECONDARY_LOADING = 6;
    public static final int DEFAULT = 7;
    public static final int DEFAULT_VALUE = 8;
}
