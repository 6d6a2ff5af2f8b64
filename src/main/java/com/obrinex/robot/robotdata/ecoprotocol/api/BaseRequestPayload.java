package com.obrinex.robot.robotdata.ecoprotocol.api;

import java.io.Serializable;

/**
 * An ECO protocol request as sent to the robot: {"header": {...}, "body": {"data": ...}}; the body
 * is left out when the command has no data.
 */
public class BaseRequestPayload<T> implements Serializable {
    private RequestHeader header;
    private BaseBody<T> body;

    public RequestHeader getHeader() {
        return header;
    }

    public void setHeader(RequestHeader header) {
        this.header = header;
    }

    public BaseBody<T> getBody() {
        return body;
    }

    public void setBody(BaseBody<T> body) {
        this.body = body;
    }
}
