package com.obrinex.push.bean;

import java.io.Serializable;

/**
 * A push notification as handed to the app: title, content and the extras JSON ("mt" message
 * type plus the type's own fields).
 */
public class Message implements Serializable {
    private String title;
    private String content;
    private String extras;

    public Message() {
    }

    public Message(String title, String content, String extras) {
        this.title = title;
        this.content = content;
        this.extras = extras;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getExtras() {
        return extras;
    }
}
