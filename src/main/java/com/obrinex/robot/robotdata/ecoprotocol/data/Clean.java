package com.obrinex.robot.robotdata.ecoprotocol.data;

import java.io.Serializable;

/**
 * A clean command: act ("start", "stop", "pause", "resume"), type ("auto", "spotArea", "customArea"), content (area ids or points), count and donotClean.
 */
public class Clean implements Serializable {
    private String act;
    private String type;
    private String content;
    private Integer count;
    private Integer donotClean;

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getDonotClean() {
        return donotClean;
    }

    public void setDonotClean(Integer donotClean) {
        this.donotClean = donotClean;
    }
}
