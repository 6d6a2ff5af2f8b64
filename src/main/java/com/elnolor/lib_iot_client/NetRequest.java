package com.elnolor.lib_iot_client;

/**
 * A call to the portal: path under the portal host, JSON body, timeout in ms (0: 15 s).
 */
public class NetRequest {
    public String path;
    public String param;
    public int timeout;
    public boolean needAuth = true;

    public void setPath(String path) {
        this.path = path;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
