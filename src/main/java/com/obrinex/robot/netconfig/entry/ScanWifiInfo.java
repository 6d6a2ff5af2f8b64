/*
 * Plain, non-serializable holder for a scan report: three identifier strings, a long named now,
 * and a WIFIBean wrapping the list of WifiScanResult entries. Reaching the networks takes
 * getWIFI().getScan_result(), and either step can be null if it was never set.
 */
package com.obrinex.robot.netconfig.entry;

import java.util.List;

public class ScanWifiInfo {
    private String did;
    private String mid;
    private String name;
    private long now;
    private WIFIBean WIFI;

    public String getDid() {
        return did;
    }

    public String getMid() {
        return mid;
    }

    public String getName() {
        return name;
    }

    public long getNow() {
        return now;
    }

    public WIFIBean getWIFI() {
        return WIFI;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNow(long now) {
        this.now = now;
    }

    public void setWIFI(WIFIBean WIFI) {
        this.WIFI = WIFI;
    }


    /**
     * WIFIBean is static, so unlike QrCodeConfig.ShareData it can be created without an enclosing
     * instance.
     */
    public static class WIFIBean {
        private List<WifiScanResult> scan_result;

        public List<WifiScanResult> getScan_result() {
            return scan_result;
        }

        public void setScan_result(List<WifiScanResult> scan_result) {
            this.scan_result = scan_result;
        }

    }
}
