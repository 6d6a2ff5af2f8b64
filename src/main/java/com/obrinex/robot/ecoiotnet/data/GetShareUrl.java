package com.obrinex.robot.ecoiotnet.data;

/**
 * Data of the GetShareUrl answer: the link that shares a robot.
 */
public class GetShareUrl {
    private String shareUrl;

    public String getShareUrl() {
        return shareUrl;
    }
}
