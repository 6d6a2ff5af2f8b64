/*
 * Plays the video named by the "url" extra in a VideoView with a MediaController, showing a
 * loading dialog until the player is prepared or fails. initExtras stores the url, initView binds
 * the views and creates the dialog, and doBusiness starts playback. onPause records the playback
 * position, and refreshData seeks back to it and restarts. onConfigurationChanged switches window
 * flags and resizes the parent layout for landscape or portrait.
 */
package com.elnolor.takevideo;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.obrinex.base.component.BaseAppCompatActivity;
import com.obrinex.common_ui.ui.LoadingDialog;
import com.obrinex.utils.KeyboardUtils;

public class VideoViewActivity extends BaseAppCompatActivity {

    private VideoView videoView;
    private String videoUrl;
    /**
     * Playback position in milliseconds, which stays 0 until the first onPause stores one.
     */
    private int playPosition;
    RelativeLayout parentLayout;
    LoadingDialog loadingDialog;
    /**
     * A new MediaController is attached on each call. The loading dialog is shown after start()
     * and is dismissed by the prepared or the error callback.
     */
    private void playVideo(String url) {
        MediaController mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        Uri uri = Uri.parse(url);
        videoView.setVideoURI(uri);
        videoView.start();
        videoView.requestFocus();
        loadingDialog.show(getSupportFragmentManager(),"videoShowing");
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                loadingDialog.dismiss();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                loadingDialog.dismiss();
                // Returning false marks the error as not handled here, so VideoView's default
                // error handling still runs after the dialog is dismissed.
                return false;
            }
        });
    }

    @Override
    public void refreshLanguage() {

    }

    @Override
    public void refreshData() {
        // Playback resumes from the saved position: if paused at 12500 ms, it restarts at 12500.
        // Before any pause it seeks to 0.
        videoView.seekTo(playPosition);
        videoView.start();
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initExtras(Bundle extras) {
        // Uses the same "url" key that TakeVideoActivity puts in its result intent.
        videoUrl = extras.getString("url");
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void doBusiness(Context mContext) {
        // playVideo shows loadingDialog, so initView must have created the dialog before this
        // runs.
        playVideo(videoUrl);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_view;
    }

    @Override
    public void initView(View view) {
        parentLayout = view.findViewById(R.id.parent);
        videoView = view.findViewById(R.id.videoView);
        loadingDialog=new LoadingDialog();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape turns on fullscreen and keep-screen-on. It then sizes the parent with the
        // reported width as its height and the reported height as its width, so metrics of 1080
        // wide by 2340 high give a layout 2340 wide by 1080 high.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//切屏到横屏
            WindowManager.LayoutParams attrs = getContext().getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getContext().getWindow().setAttributes(attrs);
            float heightPixels = KeyboardUtils.getDisplayMetrics(this).heightPixels;
            float widthPizels = KeyboardUtils.getDisplayMetrics(this).widthPixels;
            parentLayout.getLayoutParams().height = (int) (widthPizels);
            parentLayout.getLayoutParams().width = (int) (heightPixels);
        } else {//切屏到竖屏
            WindowManager.LayoutParams attrs = getContext().getWindow().getAttributes();
            // Clearing with the complement removes only these two flags and keeps every other
            // window flag.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getContext().getWindow().setAttributes(attrs);
            float heightPixels = KeyboardUtils.getDisplayMetrics(this).heightPixels;
            float widthPizels = KeyboardUtils.getDisplayMetrics(this).widthPixels;
            // Portrait uses the metrics as reported, which in the same example gives 1080 wide by
            // 2340 high.
            parentLayout.getLayoutParams().height = (int) (heightPixels);
            parentLayout.getLayoutParams().width = (int) (widthPizels);
        }
    }
    @Override
    protected void onPause() {
        // The position is read before the pause and before the base class runs, so refreshData can
        // seek back to it.
        playPosition = videoView.getCurrentPosition();
        videoView.pause();
        super.onPause();
    }

    @Override
    public void destroy() {

    }
}
