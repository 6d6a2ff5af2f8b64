/*
 * Backs the robot's voice and volume screens. It keeps a cached Voice, an optional Volume and the
 * last download progress, and it sends requests through the AbstractEcoRobot found by device id.
 * Each callback first writes the shared message slot, a RobotMsgBean holding a key and a success
 * flag or null, and then calls the view's onComplete. The view has to be registered through
 * onEvent before results can reach it, and it reads getRobotMessage and the getters to see what
 * changed. Download progress arrives from a polled getVoice or from robot pushes in
 * onDataReceived, and both paths go through buildProgress.
 */
package com.obrinex.robot.robot.more.robotvoice;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.Voice;
import com.obrinex.robot.robotdata.ecoprotocol.data.VoiceDownload;
import com.obrinex.robot.robotdata.ecoprotocol.data.Volume;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.util.Logger;
import com.elnolor.lib_iot_client.ApiHandle.VoiceHandle;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.robot.ActiveLanguage;
import com.obrinex.robot.atmobot.iot.DownAct;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.lib_iot_client.robot.Language;
import com.obrinex.robot.atmobot.iot.UpgradeStatus;

import java.util.ArrayList;

public class RobotVoiceVMProt implements RobotVoicePresenter {
    private VoiceListView view;
    /**
     * Starts as an empty Voice so the getters and setLanguage work before the first fetch. The
     * only reassignment is guarded against null, so this field stays non-null.
     */
    private Voice voice = new Voice();
    /**
     * Null until resetProgress succeeds, which stores whatever data the response held, or until
     * setVolumeLevel succeeds, which creates a Volume if needed.
     */
    private Volume volume;
    private VoiceProgress progress;
    private AbstractEcoRobot api;

    @Keep
    public RobotVoiceVMProt(String did) {
        // The device returned by the factory must be an AbstractEcoRobot, or this cast fails.
        api = (AbstractEcoRobot) DeviceFactory.getInstance().getRobot(did);
    }

    @Override
    public void selectVoice(String id) {
        // Only edits the local cache and sends no request. The next getVoiceEnabledState fetch
        // replaces the whole Voice, and this change is lost.
        voice.setVid(id);
    }

    @Override
    public void clearSelection() {
        // Sends no request. It only signals the view with key "GetActiveLanguage" and flag true,
        // so the view can redraw from cached data.
        if (voice != null) {
            message = new RobotMsgBean();
            message.key = "GetActiveLanguage";
            message.flag = true;
            notifyView();
        }
    }

    @Override
    public void setVoiceEnabled(boolean enabled) {
        Logger.log("GetProgress", "get progress");
        // Fetches the voice state and turns its first download entry into progress. A failure is
        // dropped and the view is not notified.
        api.getVoice(new ApiCallback<Voice>() {

            @Override
            public void onSuccess(RespHeader header, BaseRespBody<Voice> response) {
                Voice v = response.getData();
                if (v == null) {
                    return;
                }
                // Null when the Voice has no download list or the list is empty. In that case the
                // view is not notified.
                VoiceProgress progress = buildProgress(v);
                if (progress == null) {
                    return;
                }
                message=new RobotMsgBean();
                message.key="update_progress";
                message.flag=true;
                if (progress == null) {
                    Logger.log("NetRequestUtil ***********", "progress=null "+progress.status);
                } else {
                    Logger.log("NetRequestUtil ***********", "progress not null "+progress.status);

                }
                // buildProgress always sets VOICEDOWN, so this branch runs whenever progress is
                // non-null.
                if (progress.downAct == DownAct.VOICEDOWN) {
                    setVoiceProgress(progress);
                    notifyView();
                }
            }

            @Override
            public void onFail(int i, String s) {
            }
        });
    }

