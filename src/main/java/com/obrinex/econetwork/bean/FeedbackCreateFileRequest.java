package com.obrinex.econetwork.bean;

/**
 * API data, filled from the answer's JSON by Gson.
 */
public class FeedbackCreateFileRequest {
    private String fileId;
    private String fileNo;

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileNo(String fileNo) {
        this.fileNo = fileNo;
    }
}
