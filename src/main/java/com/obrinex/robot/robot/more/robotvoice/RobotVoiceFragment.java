/*
 * Shows the robot voice settings: a switch that turns robot voice on or off, an entry that opens
 * the voice language list, and a list of voice packs with an image banner. All robot state comes
 * from the hosting RobotVoiceActivity and its presenter. Each refresh() call reads the activity's
 * current robot message and handles it by key: a loaded active language, the result of setting a
 * language, or voice download progress. When there is no message, the switch is synced to the
 * robot's voice state instead. Picking a voice hands an ActiveLanguage to the activity. Download
 * progress fills in the list and arms a single 90 second timeout through timeoutHandler.
 */
package com.obrinex.robot.robot.more.robotvoice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.BaseFragment;
import com.obrinex.robot.util.DisplayUtils;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.view.MoreItemView;
import com.obrinex.robot.view.TilteBarView;
import com.elnolor.lib_iot_client.ApiHandle.Voice;
import com.elnolor.lib_iot_client.robot.ActiveLanguage;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.lib_iot_client.robot.Language;
import com.obrinex.robot.atmobot.iot.UpgradeStatus;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 语音设置
 */
public class RobotVoiceFragment extends BaseFragment implements View.OnClickListener, VolumeListener {

    /**
     * Delay in milliseconds (90 s) between arming the download timeout and onRequestTimeout
     * running, unless resetTimeout cancels it first.
     */
    private static final int VOICE_TIMEOUT_MS = 90000;

    private TilteBarView titleBar;

    private MoreItemView voiceItem;

    private TextView voiceTypeName;

    private ActiveLanguage activeLanguage;

    private LinearLayout contentLayout;

    private TextView titleText;

    private ProgressBar loadingBar;

    private Switch voiceSwitch;

    private LinearLayout voiceTypeLayout;

    private Banner banner;

    private ListView listView;
    private View dividerLine;

    private ArrayList<VoiceBean> voiceBeans;

    private VoiceTypeAdapter adapter;

    private ArrayList<Voice> voices;


    private MediaPlayer mediaPlayer;

    private ArrayList<String> bannerUrls;
    /**
     * True only while handleRobotMessage pushes the robot's state into the switch, so
     * switchListener returns early and does not send that change back as a toggle.
     */
    private boolean switchSyncing = false;

    private CompoundButton.OnCheckedChangeListener switchListener;

    /**
     * Read once from the presenter in onActivityCreated. While it is non-zero, the first switch
     * sync still has to dismiss the loading dialog and show contentLayout. It is set to 0 after
     * any sync.
     */
    private int voiceStatus;
    private VoiceProgress upgradeProgress;
    /**
     * Id returned by sendSilent for the toggle in flight; 0 means none is pending. When both this
     * and voiceStatus are 0, the no-message branch of handleRobotMessage does nothing.
     */
    private int toggleRequestId;

