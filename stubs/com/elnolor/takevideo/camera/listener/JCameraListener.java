// Stand-in for the camera recording library (the camera is a device, not rebuilt).
package com.elnolor.takevideo.camera.listener;

import android.graphics.Bitmap;

/** Stand-in camera (device not rebuilt): results of a capture, a recording or quitting. */
public interface JCameraListener {
    void onCaptureSuccess(Bitmap bitmap);

    void onRecordSuccess(String url, Bitmap firstFrame);

    void onQuit();
}
