/*
 * Holds one device's list-entry data as a mutable bean: ids (sn, mid, appLogicId), display fields
 * (nickName, deviceName, icon), online and OTA flags, update info and a robot state. Callers fill
 * it through the setters after the no-argument constructor. It can be serialized and copied with
 * clone, and the copy is shallow, so it shares the same IOTUpdateInfo object with its source.
 */
package com.obrinex.robot.devicelist.entry;

import android.text.TextUtils;

import com.elnolor.lib_iot_client.IOTUpdateInfo;

import java.io.Serializable;

public class Device implements Serializable, Cloneable {

    private String deviceName;//设备型号，可作为图片显示的依据
    private String sn;
    private String nickName;//设备名称，可修改
    private boolean supportOta;
    private boolean isOnline;
    private String appLogicId;
    private String vendor;
    private String icon;//图标url
    private String mid;
    private String resource;
    private boolean offmap;
    private IOTUpdateInfo updateInfo;//设备是否需要更新
    /**
     * Typed as Enum<RobotState>, so any RobotState constant fits; it stays null until
     * setRobotState is called.
     */
    private Enum<RobotState> robotState;
    /**
     * Starts as null, but after any call to setSharedFrom it is never null, since that setter
     * stores an empty string for null or empty input.
     */
    private String sharedFrom;

    public Device() {

    }

    public String getAppLogicId() {
        return appLogicId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getIcon() {
        return icon;
    }

    public String getMid() {
        return mid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getResource() {
        return resource;
    }

    public Enum<RobotState> getRobotState() {
        return robotState;
    }

    public String getSharedFrom() {
        return sharedFrom;
    }

    public String getSn() {
        return sn;
    }

    public IOTUpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public String getVendor() {
        return vendor;
    }

    public boolean isOffmap() {
        return offmap;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public boolean isSupportOta() {
        return supportOta;
    }

    public void setAppLogicId(String appLogicId) {
        this.appLogicId = appLogicId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOffmap(boolean offmap) {
        this.offmap = offmap;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setRobotState(Enum<RobotState> robotState) {
        this.robotState = robotState;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so setSharedFrom(null) and setSharedFrom("")
     * both store "", while "abc" is stored as given.
     */
    public void setSharedFrom(String sharedFrom) {
        if (TextUtils.isEmpty(sharedFrom)) {
            this.sharedFrom = "";
        } else {
            this.sharedFrom = sharedFrom;
        }
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSupportOta(boolean supportOta) {
        this.supportOta = supportOta;
    }

    public void setUpdateInfo(IOTUpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    @Override
    public String toString() {
        // Only five fields go into the text, so a new device prints as Device [sn=null,
        // nickName=null, mid=null, appLogicId=null, isOnline=false].
        return "Device [sn=" + sn + ", nickName=" + nickName + ", mid=" + mid + ", appLogicId=" + appLogicId + ", isOnline=" + isOnline
                + "]";
    }

    public Device(String sn, String nickName) {
        // 传入的参数不会被保存
    }

    @Override
    public Device clone() throws CloneNotSupportedException {
        // Object.clone copies field by field, so the strings and updateInfo are shared with the
        // original and the booleans are copied by value.
        return (Device) super.clone();
    }

}
