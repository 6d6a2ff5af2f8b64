/*
 * Wraps a DeviceCheckTask and device info as a Runnable whose run builds the task's inner
 * RouteDeviceTask and runs it on the calling thread.
 */
package com.obrinex.robot.router;

import com.elnolor.lib_iot_client.IOTDeviceInfo;

class RouteDeviceTask implements Runnable {
    final RouterActivity.DeviceCheckTask task;
    final IOTDeviceInfo deviceInfo;

    RouteDeviceTask(RouterActivity.DeviceCheckTask task, IOTDeviceInfo deviceInfo) {
        this.task = task;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void run() {
        task.new RouteDeviceTask(task, deviceInfo).run();
    }
}
