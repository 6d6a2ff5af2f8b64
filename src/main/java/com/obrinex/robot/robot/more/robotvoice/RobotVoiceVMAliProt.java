/*
 * Presents a robot's voice and language settings to a screen, working with one device looked up by
 * id. The current `Voice` is kept locally and replaced from the device's cached data or from
 * pushed updates that reach `onDataReceived` under the "CALCED_voice" key. Each change sets
 * `msgBean` to mark what kind of update happened, or clears it for a plain refresh, and then calls
 * `notifyCallback`, which fires `onComplete` on the registered view. The view then reads the
 * message back through `getRobotMessage`, so it must be registered through `onEvent` before
 * notifications can reach it. Commands are sent to the device through `setVoice` with callbacks
 * that mostly ignore the answer.
 */
package com.obrinex.robot.robot.more.robotvoice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.iot.JsonUtils;
import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.Voice;
import com.obrinex.robot.robotdata.ecoprotocol.data.VoiceDownload;
import com.obrinex.robot.robotdata.ecoprotocol.data.Volume;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.elnolor.lib_iot_client.ApiHandle.VoiceHandle;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.robot.ActiveLanguage;
import com.elnolor.lib_iot_client.robot.DeviceLanguageConfig;
import com.obrinex.robot.atmobot.iot.DownAct;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.lib_iot_client.robot.Language;
import com.obrinex.robot.atmobot.iot.UpgradeStatus;

import java.util.ArrayList;

public class RobotVoiceVMAliProt implements RobotVoicePresenter {
   /**
    * Device used for every command and query, fetched once in the constructor. Only
    * `loadSupportVoices` checks it for null.
    */
   private IotDevice robotApi;
   private VoiceProgress progress;
   /**
    * Starts as an empty `Voice` and is replaced wholesale by cached or pushed values, so a caller
    * holding an earlier `getVoice()` result can keep an outdated object.
    */
   private Voice voice = new Voice();
   private VoiceListView callback;
   /**
    * Tells the view what the latest `onComplete` means: "GetActiveLanguage", "GetLanguages",
    * "SetActiveLang" or "update_progress". Null means a plain refresh.
    */
   RobotMsgBean msgBean = null;

   @Keep
   public RobotVoiceVMAliProt(String did) {
      // The cast throws `ClassCastException` if the factory returns a non-null robot of another
      // type.
      this.robotApi = (IotDevice) DeviceFactory.getInstance().getRobot(did);
   }

   @Override
   public void onStatusChanged() {
   }

   @Override
   public void setLanguageLegacy(Language language) {
   }

   @Override
   public Voice getVoice() {
      return this.voice;
   }

   @Override
   public Language getLanguage() {
      return Language.getEnum(this.voice.getType());
   }

   @Override
   public VoiceProgress getVoiceProgress() {
      return this.progress;
   }

   @Override
   public void setVoiceProgress(VoiceProgress progress) {
      this.progress = progress;
   }

   @Override
   public void selectVoice(String voiceId) {
      // Changes only the local id. Nothing is sent to the device.
      this.voice.setVid(voiceId);
   }

   @Override
   public void refreshVoices() {
   }

   @Override
   public void clearSelection() {
      // Sends no request. It only posts a "GetActiveLanguage" message for the view to act on.
      if (this.voice != null) {
         this.msgBean = new RobotMsgBean();
         this.msgBean.key = "GetActiveLanguage";
         this.msgBean.flag = true;
         this.notifyCallback();
      }

   }

