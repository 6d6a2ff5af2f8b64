/*
 * Runs tasks by priority, where a smaller number runs first. Until lowerLockPriority sets a lock
 * level, every task runs at once. After that, tasks at or above the lock are queued in ascending
 * order, and a task at exactly the lock level also starts immediately. Each finished task,
 * reported through the TaskCallback, makes the new head of the queue start, and when the queue
 * drains the lock returns to PRIORITY_NONE. All methods share the queue and the lock under the
 * instance monitor.
 */
package com.obrinex.robot.robot.module.logic;

import com.obrinex.robot.util.Logger;

import java.util.Collections;
import java.util.LinkedList;

public class PriorityManager implements PriorityTask.TaskCallback {
  static final String TAG = "c";

  public static final int PRIORITY_NORMAL = 101;
  public static final int PRIORITY_HIGH = 110;
  public static final int PRIORITY_URGENT = 1024;
  public static final int PRIORITY_NONE = 2015;

  /**
   * Lowest priority value that still goes through the queue; PRIORITY_NONE, the largest constant,
   * means no lock is active.
   */
  protected int lockPriority = PRIORITY_NONE;
  protected LinkedList<PriorityTask> tasks = new LinkedList<>();

  public synchronized void enqueue(PriorityTask task, int priority) {
    Logger.log(TAG, "=== UILogic priority confict ===");
    // A queued task with the same priority wins: the new task is dropped and never started.
    for (PriorityTask priorityTask : tasks) {
      if (priorityTask.getPriority() == priority) {
        Logger.log(TAG, "=== UILogic confict priority: " + priorityTask.getPriority() + " ===");
        return;
      }
    }
    insertTask(task, priority);
  }

  public synchronized void lowerLockPriority(int priority) {
    // The lock only moves downward: with the lock at 2015, lowering to 110 sets it, and a later
    // call with 1024 leaves it at 110.
    if (lockPriority > priority) {
      lockPriority = priority;
    }
  }

  public synchronized void replaceTask(PriorityTask task, int priority) {
    for (PriorityTask priorityTask : tasks) {
      if (priorityTask.getPriority() == priority) {
        tasks.remove(priorityTask);
        // Stopping after the first removal avoids continuing a for-each over a list it has just
        // modified; only one matching task is replaced.
        break;
      }
    }
    insertTask(task, priority);
  }

  public synchronized void insertTask(PriorityTask task, int priority) {
    // Tasks with a value below the lock priority bypass the queue
    if (priority < lockPriority) {
      Logger.log(TAG, "=== UILogic priority direct execute priority: " + priority + " ===");
      // Such a task gets no callback from this manager, so its finish does not advance the queue.
      task.start();
      return;
    }
    task.setPriority(priority);
    task.setCallback(this);
    tasks.add(task);
    // Sorts by compareTo, so the head is the smallest priority value. With the lock at 110:
    // inserting 1024 queues it; inserting 110 queues it ahead and starts it here; when 110
    // finishes, onTaskFinished starts 1024.
    Collections.sort(tasks);
    Logger.log(TAG, "=== UILogic priority sort ===");
    for (PriorityTask priorityTask : tasks) {
      Logger.log(TAG, "=== UILogic priority: " + priorityTask.getPriority() + " ===");
    }
    Logger.log(TAG, "=== UILogic priority sort end ===");

    if (priority == lockPriority) {
      Logger.log(TAG, "=== UILogic priority start lock priority: " + lockPriority + " ===");
      // Monitors are reentrant, so a task that calls finish() inside execute() re-enters
      // onTaskFinished on this thread and is removed before this method returns.
      task.start();
    }
  }

  public synchronized void startFirst() {
    if (tasks.size() > 0) {
      PriorityTask task = tasks.get(0);
      Logger.log(TAG, "=== UILogic priority excute priority: " + task.getPriority() + " started: " + task.isStarted() + " ===");
      // The head may already be running, for example a lock-level task started by insertTask, so
      // it is not started a second time.
      if (!task.isStarted()) {
        task.start();
      }
    }
  }

  @Override
  public synchronized void onTaskFinished(PriorityTask task) {
    tasks.remove(task);
    if (tasks.size() == 0) {
      Logger.log(TAG, "=== UILogic priority end lock priority: " + lockPriority + " ===");
      lockPriority = PRIORITY_NONE;
    } else {
      startFirst();
    }
  }

  /**
   * Drops the queued tasks with this priority, so a new task can take its place.
   */
  public synchronized void removeTask(int priority) {
    // Iterating a copy allows every match to be removed; the lock and any running task are left as
    // they are.
    for (PriorityTask task : new LinkedList<>(tasks)) {
      if (task.getPriority() == priority) {
        tasks.remove(task);
      }
    }
  }

  public synchronized boolean hasPriority(int priority) {
    for (PriorityTask task : tasks) {
      if (task.getPriority() == priority) {
        return true;
      }
    }
    return false;
  }
}
