/*
 * Adds two watchdogs to OtaView's flow. A 10-minute timer is armed on the first downloading
 * update, and a 3-minute timer is armed on the first switch to upgrading, which also cancels the
 * download watchdog. A timer that fires posts a message to timeoutHandler, which switches to the
 * failed view; the failed and up-to-date views cancel both watchdogs. Each Timer is created once
 * in the constructor and scheduled at most once per instance, guarded by its flag.
 */
package com.obrinex.robot.robot.more.robotinfo.ota;

import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrinex.robot.util.Logger;
import com.obrinex.robot.atmobot.iot.NewVersionInfo;

import java.util.Timer;
import java.util.TimerTask;

public class OtaTimeoutView extends OtaView {
    private boolean silentMode2 = false;
    private boolean downloadTimeoutScheduled = false;
    private static final String TAG = "ota_view";
    private Timer downloadTimer;
    /**
     * A separate field from OtaView's private tick timer of the same name; it guards only the
     * upgrade stage and does not drive the progress bar.
     */
    private Timer upgradeTimer;
    private boolean upgradeTimeoutScheduled = false;
    private static final int MSG_DOWNLOAD_TIMEOUT = 1000;
    private static final int MSG_UPGRADE_TIMEOUT = 1001;

    private static final int DOWNLOAD_TIMEOUT_MS = 10 * 60 * 1000; // Time when downloading stage
    private static final int UPGRADE_TIMEOUT_MS = 3 * 60 * 1000; // Time when upgrading stage

    /**
     * TimerTask.run executes on the Timer's background thread, so the tasks only send a message
     * here, and the view change runs on the thread whose Looper this Handler was created on.
     */
    private Handler timeoutHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both timeouts end in the same failed view. If the base state is already latest or
            // failed, the base call changes nothing, but the override still cancels both timers.
            switch (msg.what) {
                case MSG_DOWNLOAD_TIMEOUT:
                    // time out
                    Logger.log(TAG, "downloading timeout");
                    showDownloadFailedView();
                    break;
                case MSG_UPGRADE_TIMEOUT:
                    // time out
                    Logger.log(TAG, "upgrading timeout");
                    showDownloadFailedView();
                    break;
            }
        }
    };

    public OtaTimeoutView(FirmwareVersionActivity activity, boolean silentMode) {
        super(activity);
        silentMode2 = silentMode;
        downloadTimer = new Timer();
        upgradeTimer = new Timer();
    }

    private void setProgress(int progress) {
        if (percentText!=null) {
            percentText.setText(progress + "%");
        }
        if (progressBar!=null) {
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void showDownloadFailedView() {
        super.showDownloadFailedView();
        cancelTimer(upgradeTimer);
        cancelTimer(downloadTimer);
    }

    @Override
    public void showUpgradingView(){
        super.showUpgradingView();

        // Cancel downloading timer
        cancelTimer(downloadTimer);

        // Schedule Upgrading timer
        if (!upgradeTimeoutScheduled) {
            upgradeTimeoutScheduled = true;
            upgradeTimer.schedule(new UpgradeTimeoutTask(), UPGRADE_TIMEOUT_MS);
        }
    }

    @Override
    public void showDownloadingView(final int percent){
        super.showDownloadingView(percent);

        // Schedule Download timer
        if(!downloadTimeoutScheduled) {
            // Only the first downloading update arms the watchdog; later percentage updates do not
            // restart the 10 minutes, so it measures from the start of the download.
            downloadTimer.schedule(new DownloadTimeoutTask(), DOWNLOAD_TIMEOUT_MS);
            downloadTimeoutScheduled = true;
        }
    }

    /**
     * Both watchdogs are stopped here.
     */
    @Override
    public void showAlreadyUpToDate(String version) {
        super.showAlreadyUpToDate(version);
        cancelTimer(upgradeTimer);
        cancelTimer(downloadTimer);
    }

    @Override
    public void showNewVersion(NewVersionInfo newVersionInfo, String myVersion) {
        super.showNewVersion(newVersionInfo, myVersion);
    }

    private class UpgradeTimeoutTask extends TimerTask{
        @Override
        public void run() {
            timeoutHandler.sendEmptyMessage(MSG_UPGRADE_TIMEOUT);
        }
    }

    private class DownloadTimeoutTask extends TimerTask{
        @Override
        public void run() {
            timeoutHandler.sendEmptyMessage(MSG_DOWNLOAD_TIMEOUT);
        }
    }
}
