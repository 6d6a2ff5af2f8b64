package com.obrinex.econetwork.bean.store;

/**
 * Store data, filled from the answer's JSON by Gson.
 */
public class MallNoticeItem {
    private String noticeTitleHtml;
    private String noticeUrl;

    public String getNoticeTitleHtml() {
        return noticeTitleHtml;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }
}
