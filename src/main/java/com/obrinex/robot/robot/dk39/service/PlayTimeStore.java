/*
 * Reads and writes a single long play time under one key in the named preference store that
 * ApConfigStore returns for the given context; both methods fetch that store on every call.
 */
package com.obrinex.robot.robot.dk39.service;

import android.content.Context;

import com.obrinex.robot.util.ApConfigStore;

public class PlayTimeStore {

    public static final String PREF_NAME = "mavelvideo";
    public static final String KEY_PLAY_TIME = "PLAY_TIME";

    public static long getPlayTime(Context context) {
        return ApConfigStore.getInstance(context, PREF_NAME).getLong(KEY_PLAY_TIME);
    }

    public static void setPlayTime(Context context, long playTime) {
        ApConfigStore.getInstance(context, PREF_NAME).putLong(KEY_PLAY_TIME, playTime);
    }
}
