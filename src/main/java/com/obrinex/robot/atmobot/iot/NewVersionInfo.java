package com.obrinex.robot.atmobot.iot;

import java.io.Serializable;

/**
 * An available version; force stays false unless a caller sets it.
 */
public class NewVersionInfo implements Serializable {
    public String version;
    public boolean force = false;
    public String changeLog;
}
