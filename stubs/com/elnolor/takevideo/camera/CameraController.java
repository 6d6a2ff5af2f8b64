// Stand-in for the camera recording library (the camera is a device, not rebuilt).
package com.elnolor.takevideo.camera;

import android.hardware.Camera;

/** Stand-in for the camera controller (the camera is a device, not rebuilt): holds the opened camera. */
public class CameraController {
    private static final CameraController INSTANCE = new CameraController();
    private Camera camera;

    public static CameraController getInstance() {
        return INSTANCE;
    }

    /** Opens the back camera; false when the device has none or it cannot be opened. */
    boolean openCamera() {
        if (camera != null) {
            return true;
        }
        try {
            camera = Camera.getNumberOfCameras() > 0 ? Camera.open(0) : null;
        } catch (RuntimeException e) {
            camera = null;
        }
        return camera != null;
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
