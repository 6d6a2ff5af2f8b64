/*
 * Callbacks a clean-speed screen implements; a failed request is reported with TAG_GET_SPEED for a
 * read or TAG_SET_SPEED for a write.
 */
package com.obrinex.robot.robot.more.cleanspeed;

import com.obrinex.robot.base.CompletionCallback;

public interface CleanSpeedView extends CompletionCallback {
    public static final String TAG_GET_SPEED = "tag_get_speed";
    public static final String TAG_SET_SPEED = "tag_set_speed";
    void onSetSpeedSuccess();

    void onRequestFail(String tagSetSpeed);

    void onRefresh();

    void onSpeedLoaded(int speedIndex);
}
