/*
 * Turns accelerometer and magnetic-field readings into the activity's requested screen
 * orientation, while honouring a portrait or landscape lock set by the caller. startSensors saves
 * the current requested orientation and registers this listener for both sensors. Each sensor
 * event stores the newest values and recomputes the orientation. When the device has no
 * magnetometer, raw gravity thresholds decide the orientation; otherwise pitch and roll angles
 * from the rotation matrix do. pauseSensors and resumeSensors detach and reattach the listener but
 * keep the started state. stopSensors ends the session and can put back the saved orientation.
 */
package com.obrinex.robot.robot.dr935.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationHelper implements SensorEventListener {
    private static final String TAG = OrientationHelper.class.getSimpleName();
    private Activity activity;
    private SensorManager sensorManager;
    /**
     * Null means not started. Index 0 holds the accelerometer and index 1 the magnetometer;
     * getDefaultSensor returns null for a sensor type the device lacks, and that null picks the
     * gravity-only path.
     */
    private Sensor[] sensors = null;
    /**
     * Null means free rotation. True means the caller locked portrait, so sensor-driven landscape
     * requests are skipped. False means landscape was locked, so portrait requests are skipped.
     * Either lock is cleared once the device is itself held in the locked pose.
     */
    private Boolean lockedPortrait = null;
    /**
     * Hold the newest event arrays, replaced by reference on each event. Both start as zeros until
     * their sensor first reports.
     */
    private float[] accelerometerValues = new float[3];
    private float[] magneticValues = new float[3];
    /**
     * Captured by the first startSensors after a stop, and applied again only by
     * stopSensors(true).
     */
    private int savedOrientation;

    public OrientationHelper(Activity activity) {
        this.activity = activity;
        this.sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Rebuilds the rotation matrix from the two newest vectors and reads azimuth, pitch and roll
     * in radians. It runs after every event of either sensor, so one fresh vector is paired with
     * the other's last value. Once stopSensors has nulled the array, the method does nothing.
     */
    private void updateOrientationFromSensors() {
        float[] orientation = new float[3];
        float[] r = new float[9];
        SensorManager.getRotationMatrix(r, null, this.accelerometerValues, this.magneticValues);
        SensorManager.getOrientation(r, orientation);
        if (this.sensors != null) {
            if (this.sensors[1] == null) {
                this.applyGravityOrientation(this.accelerometerValues);
            } else {
                this.applyTiltOrientation(orientation);
            }
        }

    }

    /**
     * Repeated calls do nothing, because the array is already null. Clearing it lets a later
     * startSensors save a new orientation. With restore false, whatever orientation the sensors
     * last set stays in place.
     */
    public void stopSensors(boolean restore) {
        if (this.sensors != null) {
            this.sensorManager.unregisterListener(this, this.sensors[0]);
            this.sensorManager.unregisterListener(this, this.sensors[1]);
            this.sensors = null;
            if (restore) {
                this.activity.setRequestedOrientation(this.savedOrientation);
            }
        }

    }

    public void stopSensorsAndRestore() {
        this.stopSensors(true);
    }

    /**
     * Does nothing if already started, so the orientation saved for restore is the one from the
     * first start.
     */
    public void startSensors() {
        if (this.sensors == null) {
            // This is read before any listener is registered, so no sensor event can have changed
            // it yet.
            this.savedOrientation = this.activity.getRequestedOrientation();
            this.sensors = new Sensor[2];
            this.sensors[0] = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            this.sensors[1] = this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            this.sensorManager.registerListener(this, this.sensors[0], SensorManager.SENSOR_DELAY_NORMAL);
            this.sensorManager.registerListener(this, this.sensors[1], SensorManager.SENSOR_DELAY_NORMAL);
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only the array that matches the event's sensor type is replaced, and both types lead to
        // the same recompute below.
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                this.accelerometerValues = event.values;
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                this.magneticValues = event.values;
        }

        this.updateOrientationFromSensors();
    }

    /**
     * Takes effect at once and blocks sensor-driven portrait switches until the device is turned
     * into a landscape pose, which clears the lock.
     */
    public void lockLandscape() {
        this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        this.lockedPortrait = Boolean.valueOf(false);
    }

    /**
     * Takes effect at once and blocks sensor-driven landscape switches until the device is turned
     * into a portrait pose, which clears the lock.
     */
    public void lockPortrait() {
        this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.lockedPortrait = Boolean.valueOf(true);
    }

    /**
     * Works only between startSensors and stopSensors. pauseSensors keeps the array for this
     * reason, while stopSensors nulls it, so a resume after a stop does nothing.
     */
    public void resumeSensors() {
        if (this.sensors != null) {
            this.sensorManager.registerListener(this, this.sensors[0], SensorManager.SENSOR_DELAY_NORMAL);
            this.sensorManager.registerListener(this, this.sensors[1], SensorManager.SENSOR_DELAY_NORMAL);
        }

    }

    public void pauseSensors() {
        if (this.sensors != null) {
            this.sensorManager.unregisterListener(this, this.sensors[0]);
            this.sensorManager.unregisterListener(this, this.sensors[1]);
        }

    }

    /**
     * Values are in m/s² and are about 9.8 along the axis that points up. If y is in (-2, 2], the
     * sign of x picks LANDSCAPE (x < 0) or SENSOR_LANDSCAPE (x > 0). If y is in (4, 10) the result
     * is SENSOR_PORTRAIT, and if y is in (-10, -4) it is PORTRAIT. When |y| is between 2 and 4, or
     * at least 10, nothing changes, so a half-tilted phone keeps its orientation. Example: x =
     * -9.6 and y = 0.3 gives LANDSCAPE; y = 9.7 gives SENSOR_PORTRAIT.
     */
    private void applyGravityOrientation(float[] accelerometerValues) {
        int currentOrientation = this.activity.getRequestedOrientation();
        if (-2.0F < accelerometerValues[1] && accelerometerValues[1] <= 2.0F && accelerometerValues[0] < 0.0F) {
            // A portrait lock (true) stops this landscape request.
            if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && (this.lockedPortrait == null || !this.lockedPortrait.booleanValue())) {
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            // Reaching a landscape pose ends a landscape lock and returns to free rotation.
            if (this.lockedPortrait != null && !this.lockedPortrait.booleanValue()) {
                this.lockedPortrait = null;
            }
        } else if (4.0F < accelerometerValues[1] && accelerometerValues[1] < 10.0F) {
            if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && (this.lockedPortrait == null || this.lockedPortrait.booleanValue())) {
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }

            // Reaching a portrait pose ends a portrait lock.
            if (this.lockedPortrait != null && this.lockedPortrait.booleanValue()) {
                this.lockedPortrait = null;
            }
        } else if (-10.0F < accelerometerValues[1] && accelerometerValues[1] < -4.0F) {
            if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && (this.lockedPortrait == null || this.lockedPortrait.booleanValue())) {
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            if (this.lockedPortrait != null && this.lockedPortrait.booleanValue()) {
                this.lockedPortrait = null;
            }
        } else if (-2.0F < accelerometerValues[1] && accelerometerValues[1] <= 2.0F && accelerometerValues[0] > 0.0F) {
            if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE && (this.lockedPortrait == null || !this.lockedPortrait.booleanValue())) {
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }

            if (this.lockedPortrait != null && !this.lockedPortrait.booleanValue()) {
                this.lockedPortrait = null;
            }
        }

    }

    /**
     * The angles are converted to degrees in place, in a fresh local array. If pitch is in (-10,
     * 10], the sign of roll past ±40 picks LANDSCAPE (roll < -40) or REVERSE_LANDSCAPE (roll >
     * 40). If pitch is in (40, 90) the result is REVERSE_PORTRAIT, and if pitch is in (-90, -40)
     * it is PORTRAIT. Pitch between 10 and 40 in magnitude changes nothing. Example: pitch -60
     * gives PORTRAIT; pitch 5 with roll -70 gives LANDSCAPE; pitch 25 keeps the current
     * orientation.
     */
    private void applyTiltOrientation(float[] orientation) {
        orientation[0] = (float) Math.toDegrees(orientation[0]);
        orientation[1] = (float) Math.toDegrees(orientation[1]);
        orientation[2] = (float) Math.toDegrees(orientation[2]);
        int currentOrientation = this.activity.getRequestedOrientation();
        if (-10.0F < orientation[1] && orientation[1] <= 10.0F && orientation[2] < -40.0F) {
            if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && (this.lockedPortrait == null || !this.lockedPortrait.booleanValue())) {
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            if (this.lockedPortrait != null && !this.lockedPortrait.booleanValue()) {
                this.lockedPortrait = null;
            }
        } else if (40.0F < orientation[1] && orientation[1] < 90.0F) {
            if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && (this.lockedPortrait == null || this.lockedPortrait.booleanValue())) {
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            }

            if (this.lockedPortrait != null && this.lockedPortrait.booleanValue()) {
                this.lockedPortrait = null;
            }
        } else if (-90.0F < orientation[1] && orientation[1] < -40.0F) {
            if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && (this.lockedPortrait == null || this.lockedPortrait.booleanValue())) {
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            if (this.lockedPortrait != null && this.lockedPortrait.booleanValue()) {
                this.lockedPortrait = null;
            }
        } else if (-10.0F < orientation[1] && orientation[1] <= 10.0F && orientation[2] > 40.0F) {
            if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE && (this.lockedPortrait == null || !this.lockedPortrait.booleanValue())) {
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }

            if (this.lockedPortrait != null && !this.lockedPortrait.booleanValue()) {
                this.lockedPortrait = null;
            }
        }

    }
}
