/*
 * Holder for one feedback attachment tile: its Type, a local path, and the create request or
 * server file record it relates to.
 */
package com.obrinex.main.bean;

import com.obrinex.econetwork.bean.FeedbackCreateFileRequest;
import com.obrinex.econetwork.bean.FeedbackDetailResponse;

public class FeedBackPhoto {

    /**
     * The _UNSELECT values mark add tiles with no media; PICTURE and VIDEO mark real attachments.
     */
    public enum Type {
        PICTURE, PICTURE_UNSELECT, VIDEO, VIDEO_UNSELECT
    }

    private FeedbackCreateFileRequest request;
    private FeedbackDetailResponse.FeedbackFileResponse fileResponse;
    private Type type;
    /**
     * Local file path. FeedbackPhotoAdapter fills it in once a private picture has been
     * downloaded.
     */
    private String path;

    public FeedbackDetailResponse.FeedbackFileResponse getFileResponse() {
        return fileResponse;
    }

    public void setFileResponse(FeedbackDetailResponse.FeedbackFileResponse fileResponse) {
        this.fileResponse = fileResponse;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public FeedbackCreateFileRequest getRequest() {
        return request;
    }

    public void setRequest(FeedbackCreateFileRequest request) {
        this.request = request;
    }

}
