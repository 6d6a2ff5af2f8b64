package com.obrinex.robot.robotdata.ecoprotocol.data;

import com.obrinex.robot.iot.JsonUtils;

import java.io.Serializable;

/**
 * Statistics of the clean in progress: area in square meters, time in seconds, start time
 * (seconds), clean type, the log id (res) and the AI data (aiopen 1 when AI avoidance ran,
 * avoidCount the obstacles avoided).
 */
public class StatisticsData implements Serializable {
    private Integer area;
    private Integer time;
    private String start;
    private String type;
    private String res;
    private Integer aiopen;
    private Integer avoidCount;
    private Integer count;

    /** Ali robots report the type as a number; it is turned into the ECO type name. */
    public void adpterToEcoType() {
        if (type != null) {
            type = JsonUtils.codeToAreaType(type);
        }
    }

    public Integer getArea() {
        return area;
    }

    public void setArea(Integer area) {
        this.area = area;
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public String getStart() {
        return start;
    }

    public String getType() {
        return type;
    }

    public String getRes() {
        return res;
    }

    public Integer getAiopen() {
        return aiopen;
    }

    public Integer getAvoidCount() {
        return avoidCount;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
