/*
 * Carries a message's outer fields (body, d, message id, mt, title, uid) as plain strings, and
 * nests a D class that mirrors the standalone D type with an extra d string and an extra view key.
 * Callers fill either object through setters and read it back through getters. Nothing here links
 * the outer d string to a nested D instance or parses one from the other.
 */
package com.obrinex.main.activity.message.extend;

public class Ext {
    private String body;
    private String d;
    private String msgId;
    private String mt;
    private String title;
    private String uid;
    
    public String getBody() {
        return body;
    }
    
    public String getD() {
        return d;
    }
    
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
    
    public void setD(String d) {
        this.d = d;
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
    
    /**
     * Same shape as the top-level D class in this package, but it adds KEY_ZDVIEW and a d field
     * and drops SHARE from MessageType. The two are separate types, so a value of one is not
     * accepted where the other is expected.
     */
    public static class D {
        public static final String KEY_FBVIEW = "fbView";
        public static final String KEY_ZDVIEW = "zdView";
        
        /**
         * Same codes as the top-level copy: each constant stores the int that clickAction holds, 0
         * through 5.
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
         * Only ROBOT (1) and COMMERCE (2) exist in this nested copy, so a code of 3 has no
         * constant here.
         */
        public static enum MessageType {
            // 机器人
            ROBOT(1),
            // 广告
            COMMERCE(2);
    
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
         * Stored as given; getClickAction maps it to an Action on every read.
         */
        private int clickAction;
        private String clickURL;
        
        private String feedbackId;
        /**
         * An extra string beyond what the top-level D has; it is set and read only through setD
         * and getD.
         */
        private String d;

        /**
         * body内容
         */
        public String getBody() {
            return body;
        }
    
        /**
         * Linear lookup over the six Action values. For example, 2 returns WEBBROWERS, while 9 or
         * any other unmatched int returns NONE, the same result as 0.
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
    
        public String getD() {
            return d;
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
    
        public void setD(String d) {
            this.d = d;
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
}
