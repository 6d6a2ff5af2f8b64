/*
 * Screen contract for a voice list: a loading toggle and a loaded notice, on top of
 * CompletionCallback.
 */
package com.obrinex.robot.robot.more.robotvoice;

import com.obrinex.robot.base.CompletionCallback;

public interface VoiceListView extends CompletionCallback {
    void setLoading(boolean isLoading);
    void onVoicesLoaded();
}
