/*
 * Holds one instance each of NormalState, ResponseState and WaitingState, created eagerly so each
 * getter returns an object until a setter stores another value, possibly null. Each holder has its
 * own mode field, which starts at NORMAL whichever subclass it is.
 */
package com.obrinex.robot.atmobot.aa30.helper.BottomModeStatus;

public class BottomModeState
{
    private NormalState normalState = new NormalState();
    private ResponseState responseState = new ResponseState();
    private WaitingState waitingState = new WaitingState();

    public BottomModeState()
    {
    }

    public NormalState getNormalState()
    {
        return this.normalState;
    }

    public WaitingState getWaitingState()
    {
        return this.waitingState;
    }

    public ResponseState getResponseState()
    {
        return this.responseState;
    }

    public void setNormalState(NormalState normalState)
    {
        this.normalState = normalState;
    }

    public void setResponseState(ResponseState responseState)
    {
        this.responseState = responseState;
    }

    public void setWaitingState(WaitingState waitingState)
    {
        this.waitingState = waitingState;
    }
}
