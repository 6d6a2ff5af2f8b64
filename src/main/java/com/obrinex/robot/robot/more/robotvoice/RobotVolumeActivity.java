/*
 * Screen that shows the robot's volume on a seek bar. onCreate gets the voice presenter from the
 * session feature "deebot_voice", registers itself as the view, requests the current volume and
 * shows a loading dialog. Releasing the bar shows the dialog again and sends the new level.
 * onComplete handles only "GetVolume" and "SetVolume" results: it dismisses the dialog and, on
 * success, syncs the bar from the cached Volume.
 */
package com.obrinex.robot.robot.more.robotvoice;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obrinex.robot.R;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.robotdata.ecoprotocol.data.Volume;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.view.TilteBarView;

public class RobotVolumeActivity extends BaseRobotActivity implements View.OnClickListener, VoiceListView {

    private TilteBarView titleBar;
    private TextView tipsView;
    private SeekBar volumeBar;
    protected RobotVoicePresenter voicePresenter;

    private void initViews(){
        titleBar = findViewById(R.id.titlebarview);
        titleBar.setTitle("地宝音量设置");
        findViewById(R.id.title_back).setOnClickListener(this);
        tipsView=findViewById(R.id.tips);
        volumeBar = (SeekBar) findViewById(R.id.seekbar);
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Sends only when the drag ends, so each gesture makes a single request.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                showLoadingDialogSafely();

                int progress = seekBar.getProgress();
                // initViews runs before the presenter is assigned in onCreate, so this guard
                // covers that gap.
                if(voicePresenter!=null) {
                    voicePresenter.setVolumeLevel(progress);
                }
            }
        });
    }

    @Override
    public void onComplete() {
        if(voicePresenter==null){
            return;
        }
        RobotMsgBean tipsMsg=voicePresenter.getRobotMessage();
        // Other keys, and a null message, are ignored, and any loading dialog stays open.
        if(tipsMsg!=null) {
            if (tipsMsg.key.equals("GetVolume")) {
                dismissLoadingDialog();
                if(tipsMsg.flag){
                    Volume volume=voicePresenter.getVolume();
                    if(volume!=null) {
                        // Max is set before progress, because SeekBar clamps progress to the
                        // current max.
                        volumeBar.setMax(volume.getTotal());
                        volumeBar.setProgress(volume.getVolume());
                    }
                }
            } else if (tipsMsg.key.equals("SetVolume")) {
                dismissLoadingDialog();
                // On failure the dialog is dismissed, but the bar keeps the position the user
                // dragged to.
                if(tipsMsg.flag){
                    Volume volume=voicePresenter.getVolume();
                    if(volume!=null) {
                        volumeBar.setMax(volume.getTotal());
                        volumeBar.setProgress(volume.getVolume());
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.title_back){
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deebot_activity_robotvolume);
        initViews();
        voicePresenter= (RobotVoicePresenter) robotSession.getFeature().getHandler("deebot_voice");
        voicePresenter.onEvent(this);
        // Despite its name, this fetches the volume. The answer comes back to onComplete under
        // "GetVolume".
        voicePresenter.resetProgress();
        showLoadingDialogSafely();

    }

    @Override
    public void setLoading(boolean isToggle) {

    }

    @Override
    public void onVoicesLoaded() {

    }
}
