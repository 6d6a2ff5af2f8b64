package com.obrinex.econetwork.bean;

import java.util.List;

/**
 * API data, filled from the answer's JSON by Gson.
 */
public class FeedbackListResponse {
    private List<FeedbackListItem> itemList;
    /** "Y" or "N". */
    private String hasNextPage;

    public List<FeedbackListItem> getItemList() {
        return itemList;
    }

    public boolean hasNextPage() {
        return "Y".equals(hasNextPage);
    }

    public static class FeedbackListItem {
        private String content;
        private String createTime;
        private String feedbackId;
        private String replyStatus;
        private String robotModel;

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getFeedbackId() {
            return feedbackId;
        }

        public String getReplyStatus() {
            return replyStatus;
        }

        public String getRobotModel() {
            return robotModel;
        }
    }
}
