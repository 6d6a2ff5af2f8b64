package com.obrinex.econetwork.bean;

import java.util.List;

/**
 * API data, filled from the answer's JSON by Gson.
 */
public class FeedbackDetailResponse {
    private String robotModel;
    private String createTime;
    private String content;
    private String replyStatus;
    private String replyTime;
    private String replyContent;
    private List<FeedbackFileResponse> imgList;
    private FeedbackFileResponse video;

    public String getRobotModel() {
        return robotModel;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public String getReplyStatus() {
        return replyStatus;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public List<FeedbackFileResponse> getImgList() {
        return imgList;
    }

    public FeedbackFileResponse getVideo() {
        return video;
    }

    public static class FeedbackFileResponse {
        private String fileNo;
        private String fileStrategy;
        private String fileUrl;

        public String getFileNo() {
            return fileNo;
        }

        public String getFileStrategy() {
            return fileStrategy;
        }

        public String getFileUrl() {
            return fileUrl;
        }
    }
}
