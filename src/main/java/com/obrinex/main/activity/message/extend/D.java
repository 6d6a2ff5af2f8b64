/*
 * Holds one message's display and click data as plain fields with getters and setters. The click
 * action is kept as a raw int and turned into an Action constant only when it is read. Action and
 * MessageType each carry a fixed int that getVal returns, so a stored int maps back to a constant
 * by matching that value.
 */
package com.obrinex.main.activity.message.extend;

public class D {

    public static final String KEY_FBVIEW = "fbView";

    /**
     * Click behaviours, each tied to the int that clickAction stores; the values run from 0 to 5
     * with no gaps.
     */
    public static enum Action{
        NONE(0),
        WEBVIEW(1),             // 内置WEBVIEW
        WEBBROWERS(2),          // 系统浏览器
        NATIVE(3),              // 原生页面
        TEXT(4),                // 纯文本
        IMAGE(5);               // 纯图片

        int val;
        Action(int i) {
            val = i;
        }

        public int getVal() {
            return val;
        }
    }
    /**
     * Message kinds keyed by the ints 1 to 3; no code here turns a stored value back into a
     * MessageType.
     */
    public static enum MessageType {
        // 机器人
        ROBOT(1),
        // 广告
        COMMERCE(2),
        // 分享
        SHARE(3);

        private int val;

        private MessageType(int i) {
            val = i;
        }

        public int getVal() {
            return val;
        }
    }


    private String body;
    /**
     * Raw action code as passed to setClickAction; any int is accepted here, and an out-of-range
     * value is only handled on read.
     */
    private int clickAction;
    private String clickURL;

    private String feedbackId;

    /**
     * body内容
     */
    public String getBody() {
        return body;
    }

    /**
     * Compares clickAction with each constant's value in turn and returns the first match, so 3
     * yields NATIVE. A value outside 0 to 5, such as 7 or -1, falls through to NONE, and so does
     * the default 0.
     */
    public Action getClickAction() {
        if (Action.NONE.getVal() == clickAction) return Action.NONE;
        if (Action.WEBVIEW.getVal() == clickAction) return Action.WEBVIEW;
        if (Action.WEBBROWERS.getVal() == clickAction) return Action.WEBBROWERS;
        if (Action.NATIVE.getVal() == clickAction) return Action.NATIVE;
        if (Action.TEXT.getVal() == clickAction) return Action.TEXT;
        if (Action.IMAGE.getVal() == clickAction) return Action.IMAGE;

        return Action.NONE;
    }

    public String getClickURL() {
        return clickURL;
    }

    public String getFeedbackId() {
        return feedbackId;
    }

    /**
     * 消息id
     */
    private String msgId;
    private String mt;
    private String title;
    private String uid;

    public String getMsgId() {
        return msgId;
    }

    public String getMt() {
        return mt;
    }

    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setClickAction(int clickAction) {
        this.clickAction = clickAction;
    }

    public void setClickURL(String clickURL) {
        this.clickURL = clickURL;
    }

    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMt(String mt) {
        this.mt = mt;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }


}
