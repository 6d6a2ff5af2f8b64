/*
 * Serializable pair of version strings, one per platform, held by ConfigGuide and RobotInfo.
 */
package com.obrinex.robot.netconfig.entry;

import java.io.Serializable;

public class SupportVer implements Serializable {
    
    private String Android;
    private String IOS;
    
    /**
     * The only constructor needs the Android value, so there is no no-argument constructor and IOS
     * stays null until setIOS is called.
     */
    public SupportVer(String Android) {
        this.Android = Android;
    }
    
    public String getAndroid() {
        return Android;
    }
    
    public String getIOS() {
        return IOS;
    }
    
    public void setAndroid(String android) {
        Android = android;
    }
    
    public void setIOS(String IOS) {
        this.IOS = IOS;
    }
    
    @Override
    public String toString() {
        return "SupportVer{" +
                "Android='" + Android + '\'' +
                ", IOS='" + IOS + '\'' +
                '}';
    }
}
