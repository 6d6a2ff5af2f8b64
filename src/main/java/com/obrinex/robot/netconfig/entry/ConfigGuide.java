/*
 * Serializable bean bundling a device's setup description: identifying strings, two int counters,
 * a popularity flag, a SupportVer and an ordered list of ConfigStep pages, reached through
 * QrCodeConfig.getConfigGuide. Each setter stores the reference it is given and each getter
 * returns it, so the lists from getBelongApp or getSteps are the very objects the caller passed
 * in.
 */
package com.obrinex.robot.netconfig.entry;

import java.io.Serializable;
import java.util.List;

/**
 * Holds most of the fields RobotInfo has, and is Serializable like RobotInfo and QrCodeConfig.
 */
public class ConfigGuide implements Serializable {
    
    private List<String> belongApp;
    private int checkTips;
    private int failCount;
    private String materialNo;
    private String mid;
    private String name;
    /**
     * The field is named isPopular but its accessors are isPopular() and setPopular(), while
     * RobotInfo uses getIsPopular and setIsPopular for the same field name, so code copying
     * between the two must pair them by hand.
     */
    private boolean isPopular;
    private String seriesId;
    private String smartType;
    private SupportVer supportVer;
    /**
     * Step order is kept as given; no null or empty check is made, so code iterating the steps
     * must handle a null list.
     */
    private List<ConfigStep> steps;

    public List<String> getBelongApp() {
        return belongApp;
    }

    public int getCheckTips() {
        return checkTips;
    }

    public int getFailCount() {
        return failCount;
    }

    public String getMaterialNo() {
        return materialNo;
    }

    public String getMid() {
        return mid;
    }

    public String getName() {
        return name;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getSmartType() {
        return smartType;
    }

    public List<ConfigStep> getSteps() {
        return steps;
    }

    public SupportVer getSupportVer() {
        return supportVer;
    }

    public boolean isPopular() {
        return isPopular;
    }

    public void setBelongApp(List<String> belongApp) {
        this.belongApp = belongApp;
    }

    public void setCheckTips(int checkTips) {
        this.checkTips = checkTips;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public void setMaterialNo(String materialNo) {
        this.materialNo = materialNo;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPopular(boolean popular) {
        isPopular = popular;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setSmartType(String smartType) {
        this.smartType = smartType;
    }

    public void setSteps(List<ConfigStep> steps) {
        this.steps = steps;
    }

    public void setSupportVer(SupportVer supportVer) {
        this.supportVer = supportVer;
    }
}
