/*
 * Holds one outgoing request as a header plus a typed body. AdTypeAdapter reads both through the
 * getters, writing the header every time and the body only when it is set.
 */
package com.obrinex.robot.atmobot.airdetector.protocol;

import java.io.Serializable;

public class BaseRequestPayload<T> implements Serializable {

    private RequestHeader header;

    private BaseBody<T> body;

    public BaseBody getBody() {
        return body;
    }

    public RequestHeader getHeader() {
        return header;
    }

    public void setBody(BaseBody body) {
        this.body = body;
    }

    public void setHeader(RequestHeader header) {
        this.header = header;
    }
}
