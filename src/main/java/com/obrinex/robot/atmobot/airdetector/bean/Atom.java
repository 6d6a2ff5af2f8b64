/*
 * Identifiers did, mid and bindId, a res string and a control flag.
 */
package com.obrinex.robot.atmobot.airdetector.bean;

public class Atom {

    public String did;

    public String mid;

    public String bindId;

    public String res;

    public boolean control;
}
