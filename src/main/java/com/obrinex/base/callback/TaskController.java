/*
 * Declares start, destroy and cancel callbacks; no call order enforced here.
 */
package com.obrinex.base.callback;

public interface TaskController {
    void onStart();

    void onDestroy();

    void cancel();
}
