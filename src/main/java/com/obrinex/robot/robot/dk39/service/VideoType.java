package com.obrinex.robot.robot.dk39.service;

import com.obrinex.configuration.HostSettings;

/**
 * Each constant holds the download path on the static file host, the local file name and the
 * expected MD5 hex digest checked by VideoStorage.isVideoDownloaded.
 */
public enum VideoType {
    DK39Video("upload/app/2018/06/25/20180625111356210.mp4", "dk3video.mp4", "F323DEEFBBABDFA5A196D3F2E751EFE8");

    private String downul;
    private String filename;
    private String md5;

    VideoType(String downul, String filename, String md5) {
        this.downul = downul;
        this.filename = filename;
        this.md5 = md5;
    }

    public String getDownul() {
        return HostSettings.get(HostSettings.STATIC_HOST) + downul;
    }

    public String getFilename() {
        return filename;
    }

    public String getMd5() {
        return md5;
    }
}