    /**
     * Reads only the first download entry. The numeric progress becomes its text form, and the
     * status code is mapped, for example {progress 45, status "dl", vid "v1"} becomes
     * VoiceProgress("45") with DOWNLOADING and voiceId "v1". Any status other than dl, idle, dld
     * or error leaves status at the VoiceProgress default.
     */
    private VoiceProgress buildProgress(Voice voice) {
        if (voice == null) {
            return null;
        }
        ArrayList<VoiceDownload> skins = voice.getDownloads();
        VoiceDownload update = null;
        if (skins != null && skins.size() > 0) {
            update = skins.get(0);
        }
        if (update == null) {
            return null;
        }
        VoiceProgress progress = new VoiceProgress(String.valueOf(update.getProgress()));
        progress.downAct = DownAct.VOICEDOWN;
        progress.type = update.getType();
        if ("dl".equals(update.getStatus())) {
            progress.status = UpgradeStatus.DOWNLOADING;
        } else if ("idle".equals(update.getStatus())) {
            progress.status = UpgradeStatus.IDLE;

        } else if ("dld".equals(update.getStatus())) {
            progress.status = UpgradeStatus.SUCCESS;

        } else if ("error".equals(update.getStatus())) {
            progress.status = UpgradeStatus.FAIL;
        }
        progress.voiceId = update.getVid();
        return progress;
    }

