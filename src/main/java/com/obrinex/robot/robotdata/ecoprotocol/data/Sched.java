/*
 * Carries one schedule entry: an action, an id, a trigger string, an hour and minute, a repeat
 * string, an enable flag and the SchedAction content to run. It is a plain holder with a getter
 * and setter per field and no checks on ranges or formats.
 */
package com.obrinex.robot.robotdata.ecoprotocol.data;

import java.io.Serializable;

public class Sched implements Serializable {
    private String act;
    private String sid;
    private String trigger;
    /**
     * hour, minute and enable are boxed Integers, so each stays null until set, and callers that
     * unbox them need a value first.
     */
    private Integer hour;
    private Integer minute;
    private String repeat;
    private Integer enable;
    /**
     * The content object is stored and returned by reference, so changes made through getContent
     * show up in this schedule.
     */
    private SchedAction content;

    public String getAct() {
        return act;
    }

    public SchedAction getContent() {
        return content;
    }

    public Integer getEnable() {
        return enable;
    }

    public Integer getHour() {
        return hour;
    }

    public Integer getMinute() {
        return minute;
    }

    public String getRepeat() {
        return repeat;
    }

    public String getSid() {
        return sid;
    }

    public String getTrigger() {
        return trigger;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public void setContent(SchedAction content) {
        this.content = content;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public void setHour(Integer hour) {
        this.hour = hour;
    }

    public void setMinute(Integer minute) {
        this.minute = minute;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }
}
