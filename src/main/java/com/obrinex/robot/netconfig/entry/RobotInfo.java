/*
 * Serializable entry for one device: group id and name, the strings and counters it shares with
 * ConfigGuide, an ota flag, an icon string, the belongApp list, a SupportVer and the ordered
 * ConfigStep list. RobotGroup holds lists of these and SearchResult carries filtered ones. Every
 * setter stores and every getter returns the same reference, and toString prints each instance
 * field except seriesId.
 */
package com.obrinex.robot.netconfig.entry;

import java.io.Serializable;
import java.util.List;

public class RobotInfo implements Serializable {
    
    /**
     * Pinning serialVersionUID at 1 keeps serialized forms readable across builds while field
     * changes stay compatible; changing it makes older serialized instances fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String groupId;
    private String groupName;
    /**
     * Two getters read this flag, getIsPopular and isIsPopular, and ota likewise has getOta and
     * isOta; both in each pair return the same field, so either may be used.
     */
    private boolean isPopular;
    private String smartType;
    private int failCount;
    private int checkTips;
    private String materialNo;
    private String mid;
    private boolean ota;
    private String icon;
    /**
     * belongApp and steps are stored and returned without copying, so a caller that changes the
     * list it passed in or received also changes this object.
     */
    private List<String> belongApp;
    private SupportVer supportVer;
    private String seriesId;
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
    
    public String getGroupId() {
        return groupId;
    }
    
    public String getGroupName() {
        return groupName;
    }
    
    public String getIcon() {
        return icon;
    }
    
    public boolean getIsPopular() {
        return isPopular;
    }
    
    public String getMaterialNo() {
        return materialNo;
    }
    
    public String getMid() {
        return mid;
    }
    
    public boolean getOta() {
        return ota;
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
    
    public boolean isIsPopular() {
        return isPopular;
    }
    
    public boolean isOta() {
        return ota;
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
    
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
    
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    
    public void setIcon(String icon) {
        this.icon = icon;
    }
    
    public void setIsPopular(boolean isPopular) {
        this.isPopular = isPopular;
    }
    
    public void setMaterialNo(String materialNo) {
        this.materialNo = materialNo;
    }
    
    public void setMid(String mid) {
        this.mid = mid;
    }
    
    public void setOta(boolean ota) {
        this.ota = ota;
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
    
    @Override
    public String toString() {
        // List and SupportVer fields print through their own toString, so steps shows each
        // ConfigStep's full text, and a null list or SupportVer prints as null.
        return "RobotInfo{" +
                "groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", isPopular=" + isPopular +
                ", smartType='" + smartType + '\'' +
                ", failCount=" + failCount +
                ", checkTips=" + checkTips +
                ", materialNo='" + materialNo + '\'' +
                ", mid='" + mid + '\'' +
                ", ota=" + ota +
                ", icon='" + icon + '\'' +
                ", belongApp=" + belongApp +
                ", supportVer=" + supportVer +
                ", steps=" + steps +
                '}';
    }
}
