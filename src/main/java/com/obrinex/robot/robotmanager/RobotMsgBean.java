package com.obrinex.robot.robotmanager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * What a data store entry came from: the request id (or UPSTREAM_DATA_ID for a report the robot
 * pushed), the data key, whether it succeeded, and the error when it did not.
 */
public class RobotMsgBean {
    /** Returned instead of a request id when the request could not be sent. */
    public static final int FAIL_TO_REQUEST_ID = -1;
    /** Id of data that the robot reported by itself. */
    public static final int UPSTREAM_DATA_ID = -2;
    /** Id of an entry that was removed from the store. */
    public static final int DELETE_DATA_ID = -3;

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public int msgId;
    public String key;
    public boolean flag;
    public int errorCode;
    public String errorMsg;

    public RobotMsgBean() {
    }

    public RobotMsgBean(int msgId, String key, boolean flag) {
        this.msgId = msgId;
        this.key = key;
        this.flag = flag;
    }

    public RobotMsgBean(int msgId, String key, boolean flag, int errorCode, String errorMsg) {
        this(msgId, key, flag);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /** A new positive request id; ids never repeat the special ids above. */
    public static int generateRequestID() {
        int id = NEXT_ID.getAndIncrement();
        if (id <= 0) {
            NEXT_ID.set(1);
            id = NEXT_ID.getAndIncrement();
        }
        return id;
    }

    @Override
    public String toString() {
        return "RobotMsgBean{msgId=" + msgId + ", key=" + key + ", flag=" + flag + ", errorCode=" + errorCode
                + ", errorMsg=" + errorMsg + "}";
    }
}
