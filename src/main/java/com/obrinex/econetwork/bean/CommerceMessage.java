package com.obrinex.econetwork.bean;

/**
 * API data, filled from the answer's JSON by Gson.
 */
public class CommerceMessage {
    private String readFlag;
    private String msgId;
    private String title;
    private String content;
    private long msgTime;

    public String getReadFlag() {
        return readFlag;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
