/*
 * Queued step for TaskQueue, which calls only getDelay and waits on its result.
 */
package com.obrinex.robot.robotmanager;

/**
 * 延迟任务
 */
public abstract class DelayedTask {
    public abstract int getDelay();
}
