/*
 * Plain holder for the outcome passed to UploadCallback.onSuccess, filled through setters by
 * FileUploader.
 */
package com.obrinex.econetwork.file.upload;

import com.obrinex.econetwork.bean.UplSingleFileResponse;

public class UploadResult {
    private String fileId;

    private String fileUrl;

    /**
     * Set only for OWN uploads; results from the Qiniu path leave it null.
     */
    private UplSingleFileResponse.FileStrategy fileStrategy;

    private String fileNo;

    public String getFileId() {
        return fileId;
    }

    public String getFileNo() {
        return fileNo;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileNo(String fileNo) {
        this.fileNo = fileNo;
    }

    public UplSingleFileResponse.FileStrategy getFileStrategy() {
        return fileStrategy;
    }

    public void setFileStrategy(UplSingleFileResponse.FileStrategy fileStrategy) {
        this.fileStrategy = fileStrategy;
    }
}
