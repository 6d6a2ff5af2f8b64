/*
 * Base for work scheduled by PriorityManager. start marks the task as running and calls execute,
 * and the subclass calls finish when done. finish clears the flag and notifies the callback, so
 * the manager can start its next task.
 */
package com.obrinex.robot.robot.module.logic;

import androidx.annotation.NonNull;

public abstract class PriorityTask implements Comparable<PriorityTask> {

  public interface TaskCallback {
    void onTaskFinished(PriorityTask task);
  }

  protected boolean started = false;
  protected int priority;
  protected TaskCallback callback;

  public void setPriority(int priority) {
    this.priority = priority;
  }

  public int getPriority() {
    return priority;
  }

  public boolean isStarted() {
    return started;
  }

  public void start() {
    started = true;
    execute();
  }

  protected abstract void execute();

  public void finish() {
    started = false;
    if (callback != null) {
      callback.onTaskFinished(this);
    }
  }

  public void setCallback(TaskCallback callback) {
    this.callback = callback;
  }

  @Override
  public int compareTo(@NonNull PriorityTask another) {
    // Orders by ascending priority, so sorting puts the smallest value first.
    return priority - another.priority;
  }
}
