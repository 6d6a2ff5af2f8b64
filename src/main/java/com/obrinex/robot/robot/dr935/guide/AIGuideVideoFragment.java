/*
 * Plays an intro video for the guide's middle step, streamed from the static host, and sends the
 * host activity to step 3 when the user skips or goes on. onViewCreated wires views, labels and
 * listeners, then initVideo sets the source and the player callbacks. Preparation leads to
 * playVideo, which either asks about the network once or seeks, and the seek-complete callback is
 * what actually starts playback. updateState drives all overlay visibility and the progress
 * poller, and playbackPosition is the state those callbacks share.
 */
package com.obrinex.robot.robot.dr935.guide;

import android.app.Fragment;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.obrinex.configuration.HostSettings;
import com.obrinex.utils.KeyboardUtils;
import com.obrinex.utils.NetworkUtils;

import java.util.Arrays;
import java.util.List;

public class AIGuideVideoFragment extends Fragment implements View.OnClickListener {
    /**
     * Each region's URL is fixed at construction from the static host setting; getVideoUrl chooses
     * among the three non-China fields.
     */
    private final String chinaVideoUrl = HostSettings.get(HostSettings.STATIC_HOST) + "guide/ai-intro.mp4";
    private final String asiaVideoUrl = HostSettings.get(HostSettings.STATIC_HOST) + "guide/ai-intro-en.mp4";
    private final String usVideoUrl = HostSettings.get(HostSettings.STATIC_HOST) + "guide/ai-intro-en.mp4";
    private final String euVideoUrl = HostSettings.get(HostSettings.STATIC_HOST) + "guide/ai-intro-en.mp4";
    private String TAG = "GuideSecondFragment";
    private AIGuide2Activitiy activity;

    private VideoView videoView;
    private ProgressBar progressBar;
    private RelativeLayout skipLayout;

    private ImageView startImage;
    private LinearLayout clickLayout;

    private TextView nextButton;

    private TextView againButton;

    private LottieAnimationView loadingAnim;
    private TextView animHint;

