package com.obrinex.main.activity.message.extend;

/** The extras of a push message; "mt" holds the message type's value. */
public class MessageExtra {
    public enum MessageType {
        ROBOT(D.MessageType.ROBOT.getVal()),
        COMMERCE(D.MessageType.COMMERCE.getVal()),
        SHARE(D.MessageType.SHARE.getVal());

        private final int val;

        MessageType(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }
    }
}
