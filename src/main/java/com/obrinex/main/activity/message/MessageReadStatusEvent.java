package com.obrinex.main.activity.message;

/** Posted on the app's RxBus when messages of one kind become read or unread. */
public class MessageReadStatusEvent {
    public enum Kind {
        READ, UNREAD
    }

    public enum MsgType {
        COMMERCE, ROBOT, SHARE
    }

    private final Kind kind;
    private final MsgType msgType;

    public MessageReadStatusEvent(Kind kind, MsgType msgType) {
        this.kind = kind;
        this.msgType = msgType;
    }

    public Kind getKind() {
        return kind;
    }

    public MsgType getMsgType() {
        return msgType;
    }
}
