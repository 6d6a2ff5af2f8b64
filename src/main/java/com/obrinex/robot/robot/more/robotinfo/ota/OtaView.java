/*
 * Drives the firmware-update screen of FirmwareVersionActivity. The constructor binds the
 * activity's views once, and the show methods swap visibility, texts and a Lottie animation
 * according to an integer state. The state decides which calls still take effect, so a finished or
 * failed screen is not overwritten by a late upgrade or failure event. During upgrading no real
 * percentage arrives; instead three Timers post MSG_TICK to one Handler that raises a shared
 * counter fast to 90 and slowly to 99, where it waits until completeDownload runs it to 100 and
 * shows success.
 */
package com.obrinex.robot.robot.more.robotinfo.ota;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.obrinex.robot.R;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoViewModel;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.view.ShadowLayout;
import com.obrinex.robot.view.TilteBarView;
import com.obrinex.robot.atmobot.iot.NewVersionInfo;

import java.util.Timer;
import java.util.TimerTask;

public class OtaView {
    private static final String TAG = "g";
    protected static final int STATE_HAS_NEW_VERSION = 0; // has new version, show silent update tips here
    protected static final int STATE_DOWNLOADING = 1;
    protected static final int STATE_UPGRADING = 2;
    protected static final int STATE_LATEST = 3;
    protected static final int STATE_DOWNLOAD_FAILED = 4;

    protected FirmwareVersionActivity activity;
    protected TilteBarView titleBar;
    protected RobotInfoViewModel robotInfo;
    protected TextView updateButton;
    protected LinearLayout progressLayout;
    protected TextView percentText;
    protected TextView versionNumberText;
    protected TextView versionContentText;
    protected ProgressBar progressBar;
    protected TextView tipsText;
    protected TextView statusText;
    protected ImageView updateImage;
    protected LottieAnimationView animationView;
    protected LinearLayout newVersionContent;
    protected LinearLayout loginLayout;
    protected ShadowLayout nextButton;
    protected TextView silenceTipsText;
    protected TextView checkingText;
    protected TextView newVersionDescText;
    protected TextView infoText;
    /**
     * Starts at -1, so the first playAnimation call is not skipped as a repeat.
     */
    private int animationResId = -1;

    /**
     * Starts as STATE_HAS_NEW_VERSION, the only state in which showNewVersion does anything.
     */
    protected int state = STATE_HAS_NEW_VERSION;
    protected boolean silentMode = false;

    /**
     * pollStarted and upgradeStarted keep each tick timer from starting twice; finishing switches
     * off the 90 and 99 thresholds once completeDownload has begun. Only reset() clears these
     * flags.
     */
    private boolean pollStarted = false;
    private boolean upgradeStarted = false;
    private boolean finishing = false;
    /**
     * Simulated progress, raised only by MSG_TICK and set to 0 by showUpgradingView. The real
     * percent in showDownloadingView never lands here, so completeDownload measures the remaining
     * distance from this value.
     */
    private int progress;
    /**
     * A cancelled Timer cannot accept new tasks, so each of these is replaced by a new Timer
     * before it is scheduled again.
     */
    private Timer pollTimer;
    private Timer finishTimer;
    private Timer upgradeTimer;

    private static final int MSG_TICK = 999;
    private static final int UPGRADE_TICK_MS = 333; // Time when upgrading stage
    private static final int DOWNLOAD_POLL_MS = 5 * 1000;

    /**
     * Created without a Looper argument, so ticks are handled on the thread that built this view.
     * Each tick adds 1. Below 90 the 333 ms timer runs; the first tick at 90 swaps it for a 5 s
     * poll, whose delay-0 first tick gives 91, and at 99 the poll stops so the bar waits. Traced:
     * about 30 s to reach 90, then about 40 s from 91 to 99. At 100 the finishing timer is
     * stopped.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_TICK) {
                progress++;
                setProgress(progress);
                if (progress >= 100) {
                    cancelTimer(finishTimer);
                } else {
                    if (progress >= 99 && !finishing) {
                        cancelTimer(pollTimer);
                    } else if (progress >= 90 && !finishing) {
                        cancelTimer(upgradeTimer);
                        if (!pollStarted) {
                            pollTimer = new Timer();
                            pollTimer.schedule(new ProgressTickTask(), 0, DOWNLOAD_POLL_MS);
                            pollStarted = true;
                        }
                    }
                }
            }
        }
    };

    /**
     * Clears only the once-only flags; progress and state are untouched, so showUpgradingView
     * still returns early while state is latest, failed or upgrading.
     */
    public void reset(){
        pollStarted = false;
        upgradeStarted = false;
        finishing = false;
    }

