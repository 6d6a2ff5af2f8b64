/*
 * The list stays hidden behind a loading dialog until two independent signals have both arrived:
 * voiceListReady, set by the support-voice request or straight away when no request is made, and
 * languagesReady, set by a successful GetLanguages reply. Each signal posts MSG_REFRESH to the
 * handler, which builds the rows once both are true. Selection, activation and download progress
 * all share selectedLanguage, downloadProgress and the handler's queue. A 90-second delayed reset
 * is armed on the first DOWNLOADING report and is cancelled by any terminal status, by 100%
 * progress or by a new selection.
 */
package com.obrinex.robot.robot.more.robotvoice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.BaseFragment;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.view.TilteBarView;
import com.elnolor.lib_iot_client.ApiHandle.Voice;
import com.elnolor.lib_iot_client.robot.ActiveLanguage;
import com.elnolor.lib_iot_client.robot.DeviceLanguageConfig;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.lib_iot_client.robot.Language;
import com.obrinex.robot.atmobot.iot.UpgradeStatus;

import java.util.ArrayList;

/**
 * Lists languages for the robot voice. Picking one either activates it directly or, when the robot
 * reports voice packs, fetches that pack first. Robot replies arrive through refresh, which
 * reads the activity's latest message.
 */
public class RobotVoiceListFragment extends BaseFragment implements View.OnClickListener, VolumeListener {

    /**
     * Posting this is harmless at any time; handleMessage ignores it until both readiness flags
     * are true, so either side may post it first.
     */
    private static final int MSG_REFRESH = 100;

    /**
     * 90 * 1000 = 90,000 ms: how long after the first DOWNLOADING report the fragment waits before
     * falling back to the activity's current language.
     */
    private static final int DOWNLOAD_TIMEOUT_MS = 90 * 1000;

    /**
     * Filled only by the support-voice callback. When it is non-empty, rows are built from it and
     * a pick goes through downloadVoice instead of a direct activation.
     */
    private ArrayList<RobotSupportVoiceBean> supportVoices;

    private TilteBarView titleBar;

    private ListView listView;

    /**
     * The row last picked by the user. A pick that is refused during a download restores the
     * previous value. onClick and activateVoice read its language.
     */
    private DeviceLanguageConfig selectedLanguage;

    private ArrayList<LanguageOption> languageItems;

    private VoiceListAdapter languageAdapter;

    private boolean voiceListReady;

    private boolean languagesReady;

    // 是否已发起语音包列表请求
    private boolean voicesRequested;

    // 最近一次收到的下载进度
    private VoiceProgress downloadProgress;

    // 超时兜底 Runnable 是否已调度
    private boolean timeoutScheduled;

    @Override
    protected int getLayoutId() {
        return R.layout.deebot_activity_robotvoice_list;
    }

    /**
     * Every lookup goes through getView(), so this must run after the view exists. The adapter
     * holds languageItems itself, so later code edits that list in place and then calls
     * notifyDataSetChanged.
     */
    private void initViews() {
        supportVoices = new ArrayList<>();
        titleBar = (TilteBarView) getView().findViewById(R.id.titlebarview);
        titleBar.setTitle(MultiLangBuilder.getLoader().getString("select_robot_voice"));
        listView = (ListView) getView().findViewById(R.id.listview);
        languageItems = new ArrayList<>();
        languageAdapter = new VoiceListAdapter(getActivity(), languageItems);
        languageAdapter.setListener(this);
        listView.setAdapter(languageAdapter);
        getView().findViewById(R.id.title_back).setOnClickListener(this);
        getView().findViewById(R.id.right).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // The dialog stays up until the handler sees both readiness flags set.
        showDefaultLoadingDialog();
        requestSupportVoices();
        ((RobotVoiceActivity) getActivity()).cancelDownload();
    }

