package com.obrinex.econetwork.bean;

/**
 * API data, filled from the answer's JSON by Gson.
 */
public class UplSingleFileResponse {
    private String fileUrl;
    private String fileId;
    private String fileStrategy;
    private String fileNo;

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileStrategy() {
        return fileStrategy;
    }

    public String getFileNo() {
        return fileNo;
    }

    public enum FileStrategy {
        PRIVATE, PUBLIC
    }
}