   @Override
   public void setVoiceEnabled(boolean enable) {
      if (enable) {
         // Both callbacks are empty, so this fetch's answer is not handled here.
         this.robotApi.getProperties(new ApiCallback() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody body) {
            }

            @Override
            public void onFail(int code, String s) {
            }
         });
      }

   }

   @Override
   public int toggleVoice(boolean enable) {
      // The returned value is fixed. The request finishes later, and only a failure is reported,
      // by clearing the view's loading state.
      int error = 199;
      Voice setData = new Voice();
      // Only the enable flag is set on the fresh request, encoded as 1 or 0.
      setData.setEnable(enable ? 1 : 0);
      this.robotApi.setVoice(setData, new ApiCallback() {
         @Override
         public void onSuccess(RespHeader header, BaseRespBody body) {
         }

         @Override
         public void onFail(int code, String s) {
            if (RobotVoiceVMAliProt.this.callback != null) {
               RobotVoiceVMAliProt.this.callback.setLoading(false);
            }

         }
      });
      return error;
   }

   @Override
   public void setVolumeLevel(int level) {
   }

   @Override
   public void resetVoiceState() {
      // Like `clearSelection`, this only posts a message, here "GetLanguages".
      if (this.voice != null) {
         this.msgBean = new RobotMsgBean();
         this.msgBean.key = "GetLanguages";
         this.msgBean.flag = true;
         this.notifyCallback();
      }

   }

   @Override
   public void resetProgress() {
   }

   @Override
   public ArrayList<LanguageOption> getLanguageItems() {
      // `languages` holds comma-separated codes. For example, "en,de" with type "de" gives two
      // options with "de" active. With no list but a type, a single active option is built. With
      // neither, the list is empty.
      String languages = this.voice.getLanguages();
      ArrayList list = new ArrayList();
      if (!TextUtils.isEmpty(languages)) {
         String[] items = languages.split(",");

         for (int index = 0; index < items.length; ++index) {
            // A `LanguageOption` is stored through the `DeviceLanguageConfig` type, and the raw
            // list is returned as `ArrayList<LanguageOption>`.
            DeviceLanguageConfig langItem = new LanguageOption();
            langItem.language = Language.getEnum(items[index]);
            // The active entry is chosen by an exact, case-sensitive match against the current
            // type.
            if (items[index].equals(this.voice.getType())) {
               langItem.active = true;
            }

            list.add(langItem);
         }
      } else if (!TextUtils.isEmpty(this.voice.getType())) {
         DeviceLanguageConfig languageOption = new LanguageOption();
         languageOption.language = Language.getEnum(this.voice.getType());
         languageOption.active = true;
         list.add(languageOption);
      }

      return list;
   }

   @Override
   public int getVoiceEnabledState() {
      // Uses the same data-store key that `onDataReceived` watches.
      Object cacheData = this.robotApi.getDataStore().get("CALCED_voice");
      if (TypeUtil.isClassNamed(cacheData, Voice.class.getName())) {
         this.voice = (Voice) cacheData;
         (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
            @Override
            public void run() {
               // Cleared when the cached voice is told, as the page's first requests set a message meanwhile.
               RobotVoiceVMAliProt.this.msgBean = null;
               RobotVoiceVMAliProt.this.notifyCallback();
            }
         }, 1000L);
      } else {
         // No cached `Voice`, so properties are fetched. The view hears `onVoicesLoaded` only when
         // the reply message is non-empty and has no "Voice" data field.
         this.robotApi.getProperties(new ApiCallback() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody body) {
               String msg = body.getMsg();
               if (!TextUtils.isEmpty(msg) && !JsonUtils.hasDataField(msg, "Voice") && RobotVoiceVMAliProt.this.callback != null) {
                  RobotVoiceVMAliProt.this.callback.onVoicesLoaded();
               }

            }

            @Override
            public void onFail(int code, String s) {
            }
         });
      }

      // Both branches return 1.
      return 1;
   }

   @Override
   public void loadVoiceList(Context context, Language language, String regionCode, EcoRobotResponseListener<com.elnolor.lib_iot_client.ApiHandle.Voice[]> cb) {
      // The instance is requested with the context before the static handle lookup. Its return
      // value is unused.
      IOTClient.getInstance(context);
      // `regionCode` is not passed on here, unlike in `loadVoices`.
      IOTClient.GetAPIHandle(VoiceHandle.class).GetVoice(this.robotApi.getState().deviceId, language, cb);
   }

   @Override
   public void loadVoices(Context context, Language language, String regionCode, EcoRobotResponseListener<ArrayList<com.elnolor.lib_iot_client.ApiHandle.Voice>> cb) {
      this.robotApi.getLanguageTone(context, this.robotApi.getState().deviceId, language, regionCode, cb);
   }

   @Override
   public boolean loadSupportVoices(Context context, EcoRobotResponseListener<ArrayList<RobotSupportVoiceBean>> robotSupportVoiceBeanListEcoRobotResponseListener) {
      // The models listed here do not query the supported voice list
      if (this.robotApi != null && this.robotApi.getState() != null && this.robotApi.getState().model != null && !"DN_3".equalsIgnoreCase(this.robotApi.getState().model) && !"DN_5".equalsIgnoreCase(this.robotApi.getState().model) && !"DS_3".equalsIgnoreCase(this.robotApi.getState().model) && !"DK_3".equalsIgnoreCase(this.robotApi.getState().model) && !"DO_3".equalsIgnoreCase(this.robotApi.getState().model) && !"DK_39".equalsIgnoreCase(this.robotApi.getState().model) && !"D_600".equalsIgnoreCase(this.robotApi.getState().model) && !"D_700".equalsIgnoreCase(this.robotApi.getState().model) && !"D_900".equalsIgnoreCase(this.robotApi.getState().model) && !"D_OZMO_900".equalsIgnoreCase(this.robotApi.getState().model) && !"D_OZMO_SLIM10".equalsIgnoreCase(this.robotApi.getState().model) && !"DR_930G".equalsIgnoreCase(this.robotApi.getState().model) && !"DR_930".equalsIgnoreCase(this.robotApi.getState().model) && !"DE_5G".equalsIgnoreCase(this.robotApi.getState().model) && !"DR_935".equalsIgnoreCase(this.robotApi.getState().model) && !"DR_935G".equalsIgnoreCase(this.robotApi.getState().model) && !"DN_2".equalsIgnoreCase(this.robotApi.getState().model) && !"DN_2G".equalsIgnoreCase(this.robotApi.getState().model) && !"DX_3".equalsIgnoreCase(this.robotApi.getState().model) && !"DX_65".equalsIgnoreCase(this.robotApi.getState().model) && !"DX_5".equalsIgnoreCase(this.robotApi.getState().model) && !"DV_3".equalsIgnoreCase(this.robotApi.getState().model) && !"DV_5".equalsIgnoreCase(this.robotApi.getState().model) && !"DU_3".equalsIgnoreCase(this.robotApi.getState().model) && !"DU_6G".equalsIgnoreCase(this.robotApi.getState().model) && !"DV_5G".equalsIgnoreCase(this.robotApi.getState().model) && !"DX_93".equalsIgnoreCase(this.robotApi.getState().model) && !"D_500".equalsIgnoreCase(this.robotApi.getState().model)) {
         // Returning true means the listener will be used. False means the device, its state or
         // its model is missing, or the model is one of those listed, and no query is made.
         this.robotApi.getDeviceLanguages(context, this.robotApi.getState().deviceId, robotSupportVoiceBeanListEcoRobotResponseListener);
         return true;
      } else {
         return false;
      }
   }

   @Override
   public void onDataReceived(int code, String key, Object oldValue, Object newValue) {
      // Other keys, and values that are not a `Voice`, are ignored.
      if ("CALCED_voice".equals(key) && TypeUtil.isClassNamed(newValue, Voice.class.getName())) {
         Voice voice;
         // For this code, the pushed `Voice` replaces the local one unconditionally and the
         // message is cleared. Each path below then notifies exactly once.
         if (code == 20181029) {
            voice = this.voice = (Voice) newValue;
            this.msgBean = null;
            ArrayList downloads = voice.getDownloads();
            // A progress is stored only when `downAct` is `VOICEDOWN`. A non-null result from
            // `buildProgress` always has that value.
            if (downloads != null && downloads.size() > 0) {
               VoiceProgress voiceProgress = this.buildProgress(this.voice);
               if (voiceProgress == null) {
                  this.notifyCallback();
                  return;
               }

               if (voiceProgress.downAct == DownAct.VOICEDOWN) {
                  this.setVoiceProgress(voiceProgress);
                  this.notifyCallback();
                  return;
               }

               this.notifyCallback();
            } else {
               this.notifyCallback();
            }
         } else if (code == RobotMsgBean.UPSTREAM_DATA_ID) {
            voice = (Voice) newValue;
            if (voice != null && !TextUtils.isEmpty(voice.getType())) {
               // A language change takes priority and is reported as "SetActiveLang". Otherwise, a
               // differing enable value is copied in and reported as a plain refresh. A push with
               // neither change and no downloads notifies nothing.
               if (!voice.getType().equals(this.voice.getType())) {
                  this.msgBean = new RobotMsgBean();
                  this.msgBean.key = "SetActiveLang";
                  this.msgBean.flag = true;
                  this.voice = voice;
                  this.notifyCallback();
               } else if (voice.getEnable() != null && voice.getEnable() != this.voice.getEnable()) {
                  this.voice.setEnable(voice.getEnable());
                  this.msgBean = null;
                  this.voice = voice;
                  this.notifyCallback();
               }

               // This runs even after a notification above. A language change with pending
               // downloads therefore reaches the view twice, first as "SetActiveLang" and then as
               // "update_progress".
               ArrayList downloads = voice.getDownloads();
               if (downloads != null && downloads.size() > 0) {
                  VoiceProgress voiceProgress = this.buildProgress(voice);
                  if (voiceProgress == null) {
                     // Returns without notifying and leaves any message set above in place.
                     return;
                  }

                  // The message is set before the `downAct` check, which passes for every non-null
                  // result of `buildProgress`.
                  this.msgBean = new RobotMsgBean();
                  this.msgBean.key = "update_progress";
                  this.msgBean.flag = true;
                  if (voiceProgress.downAct == DownAct.VOICEDOWN) {
                     this.setVoiceProgress(voiceProgress);
                     this.voice = voice;
                     this.notifyCallback();
                     return;
                  }
               }
            }
         }
      }

   }

   /**
    * Reads only the first download entry. For example, an entry with status "dl", progress 40 and
    * vid "v1" gives a `VoiceProgress` built from "40", with status `DOWNLOADING` and voiceId "v1".
    * Callers here only pass voices whose download list is non-empty.
    */
   private VoiceProgress buildProgress(Voice voice) {
      if (voice == null) {
         return null;
      } else {
         VoiceDownload voiceDownload = null;
         ArrayList downloads = voice.getDownloads();
         if (downloads != null && downloads.size() > 0) {
            voiceDownload = (VoiceDownload) downloads.get(0);
            if (voiceDownload == null) {
               return null;
            }
         }

         // The numeric progress is turned into text with `String.valueOf`.
         VoiceProgress voiceProgress = new VoiceProgress(String.valueOf(voiceDownload.getProgress()));
         voiceProgress.downAct = DownAct.VOICEDOWN;
         voiceProgress.type = voiceDownload.getType();
         // Status strings map as "dl" to downloading, "idle" to idle, "dld" to success and "error"
         // to fail. Any other string leaves the status at the `VoiceProgress` default.
         if ("dl".equals(voiceDownload.getStatus())) {
            voiceProgress.status = UpgradeStatus.DOWNLOADING;
         } else if ("idle".equals(voiceDownload.getStatus())) {
            voiceProgress.status = UpgradeStatus.IDLE;
         } else if ("dld".equals(voiceDownload.getStatus())) {
            voiceProgress.status = UpgradeStatus.SUCCESS;
         } else if ("error".equals(voiceDownload.getStatus())) {
            voiceProgress.status = UpgradeStatus.FAIL;
         }

         voiceProgress.voiceId = voiceDownload.getVid();
         return voiceProgress;
      }
   }

   @Override
   public RobotMsgBean getRobotMessage() {
      return this.msgBean;
   }

   @Override
   public String getVoiceId() {
      // Returns null rather than throwing when no voice is held.
      return this.voice != null ? this.voice.getVid() : null;
   }

   @Override
   public void setLanguage(Language language) {
      if (language != null) {
         // Updates only the local type, so `getLanguage` and `getLanguageItems` reflect it. A null
         // language is ignored, and nothing is sent to the device.
         this.voice.setType(language.getLanguageCode());
      }

   }

   @Override
   public void setActiveLanguage(ActiveLanguage langInfo) {
      if (langInfo != null) {
         // Builds a complete request from the language info, with the size turned into a string.
         // Both callbacks are empty, so the result is not handled here.
         Voice setData = new Voice();
         setData.setVid(langInfo.id);
         setData.setUrl(langInfo.url);
         setData.setSize("" + langInfo.size);
         setData.setMd5(langInfo.md5);
         setData.setType(langInfo.language.getLanguageCode());
         this.robotApi.setVoice(setData, new ApiCallback() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody body) {
            }

            @Override
            public void onFail(int code, String s) {
            }
         });
      }

   }

   private void notifyCallback() {
      // The view receives no data here. After this call it reads `getRobotMessage` to learn what
      // changed.
      if (this.callback != null) {
         this.callback.onComplete();
      }

   }

   @Override
   public void onEvent(CompletionCallback listener) {
      // The listener must be a VoiceListView, or the cast throws. Null unregisters the view.
      this.callback = (VoiceListView) listener;
   }

   @Override
   public Volume getVolume() {
      // No volume is provided.
      return null;
   }
}