    /**
     * True from the moment the timeout runnable is posted until resetTimeout. It stops repeated
     * progress messages from stacking up more delayed runnables.
     */
    private boolean timeoutPending;
    /**
     * Message 111 arms the timeout. The runnable is posted on this same handler, so
     * removeCallbacksAndMessages(null) in resetTimeout drops both queued messages and the pending
     * runnable.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            if (msg.what == 111) {
                // Already armed: the timeout counts from the first progress message, not the
                // latest one.
                if (timeoutPending) {
                    return;
                }
                timeoutPending = true;
                timeoutHandler.postDelayed(() -> onRequestTimeout(), VOICE_TIMEOUT_MS);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.deebot_activity_robotvoice;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() == null) {
            return;
        }
        initViews();
        // Content stays invisible behind the loading dialog until handleRobotMessage syncs the
        // switch while voiceStatus is non-zero.
        contentLayout = contentView.findViewById(R.id.ll_content);
        contentLayout.setVisibility(View.INVISIBLE);
        showDefaultLoadingDialog();
        // The fragment assumes its activity is a RobotVoiceActivity; every cast below relies on
        // this.
        voiceStatus = ((RobotVoiceActivity) getActivity()).getVoicePresenter().getVoiceEnabledState();
        bindSwitchListener();
    }

    private void initViews() {
        titleBar = getView().findViewById(R.id.titlebarview);
        titleBar.setTitle(MultiLangBuilder.getLoader().getString("robot_voice"));
        titleText = getView().findViewById(R.id.fun_name);
        titleText.setText(MultiLangBuilder.getLoader().getString("robot_voice"));
        titleText.setOnClickListener(this);
        voiceItem = getView().findViewById(R.id.choose_item);
        voiceItem.setLeftText(MultiLangBuilder.getLoader().getString("select_robot_voice"));
        voiceTypeName = getView().findViewById(R.id.voice_tp_name);
        voiceTypeName.setText(MultiLangBuilder.getLoader().getString("robot_voice_type"));
        loadingBar = getView().findViewById(R.id.progressBar);
        voiceSwitch = getView().findViewById(R.id.toggle_btn);

        voiceItem.setOnClickListener(this);
        voiceItem.setRightVisiable(View.INVISIBLE);
        voiceItem.setRightProgressVisibal(View.VISIBLE);
        getView().findViewById(R.id.title_back).setOnClickListener(this);

        dividerLine = getView().findViewById(R.id.devider_line);
        banner = getView().findViewById(R.id.banner);

        // The banner is sized to the screen width with a 2.7:1 ratio. For example, a 1080 px width
        // gives 400.0, and intValue drops any fraction, so the height is 400. 300 stays as the
        // height only if the conversion throws.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(banner
                .getLayoutParams());
        layoutParams.width = DisplayUtils.getScreenWidth(getActivity());
        double baseValue = layoutParams.width / 2.7;
        int value = 300;
        try {
            value = BigDecimal.valueOf(baseValue).intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        layoutParams.height = value;
        banner.setLayoutParams(layoutParams);

        //设置图片加载器
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Glide loads run asynchronously and can arrive after the fragment has left its
                // activity; returning early skips loading into a finished screen.
                if (getActivity() == null) {
                    return;
                }
                if (context == null || getActivity().isFinishing()) {
                    return;
                }
                Glide.with(context)
                        .load((String) path)
                        .into(imageView);
            }
        });
        banner.setIndicatorGravity(6);
        banner.setBannerAnimation(Transformer.Default);
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(2000);

        voiceTypeLayout = getView().findViewById(R.id.voice_tp_lay);

        listView = getView().findViewById(R.id.listview);
        voiceBeans = new ArrayList<>();

        adapter = new VoiceTypeAdapter(getActivity(), voiceBeans);
        // The fragment receives the rows' play-sample and select callbacks through VolumeListener.
        adapter.setItemListener(this);
        listView.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only two ids act here: the choose item opens the voice list fragment, and the back
        // button goes back through the activity.
        if (id == R.id.choose_item) {
            // 选择语音
            RobotVoiceListFragment fragment = new RobotVoiceListFragment();
            ((RobotVoiceActivity) getActivity()).showFragment(fragment);
        } else if (id != R.id.choose_voice_type && id == R.id.title_back) {
            ((RobotVoiceActivity) getActivity()).onBackPressed();
        }
    }

    @Override
    public void onDestroyView() {
        // Released before the view goes away, so a sample that is still playing or preparing stops
        // with the screen.
        releaseMediaPlayer();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            ((RobotVoiceActivity) getActivity()).unmute();
        }
    }

    /**
     * Re-reads whatever message the activity currently holds, so it is meant to be called after
     * the activity has stored a new robot message.
     */
    public void refresh() {
        handleRobotMessage();
    }

