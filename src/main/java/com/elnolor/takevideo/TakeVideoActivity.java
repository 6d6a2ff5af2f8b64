/*
 * Full-screen capture screen built around a JCameraView that closes itself and hands a result to
 * its caller. initView binds the view and configures it, and initListeners attaches the capture
 * callbacks. refreshData and onPause pass resume and pause on to the view, and destroy releases
 * the camera held by the CameraController singleton. A recorded video returns RESULT_OK with its
 * path under the extra "url", and a photo returns RESULT_OK with no data. Quitting, a camera open
 * failure or a missing audio permission returns RESULT_CANCELED.
 */
package com.elnolor.takevideo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;

import com.obrinex.base.component.BaseAppCompatActivity;
import com.obrinex.utils.file.AssetReader;
import com.obrinex.utils.log.Logger;
import com.elnolor.takevideo.camera.CameraController;
import com.elnolor.takevideo.camera.CaptureLayout;
import com.elnolor.takevideo.camera.JCameraView;
import com.elnolor.takevideo.camera.listener.ErrorListener;
import com.elnolor.takevideo.camera.listener.JCameraListener;

import java.io.File;

public class TakeVideoActivity extends BaseAppCompatActivity {

    /*  启动request code*/
    public static final int REQUEST_CODE = 2002;
    /*  摄像功能view*/
    private JCameraView cameraView;

    /*  初始化数据*/
    private void initCameraView() {
        // Sets features, quality, listeners and the save path. It runs only from initView, after
        // cameraView is bound.
        cameraView.setFeatures(258);
        cameraView.setMediaQuality(1600000);
        //JCameraView监听
        cameraView.setErrorListener(new ErrorListener() {
            @Override
            public void onError() {
                //打开Camera失败回调
                Logger.info("JCameraView", "open camera error");
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void onAudioPermissionError() {
                //没有录取权限回调
                Logger.info("JCameraView", "AudioPermissionError");
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // Without external storage the save path is never set and only an error is logged.
        // Otherwise the path is the public DCIM directory plus "Video", so a DCIM path of
        // /sdcard/DCIM gives /sdcard/DCIM/Video.
        if(AssetReader.isExternalStorageAvailable()){
            String moviesPath = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    .getPath();
            cameraView.setSaveVideoPath(moviesPath + File.separator + "Video");
        }else{
            Logger.error(TAG, "SD is not found!!!!");
        }
        // Only direct children are checked, and every CaptureLayout among them gets the long-press
        // hint text.
        for (int i = 0; i < cameraView.getChildCount(); i++) {
            if (cameraView.getChildAt(i) instanceof CaptureLayout) {
                ((CaptureLayout) cameraView.getChildAt(i)).setTip("长按摄像");
            }
        }
    }


    @Override
    public void refreshLanguage() {

    }

    @Override
    public void refreshData() {
        // Resume is passed on to cameraView here, pairing with the pause passed on in onPause.
        cameraView.onResume();
    }

    @Override
    public void destroy() {
        // The camera belongs to the shared CameraController instance, so it is released there and
        // not through cameraView.
        CameraController.getInstance().releaseCamera();
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_take_video;
    }

    @Override
    public void initExtras(Bundle extras) {

    }

    /**
     * This needs cameraView to be bound by initView already; if it runs first, cameraView is null
     * and this throws NullPointerException.
     */
    @Override
    public void initListeners() {
        //JCameraView监听
        cameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void onCaptureSuccess(Bitmap bitmap) {
                //获取图片bitmap
                Logger.info("JCameraView", "bitmap = " + bitmap.getWidth());
                // The captured bitmap is only logged, so the result carries no image data.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onRecordSuccess(String url, Bitmap bitmap) {
                //获取视频路径
                Logger.info("JCameraView", "url = " + url);
                // The path goes back under "url", the same key VideoViewActivity reads in
                // initExtras.
                setResult(RESULT_OK, new Intent().putExtra("url", url));
                finish();
            }

            @Override
            public void onQuit() {
                //退出
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void initView(View view) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        cameraView=view.findViewById(R.id.cameraView);
        initCameraView();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The view is paused only after the base class pause has run.
        cameraView.onPause();
    }
}
