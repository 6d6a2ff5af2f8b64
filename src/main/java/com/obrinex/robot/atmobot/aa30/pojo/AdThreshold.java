/*
 * Groups an enable flag, a did and two Threshold values kept apart as start and stop thresholds.
 * The no-argument constructor leaves did and both thresholds null and enable false, so readers
 * must handle nulls until setters fill them.
 */
package com.obrinex.robot.atmobot.aa30.pojo;

public class AdThreshold
{
    private boolean enable;
    private String did;
    private Threshold startThreshold;
    private Threshold stopThreshold;

    public AdThreshold()
    {

    }

    /**
     * Parameters come as enable first, then did, then the start and stop thresholds.
     */
    public AdThreshold(boolean enable,String did,Threshold startThreshold,Threshold stopThreshold)
    {
        this.did=did;
        this.enable=enable;
        this.startThreshold=startThreshold;
        this.stopThreshold=stopThreshold;
    }

    public String getDid()
    {
        return did;
    }

    public Threshold getStartThreshold()
    {
        return startThreshold;
    }

    public Threshold getStopThreshold()
    {
        return stopThreshold;
    }

    public boolean isEnable()
    {
        return enable;
    }

    public void setDid(String did)
    {
        this.did = did;
    }

    public void setEnable(boolean enable)
    {
        this.enable = enable;
    }

    public void setStartThreshold(Threshold startThreshold)
    {
        this.startThreshold = startThreshold;
    }

    public void setStopThreshold(Threshold stopThreshold)
    {
        this.stopThreshold = stopThreshold;
    }
}