    @Override
    public int toggleVoice(boolean enabled) {
        // Sends a Voice with only the enable flag set, as 1 or 0. The method returns 199 at once,
        // before the request finishes, whatever the outcome.
        Voice v = new Voice();
        v.setEnable(enabled ? 1 : 0);
        api.setVoice(v, new ApiCallback<Voice>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<Voice> response) {
                // On success only the enable flag of the cache is updated. A null message tells
                // the view this is a plain refresh with no keyed result.
                voice.setEnable(v.getEnable());
                message = null;
                notifyView();
            }

            @Override
            public void onFail(int i, String s) {
                // On failure the cache is left as it was, and only the loading state is turned
                // off.
                if (view != null) {
                    view.setLoading(false);
                }
            }
        });
        return 199;
    }

    @Override
    public void onEvent(CompletionCallback view) {
        // The argument must be a VoiceListView, or this cast fails. Results that arrive before
        // this call are dropped by notifyView.
        this.view = (VoiceListView) view;

    }

    @Override
    public void refreshVoices() {

    }

    @Override
    public void resetVoiceState() {
        // Sends no request. It only signals "GetLanguages" so the view can rebuild the language
        // list from the cache.
        if (voice != null) {
            message=new RobotMsgBean();
            message.key="GetLanguages";
            message.flag=true;
            notifyView();
        }
    }

    @Override
    public void setLanguageLegacy(Language lang) {

    }

    @Override
    public void onStatusChanged() {

    }


    /**
     * Splits the cached comma-separated code list and maps each code with Language.getEnum. A code
     * is marked active when it exactly equals the voice type, so "en,zh" with type "zh" gives two
     * options with the second active. When the list is empty, a single active entry is built from
     * the type. When the type is empty too, the result is an empty list.
     */
    @Override
    public ArrayList<LanguageOption> getLanguageItems() {
        String languageList = voice.getLanguages();
        ArrayList<LanguageOption> languagesList = new ArrayList<>();
        if (!TextUtils.isEmpty(languageList)) {
            // Codes are not trimmed, so "en, zh" yields " zh", which never matches the type.
            String[] languages = languageList.split(",");
            for (int i = 0; i < languages.length; i++) {
                LanguageOption option = new LanguageOption();
                option.language = Language.getEnum(languages[i]);

                if (languages[i].equals(voice.getType())) {
                    option.active = true;
                }
                languagesList.add(option);
            }
        } else {
            if (!TextUtils.isEmpty(voice.getType())) {
                LanguageOption lang = new LanguageOption();
                lang.language = Language.getEnum(voice.getType());
                lang.active = true;
                languagesList.add(lang);
            }
        }
        return languagesList;
    }

    @Override
    public int getVoiceEnabledState() {
        Logger.log("GetVoice", "get voice");
        // Returns 1 at once, before the fetch completes. A failure calls onVoicesLoaded instead of
        // onComplete, and the message slot is left unchanged.
        api.getVoice(new ApiCallback<Voice>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<Voice> response) {
                // Replaces the cached voice wholesale when data is present, so earlier selectVoice
                // or setLanguage edits are lost.
                Voice v = response.getData();
                if (v != null) {
                    voice = v;
                }
                message = null;
                notifyView();

            }

            @Override
            public void onFail(int i, String s) {
                if (view != null) {
                    view.onVoicesLoaded();
                }
            }
        });
        return 1;
    }

    /**
     * Single result slot shared by all callbacks. Each callback overwrites it just before
     * notifyView, so the view must read it inside onComplete, before another response replaces it.
     */
    RobotMsgBean message = null;

    @Override
    public Voice getVoice() {
        return voice;
    }

    @Override
    public Volume getVolume() {
        return volume;
    }

    @Override
    public RobotMsgBean getRobotMessage() {
        return message;
    }

    @Override
    public Language getLanguage() {
        return Language.getEnum(voice.getType());
    }

    @Override
    public String getVoiceId() {
        if (voice != null) {
            return voice.getVid();
        }
        return null;
    }

    /**
     * Does nothing until onEvent has registered a view.
     */
    private void notifyView() {
        if (view != null) {
            view.onComplete();
        }
    }

    @Override
    public void setActiveLanguage(final ActiveLanguage lang) {
        // A null language does nothing and notifies no one. Otherwise a fresh Voice is built from
        // the id, URL, size as text, md5 and language code, and it is sent to the robot.
        if (lang != null) {
            // This local shadows the field, so the cached voice is not updated by this request.
            // Only "SetActiveLang" with the success flag is reported.
            final Voice voice = new Voice();
            voice.setVid(lang.id);
            voice.setUrl(lang.url);
            voice.setSize("" + lang.size);
            voice.setMd5(lang.md5);
            voice.setType(lang.language.getLanguageCode());
            api.setVoice(voice, new ApiCallback<Voice>() {
                @Override
                public void onSuccess(RespHeader header, BaseRespBody<Voice> response) {
                    message=new RobotMsgBean();
                    message.key="SetActiveLang";
                    message.flag=true;
                    notifyView();
                }

                @Override
                public void onFail(int i, String s) {
                    message=new RobotMsgBean();
                    message.key="SetActiveLang";
                    message.flag=false;
                    notifyView();
                }
            });
        }
    }

    @Override
    public void resetProgress() {
        // Fetches the current volume and reports it under "GetVolume". RobotVolumeActivity calls
        // this on create to fill its seek bar.
        api.getVolume(new ApiCallback<Volume>() {

            @Override
            public void onSuccess(RespHeader header, BaseRespBody<Volume> response) {
                // Replaces the cached volume even when the response holds no data. The flag is
                // still true in that case.
                volume=response.getData();
                message=new RobotMsgBean();
                message.key="GetVolume";
                message.flag=true;
                notifyView();
            }

            @Override
            public void onFail(int i, String s) {
                message=new RobotMsgBean();
                message.key="GetVolume";
                message.flag=false;
                notifyView();
            }
        });
    }

    @Override
    public void setVolumeLevel(int volumeLevel) {
        // On success the cached level is set to the requested value, not to a value from the
        // response. A Volume created here keeps the default total.
        api.setVolume(volumeLevel, new ApiCallback<Volume>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<Volume> response) {
                if(volume==null) {
                    volume=new Volume();
                }
                volume.setVolume(volumeLevel);
                message=new RobotMsgBean();
                message.key="SetVolume";
                message.flag=true;
                notifyView();
            }

            @Override
            public void onFail(int err, String desc) {

                message=new RobotMsgBean();
                message.key="SetVolume";
                message.flag=false;
                notifyView();
            }
        });
    }

    @Override
    public void setLanguage(Language language) {
        // Local only, and a null language is ignored. The change is sent to the robot only through
        // other calls such as setActiveLanguage.
        if(language!=null){
            voice.setType(language.getLanguageCode());
        }
    }

    @Override
    public void setVoiceProgress(VoiceProgress progress) {
        this.progress = progress;
    }

    @Override
    public VoiceProgress getVoiceProgress() {
        return progress;
    }

    @Override
    public void onDataReceived(int code, String key, Object oldValue, Object newValue) {
        // Only the robot's pushes (UPSTREAM_DATA_ID) of "CALCED_voice" that carry a Voice are
        // handled. They are turned into progress the same way as setVoiceEnabled.
        if (code == RobotMsgBean.UPSTREAM_DATA_ID && "CALCED_voice".equals(key)) {
            if (newValue != null && newValue instanceof Voice) {
                VoiceProgress progress = buildProgress((Voice) newValue);
                if (progress == null) {
                    return;
                }
                message=new RobotMsgBean();
                message.key="update_progress";
                message.flag=true;
                if (progress == null) {
                    Logger.log("NetRequestUtil ***********", "progress=null "+progress.status);
                } else {
                    Logger.log("NetRequestUtil ***********", "progress not null "+progress.status);

                }
                if (progress.downAct == DownAct.VOICEDOWN) {
                    setVoiceProgress(progress);
                    notifyView();
                }
            }
        }
    }

    @Override
    public void loadVoiceList(Context context, Language language, String version, EcoRobotResponseListener<com.elnolor.lib_iot_client.ApiHandle.Voice[]> ecoResponseListener) {
        IOTClient iotClient = IOTClient.getInstance(context);
        VoiceHandle voiceHandle = IOTClient.GetAPIHandle(VoiceHandle.class);
        // Asks the library's VoiceHandle for the voices of this device in the given language. The
        // result goes straight to the caller's listener.
        voiceHandle.GetVoice(api.getState().deviceId, language, ecoResponseListener);
    }

    @Override
    public void loadVoices(Context context, Language language, String version, EcoRobotResponseListener<ArrayList<com.elnolor.lib_iot_client.ApiHandle.Voice>> ecoResponseListener) {
        // Delegates to the robot with its device id. The result goes to the caller's listener.
        api.getLanguageTone(context, api.getState().deviceId, language, version, ecoResponseListener);
    }

    @Override
    public boolean loadSupportVoices(Context context, EcoRobotResponseListener<ArrayList<RobotSupportVoiceBean>> ecoResponseListener) {
        // Returns false without calling the listener when the robot, its state or its model is
        // missing, or when the model matches an entry in this list, ignoring case. true means the
        // request was sent and the listener will receive the result.
        if(api!=null&&api.getState()!=null&&api.getState().model!=null&&!"DN_3".equalsIgnoreCase(api.getState().model)&&!"DN_5".equalsIgnoreCase(api.getState().model)&&!"DS_3".equalsIgnoreCase(api.getState().model)
                &&!"DK_3".equalsIgnoreCase(api.getState().model)&&!"DO_3".equalsIgnoreCase(api.getState().model)
                &&!"DK_39".equalsIgnoreCase(api.getState().model)&&!"D_600".equalsIgnoreCase(api.getState().model)&&!"D_700".equalsIgnoreCase(api.getState().model)&&!"D_900".equalsIgnoreCase(api.getState().model)
                &&!"D_OZMO_900".equalsIgnoreCase(api.getState().model)&&!"D_OZMO_SLIM10".equalsIgnoreCase(api.getState().model)&&!"DR_930G".equalsIgnoreCase(api.getState().model)
                &&!"DR_930".equalsIgnoreCase(api.getState().model)&&!"DE_5G".equalsIgnoreCase(api.getState().model)&&!"DR_935".equalsIgnoreCase(api.getState().model)
                &&!"DR_935G".equalsIgnoreCase(api.getState().model)&&!"DN_2".equalsIgnoreCase(api.getState().model)&&!"DN_2G".equalsIgnoreCase(api.getState().model)
                &&!"DX_3".equalsIgnoreCase(api.getState().model)&&!"DX_5".equalsIgnoreCase(api.getState().model)&&!"DV_5G".equalsIgnoreCase(api.getState().model)
                &&!"DV_6G".equalsIgnoreCase(api.getState().model)&&!"DU_3".equalsIgnoreCase(api.getState().model)&&!"DU_6G".equalsIgnoreCase(api.getState().model)
                &&!"DX_93".equalsIgnoreCase(api.getState().model)&&!"D_500".equalsIgnoreCase(api.getState().model)&&!"DK_4G".equalsIgnoreCase(api.getState().model)){
            api.getDeviceLanguages(context, api.getState().deviceId, ecoResponseListener);
            return true;
        }
        return false;
    }


}