    /**
     * Cancels any armed download timeout and clears the flag, so the next DOWNLOADING message can
     * arm a fresh one.
     */
    public void resetTimeout() {
        timeoutPending = false;
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Rebuilds voiceBeans from voices, highlighting the voice whose id equals selectId, and
     * appends advertisement photo URLs. bannerUrls must already exist; loadVoices creates and
     * clears it before calling here, and this method only adds to it.
     */
    private void updateVoiceList(String selectId) {
        if (voices == null) {
            return;
        }
        if (voiceBeans == null) {
            voiceBeans = new ArrayList<>();
        } else {
            voiceBeans.clear();
        }
        for (int i = 0; i < voices.size(); i++) {

            VoiceBean voiceBean = new VoiceBean();
            Voice voice = voices.get(i);
            if (voice.id.equals(selectId)) {
                voiceBean.isHighLight = true;
            } else {
                voiceBean.isHighLight = false;
            }
            if (!TextUtils.isEmpty(voice.advertisementPhotoUrl)) {
                bannerUrls.add(voice.advertisementPhotoUrl);
            }
            voiceBean.voice = voice;

            voiceBeans.add(voiceBean);
        }

        // When there are images, the banner takes the divider line's place. A single image gets a
        // different banner style from several images.
        if (bannerUrls.size() > 0) {
            dividerLine.setVisibility(View.GONE);
            if (bannerUrls.size() == 1) {
                banner.setBannerStyle(0);
            } else {
                banner.setBannerStyle(1);
            }

            banner.setVisibility(View.VISIBLE);
            banner.setImages(bannerUrls);
            banner.start();

        } else {
            banner.setVisibility(View.GONE);
            dividerLine.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Reports the chosen voice name as an analytics event; any exception is swallowed, so
     * reporting cannot interrupt a selection.
     */
    private void reportCustomVoiceSelect(String voice) {
        try {
            androidx.collection.ArrayMap<String, String> maps = new androidx.collection.ArrayMap<>();
            maps.put("personal_voice_type", voice);
            RobotEventReporter.sendDefaultEvents().sendRobotEvent("ROBOT_CUSTOM_VOICE_SELECT", maps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playSample(int position) {
        // Clears every row's playing flag first, so no row shows as playing while the new sample
        // is still being fetched.
        updatePlayingState(-1);

        VoiceBean voiceBean = voiceBeans.get(position);
        String sampleUrl = voiceBean.voice.sampleVoiceUrl;
        if (TextUtils.isEmpty(sampleUrl)) {
            ToastUtil.show(getActivity(), MultiLangBuilder.getLoader().getString("hint_network_error"));
            return;
        }

        // Any existing player, playing or still preparing, is released, so the next lines build a new one.
        if (mediaPlayer != null) {
            releaseMediaPlayer();
        }

        // Always null here after releaseMediaPlayer, so every sample gets a fresh player.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        try {
            mediaPlayer.setDataSource(sampleUrl);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepareAsync returns at once; playback starts only in onPrepared below.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Only the tapped row is marked as playing, and only once the audio is ready.
                updatePlayingState(position);
                RobotVoiceFragment.this.mediaPlayer.start();
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Clearing the flags and releasing the player sets the field back to null, so the
                // next tap starts from scratch.
                updatePlayingState(-1);
                releaseMediaPlayer();
            }
        });
    }

    /**
     * Sets the playing flag only on the row at position; -1 matches no row, so it clears them all.
     */
    private void updatePlayingState(int position) {
        for (int i = 0; i < voiceBeans.size(); i++) {
            VoiceBean voiceBean = voiceBeans.get(i);
            if (i == position) {
                voiceBean.isAudioPlaying = true;
            } else {
                voiceBean.isAudioPlaying = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPlaySample(int position) {
        playSample(position);
    }

    @Override
    public void onSelectVoice(int position) {
        if (getActivity() == null) {
            return;
        }

        // 防止正在下载, 切换语音
        if (upgradeProgress != null && upgradeProgress.status == UpgradeStatus.DOWNLOADING) {
            int progress = Integer.valueOf("" + upgradeProgress.progress);
            if (progress > 0 && progress < 100) {
                if (getActivity() != null) {
                    ToastUtil.show(getActivity(), MultiLangBuilder.getLoader().getString("robotlanid_10053"));
                }
                return;
            }
        }

        VoiceBean voiceBean = voiceBeans.get(position);
        if (voiceBean == null) {
            return;
        }

        // 已经是当前语音
        if (voiceBean.isHighLight) {
            return;
        }
        // Built from the current language and the voice's id, url, md5 and size, then handed to
        // the activity, which applies it.
        activeLanguage = new ActiveLanguage();
        activeLanguage.language = ((RobotVoiceActivity) getActivity()).getLanguage();
        activeLanguage.id = voiceBean.voice.id;
        activeLanguage.url = voiceBean.voice.voiceUrl;
        activeLanguage.md5 = voiceBean.voice.voiceMd5;
        activeLanguage.size = voiceBean.voice.voiceSize;

        ((RobotVoiceActivity) getActivity()).setActiveLanguage(activeLanguage);

        reportCustomVoiceSelect(voiceBean.voice.name);
        // Drops any timeout left from an earlier download, so it cannot fire against this new
        // selection.
        resetTimeout();
    }

    /**
     * The progress bar and the switch swap places; INVISIBLE keeps the switch's layout space, so
     * the row does not shift.
     */
    public void setLoading(boolean isShow) {
        loadingBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        voiceSwitch.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);

    }

    /**
     * Asks the presenter for the voice list of the given language. A non-empty result replaces
     * voices and bannerUrls, then rebuilds the list with id highlighted. A null or empty result,
     * or an error, falls back to showEmptyState.
     */
    private void loadVoices(Language language, String id) {
        if (getActivity() == null) {
            return;
        }

        ((RobotVoiceActivity) getActivity()).getVoicePresenter().loadVoiceList(getActivity(), language, id, new EcoRobotResponseListener<Voice[]>() {
            @Override
            public void onResult(Voice[] voiceBeans) {
                // This parameter shadows the voiceBeans field; here it is the callback's Voice
                // array.
                if (voiceBeans == null || voiceBeans != null && voiceBeans.length == 0) {
                    showEmptyState();
                    return;
                }
                if (RobotVoiceFragment.this.voices == null) {
                    RobotVoiceFragment.this.voices = new ArrayList<>();
                } else {
                    RobotVoiceFragment.this.voices.clear();
                }
                if (bannerUrls == null) {
                    bannerUrls = new ArrayList<>();
                } else {
                    bannerUrls.clear();
                }

                for (int i = 0; i < voiceBeans.length; i++) {
                    Voice voiceBean = voiceBeans[i];
                    RobotVoiceFragment.this.voices.add(voiceBean);
                }

                if (RobotVoiceFragment.this.voices.size() > 0) {
                    updateVoiceList(id);
                    // The voice type section follows the voice item, which handleRobotMessage
                    // hides while voice is disabled.
                    if (voiceItem.getVisibility() == View.VISIBLE) {
                        voiceTypeLayout.setVisibility(View.VISIBLE);
                    } else {
                        voiceTypeLayout.setVisibility(View.INVISIBLE);
                    }

                    // A single voice whose id is "default" (case ignored) leaves nothing to
                    // choose, so the section is hidden.
                    if (RobotVoiceFragment.this.voices.size() == 1) {
                        Voice voiceBeanLocal = RobotVoiceFragment.this.voices.get(0);
                        if (voiceBeanLocal != null && "default".equalsIgnoreCase(voiceBeanLocal.id)) {
                            voiceTypeLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    showEmptyState();
                }
            }

            @Override
            public void onErr(int err_code, String err) {
                showEmptyState();
            }
        });
    }

    /**
     * With an id, stores progress on the first row whose voice id matches and marks that id as
     * downloading in the adapter. A null or empty id clears the downloading id. The list redraws
     * in both cases.
     */
    private void updateDownloadProgress(String id, int progress) {
        if (!TextUtils.isEmpty(id)) {
            for (int i = 0; i < voiceBeans.size(); i++) {
                VoiceBean voiceBean = voiceBeans.get(i);
                if (id.equals(voiceBean.voice.id)) {
                    voiceBean.progressValue = progress;
                    adapter.setDownloadingVoiceId(id);
                    break;
                }
            }
        } else {
            adapter.setDownloadingVoiceId((String) null);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Shared by the 90 second timeout and a FAIL status: toasts, clears download progress,
     * reselects the activity's active voice id and cancels the timer.
     */
    private void onRequestTimeout() {
        if (getActivity() == null) {
            return;
        }
        ToastUtil.show(getActivity(), MultiLangBuilder.getLoader().getString("hint_request_timeout"));
        updateDownloadProgress(null, 0);
        adapter.setSelectedVoiceId(((RobotVoiceActivity) getActivity()).getActiveLanguageId());
        resetTimeout();
    }

    private void showEmptyState() {
        voiceTypeLayout.setVisibility(View.INVISIBLE);
        banner.setVisibility(View.GONE);
        dividerLine.setVisibility(View.VISIBLE);
    }

    /**
     * Ignores user toggles while the loading dialog shows, while syncing, or before content is
     * visible. Otherwise it sends a request and shows the loading bar until handleRobotMessage or
     * onSwitchResult clears it.
     */
    private void bindSwitchListener() {
        switchListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isLoadingDialogShowing()) {
                    return;
                }
                if (switchSyncing) {
                    return;
                }
                if (contentLayout.getVisibility() != View.VISIBLE) {
                    return;
                }
                com.obrinex.robot.robotdata.ecoprotocol.data.Voice voice = ((RobotVoiceActivity) getActivity()).getVoicePresenter().getVoice();
                if (voice == null || voice.getEnable() == null) {
                    return;
                }

                // The request is the inverse of the robot's recorded state, not isChecked. For
                // example, a recorded enable of 1 sends false.
                boolean enable = !(voice.getEnable() == 1);
                setLoading(true);
                // Remembered so the next message-less refresh knows a toggle is pending and syncs
                // the switch.
                toggleRequestId = ((RobotVoiceActivity) getActivity()).sendSilent(enable);
                if (isChecked) {
                    RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_VOICE_OPEN");
                } else {
                    RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_VOICE_CLOSE");
                }
                resetTimeout();
            }
        };
        voiceSwitch.setOnCheckedChangeListener(switchListener);
    }

    private void handleRobotMessage() {
        if (getActivity() == null) {
            return;
        }
        // A null message means a voice-state update; otherwise the key picks the branch.
        RobotMsgBean robotMsgBean = ((RobotVoiceActivity) getActivity()).getRobotMsg();

        if (robotMsgBean != null) {
            if (robotMsgBean.key.equals("GetActiveLanguage")) {
                if (robotMsgBean.flag) {
                    voiceItem.setRightVisiable(View.VISIBLE);
                    voiceItem.setRightProgressVisibal(View.GONE);
                    Language language = ((RobotVoiceActivity) getActivity()).getLanguage();
                    if (language != null) {
                        voiceItem.setRightText(language.getLanguageName());
                    }
                    String currentId = ((RobotVoiceActivity) getActivity()).getActiveLanguageId();
                    // Voices load only once the activity has a non-empty active language id to
                    // highlight.
                    if (!TextUtils.isEmpty(currentId)) {
                        loadVoices(language, currentId);
                    }
                }
            } else if (robotMsgBean.key.equals("SetActiveLang")) {
                // On success the language name replaces the spinner on the choose item, and
                // initRobot runs; on failure only a timeout toast is shown.
                if (robotMsgBean.flag) {
                    dismissLoadingDialog();
                    voiceItem.setRightVisiable(View.VISIBLE);
                    voiceItem.setRightProgressVisibal(View.GONE);
                    Language language = ((RobotVoiceActivity) getActivity()).getLanguage();
                    if (language != null) {
                        voiceItem.setRightText(language.getLanguageName());
                    }
                    ((RobotVoiceActivity) getActivity()).initRobot();
                } else {
                    dismissLoadingDialog();
                    ToastUtil.show(getActivity(),
                            MultiLangBuilder.getLoader().getString("hint_timeout_upload"));
                }
            } else if (robotMsgBean.key.equals("update_progress")) {
                // Stored so onSelectVoice can block selection during a download.
                upgradeProgress = ((RobotVoiceActivity) getActivity()).getProgress();
                if (upgradeProgress == null) {
                    return;
                }

                UpgradeStatus status = upgradeProgress.status;
                if (status == UpgradeStatus.FAIL) {
                    onRequestTimeout();
                } else if (status == UpgradeStatus.SUCCESS) {
                    // A SUCCESS without a voice id is ignored entirely, and the timeout stays
                    // armed.
                    if (TextUtils.isEmpty(upgradeProgress.voiceId)) {
                        return;
                    }
                    updateDownloadProgress(null, 0);
                    ((RobotVoiceActivity) getActivity()).setActiveLanguageId(upgradeProgress.voiceId);
                    adapter.setSelectedVoiceId(upgradeProgress.voiceId);
                    ((RobotVoiceActivity) getActivity()).initRobot();
                    resetTimeout();
                } else if (status == UpgradeStatus.DOWNLOADING) {
                    int progress = -1;
                    try {
                        // Stays -1 if the value can't be parsed, and is passed on like that.
                        progress = Integer.valueOf("" + upgradeProgress.progress);
                    } catch (Exception e) {
                    }
                    updateDownloadProgress(upgradeProgress.voiceId, progress);
                    // The first DOWNLOADING message arms the timeout; later ones see
                    // timeoutPending and leave it alone.
                    if (!timeoutPending) {
                        timeoutHandler.sendEmptyMessage(111);
                    }
                    // Reaching 100 cancels the timeout. A SUCCESS or IDLE message then finishes
                    // the selection.
                    if (progress == 100) {
                        resetTimeout();
                    }
                    // 下载进度
                } else if (status == UpgradeStatus.IDLE) {
                    // IDLE clears progress and falls back to the activity's active voice id.
                    updateDownloadProgress(null, 0);
                    adapter.setSelectedVoiceId(((RobotVoiceActivity) getActivity()).getActiveLanguageId());
                    ((RobotVoiceActivity) getActivity()).initRobot();
                    resetTimeout();
                } else {
                    // do nothing
                }

            }
        } else {
            // update silent
            com.obrinex.robot.robotdata.ecoprotocol.data.Voice voice = ((RobotVoiceActivity) getActivity()).getVoicePresenter().getVoice();
            if (voice == null || voice.getEnable() == null) {
                return;
            }

            // The robot's enable value of 1 means voice is on; any other value is treated as off.
            boolean enable = voice.getEnable() == 1;
            // Skips syncing when no toggle is pending and the first load has already been handled.
            if (toggleRequestId == 0 && voiceStatus == 0) {
                // do nothing
            } else {
                if (voiceSwitch.isChecked() != enable) {
                    // setChecked fires switchListener, which can send another toggle.
                    // switchSyncing marks this push so the listener ignores it.
                    if (!switchSyncing) {
                        switchSyncing = true;
                        voiceSwitch.setChecked(enable);
                        switchSyncing = false;
                    }
                }

                // Only the first sync after opening dismisses the dialog and reveals the content.
                if (voiceStatus != 0) {
                    dismissLoadingDialog();
                    contentLayout.setVisibility(View.VISIBLE);
                }
                ((RobotVoiceActivity) getActivity()).initRobot();

                // Voice off hides the voice choice and the voice type section.
                if (enable) {
                    voiceItem.setVisibility(View.VISIBLE);
                } else {
                    voiceItem.setVisibility(View.GONE);
                    voiceTypeLayout.setVisibility(View.INVISIBLE);
                }


                // Ends the pending toggle and the initial load, so later message-less refreshes do
                // nothing until the next toggle.
                setLoading(false);
                toggleRequestId = 0;
                voiceStatus = 0;
            }
        }
    }

    /**
     * stop is called only while playing; release and null always follow, so a player that is still
     * preparing is discarded too.
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * On failure, reverts the switch to the robot's recorded state, treating a missing voice or
     * enable value as off. The listener is detached while doing so, so the revert does not send
     * another toggle.
     */
    public void onSwitchResult(boolean result) {
        if (!result) {
            voiceSwitch.setOnCheckedChangeListener(null);
            com.obrinex.robot.robotdata.ecoprotocol.data.Voice voice = ((RobotVoiceActivity) getActivity()).getVoicePresenter().getVoice();
            boolean originState = voice != null && voice.getEnable() != null && voice.getEnable() == 1;
            voiceSwitch.setChecked(originState);

            setLoading(false);
            voiceSwitch.setOnCheckedChangeListener(switchListener);
            if (getActivity() != null) {
                ToastUtil.show(getActivity(), MultiLangBuilder.getLoader().getString("hint_timeout_upload"));
            }

        }
    }
}
