package com.obrinex.log_system.logsystem;

/**
 * Answer of the log server to an upload.
 */
public class UploadResponse {
    private String code;
    private String msg;
    private String err;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getErr() {
        return err;
    }
}
