package com.obrinex.econetwork.bean;

import java.util.List;

/**
 * API data, filled from the answer's JSON by Gson.
 */
public class FeedbackCreateData {
    private String robotModel;
    private String robotCode;
    private String robotMaterialNo;
    private String content;
    private String contactMobile;
    private String netType;
    private List<FeedbackCreateFileRequest> imgList;
    private FeedbackCreateFileRequest video;

    public void setRobotModel(String robotModel) {
        this.robotModel = robotModel;
    }

    public void setRobotCode(String robotCode) {
        this.robotCode = robotCode;
    }

    public void setRobotMaterialNo(String robotMaterialNo) {
        this.robotMaterialNo = robotMaterialNo;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setImgList(List<FeedbackCreateFileRequest> imgList) {
        this.imgList = imgList;
    }

    public void setVideo(FeedbackCreateFileRequest video) {
        this.video = video;
    }
}
