// Stand-in for the camera recording library (the camera is a device, not rebuilt).
package com.elnolor.takevideo.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.elnolor.takevideo.camera.listener.ErrorListener;
import com.elnolor.takevideo.camera.listener.JCameraListener;

/**
 * Stand-in for the camera view (the camera is a device, not rebuilt). It keeps the recording
 * settings, opens the camera on resume and reports onError when the device has none; the capture
 * bar's quit button reports onQuit. No preview or recording is made.
 */
public class JCameraView extends FrameLayout {
    private final CaptureLayout captureLayout;
    private ErrorListener errorListener;
    private JCameraListener cameraListener;
    private int features;
    private int mediaQuality;
    private String saveVideoPath;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        captureLayout = new CaptureLayout(context);
        addView(captureLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        captureLayout.quit.setOnClickListener(v -> {
            if (cameraListener != null) {
                cameraListener.onQuit();
            }
        });
    }

    public void setFeatures(int features) {
        this.features = features;
    }

    public void setMediaQuality(int quality) {
        this.mediaQuality = quality;
    }

    public void setSaveVideoPath(String path) {
        this.saveVideoPath = path;
    }

    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    public void setJCameraLisenter(JCameraListener listener) {
        this.cameraListener = listener;
    }

    public void onResume() {
        if (!CameraController.getInstance().openCamera() && errorListener != null) {
            errorListener.onError();
        }
    }

    public void onPause() {
        CameraController.getInstance().releaseCamera();
    }
}
