package com.obrinex.main.activity.message.extend;

/** The latest customer-service (Xiaoneng) conversation: its text, time and whether it was read. */
public class XNMessage {
    private final String content;
    private final long time;
    private final boolean read;

    public XNMessage(String content, long time, boolean read) {
        this.content = content;
        this.time = time;
        this.read = read;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public boolean isRead() {
        return read;
    }
}
