package com.obrinex.robot.devicelist.entry;

/**
 * The newest robot or share message, as the home screen shows it: title, text, time and read
 * status.
 */
public class RobotMessage {
    private String title;
    private String content;
    private long ts;
    private int status;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