    /**
     * The flag is cleared before the call so that a second run cannot build the list from stale
     * data. Success and error both set voiceListReady, so after an error the list still builds,
     * from the activity's own languages. The call's return value goes into voicesRequested, which
     * later code treats as "this robot has voice packs".
     */
    private void requestSupportVoices() {
        voiceListReady = false;
        if (supportVoices != null) {
            supportVoices.clear();
        }
        voicesRequested = ((RobotVoiceActivity) getActivity()).getVoicePresenter().loadSupportVoices(getActivity(), new EcoRobotResponseListener<ArrayList<RobotSupportVoiceBean>>() {
            @Override
            public void onResult(ArrayList<RobotSupportVoiceBean> robotSupportVoiceBeans) {
                // The results are appended to the list that was cleared above.
                supportVoices.addAll(robotSupportVoiceBeans);
                voiceListReady = true;
                handler.sendEmptyMessage(MSG_REFRESH);
            }

            @Override
            public void onErr(int code, String err) {
                voiceListReady = true;
                handler.sendEmptyMessage(MSG_REFRESH);
            }
        });
        if (!voicesRequested) {
            // 未发起请求时直接视为语音包列表已就绪
            voiceListReady = true;
            handler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    /**
     * This Handler is built without a Looper argument, so it runs on the Looper of the thread that
     * creates the fragment and handles messages one at a time in order.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    // Example: the support-voice reply arrives first, so voiceListReady is true
                    // but languagesReady is still false and nothing happens. The later
                    // GetLanguages reply posts again and the list is built then.
                    if (voiceListReady && languagesReady) {
                        dismissLoadingDialog();
                        if (supportVoices != null && supportVoices.size() != 0) {
                            refreshLanguageList(true);
                        } else {
                            refreshLanguageList(false);
                        }
                    }
                    break;
                // Posted from refresh on a DOWNLOADING report. The timeoutScheduled guard keeps at
                // most one delayed reset pending.
                case 112:
                    // 下载中：启动 90 秒超时兜底
                    if (!timeoutScheduled) {
                        timeoutScheduled = true;
                        handler.postDelayed(() -> {
                            // After 90 s the fragment may be detached, and resetDownloadState
                            // casts getActivity().
                            if (getActivity() != null) {
                                resetDownloadState();
                            }
                        }, DOWNLOAD_TIMEOUT_MS);
                    }
                    break;
            }
        }
    };

    /**
     * Clears progress on every row, because a null code matches no row and so every voiceId
     * becomes null. It then marks the activity's current language active and drops all queued
     * handler work.
     */
    private void resetDownloadState() {
        downloadProgress = null;
        updateDownloadProgress(null, 0);
        applyLanguage(((RobotVoiceActivity) getActivity()).getLanguage());
        timeoutScheduled = false;
        // A null token removes everything queued on this handler: the timeout runnable and any
        // pending MSG_REFRESH or 112 message.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                ((RobotVoiceActivity) getActivity()).onBackPressed();
                break;
            // With a selection, this sends an activation with id "default" and no voice URL.
            // Without one, it behaves like back.
            case R.id.right:
                if (selectedLanguage != null) {
                    showDefaultLoadingDialog();
                    ActiveLanguage activeLanguage = new ActiveLanguage();
                    activeLanguage.language = selectedLanguage.language;
                    activeLanguage.id = "default";
                    ((RobotVoiceActivity) getActivity()).setActiveLanguage(activeLanguage);
                    RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_VOICE_SELECT");
                } else {
                    ((RobotVoiceActivity) getActivity()).onBackPressed();
                }
                break;
        }
    }

    /**
     * Reads the activity's most recent RobotMsgBean and dispatches on its key. A GetLanguages
     * reply with flag false is ignored and leaves the loading dialog showing.
     */
    public void refresh() {
        RobotMsgBean robotMsgBean = ((RobotVoiceActivity) getActivity()).getRobotMsg();
        if (robotMsgBean != null) {
            if (robotMsgBean.key.equals("GetLanguages")) {
                if (robotMsgBean.flag) {
                    languagesReady = true;
                    handler.sendEmptyMessage(MSG_REFRESH);
                }
            } else if (robotMsgBean.key.equals("SetActiveLang")) {
                // 有语音包列表时不在此处处理结果
                boolean needDownloadVoice = voicesRequested && supportVoices != null && supportVoices.size() != 0;
                // When false, the result is final here. On success the row is marked active; on
                // failure a toast is shown and the active row stays as it was.
                if (!needDownloadVoice) {
                    dismissLoadingDialog();
                    if (robotMsgBean.flag) {
                        applyLanguage(selectedLanguage.language);
                    } else {
                        ToastUtil.show(getActivity(), MultiLangBuilder.getLoader().getString("hint_timeout_upload"));
                    }
                }
            } else if (robotMsgBean.key.equals("update_progress")) {
                // Any progress message ends the loading dialog that was opened by the selection.
                dismissLoadingDialog();
                downloadProgress = ((RobotVoiceActivity) getActivity()).getProgress();
                // Only progress for voice id "default", compared case-insensitively, is handled.
                // That is the id every activation in this fragment sends.
                if (downloadProgress == null || !"default".equalsIgnoreCase(downloadProgress.voiceId)) {
                    return;
                }
                UpgradeStatus status = downloadProgress.status;
                if (status == null) {
                    return;
                }
                switch (status) {
                    case FAIL:
                        // 下载失败，清除进度，重置为当前设备语言
                        resetDownloadState();
                        break;
                    // Both statuses end the download: progress is cleared from every row, the
                    // reported type becomes active, and the pending reset is cancelled.
                    case SUCCESS:
                    case IDLE:
                        updateDownloadProgress(null, 0);
                        applyLanguage(Language.getEnum(downloadProgress.type));
                        timeoutScheduled = false;
                        handler.removeCallbacksAndMessages(null);
                        break;
                    case DOWNLOADING:
                        // The value is parsed through string concatenation, so any field type
                        // works. If it cannot be parsed it stays -1 and is still written to the
                        // row as "-1". Example: progress 42 puts "42" on the matching row and arms
                        // the timeout once. At 100 the language is applied and the timeout is
                        // cancelled.
                        int progress = -1;
                        try {
                            progress = Integer.valueOf("" + downloadProgress.progress);
                        } catch (Exception ignored) {
                        }
                        updateDownloadProgress(downloadProgress.type, progress);
                        if (!timeoutScheduled) {
                            handler.sendEmptyMessage(112);
                        }
                        if (progress == 100) {
                            applyLanguage(Language.getEnum(downloadProgress.type));
                            timeoutScheduled = false;
                            handler.removeCallbacksAndMessages(null);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onPlaySample(int position) {
        // no-op
    }

    /**
     * selectedLanguage is assigned before the checks, which is why the refused-pick path has to
     * restore previousLanguage.
     */
    @Override
    public void onSelectVoice(int position) {
        DeviceLanguageConfig previousLanguage = selectedLanguage;
        selectedLanguage = languageItems.get(position);
        if (selectedLanguage == null) {
            return;
        }
        // 正在下载时禁止选择另一语言
        if (downloadProgress != null && downloadProgress.status == UpgradeStatus.DOWNLOADING) {
            // A pick is blocked only for progress 0–99. Progress of 100, or progress that cannot
            // be parsed (-1), lets the pick through.
            int p = -1;
            try {
                p = Integer.valueOf("" + downloadProgress.progress);
            } catch (Exception ignored) {
            }
            if (p >= 0 && p < 100) {
                if (getActivity() != null) {
                    ToastUtil.show(getActivity(), MultiLangBuilder.getLoader().getString("robotlanid_10053"));
                }
                selectedLanguage = previousLanguage;
                return;
            }
        }
        // Returns before the loading dialog is shown, so tapping the active row has no visible
        // effect.
        if (selectedLanguage.active) {
            // 已选中，无需操作
            return;
        }
        showDefaultLoadingDialog();
        // This branch uses the same condition as needDownloadVoice in refresh. In the first case a
        // fresh Voice with id "default" is activated directly.
        if (!voicesRequested || supportVoices == null || supportVoices.size() <= 0) {
            Voice voice = new Voice();
            voice.id = "default";
            activateVoice(voice);
        } else {
            // 有语音包列表：先获取该语言的语音包信息
            downloadVoice(selectedLanguage.language);
        }
        // 取消已调度的超时兜底
        timeoutScheduled = false;
        // A new pick cancels the pending timeout and also any queued MSG_REFRESH.
        handler.removeCallbacksAndMessages(null);
        ((RobotVoiceActivity) getActivity()).updateVoiceFragments();
    }

    /**
     * Tells the activity which language is current, then marks active exactly the rows whose enum
     * equals it. Null rows are skipped.
     */
    private void applyLanguage(Language language) {
        ((RobotVoiceActivity) getActivity()).setLanguage(language);
        for (int i = 0; i < languageItems.size(); i++) {
            LanguageOption bean = languageItems.get(i);
            if (bean != null) {
                if(bean.language == language){
                    bean.active = true;
                }else{
                    bean.active = false;
                }
            }
        }
        languageAdapter.notifyDataSetChanged();
    }

    /**
     * With voice packs there is one row per non-null support voice, and the row matching the
     * activity's current language is marked active. Without them the activity's language list is
     * copied as it is.
     */
    private void refreshLanguageList(boolean hasVoices) {
        if (languageItems == null) {
            languageItems = new ArrayList<>();
        }
        languageItems.clear();
        if (!hasVoices) {
            languageItems.addAll(((RobotVoiceActivity) getActivity()).getLanguages());

        } else {
            //有语音包机器人
            ArrayList<LanguageOption> supportedItems = new ArrayList<>();
            Language defaultLanguage = ((RobotVoiceActivity) getActivity()).getLanguage();
            for (int i = 0; i < supportVoices.size(); i++) {
                LanguageOption bean = new LanguageOption();
                RobotSupportVoiceBean robotSupportVoiceBean = supportVoices.get(i);
                if (robotSupportVoiceBean != null) {
                    bean.language = Language.getEnum(robotSupportVoiceBean.getVoiceLang());
                    if(bean.language == defaultLanguage){
                        bean.active = true;
                    }else{
                        bean.active = false;
                    }
                    supportedItems.add(bean);
                }
            }
            languageItems.addAll(supportedItems);
        }
        languageAdapter.notifyDataSetChanged();

    }


    // ====================================================================
    // 进度展示
    // ====================================================================

    private void updateDownloadProgress(final String languageCode, final int progressValue) {
        // Matches rows by language code. Only the matching row gets progress and voiceId; every
        // other row has its voiceId cleared but keeps its old progress string.
        for (int i = 0; i < languageItems.size(); i++) {
            LanguageOption bean = languageItems.get(i);
            if (bean.language.getLanguageCode().equals(languageCode)) {
                bean.progress = String.valueOf(progressValue);
                bean.voiceId = languageCode;
            }else{
                bean.voiceId = null;
            }

        }
        languageAdapter.notifyDataSetChanged();
    }

    // ====================================================================
    // 下载触发
    // ====================================================================

    private void activateVoice(Voice voice) {
        // Sends the selected language with id "default" and the voice's URL, size and MD5. The
        // outcome comes back through refresh, as SetActiveLang or as update_progress, and the
        // selection event is recorded.
        ActiveLanguage activeLanguage = new ActiveLanguage();
        activeLanguage.language = selectedLanguage.language;
        activeLanguage.id = "default";
        activeLanguage.url = voice.voiceUrl;
        activeLanguage.size = voice.voiceSize;
        activeLanguage.md5 = voice.voiceMd5;
        ((RobotVoiceActivity) getActivity()).setActiveLanguage(activeLanguage);
        RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_VOICE_SELECT");
    }

    /**
     * Only the first returned voice is used. An empty list or a null first entry just closes the
     * dialog without a message, while an error also shows the timeout hint.
     */
    public void downloadVoice(final Language language) {
        ((RobotVoiceActivity) getActivity()).getVoicePresenter().loadVoices(getActivity(), language, "default", new EcoRobotResponseListener<ArrayList<Voice>>() {
            @Override
            public void onResult(ArrayList<Voice> voices) {
                if (voices != null && voices.size() > 0) {
                    Voice voice = voices.get(0);
                    if (voice != null) {
                        activateVoice(voice);
                        return;
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onErr(int code, String err) {
                dismissLoadingDialog();
                ToastUtil.show(getActivity(), MultiLangBuilder.getLoader().getString("hint_timeout_upload"));
            }
        });
    }


}
