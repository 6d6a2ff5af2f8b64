/*
 * Serializable pair of an error category and an untyped error payload whose concrete type the
 * reader must know; serializing succeeds only if that payload is itself serializable.
 */
package com.obrinex.robot.atmobot.aa30.pojo;

import java.io.Serializable;

public class ErrorWarn implements Serializable
{
    public enum ErrorType
    {
        DEVICE,
        CDUE,
        CTIMEOUT

    }
    public ErrorType type;
    public Object error;

    public ErrorWarn(ErrorType type,Object error)
    {
        this.type=type;
        this.error=error;
    }
}
