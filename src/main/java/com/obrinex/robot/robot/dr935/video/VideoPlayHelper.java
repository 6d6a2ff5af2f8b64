/*
 * Plays the robot camera stream once the bind helper has produced a token. play() either starts a
 * bind when none is done yet, or opens the stream with the stored token. While the stream is open,
 * its playing and error events are forwarded to the PlayCallback. stop() closes the stream opened
 * under the stored token and clears it.
 */
package com.obrinex.robot.robot.dr935.video;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.view.SurfaceView;

import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.standin.video.CameraStreamStandIn;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.util.Logger;

public class VideoPlayHelper {
    private AbstractEcoRobot robotClient;
    private BaseRobotActivity playerHolder;
    private PlayCallback playCallback;
    private String playToken;
    private SurfaceView surfaceView;

    private static final String tag = "AIVIBindHelper";
    private static final String streamUrl = "rtmp://203.0.113.10:443/webcast/live-pc";
    public static final int playTimeoutMs = 30000;

    public interface PlayCallback {
        void onPlayError();

        void onPlayStopped();

        void onPlay();
    }

    public VideoPlayHelper(AbstractEcoRobot robotClient, BaseRobotActivity anchor, GLSurfaceView mSurfaceView) {
        this.playerHolder = anchor;
        this.robotClient = robotClient;
        this.surfaceView = mSurfaceView;
    }

    public void setPlayCallback(PlayCallback playCallback) {
        this.playCallback = playCallback;
    }

    public PlayCallback getPlayCallback() {
        return playCallback;
    }

    /**
     * When the helper is not bound, this call only starts the bind and plays nothing. A later
     * play() after the bind succeeds takes the token path. A bound helper with a null token
     * reports onPlayError.
     */
    public void play() {
        if (!AiviBindHelper.getInstance().isBound()) {
            AiviBindHelper.getInstance().bindDevice(robotClient.device);
        } else {
            String token = AiviBindHelper.getInstance().getBindToken();
            if (token != null) {
                initPlay(token);
            } else {
                if (null != playCallback) {
                    playCallback.onPlayError();
                }
            }
        }
    }

    public void pause() {
    }

    public void release() {
        this.playerHolder = null;
    }

    public Bitmap getSnapshot() {
        return null;
    }

    /**
     * Clearing the token makes a second stop() a no-op.
     */
    public void stop() {
        if (playToken != null) {
            CameraStreamStandIn.close(playToken);
            playToken = null;
        }
    }

    /**
     * The token is stored before opening so that stop() can close this stream.
     */
    private void initPlay(String token) {
        Logger.debug("AIVIBindHelper", "initPlay:" + token);
        playToken = token;
        CameraStreamStandIn.open(token, new CameraStreamStandIn.Listener() {
            @Override
            public void onPlaying() {
                if (null != playCallback) {
                    playCallback.onPlay();
                }
            }

            @Override
            public void onError(String reason) {
                if (null != playCallback) {
                    playCallback.onPlayError();
                }
            }
        });
    }


}
