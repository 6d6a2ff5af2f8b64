/*
 * Declares two no-argument callbacks, release and reset, for implementers.
 */
package com.obrinex.base.callback;

public interface Releasable {
    void release();

    void reset();
}
