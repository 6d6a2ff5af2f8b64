/*
 * Adds air-purifier commands to the inherited DeviceController. The two queries always pass their
 * callback straight to the inherited deviceClient, whatever mockMode says. The two setters check
 * the inherited mockMode flag first: when it is set, nothing is sent and a non-null callback gets
 * an empty-string result at once. Results otherwise come back only through the ResultCallback
 * given.
 */
package com.obrinex.robot.atmobot.iot;

import android.content.Context;

import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceInfo;

public class AirPurifierDevice extends DeviceController {

    public AirPurifierDevice(IOTClient ioTClient, IOTDeviceInfo iOTDeviceInfo, Context context) {
        super(ioTClient, iOTDeviceInfo, context);
    }

    public void queryPosition(ResultCallback<PositionInfo> callback) {
        this.deviceClient.requestPosition(callback);
    }

    public void queryCleanTime(ResultCallback<CleanTimeInfo> callback) {
        this.deviceClient.requestCleanTime(callback);
    }

    public void setPosition(PositionInfo positionInfo, ResultCallback<Object> callback) {
        // In mock mode the command is not sent and succeeds immediately
        if (this.mockMode) {
            if (callback != null) {
                callback.onResult("");
            }
        } else {
            this.deviceClient.setPosition(positionInfo, callback);
        }
    }

    /**
     * Starts nothing itself; it only returns the device info read from the inherited device field.
     */
    public IOTDeviceInfo startPolling() {
        return this.device.GetIOTDeviceInfo();
    }

    /**
     * Follows the same mock rule as setPosition. A null callback is skipped in mock mode;
     * otherwise it goes to deviceClient unchanged.
     */
    public void setCleanTime(CleanTimeInfo cleanTimeInfo, ResultCallback<Object> callback) {
        if (this.mockMode) {
            if (callback != null) {
                callback.onResult("");
            }
        } else {
            this.deviceClient.setCleanTime(cleanTimeInfo, callback);
        }
    }
}