    /**
     * Clamps to 0..100 to match the bar maximum set in initViews; only the display changes, not
     * the progress field.
     */
    private void setProgress(int progress) {
        if (progress >= 100) {
            progress = 100;
        }
        if (progress <= 0) {
            progress = 0;
        }
        if (percentText!=null) {
            percentText.setText(progress + "%");
        }
        if (progressBar!=null) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * Null-safe; after this the Timer is dead and purge has dropped its cancelled tasks.
     */
    protected void cancelTimer(Timer timer){
        if (timer!=null){
            timer.cancel();
            timer.purge();
        }
    }

    /**
     * Called once from the constructor, so the activity's content view must already contain these
     * ids; most of them are used later without null checks.
     */
    protected void initViews(){
        titleBar = activity.findViewById(R.id.titlebarview);
        titleBar.setTitle(MultiLangBuilder.getLoader().getString("firmware_version"));
        checkingText = activity.findViewById(R.id.fw_update_checking);
        newVersionDescText = activity.findViewById(R.id.ota_new_version_desc);
        animationView = (LottieAnimationView) activity.findViewById(R.id.update_lottie_animation);
        updateImage = (ImageView)activity.findViewById( R.id.update_img );
        checkingText.setText(MultiLangBuilder.getLoader().getString("ota_checking"));
        newVersionDescText.setText(MultiLangBuilder.getLoader().getString("ota_new_version_desc"));

        loginLayout = activity.findViewById(R.id.ll_loging);
        tipsText = activity.findViewById(R.id.update_tips);
        statusText = activity.findViewById(R.id.update_status);
        updateButton = activity.findViewById(R.id.update_btn);
        progressBar = activity.findViewById(R.id.progress);
        progressBar.setMax(100);
        progressLayout = activity.findViewById(R.id.progress_layout);
        percentText = activity.findViewById(R.id.process_percent);
        updateButton.setText(MultiLangBuilder.getLoader().getString("common_update_now"));
        newVersionContent = activity.findViewById(R.id.has_newversion_content);
        versionNumberText = activity.findViewById(R.id.version_number);
        versionContentText = activity.findViewById(R.id.version_content);
        nextButton = activity.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(activity);
        silenceTipsText = activity.findViewById(R.id.tv_silence_tips);
    }

    /**
     * Ignored once the screen is latest or already failed, so repeated failure events, such as
     * both watchdogs firing, draw it only once. Only the upgrade tick timer is cancelled here.
     */
    public void showDownloadFailedView() {
        Logger.log(TAG, "show downloading Error view");
        if(state ==STATE_LATEST||state == STATE_DOWNLOAD_FAILED){
            return;
        }
        state = STATE_DOWNLOAD_FAILED; // once download fail, can not show again

        statusText.setVisibility(View.GONE);
        updateButton.setText(MultiLangBuilder.getLoader().getString("ota_download_retry"));
        updateImage.setVisibility(View.VISIBLE);
        animationView.setVisibility(View.GONE);
        updateImage.setImageResource(R.drawable.ota_download_failure);  // error
        tipsText.setText(MultiLangBuilder.getLoader().getString("ota_download_failed"));
        progressLayout.setVisibility(View.GONE);

        nextButton.setVisibility(View.VISIBLE);
        nextButton.setOnClickListener(activity);

        cancelTimer(upgradeTimer);
    }

    public void showLoadingView(){
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setBottomLineVisible(true);
        titleBar.setTitle(MultiLangBuilder.getLoader().getString("firmware_version"));
        loginLayout.setVisibility(View.VISIBLE);
        tipsText.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        silenceTipsText.setVisibility(View.GONE);
        animationView.setVisibility(View.GONE);
        updateImage.setVisibility(View.GONE);
    }

    /**
     * Enters the downloading state without a progress bar, and detaches the next button's listener
     * before hiding it.
     */
    public void showOldVersionUpdating(){
        state = STATE_DOWNLOADING;
        nextButton.setOnClickListener(null);
        updateImage.setVisibility(View.GONE);
        loginLayout.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        silenceTipsText.setVisibility(View.GONE);
        playAnimation(R.raw.firmware_updating, true);
        newVersionContent.setVisibility(View.GONE);
        tipsText.setText(MultiLangBuilder.getLoader().getString("ota_old_updating"));
    }

    /**
     * Re-entry while upgrading is ignored, so repeated events do not reset the bar. Otherwise
     * progress restarts at 0, and unless a tick timer was already started since the last reset(),
     * a 333 ms timer starts whose delay-0 first tick shows 1% at once.
     */
    public void showUpgradingView(){
        Logger.log(TAG, "show upgrading view");
        if (state == STATE_LATEST || state == STATE_DOWNLOAD_FAILED || state == STATE_UPGRADING){
            return;
        }
        state = STATE_UPGRADING;
        titleBar.setTitle("");
        titleBar.setBackgroundColor(Color.TRANSPARENT);
        titleBar.setBottomLineVisible(false);
        updateImage.setVisibility(View.GONE);
        loginLayout.setVisibility(View.GONE);
        playAnimation( R.raw.firmware_updating, true);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(MultiLangBuilder.getLoader().getString("ota_installing"));
        newVersionContent.setVisibility(View.GONE);
        tipsText.setText(MultiLangBuilder.getLoader().getString("ota_updating"));
        progress = 0;
        progressLayout.setVisibility(View.VISIBLE);
        setProgress(progress);
        if(!upgradeStarted){
            upgradeStarted = true;
            upgradeTimer = new Timer();
            upgradeTimer.schedule(new ProgressTickTask(), 0, UPGRADE_TICK_MS);
        }
    }

    /**
     * substring is the version text passed on to showUpdateSuccess. The two slower timers stop,
     * and finishing blocks the 90 and 99 thresholds, so only finishTimer moves the bar.
     */
    public void completeDownload(final String substring) {
        finishing = true;
        cancelTimer(upgradeTimer);
        cancelTimer(pollTimer);
        // calc is 1 to 100 for progress 0 to 99. Example: progress 40 gives calc 60 and 25 ms per
        // tick, reaching 100 after about 1.5 s; progress 99 gives calc 1 and a single tick at
        // once. showUpdateSuccess follows at 1600 ms, after the last tick.
        int calc = 100 - progress;
        if (calc == 0) {
            showUpdateSuccess(substring);
        } else {
            // spread the remaining ticks over about 1.5 s
            int timeMs = 1500 / calc;
            if (timeMs > 0) {
                finishTimer = new Timer();
                finishTimer.schedule(new ProgressTickTask(), 0, timeMs);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showUpdateSuccess(substring);
                    }
                }, 1600);
            }
        }
    }

    /**
     * No state guard: a downloading update replaces any screen, including latest and failed. The
     * caller's percent is only displayed, and all three tick timers stop so simulated progress
     * cannot overwrite it.
     */
    public void showDownloadingView(int percent){
        Logger.log(TAG, "show downloading view");
        state = STATE_DOWNLOADING;
        titleBar.setTitle("");
        titleBar.setBackgroundColor(Color.TRANSPARENT);
        titleBar.setBottomLineVisible(false);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(MultiLangBuilder.getLoader().getString("ota_downloading"));
        loginLayout.setVisibility(View.GONE);
        updateImage.setVisibility(View.GONE);
        playAnimation( R.raw.ota_downloading, true);
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setText(MultiLangBuilder.getLoader().getString("ota_notice"));
        newVersionContent.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.GONE);
        silenceTipsText.setVisibility(View.GONE);
        setProgress(percent);
        cancelTimer(finishTimer);
        cancelTimer(upgradeTimer);
        cancelTimer(pollTimer);
    }

    /**
     * silentMode is set after initViews has run, so it only affects later calls such as
     * showNewVersion.
     */
    public OtaView(FirmwareVersionActivity activity, boolean silentMode) {
        this(activity);
        this.silentMode = silentMode;
    }


    public OtaView(FirmwareVersionActivity activity) {
        this.activity = activity;
        this.robotInfo = activity.getRobotInfo();
        initViews();
    }

    /**
     * Sets STATE_LATEST, which makes later showDownloadFailedView, showUpgradingView and
     * showNewVersion calls do nothing until another method changes the state.
     */
    public void showUpdateSuccess(String newVersion){
        state = STATE_LATEST;
        Logger.log(TAG, "show AlreadyNewVersion  view");
        titleBar.setTitle("");
        titleBar.setBackgroundColor(Color.TRANSPARENT);
        titleBar.setBottomLineVisible(false);
        statusText.setText( MultiLangBuilder.getLoader().getString("robotlanid_10207"));
        loginLayout.setVisibility(View.GONE);
        newVersionContent.setVisibility(View.GONE);
        tipsText.setVisibility(View.VISIBLE);
        playAnimation(R.raw.update_finished, false);
        nextButton.setVisibility(View.GONE);
        silenceTipsText.setVisibility(View.GONE);
        updateImage.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        tipsText.setText( MultiLangBuilder.getLoader().getString("ota_updated") + newVersion);
        cancelTimer(upgradeTimer);
    }

    /**
     * Acts only in STATE_HAS_NEW_VERSION, the initial state and the one showAlreadyUpToDate sets.
     * With null info the version details stay as they were, but the silent-mode tip can still
     * appear.
     */
    public void showNewVersion(NewVersionInfo newVersionInfo, final String myVersion){
        if (state != STATE_HAS_NEW_VERSION){
            return;
        }
        state = STATE_HAS_NEW_VERSION;
        Logger.log(TAG, "show HasNewVersion  view");
        if (newVersionInfo != null) {
            titleBar.setBackgroundColor(Color.WHITE);
            titleBar.setBottomLineVisible(true);
            titleBar.setTitle(MultiLangBuilder.getLoader().getString("firmware_version"));
            loginLayout.setVisibility(View.GONE);
            newVersionContent.setVisibility(View.VISIBLE);
            updateImage.setVisibility(View.VISIBLE);
            updateImage.setImageResource(R.drawable.ota_default);
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setOnClickListener(activity);
            statusText.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            updateButton.setText(MultiLangBuilder.getLoader().getString("common_update_now"));
            final String currentVersionText = MultiLangBuilder.getLoader().getString("ota_current_versoin") + myVersion +"\n"+ MultiLangBuilder.getLoader().getString("ota_newest_version") + newVersionInfo.version;
            versionNumberText.setText(currentVersionText);
            // Literal backslash-n sequences in the change log become real line breaks.
            final String changeLog = newVersionInfo.changeLog.replace("\\n", "\n");
            versionContentText.setText(changeLog);
        }
        if (silentMode){
            silenceTipsText.setText(MultiLangBuilder.getLoader().getString("robotlanid_10259"));
            silenceTipsText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets state to STATE_HAS_NEW_VERSION, so a later showNewVersion draws again; the title
     * bar's color and bottom line are left as they were.
     */
    public void showAlreadyUpToDate(String version){
        state = STATE_HAS_NEW_VERSION;
        Logger.log(TAG, "show AlreadyNewVersion  view");
        loginLayout.setVisibility(View.GONE);
        newVersionContent.setVisibility(View.GONE);
        titleBar.setTitle( MultiLangBuilder.getLoader().getString("firmware_version"));
        tipsText.setVisibility(View.VISIBLE);
        playAnimation(R.raw.update_finished, false);
        nextButton.setVisibility(View.GONE);
        silenceTipsText.setVisibility(View.GONE);
        updateImage.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        tipsText.setText( MultiLangBuilder.getLoader().getString("ota_updated") + version);
        cancelTimer(upgradeTimer);
    }

    /**
     * Skipped when the same resource is already visible, so repeated show calls don't restart it.
     * Otherwise any running animation is cancelled, the new one is loaded, and playback starts 500
     * ms later on the view's queue.
     */
    protected void playAnimation( int resId, final boolean loop) {
        if (animationResId == resId && animationView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (animationView.isAnimating()) {
            animationView.destroyDrawingCache();
            animationView.cancelAnimation();
        }
        animationView.setVisibility(View.VISIBLE);
        animationView.setAnimation(resId);
        animationResId = resId;
        animationView.loop(loop);
        animationView.postDelayed(new Runnable() {

            @Override
            public void run() {
                animationView.playAnimation();
            }
        }, 500);
    }

    /**
     * Shared by the upgrade, poll and finish timers, which differ only in period. run executes on
     * the Timer thread, so it only sends MSG_TICK to handler.
     */
    private class ProgressTickTask extends TimerTask{
        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_TICK);
        }
    }
}
