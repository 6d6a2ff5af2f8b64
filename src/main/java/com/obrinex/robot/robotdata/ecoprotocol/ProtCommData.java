package com.obrinex.robot.robotdata.ecoprotocol;

import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotmanager.RobotMsgBean;

/**
 * A protocol answer as kept in the data store: its outcome, header and body (the last two are
 * null for a failure).
 */
public class ProtCommData<T> {
    private final RobotMsgBean msgBean;
    private final RespHeader header;
    private final T body;

    public ProtCommData(RobotMsgBean msgBean) {
        this(msgBean, null, null);
    }

    public ProtCommData(RobotMsgBean msgBean, RespHeader header, T body) {
        this.msgBean = msgBean;
        this.header = header;
        this.body = body;
    }

    public RobotMsgBean getMsgBean() {
        return msgBean;
    }

    public RespHeader getHeader() {
        return header;
    }

    public T getBody() {
        return body;
    }
}
