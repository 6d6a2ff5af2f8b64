package com.obrinex.robot.atmobot.aa30.ui.voice;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.Nullable;

import com.obrinex.robot.R;
import com.obrinex.robot.airdetector.main.SwitchPresenter;
import com.obrinex.robot.atmobot.aa30.helper.DataType;
import com.obrinex.robot.atmobot.aa30.helper.TimeOutType;
import com.obrinex.robot.atmobot.aa30.presenter.RobotPushKind;
import com.obrinex.robot.atmobot.aa30.presenter.base.PresenterCallback;
import com.obrinex.robot.atmobot.aa30.ui.BaseAa30Activity;
import com.obrinex.robot.atmobot.arc.view.ThinnerDeebotTilteView;
import com.obrinex.robot.multilang.MultiLangBuilder;

/**
 * The purifier's voice prompts: one switch, read from and written to the device through
 * SwitchPresenter.
 */
public class VoiceActivity extends BaseAa30Activity implements PresenterCallback {
    private SwitchPresenter switchPresenter;
    private Switch voiceSwitch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa30_activity_voice);
        ((ThinnerDeebotTilteView) findViewById(R.id.thinnerDeebotTilteView)).setTitle(MultiLangBuilder.getLoader().getString("atomlanid_10077"));
        voiceSwitch = (Switch) findViewById(R.id.voice_switch);
        voiceSwitch.setEnabled(false);
        voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a user's tap is sent; setChecked from a device reply is not.
                if (!buttonView.isPressed()) {
                    return;
                }
                showLoading();
                switchPresenter.setVoiceSwitch(isChecked);
            }
        });
        showLoading();
        switchPresenter = new SwitchPresenter(this);
        switchPresenter.setBaseModelPresenter(this);
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onRobotPush(RobotPushKind kind) {
        if (kind == RobotPushKind.VOICE_SWITCH) {
            hideLoading();
            voiceSwitch.setEnabled(true);
            voiceSwitch.setChecked(switchPresenter.isVoiceOn());
        }
    }

    @Override
    public void onTimeOut(TimeOutType type, DataType dataType) {
        // The switch shows the last known state again.
        hideLoading();
        voiceSwitch.setEnabled(true);
        voiceSwitch.setChecked(switchPresenter.isVoiceOn());
    }
}
