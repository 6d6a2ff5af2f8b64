// Stand-in for the camera recording library (the camera is a device, not rebuilt).
package com.elnolor.takevideo.camera.listener;

/** Stand-in camera (device not rebuilt): told when the camera or the microphone cannot be used. */
public interface ErrorListener {
    void onError();

    void onAudioPermissionError();
}
