/*
 * Callback with one no-argument method, called when some work finishes.
 */
package com.obrinex.robot.base;

public interface CompletionCallback {

    void onComplete();
}
