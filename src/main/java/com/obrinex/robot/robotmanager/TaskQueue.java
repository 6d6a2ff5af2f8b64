/*
 * Runs delayed tasks one at a time: a positive getDelay result blocks the queue until a key_msg
 * change arrives whose sequence equals that number.
 */
package com.obrinex.robot.robotmanager;

import java.util.ArrayList;

/**
 * 延迟队列
 */
public class TaskQueue implements RobotDataListener {
    private ArrayList<DelayedTask> tasks = new ArrayList<>();
    private int remainingDelay;

    public void addTask(DelayedTask delayedTask) {
        tasks.add(delayedTask);
    }

    /**
     * 执行队首任务; 返回值大于0时, 等收到相同序号的KEY_MSG后再执行下一个任务
     */
    public void processNext() {
        // Nothing happens while a wait is pending; for tasks with delays 0, 0, 7 one call runs all
        // three and then waits for sequence 7.
        if(tasks.size() > 0 && remainingDelay <= 0) {
            remainingDelay = tasks.get(0).getDelay();
            tasks.remove(0);
            // 如果立即执行
            if(remainingDelay <= 0) {
                processNext();
            }
        }
    }

    @Override
    public String[] getKeys() {
        return new String[]{RobotCommandNames.KEY_MSG};
    }

    @Override
    public void onDataChanged(int seq, String name, Object oldVal, Object newVal) {
        if(RobotCommandNames.KEY_MSG.equals(name) && seq == remainingDelay) {
            remainingDelay = 0;
            processNext();
        }
    }

    public void clearTasks() {
        tasks.clear();
        remainingDelay = 0;
    }
}
