/*
 * One progress sample posted on RxBus: bytes read so far and expected total; the constructor takes
 * the total first.
 */
package com.obrinex.econetwork.file.download;

public class ProgressInfo {

    public ProgressInfo(long all, long now) {
        total = all;
        current = now;
    }

    public long getCurrent() {
        return current;
    }

    public long getTotal() {
        return total;
    }

    long current;
    long total;
}
