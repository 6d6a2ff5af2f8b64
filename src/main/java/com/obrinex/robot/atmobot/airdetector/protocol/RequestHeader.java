/*
 * Builds the header stamped on a request at construction time: the current epoch time in
 * milliseconds as a string, the local UTC offset in minutes, a fixed priority and a fixed version
 * string.
 */
package com.obrinex.robot.atmobot.airdetector.protocol;

import java.io.Serializable;
import java.util.Calendar;

public class RequestHeader implements Serializable {

    private String ts;

    private int tzm;

    private int pri;

    private String ver;

    public RequestHeader() {
        init();
    }

    public int getPri() {
        return pri;
    }

    public String getTs() {
        return ts;
    }

    public int getTzm() {
        return tzm;
    }

    public String getVer() {
        return ver;
    }


    public void init() {

        Calendar cd = Calendar.getInstance();
        long time = cd.getTimeInMillis();
        // The offset includes daylight saving. For example, a zone at UTC+8 without DST gives (0 +
        // 28800000) / 60000 = 480.
        int tzm = (cd.get(Calendar.DST_OFFSET) + cd.getTimeZone().getRawOffset()) / (1000 * 60);
        this.ts = String.valueOf(time);
        this.tzm = tzm;
        this.pri = 2;
        this.ver = "0.0.22";
    }
}
