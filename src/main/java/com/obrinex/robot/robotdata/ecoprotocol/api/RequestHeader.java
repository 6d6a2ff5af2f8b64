package com.obrinex.robot.robotdata.ecoprotocol.api;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Header of an ECO protocol request: send time (epoch ms), the phone's UTC offset in minutes,
 * priority and protocol version.
 */
public class RequestHeader implements Serializable {
    private String ts;
    private int tzm;
    private int pri;
    private String ver;

    public RequestHeader() {
        Calendar calendar = Calendar.getInstance();
        ts = String.valueOf(calendar.getTimeInMillis());
        tzm = (calendar.get(Calendar.DST_OFFSET) + calendar.getTimeZone().getRawOffset()) / (1000 * 60);
        pri = 1;
        ver = "0.0.50";
    }

    public String getTs() {
        return ts;
    }

    public int getTzm() {
        return tzm;
    }
}
