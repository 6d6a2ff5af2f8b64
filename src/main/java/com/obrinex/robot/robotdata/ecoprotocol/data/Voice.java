package com.obrinex.robot.robotdata.ecoprotocol.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Voice pack: enable 1/0, the active voice id and type, the packs that can be downloaded, the languages and the download data (url, size, md5).
 */
public class Voice implements Serializable {
    private Integer enable;
    private String vid;
    private String type;
    private ArrayList<VoiceDownload> downloads;
    private String languages;
    private String url;
    private String size;
    private String md5;

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<VoiceDownload> getDownloads() {
        return downloads;
    }

    public void setDownloads(ArrayList<VoiceDownload> downloads) {
        this.downloads = downloads;
    }

    public String getLanguages() {
        return languages;
    }

    public void setLanguages(String languages) {
        this.languages = languages;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
