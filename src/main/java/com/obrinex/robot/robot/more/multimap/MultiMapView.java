/*
 * Callback for multi-map screens: a numbered status (1–9) through onStatusChanged, a load-finished
 * notice, and CompletionCallback's completion.
 */
package com.obrinex.robot.robot.more.multimap;

import com.obrinex.robot.base.CompletionCallback;

public interface MultiMapView extends CompletionCallback {
    // map states passed to onStatusChanged
    int MAP_STATE_1 = 1;
    int MAP_STATE_2 = 2;
    int MAP_STATE_3 = 3;
    int MAP_STATE_4 = 4;
    int MAP_STATE_5 = 5;
    int MAP_STATE_6 = 6;
    int MAP_STATE_7 = 7;
    int MAP_STATE_8 = 8;
    int MAP_STATE_9 = 9;

    void onStatusChanged(int status);

    void onLoadComplete();
}
