package com.obrinex.robot.robot.more.robotvoice;

import android.content.Context;

import androidx.annotation.Keep;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.robotdata.ecoprotocol.data.Voice;
import com.obrinex.robot.robotdata.ecoprotocol.data.Volume;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.elnolor.lib_iot_client.ApiHandle.VoiceHandle;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.robot.ActiveLanguage;
import com.elnolor.lib_iot_client.robot.DeviceLanguageConfig;
import com.obrinex.robot.atmobot.iot.DownAct;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.lib_iot_client.robot.Language;
import com.obrinex.robot.atmobot.iot.Progress;
import com.obrinex.robot.atmobot.iot.SwitchType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Voice settings of an SDK robot. Every request answers in the data store with a "key_msg"
 * status whose key names the request (GetActiveLanguage, SetActiveLang, GetLanguages,
 * voice_update_progress, SwitchOnOff); the status becomes the message the view reads, but a
 * silent-switch answer is passed on as no message, as the view expects of a silent-state update.
 */
public class RobotVoiceVM implements RobotVoicePresenter {
    private final BaseRobot robot;
    private VoiceListView view;
    private RobotMsgBean message;
    private VoiceProgress progress;
    private final Voice voice = new Voice();
    private Volume volume;

    @Keep
    public RobotVoiceVM(String did) {
        robot = (BaseRobot) DeviceFactory.getInstance().getRobot(did);
    }

    private void notifyView() {
        if (view != null) {
            view.onComplete();
        }
    }

    @Override
    public void onEvent(CompletionCallback callback) {
        view = callback instanceof VoiceListView ? (VoiceListView) callback : null;
    }

    @Override
    public void onStatusChanged() {

    }

    @Override
    public void onDataReceived(int code, String key, Object oldData, Object newData) {
        if (!"key_msg".equals(key) || !(newData instanceof RobotMsgBean)) return;
        RobotMsgBean msg = (RobotMsgBean) newData;
        if ("GetActiveLanguage".equals(msg.key) && msg.flag) {
            Object active = robot.getDataStore().get("GetActiveLanguage");
            if (active instanceof ActiveLanguage) {
                voice.setVid(((ActiveLanguage) active).id);
                Language language = ((ActiveLanguage) active).language;
                voice.setType(language == null ? null : language.getLanguageCode());
            }
        } else if ("voice_update_progress".equals(msg.key)) {
            Object stored = robot.getDataStore().get("voice_update_progress");
            // GetProgress answers a list, one entry per download.
            if (stored instanceof ArrayList && !((ArrayList) stored).isEmpty()) stored = ((ArrayList) stored).get(0);
            if (!(stored instanceof Progress)) return;
            Progress p = (Progress) stored;
            VoiceProgress vp = new VoiceProgress(p.progress);
            vp.status = p.status;
            vp.downAct = p.downAct;
            vp.voiceId = p.voiceId;
            vp.type = voice.getType();
            progress = vp;
            msg = new RobotMsgBean();
            msg.key = "update_progress";
            msg.flag = true;
        } else if ("SwitchOnOff".equals(msg.key) && msg.flag) {
            HashMap<String, Boolean> switches = (HashMap<String, Boolean>) robot.getDataStore().get("SwitchOnOff");
            Boolean silent = switches == null ? null : switches.get(SwitchType.SILENT.getValue());
            if (silent != null) voice.setEnable(silent ? 0 : 1);
            // the page reads a silent-state update as no message
            msg = null;
        } else if (!"GetLanguages".equals(msg.key) && !"SetActiveLang".equals(msg.key) && !"GetActiveLanguage".equals(msg.key)) {
            return;
        }
        message = msg;
        notifyView();
    }

    @Override
    public void setLanguage(Language language) {
        if (language != null) voice.setType(language.getLanguageCode());
    }

    @Override
    public Language getLanguage() {
        return Language.getEnum(voice.getType());
    }

    @Override
    public void refreshVoices() {
        robot.getActiveLanguage();
    }

    @Override
    public void selectVoice(String voiceId) {
        voice.setVid(voiceId);
    }

    @Override
    public void clearSelection() {
        robot.getActiveLanguage();
    }

    @Override
    public void setLanguageLegacy(Language value) {
        robot.setActiveLanguage(value);
    }

    @Override
    public void setVoiceProgress(VoiceProgress progress) {
        this.progress = progress;
    }

    @Override
    public void setVoiceEnabled(boolean enabled) {
        robot.getVoiceUpdateProgress();
    }

    @Override
    public void setActiveLanguage(ActiveLanguage language) {
        if (language != null) robot.setActiveLang(language);
    }

    @Override
    public boolean loadSupportVoices(Context context, EcoRobotResponseListener<ArrayList<RobotSupportVoiceBean>> listener) {
        return false;
    }

    @Override
    public ArrayList<LanguageOption> getLanguageItems() {
        ArrayList<LanguageOption> options = new ArrayList<>();
        Object stored = robot.getDataStore().get("GetLanguages");
        if (stored instanceof ArrayList) {
            for (Object item : (ArrayList) stored) {
                if (!(item instanceof DeviceLanguageConfig)) continue;
                LanguageOption option = new LanguageOption();
                option.language = ((DeviceLanguageConfig) item).language;
                option.active = ((DeviceLanguageConfig) item).active;
                options.add(option);
            }
        }
        return options;
    }

    @Override
    public int toggleVoice(boolean enabled) {
        return robot.setOnOff(SwitchType.SILENT, !enabled);
    }

    @Override
    public int getVoiceEnabledState() {
        return robot.getOnOff(SwitchType.SILENT);
    }

    @Override
    public void resetVoiceState() {
        robot.getLanguages();
    }

    @Override
    public RobotMsgBean getRobotMessage() {
        return message;
    }

    @Override
    public void loadVoices(Context context, Language language, String languageId, EcoRobotResponseListener<ArrayList<com.elnolor.lib_iot_client.ApiHandle.Voice>> listener) {
        listener.onErr(0, "");
    }

    @Override
    public void loadVoiceList(Context context, Language language, String languageId, EcoRobotResponseListener<com.elnolor.lib_iot_client.ApiHandle.Voice[]> listener) {
        IOTClient.getInstance(context);
        VoiceHandle voiceHandle = IOTClient.GetAPIHandle(VoiceHandle.class);
        voiceHandle.GetVoice(robot.getState().deviceId, language, listener);
    }

    @Override
    public Volume getVolume() {
        return volume;
    }

    @Override
    public void setVolumeLevel(int level) {
    }

    @Override
    public String getVoiceId() {
        return voice.getVid();
    }

    @Override
    public void resetProgress() {
        progress = null;
    }

    @Override
    public Voice getVoice() {
        return voice;
    }

    @Override
    public VoiceProgress getVoiceProgress() {
        return progress;
    }
}