    private MessageDialog dialog;
    /**
     * This is set before the dialog opens, so the network prompt appears at most once per fragment
     * instance, even if playback is restarted.
     */
    private boolean dialogShown = false;
    /**
     * A negative value means there is nothing to resume: onPrepared only autoplays while it is
     * below zero, and the error and completion paths reset it to -1.
     */
    private int playbackPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dr935_ai_guide_fragment2, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.log(TAG, "onViewCreated");
        findViews(view);
        setTexts(view);
        bindListeners();
        initVideo();
    }

    private void findViews(View view) {
        activity = (AIGuide2Activitiy) this.getActivity();

        videoView = (VideoView) view.findViewById(R.id.videoView);
        progressBar = (ProgressBar) view.findViewById(R.id.proBar);
        skipLayout = (RelativeLayout) view.findViewById(R.id.btn_skip);
        startImage = (ImageView) view.findViewById(R.id.video_start);
        loadingAnim = (LottieAnimationView) view.findViewById(R.id.loading_anim);

        animHint = (TextView) view.findViewById(R.id.tv_anim);
        clickLayout = (LinearLayout) view.findViewById(R.id.ll_btn_click);
        nextButton = (TextView) view.findViewById(R.id.btn_next);
        againButton = (TextView) view.findViewById(R.id.tv_again);
    }

    private void setTexts(View view) {
        TextView skipTxt = (TextView) view.findViewById(R.id.btn_skip_txt);
        skipTxt.setText(MultiLangBuilder.getLoader().getString("robotlanid_10224"));
        nextButton.setText(MultiLangBuilder.getLoader().getString("common_next"));
        againButton.setText(MultiLangBuilder.getLoader().getString("robotlanid_10221"));
        animHint.setText(MultiLangBuilder.getLoader().getString("robotlanid_10115"));
    }

    private void initVideo() {
        // The loading overlay is shown before the source is set, so touches are ignored until a
        // later state change hides the hint.
        updateState(0);

        String name = activity.initRobot().getState().model;
        String videoUrl;
        // Only the DR_935G model gets a region-specific video; every other model, including a null
        // model, uses chinaVideoUrl.
        if ("DR_935G".equals(name)) {
            videoUrl = getVideoUrl();
        } else {
            videoUrl = chinaVideoUrl;
        }
        videoView.setVideoPath(videoUrl);

        MediaController controller = new MediaController(getActivity());
        // The controller is attached but hidden, and the touch listener consumes every event, so
        // the fragment's own overlay handles play and pause instead of the stock controls.
        controller.setVisibility(View.INVISIBLE);
        videoView.setMediaController(controller);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The seek listener is installed again on every prepare, because the player behind
                // the VideoView can change when it reloads.
                setSeekListener(mp);
                if (playbackPosition < 0) {
                    progressBar.setMax(videoView.getDuration());
                    playVideo();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // updateState(1) syncs the current position into playbackPosition, so the reset to
                // -1 must come after it; otherwise a retry through tv_again would not autoplay on
                // prepare.
                updateState(1);
                playbackPosition = -1;
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // This uses the same order as the error path: the final sync in updateState(4)
                // fills the bar to full, and the reset afterwards makes a replay start from
                // scratch.
                updateState(4);
                playbackPosition = -1;
            }
        });
    }

    private void setSeekListener(MediaPlayer mPlayer) {

        mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // Starting here rather than in playVideo means playback begins only after the seek
                // lands. For example, a pause at 12000 ms stores 12000, the next tap seeks to
                // 12000, and this callback starts the video and the progress polling.
                if (!videoView.isPlaying()) {
                    videoView.start();
                    updateState(2);
                }
            }
        });

    }

    private void playVideo() {
        // Ask once before streaming the video over a non-Wi-Fi connection
        if (!dialogShown && NetworkUtils.getNetworkType(activity) == 0) {
            dialogShown = true;
            showNonWifiDialog();
        } else {
            updateState(0);
            videoView.seekTo(playbackPosition);
        }
    }

    /**
     * This only acts while the video is playing, so calling it from onPause, skip or next when
     * stopped leaves the state and playbackPosition unchanged.
     */
    private void pauseVideo() {
        if (videoView.isPlaying()) {
            videoView.pause();
            updateState(3);
        }
    }

    private void bindListeners() {
        skipLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        againButton.setOnClickListener(this);
        clickLayout.setOnClickListener(this);

        videoView.setOnTouchListener((v, event) -> {
            // Only finger-up toggles playback, and while the loading hint is visible (state 0)
            // taps are swallowed.
            if (MotionEvent.ACTION_UP == event.getAction()) {
                if (animHint.getVisibility() == View.VISIBLE) {
                    return true;
                }
                if (videoView.isPlaying()) {
                    videoView.pause();
                    updateState(3);
                } else {
                    playVideo();
                }
            }
            // Returning true for every action consumes the gesture, so the VideoView's default
            // touch handling does not run.
            return true;
        });
    }

    /*
     *state
     * 0 loading
     * 1 failure
     * 2 playing
     * 3 pause
     * 4 finish
     * */
    private void updateState(int state) {
        // States 3 and 4 leave the loading overlay as it is. Cases 1 and 4 both reveal the button
        // row but give againButton different labels. Any other value changes no views and only
        // reaches updateProgressBar.
        switch (state) {
            case 0:
                showLoading();
                startImage.setVisibility(View.GONE);
                clickLayout.setVisibility(View.GONE);
                break;
            case 1:
                hideLoading();
                startImage.setVisibility(View.GONE);
                clickLayout.setVisibility(View.VISIBLE);
                againButton.setText(MultiLangBuilder.getLoader().getString("robotlanid_10222"));
                break;
            case 2:
                hideLoading();
                startImage.setVisibility(View.GONE);
                clickLayout.setVisibility(View.GONE);
                break;
            case 3:
                startImage.setVisibility(View.VISIBLE);
                clickLayout.setVisibility(View.GONE);
                break;
            case 4:
                startImage.setVisibility(View.GONE);
                clickLayout.setVisibility(View.VISIBLE);
                againButton.setText(MultiLangBuilder.getLoader().getString("robotlanid_10221"));
                break;
        }
        updateProgressBar(state);
    }

    private void updateProgressBar(int state) {
        // State 2 starts the 100 ms poller, and state 0 neither starts nor stops it. States 1, 3
        // and 4 stop it and take one final sync, with 4 forcing the bar to full.
        if (2 == state) {
            progressBar.post(progressUpdater);
        } else if (0 != state) {
            progressBar.removeCallbacks(progressUpdater);
            boolean finished = (4 == state);
            syncProgress(finished);
        }


    }

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // The poller keeps reposting itself until removeCallbacks is called for a state other
            // than 0 or 2.
            if (progressBar != null) {
                syncProgress(false);
                progressBar.postDelayed(progressUpdater, 100);
            }
        }
    };

    private void syncProgress(boolean finished) {
        // Apart from the -1 resets, this is the only place that writes the position, so every
        // pause records where to resume.
        playbackPosition = videoView.getCurrentPosition();
        int duration = videoView.getDuration();
        // VideoView reports a non-positive duration before it is prepared, so the bar is left
        // alone then. When finished is set, the bar is set to the duration itself rather than the
        // last reported position.
        if (duration > 0) {
            progressBar.setProgress(finished ? duration : playbackPosition);
        }
    }

    private void showLoading() {
        animHint.setVisibility(View.VISIBLE);
        loadingAnim.setVisibility(View.VISIBLE);
        // The composition is loaded from assets asynchronously on every call, and the animation
        // starts only once the callback delivers it.
        LottieComposition.Factory.fromAssetFileName(getActivity(), "loading.json", lottieComposition -> {
            loadingAnim.setComposition(lottieComposition);
            loadingAnim.playAnimation();
            loadingAnim.loop(true);
        });
    }

    private void hideLoading() {
        animHint.setVisibility(View.GONE);
        loadingAnim.cancelAnimation();
        loadingAnim.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Skip and next both pause first, which also stops the poller, before asking the activity
        // for step 3; only skip reports an event.
        if (id == R.id.btn_skip) {
            pauseVideo();
            activity.showGuideFragment(3);
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_GUIDE_IGNORE");
        } else if (id == R.id.btn_next) {
            pauseVideo();
            activity.showGuideFragment(3);
        } else if (id == R.id.tv_again) {
            // Reopen the player; onPrepared starts playback again since no position is recorded.
            updateState(0);
            videoView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // suspend releases the underlying player, and the dialog is dismissed so it does not stay
        // up after the fragment is destroyed.
        videoView.suspend();
        dismissDialog();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showNonWifiDialog() {
        // Any earlier dialog is dismissed before a new one replaces the reference.
        dismissDialog();
        dialog = new MessageDialog(activity);
        dialog.setContentText(MultiLangBuilder.getLoader().getString("dialog_nonwifi_vedio_hint"));
        // Cancel leaves the video for step 3, just like next, without reporting an event.
        dialog.setCancelButton(MultiLangBuilder.getLoader().getString("robotlanid_10224"), () -> {
            pauseVideo();
            activity.showGuideFragment(3);
        });
        dialog.setPositiveButton(MultiLangBuilder.getLoader().getString("usermanual_continue_play"), () -> {
            // Continuing repeats the else branch of playVideo directly; dialogShown is already
            // true, so the prompt will not return.
            updateState(0);
            videoView.seekTo(playbackPosition);
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private String getVideoUrl() {
        List<String> asia = Arrays.asList("JP", "TW", "KR", "VN", "MY", "SG", "HK", "IL", "TH", "ID", "IR");
        List<String> eu = Arrays.asList("DE", "ES", "AT", "FR", "IT", "UA", "NL", "RU", "PL", "PT", "CH", "DK", "BE", "SE", "RO", "CZ", "NO");

        // Codes outside both lists, including a null code, fall back to usVideoUrl. For example,
        // FR gives euVideoUrl, JP gives asiaVideoUrl and BR gives usVideoUrl.
        String countryCode = KeyboardUtils.getCountryCode();
        String videoUrl;
        if (asia.contains(countryCode)) {
            videoUrl = asiaVideoUrl;

        } else if (eu.contains(countryCode)) {
            videoUrl = euVideoUrl;
        } else {
            videoUrl = usVideoUrl;
        }
        return videoUrl;
    }

}
