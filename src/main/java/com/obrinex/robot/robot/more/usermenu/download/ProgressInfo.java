/*
 * Progress event holding the bytes read so far and the body's declared total length, as posted by
 * ProgressResponseBody.
 */
package com.obrinex.robot.robot.more.usermenu.download;

public class ProgressInfo {
    long totalBytes, bytesRead;

    public ProgressInfo(long totalBytes, long bytesRead) {
        this.totalBytes = totalBytes;
        this.bytesRead = bytesRead;
    }

    public long getBytesRead() {
        return bytesRead;
    }

    public long getTotalBytes() {
        return totalBytes;
    }
}
