package com.obrinex.robot.robot.more.robotvoice;

import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obrinex.robot.R;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.elnolor.lib_iot_client.robot.ActiveLanguage;
import com.elnolor.lib_iot_client.robot.Language;

import java.util.ArrayList;

/**
 * Robot voice page. It hosts RobotVoiceFragment (voice switch and voice type) and, pushed on the
 * back stack, RobotVoiceListFragment (language packages), and passes the robot's "deebot_voice"
 * presenter and its results to whichever of them is showing.
 */
public class RobotVoiceActivity extends BaseRobotActivity implements VoiceListView {
    protected RobotVoicePresenter voicePresenter;
    private RobotVoiceFragment voiceFragment;
    private String activeLanguageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_v1_activity_robot_voice);
        if (robotSession == null) {
            finish();
            return;
        }
        voicePresenter = (RobotVoicePresenter) robotSession.getFeature().getHandler("deebot_voice");
        voicePresenter.onEvent(this);
        voiceFragment = new RobotVoiceFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_voice_content, voiceFragment).commitNow();
    }

    /**
     * The robot is asked once the fragment's views are made (on start), as its answers may come
     * at once.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initRobot();
    }

    /**
     * Asks the robot again for its languages and its active voice; the answers reach the
     * fragments through onComplete.
     */
    public void initRobot() {
        voicePresenter.resetVoiceState();
        voicePresenter.clearSelection();
    }

    public RobotVoicePresenter getVoicePresenter() {
        return voicePresenter;
    }

    public Language getLanguage() {
        return voicePresenter.getLanguage();
    }

    public void setLanguage(Language language) {
        voicePresenter.setLanguage(language);
    }

    public ArrayList<LanguageOption> getLanguages() {
        return voicePresenter.getLanguageItems();
    }

    public void setActiveLanguage(ActiveLanguage language) {
        voicePresenter.setActiveLanguage(language);
    }

    public String getActiveLanguageId() {
        return TextUtils.isEmpty(activeLanguageId) ? voicePresenter.getVoiceId() : activeLanguageId;
    }

    public void setActiveLanguageId(String id) {
        activeLanguageId = id;
        voicePresenter.selectVoice(id);
    }

    public RobotMsgBean getRobotMsg() {
        return voicePresenter.getRobotMessage();
    }

    public VoiceProgress getProgress() {
        return voicePresenter.getVoiceProgress();
    }

    public void cancelDownload() {
        voicePresenter.setVoiceProgress(null);
    }

    public int sendSilent(boolean enable) {
        return voicePresenter.toggleVoice(enable);
    }

    /**
     * On showing the page: the phone's music stream, which the voice samples play on, is unmuted.
     * The robot's voice switch is left as the user set it.
     */
    public void unmute() {
        ((AudioManager) getSystemService(AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
    }

    /**
     * Shows the language list, which waits for the robot's languages: they are asked again once it
     * is on screen.
     */
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_voice_content, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        voicePresenter.resetVoiceState();
    }

    /**
     * Hands the presenter's latest result to the fragment on screen.
     */
    public void updateVoiceFragments() {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fl_voice_content);
        if (shown instanceof RobotVoiceListFragment) {
            ((RobotVoiceListFragment) shown).refresh();
        } else if (shown instanceof RobotVoiceFragment) {
            ((RobotVoiceFragment) shown).refresh();
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onComplete() {
        updateVoiceFragments();
    }

    @Override
    public void setLoading(boolean isLoading) {
        if (voiceFragment != null && voiceFragment.isAdded()) {
            voiceFragment.setLoading(isLoading);
        }
    }

    @Override
    public void onVoicesLoaded() {
        updateVoiceFragments();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (voicePresenter != null) voicePresenter.onEvent(null);
    }
}
