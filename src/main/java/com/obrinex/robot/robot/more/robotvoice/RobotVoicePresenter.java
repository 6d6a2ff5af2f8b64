/*
 * Declares the voice settings operations: language and voice pack selection, download progress,
 * voice on/off, volume, and list loading that answers through EcoRobotResponseListener callbacks.
 * It also extends DataCallback.
 */
package com.obrinex.robot.robot.more.robotvoice;

import android.content.Context;

import com.obrinex.robot.base.DataCallback;
import com.obrinex.robot.robotdata.ecoprotocol.data.Voice;
import com.obrinex.robot.robotdata.ecoprotocol.data.Volume;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.elnolor.lib_iot_client.robot.ActiveLanguage;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.lib_iot_client.robot.Language;

import java.util.ArrayList;

public interface RobotVoicePresenter extends DataCallback {

    void setLanguage(Language language);

    Language getLanguage();

    @Deprecated
    void refreshVoices();

    void selectVoice(String voiceId);

    void clearSelection();

    @Deprecated
    void setLanguageLegacy(Language value);

    void setVoiceProgress(VoiceProgress progress);

    void setVoiceEnabled(boolean enabled);

    void setActiveLanguage(ActiveLanguage language);

    /**
     * Returns a boolean at once and delivers the support voice list later through listener.
     */
    boolean loadSupportVoices(Context context, EcoRobotResponseListener<ArrayList<RobotSupportVoiceBean>> listener);

    ArrayList<LanguageOption> getLanguageItems();

    int toggleVoice(boolean enabled);

    int getVoiceEnabledState();

    void resetVoiceState();

    RobotMsgBean getRobotMessage();

    /**
     * Same inputs as loadVoiceList; the two differ only in delivering an ArrayList or an array of
     * library Voice objects.
     */
    void loadVoices(Context context, Language language, String languageId, EcoRobotResponseListener<ArrayList<com.elnolor.lib_iot_client.ApiHandle.Voice>> listener);

    void loadVoiceList(Context context, Language language, String languageId, EcoRobotResponseListener<com.elnolor.lib_iot_client.ApiHandle.Voice[]> listener);

    Volume getVolume();

    void setVolumeLevel(int level);

    String getVoiceId();

    void resetProgress();

    /**
     * Returns the ecoprotocol Voice data type, which is distinct from the library Voice type used
     * by the list loaders.
     */
    Voice getVoice();

    VoiceProgress getVoiceProgress();
}
