/*
 * Runs a full-screen live video view of a robot, with cleaning controls, status text, a quality
 * picker and a portrait/landscape switch laid over it. onCreate builds the robot helpers and asks
 * AiviBindHelper to bind the device. onBindReady then leads through checkNetworkState to
 * startPlayback, which shows a spinner, arms a 30-second timeout and calls play. onPlay sets
 * isPlayed and cancels that timeout. Robot data arrives through onDataChanged as cached "CALCED_"
 * entries in the robot's data store, and most screen updates wait until isPlayed is true. Playback
 * failures, stops and timeouts all lead to one full-screen RetryDialog.
 */
package com.obrinex.robot.robot.dr935.video;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.prefs.GuidePrefs;
import com.obrinex.robot.clean.bottom.ActivityView;
import com.obrinex.robot.clean.bottom.BaseHintPresenter;
import com.obrinex.robot.clean.bottom.RelocationPresenter;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.dr935.pw.VideoPwManager;
import com.obrinex.robot.robot.module.errormanager.ErrorManagerApi;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robot.module.warnlist.WarningListActivity;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.LiveState;
import com.obrinex.robot.robotdata.ecoprotocol.data.RelocationState;
import com.obrinex.robot.robotdata.ecoprotocol.data.StatisticsData;
import com.obrinex.robot.robotdata.ecoprotocol.data.WaterInfo;
import com.obrinex.robot.robotmanager.RobotDataListener;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.view.dialog.BottomOptionDialog;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.obrinex.robot.view.warningtitleview.WarningTitleView;
import com.obrinex.utils.NetworkUtils;

import java.util.Calendar;

/**
 * Serves as the listener for robot data changes, view clicks, error hints, playback results and
 * device binding results, so most of its behaviour runs inside those callback methods rather than
 * as a fixed sequence started from onCreate.
 */
public class AIVideoActivitiy extends BaseRobotActivity implements RobotDataListener, View.OnClickListener,
        ErrorManagerApi.ErrorHintCallback, VideoPlayHelper.PlayCallback,
        ActivityView, AiviBindHelper.BindCallback {
    /**
     * Log tag for this class
     */
    private static final String LOG_TAG = "AIVIBindHelper";

    private LinearLayout videoContainer; // Holds the video view
    /**
     * In portrait the video is made wider than the screen, so adjustScreenSize and scrollToCenter
     * scroll this view to show the middle of the frame; in landscape the scroll is reset to zero.
     */
    private HorizontalScrollView horizontalScroll; // Decides which part of the video shows

    // Binding and communication
    private AbstractEcoRobot robotData;

    /**
     * Wraps robotData for sending commands and reports the clean, motion and map state strings
     * ("clean", "pause", "building" and so on) that the UI branches on; created in onCreate and
     * destroyed in onDestroy.
     */
    private AiVideoManager robotState;
    private VideoPlayHelper videoController; // Controller for video operations
    /**
     * Locks the screen orientation for the orientation button, the back key and exitVideo; its
     * sensors run only between onStart and onStop, and the orientation button also starts them.
     */
    private OrientationHelper screenController; // Handles screen orientation
    /**
     * Created on the first relocation state that arrives while the video is playing, and never
     * before.
     */
    private RelocationPresenter relocationHelper;
    /**
     * Created in onCreate; it receives event hints through setMapScale while playing, and
     * RetryDialog dismisses its dialog when closing.
     */
    private BaseHintPresenter statusHelper;

    // Layout helpers - each handles different sections of the UI
    private VideoControlPresenter layoutHelper;
    /**
     * bindViews rebuilds this and layoutHelper after every layout swap, so both always point at
     * the views of the layout currently attached.
     */
    private VideoControlBar sideMenuHelper;

    // Screen layouts
    private RelativeLayout orientationContainer; // Holds current layout
    /**
     * This view and landscapeLayout are inflated once in onCreate and reused; resetContentView
     * only moves one of them in or out of orientationContainer, so visibility and text already set
     * on their children carry over when the orientation changes back.
     */
    private View portraitLayout;
    private View landscapeLayout;
    /**
     * Holds the Configuration orientation value read in resetContentView; the layout code compares
     * it only against ORIENTATION_PORTRAIT and ORIENTATION_LANDSCAPE, so it is meaningful only
     * after resetContentView has run in onCreate.
     */
    private int screenOrientation;

    // UI components
    private GLSurfaceView videoView; // Video display surface

    // Video layout elements
    private RelativeLayout topLayout; // Top section of video screen
    private View densityLayout; // Shows video quality settings
    private TextView densityText; // Text showing current quality
    /**
     * The density label opens and closes this list, and every other click handled in onClick
     * closes it.
     */
    private LinearLayout densityDropList; // Hidden quality options
    private ImageView cancelButton; // Close button
    private ImageView orientationButton; // Toggle screen rotation
    private TextView highDensityView; // High density option
    private TextView normalDensityView; // Standard density option

    // Bottom controls
    private RelativeLayout bottomButtonLayout; // Bottom controls container
    private ImageView stopBottomButton; // Opens the stop options
    private ImageView stopBottomCenterButton; // Center stop button
    private ImageView homeButton; // Pause/resume button
    /**
     * Like videoView and loadingHint, this is looked up in initViews before any orientation layout
     * is attached, so it belongs to the activity's root layout and survives layout swaps.
     */
    protected LottieAnimationView loadingIndicator; // Loading spinner

    // Status display elements
    protected WarningTitleView warningTitleView; // Warning display
    private TextView cleanAreaView; // Shows area cleaned
    private TextView cleanTimeView; // Shows cleaning time

    /**
     * bindViews writes this view's text, so initViews must have run before the first bindViews
     * call.
     */
    private TextView loadingHint; // "Loading..." message
    private TextView showStandbyHintDefault; // Current status text

    // Internal flags
    private boolean isfirst = true; // First launch flag
    /**
     * Set only by onPlay and cleared by onPause, onPlayStopped and onPlayError. It gates
     * refreshCleanStatus, the clean info branch of onDataChanged, setMapScale, relocation handling
     * and the retry triggered by the playback timeout.
     */
    private boolean isPlayed = false; // Video playing state
    /**
     * Set by onErrorHint; while true, showWarningTitle hides the banner whatever text it is given.
     */
    private boolean warningSuppressed = false; // Warning suppression flag


    // Dialogs
    private PointSelectDialog cleanInfoDialog;
    private BottomOptionDialog returnChargeDialog; // Return to charge dialog
    private MessageDialog stopChargingDialog; // Stop charging confirmation
    private MessageDialog mappingGoingDialog; // Map incomplete warning
    private MessageDialog nonWifiDialog; // Network warning
    private MessageDialog stopCleanDialog; // Stop cleaning confirmation
    private MessageDialog batteryLowDialog; // Battery level warning

    /**
     * Holds the RetryDialog built by showRetryDialog. While it shows, startPlayback and
     * retryPlayback do nothing, showTimeoutDialog returns early and the back key is ignored.
     */
    public Dialog retryDialog;
    private MessageDialog standbyDialog;
    /**
     * Built by showTimeoutDialog; while it shows, showRetryDialog returns without doing anything.
     */
    private MessageDialog timeoutDialog;

    private MessageDialog donotCleanDialog;


    /**
     * Sets the orientation button to the icon for switching to the other orientation and moves the
     * warning banner down by a dimension chosen from the orientation and the clean state. The
     * layout helper is then updated for the mode, and the three status texts are laid out again
     * now and once more 500 ms later.
     */
    private void updateOrientationLayout() {
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            orientationButton.setImageResource(R.drawable.video_to_horizontal_btn);
            RelativeLayout.LayoutParams warnLp = (RelativeLayout.LayoutParams) warningTitleView.getLayoutParams();
            // An idle robot gets the x200 margin in both orientations; only the non-idle margin
            // differs, x500 in portrait against x300 in landscape.
            if ("idle".equals(robotState.getCleanState())) {
                warnLp.topMargin = (int) getResources().getDimension(R.dimen.x200);
            } else {
                warnLp.topMargin = (int) getResources().getDimension(R.dimen.x500);
            }
            warningTitleView.setLayoutParams(warnLp);
        } else if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientationButton.setImageResource(R.drawable.video_to_vertical);
            RelativeLayout.LayoutParams warnLp = (RelativeLayout.LayoutParams) warningTitleView.getLayoutParams();
            if ("idle".equals(robotState.getCleanState())) {
                warnLp.topMargin = (int) getResources().getDimension(R.dimen.x200);
            } else {
                warnLp.topMargin = (int) getResources().getDimension(R.dimen.x300);
            }
            warningTitleView.setLayoutParams(warnLp);
        }
        // Runs after the banner margin is set, whichever orientation branch was taken; for any
        // other orientation value only this call and the layout requests run.
        layoutHelper.updateLayoutForMode(screenOrientation);

        cleanAreaView.requestLayout();
        cleanTimeView.requestLayout();
        showStandbyHintDefault.requestLayout();

        // The handler is created on the main looper, so the delayed requests run on the UI thread.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                cleanAreaView.requestLayout();
                cleanTimeView.requestLayout();
                showStandbyHintDefault.requestLayout();
            }
        }, 500);

    }

    private LayoutInflater inflater;

    /**
     * Created on the thread that builds the activity, so its messages are handled there. Message
     * what 1 is the only one sent or checked in this class.
     */
    @SuppressLint("HandlerLeak")
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 is the playback-start timeout posted by scheduleTimeout. The retry only fires
            // while isPlayed is false. onPlay sets it, so after playback has started a late
            // timeout does nothing.
            if (1 == msg.what && !isFinishing() && !isPlayed) {
                showRetryDialog();
                videoController.pause();
            }
        }
    };

    /**
     * Called from onBindReady. A network type of 0 shows the non-Wi-Fi warning, whose continue
     * button starts playback; type 1 starts playback at once; any other value shows the retry
     * dialog.
     */
    private void checkNetworkState() {
        if (NetworkUtils.getNetworkType(this) == 0) {
            showNonWifiDialog();
        } else if (NetworkUtils.getNetworkType(this) == 1) {
            startPlayback();
        } else {
            showRetryDialog();
        }
    }

    /**
     * Checks only the three blocking playback dialogs; onBackPressed uses it to ignore the back
     * key while any of them is up.
     */
    private boolean hasVisibleDialog() {
        return (retryDialog != null && retryDialog.isShowing()) ||
                (timeoutDialog != null && timeoutDialog.isShowing()) ||
                (nonWifiDialog != null && nonWifiDialog.isShowing());
    }

    public AbstractEcoRobot getRobotData() {
        return robotData;
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. onCreate sets it to null when there is
     * no robot session so that onDestroy skips unregistering a receiver that was never registered.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter also lets Wi-Fi and Ethernet state actions through, but only the
            // connectivity action is acted on here.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                boolean available = networkInfo == null ? false : networkInfo.isAvailable();
                // A null NetworkInfo and an unavailable network both go to the logging branch
                // below.
                if (networkInfo != null && available) {
                    int networkType = networkInfo.getType();
                    String typeName = networkInfo.getTypeName();
                    switch (networkType) {
                        // On a mobile connection the loading dialog is removed, and unless the
                        // retry dialog already covers the screen the non-Wi-Fi warning is shown
                        // and playback paused; the user's continue choice then restarts playback.
                        case ConnectivityManager.TYPE_MOBILE:
                            dismissLoadingDialog();
                            if (retryDialog == null || !retryDialog.isShowing()) {
                                showNonWifiDialog();
                                videoController.pause();
                            }
                            Logger.debug(LOG_TAG, "有网络 移动");
                            break;
                        // Ethernet and Wi-Fi connections are only logged; playback is not
                        // restarted from here.
                        case 9: // ConnectivityManager.TYPE_ETHERNET
                            Logger.debug(LOG_TAG, "有网络 网线连接");
                            break;
                        case ConnectivityManager.TYPE_WIFI:
                            Logger.debug(LOG_TAG, "wifi");
                            break;
                        default:
                            break;
                    }
                } else {
                    // Nothing else reacts to a lost network here; a start that stalls is left to
                    // the 30-second timeout.
                    Logger.debug(LOG_TAG, "无网络");
                }
            }
        }
    };

    /**
     * Registers networkReceiver on the activity context; onDestroy must unregister it.
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
        filter.addAction("android.net.ethernet.STATE_CHANGE");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Looks up every control in the layout currently attached to orientationContainer and wires
     * clicks to onClick. It must run after each layout swap, because the field values would
     * otherwise still point at the detached layout.
     */
    private void bindViews() {
        cancelButton = (ImageView) findViewById(R.id.vedio_cancel);
        cancelButton.setOnClickListener(this);
        topLayout = findViewById(R.id.rl_top);
        densityLayout = findViewById(R.id.ll_density);
        densityText = findViewById(R.id.density);
        densityText.setOnClickListener(this);
        densityDropList = findViewById(R.id.density_drop);
        highDensityView = (TextView) findViewById(R.id.density_drop_high);
        normalDensityView = (TextView) findViewById(R.id.density_drop_nor);
        highDensityView.setOnClickListener(this);
        normalDensityView.setOnClickListener(this);
        // The same two text keys are written by updateProfileText and onClick; the density click
        // compares the current label against these option texts to colour the selected option, so
        // the keys must stay in step.
        highDensityView.setText(MultiLangBuilder.getInstance().getString("robotlanid_10087"));
        normalDensityView.setText(MultiLangBuilder.getInstance().getString("robotlanid_10086"));
        orientationButton = (ImageView) findViewById(R.id.orientation);
        orientationButton.setOnClickListener(this);
        bottomButtonLayout = (RelativeLayout) findViewById(R.id.ll_bottom_button);
        stopBottomButton = (ImageView) findViewById(R.id.stop_bottom);
        stopBottomCenterButton = (ImageView) findViewById(R.id.stop_bottom_center);
        forWorkingLottie = (LottieAnimationView) findViewById(R.id.start_work_anim_bottom_to_work);
        forPausedLottie = (LottieAnimationView) findViewById(R.id.start_work_anim_bottom_to_pause);
        homeButton = (ImageView) findViewById(R.id.btn_home);
        stopBottomButton.setOnClickListener(this);
        stopBottomCenterButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        cleanTimeView = (TextView) findViewById(R.id.clean_time);
        cleanAreaView = (TextView) findViewById(R.id.clean_area);
        showStandbyHintDefault = (TextView) findViewById(R.id.deebot_statues);
        ((TextView) findViewById(R.id.cur_status)).setText(MultiLangBuilder.getInstance().getString("current_state"));
        ((TextView) findViewById(R.id.clean_area_tips)).setText(MultiLangBuilder.getInstance().getString("clean_area_sum"));
        ((TextView) findViewById(R.id.clean_time_tips)).setText(MultiLangBuilder.getInstance().getString("clean_time_sum"));
        // loadingHint comes from initViews; it must already be set when this line runs.
        loadingHint.setText(MultiLangBuilder.getInstance().getString("robotlanid_10115"));
        warningTitleView = findViewById(R.id.wtv_warn);
        warningTitleView.setOnClickListener(this);

        // Both presenters are rebuilt with the freshly bound views each time, and they share
        // robotState with the activity.
        layoutHelper = new VideoControlPresenter(this, robotState, findViewById(R.id.parent));
        sideMenuHelper = new VideoControlBar(this, robotState, (LinearLayout) findViewById(R.id.ll_side_menu));
        // Keeps these hidden when rotating before playback has started.
        orientationButton.setVisibility(isPlayed ? View.VISIBLE : View.INVISIBLE);
        densityLayout.setVisibility(isPlayed ? View.VISIBLE : View.INVISIBLE);
    }

    private LottieAnimationView forWorkingLottie;
    private LottieAnimationView forPausedLottie;

    /**
     * Does nothing before onPlay; after that it redraws clean info, status text, statistics and
     * the quality label in that order.
     */
    private void refreshCleanStatus() {
        if (!isPlayed) return;
        updateCleanInfo();
        updateStatusText();
        updateStatistics();
        updateProfileText();
    }

    /**
     * Reads the cached live state and shows the label for profile 2 when the profile equals 2,
     * otherwise the other label; for example profile 1 shows the "robotlanid_10086" text.
     */
    private void updateProfileText() {
        if (isFinishing()) return;
        // The cast below runs only after TypeUtil.isClassNamed has matched the cached entry's
        // class name.
        if (TypeUtil.isClassNamed(robotData.getDataStore().get("CALCED_livestate"), LiveState.class.getName())) {
            LiveState liveState = (LiveState) robotData.getDataStore().get("CALCED_livestate");
            if (liveState != null) {
                int profile = liveState.getProfile().intValue();
                densityText.setText(MultiLangBuilder.getInstance().getString(profile == 2 ? "robotlanid_10087" : "robotlanid_10086"));
            }
        }
    }

    /**
     * Updates the home button and its animations based on the current state
     * <p>
     * Shows the home button and switches its icon depending on
     * whether the robot is paused or working, and hides the animation views.
     */
    private void updateHomeButtonState() {
        // Check if the robot is paused and update UI appropriately
        if ("pause".equals(robotState.getMotionState())) {
            homeButton.setVisibility(View.VISIBLE);
            homeButton.setImageResource(R.drawable.video_btn_start_home);

            // Hide animation views when not needed
            forPausedLottie.setVisibility(View.INVISIBLE);
            forWorkingLottie.setVisibility(View.INVISIBLE);
        } else if ("working".equals(robotState.getMotionState())) {
            homeButton.setVisibility(View.VISIBLE);
            homeButton.setImageResource(R.drawable.video_btn_cleaning);
            forWorkingLottie.setVisibility(View.INVISIBLE);
            forPausedLottie.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Maintains a 16:9 video ratio to prevent stretching
     */
    private void adjustScreenSize() {
        // Real metrics are used from API 17 onward, where they are available; older versions fall
        // back to getMetrics.
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            getWindowManager().getDefaultDisplay().getMetrics(dm);
        }

        int screenHeight = dm.heightPixels, screenWidth = dm.widthPixels;

        // Portrait mode layout
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // Calculate 16:9 ratio
            screenHeight = screenHeight > 2560 ? 2560 : screenHeight;
            int videoWidth = screenHeight * 16 / 9;

            // Set video dimensions
            LinearLayout.LayoutParams videoContainerParams = (LinearLayout.LayoutParams) videoView.getLayoutParams();
            videoContainerParams.width = videoWidth;
            videoContainerParams.height = screenHeight;
            videoView.setLayoutParams(videoContainerParams);

            // Set parent container dimensions
            FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) videoContainer.getLayoutParams();
            containerParams.width = videoWidth;
            // The container takes the uncapped screen height, so it still fills the screen when
            // the video height was capped.
            containerParams.height = dm.heightPixels;
            videoContainer.setLayoutParams(containerParams);

            // Center the video horizontally
            horizontalScroll.scrollTo(Math.abs(videoWidth - screenWidth) / 2, 0);
        } else {
            // Landscape mode layout
            FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) videoContainer.getLayoutParams();
            containerParams.width = screenWidth;
            containerParams.height = screenHeight;
            videoContainer.setLayoutParams(containerParams);

            LinearLayout.LayoutParams videoParams = (LinearLayout.LayoutParams) videoView.getLayoutParams();
            videoParams.width = screenWidth;
            // In landscape the video fills the screen width with a 16:9 height; a 2340-wide screen
            // gives 9 * 2340 / 16 = 1316 pixels.
            videoParams.height = 9 * screenWidth / 16;
            videoView.setLayoutParams(videoParams);

            horizontalScroll.invalidate();
            horizontalScroll.scrollTo(0, 0);
        }
    }

    /**
     * Only acts in portrait. It uses the resource display metrics rather than the real metrics
     * used by adjustScreenSize; for a 1080 by 2200 reading the video width is 16 * 2200 / 9 = 3911
     * and the scroll is (3911 - 1080) / 2 = 1415.
     */
    private void scrollToCenter() {
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // Get screen dimensions
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            int screenWidth = getResources().getDisplayMetrics().widthPixels;

            // Calculate how much to scroll to center the video
            int video16x = 16 * screenHeight / 9;
            int containerX = (video16x - screenWidth) / 2;

            // Scroll the horizontal scroll view to center
            horizontalScroll.scrollTo(containerX, 0);
        }
    }


    /**
     * Handles clean status updates
     * <p>
     * Updates UI elements based on the cached clean info
     */
    private void updateCleanInfo() {
        // Make sure we have valid clean info data
        if (!TypeUtil.isClassNamed(robotData.getDataStore().get("CALCED_cleaninfo"), CleanInfo.class.getName())) {
            return;
        }

        // Get the current clean info
        CleanInfo currentInfo = (CleanInfo) robotData.getDataStore().get("CALCED_cleaninfo");

        // Update various UI elements with current state
        sideMenuHelper.updateButtons(currentInfo, screenOrientation);
        layoutHelper.updateForCleanState(currentInfo);

        // Custom area task marked as do-not-clean
        if ("clean".equals(currentInfo.getState()) &&
                "customArea".equals(currentInfo.getCleanState().getType()) &&
                1 == currentInfo.getCleanState().getDonotClean()) {
            // Hide controls
            topLayout.setVisibility(View.INVISIBLE);
            bottomButtonLayout.setVisibility(View.INVISIBLE);
            return;
        }

        // Handle different robot states
        if ("clean".equals(currentInfo.getState())) {
            // Show controls during cleaning
            topLayout.setVisibility(View.VISIBLE);
            bottomButtonLayout.setVisibility(View.VISIBLE);
            updateHomeButtonState();
            stopBottomCenterButton.setVisibility(View.INVISIBLE);
            stopBottomButton.setVisibility(View.VISIBLE);
        } else if ("idle".equals(currentInfo.getState())) {
            // Hide controls when idle
            topLayout.setVisibility(View.INVISIBLE);
            bottomButtonLayout.setVisibility(View.INVISIBLE);
        } else if ("goCharging".equals(currentInfo.getState())) {
            // Show controls during return to charging
            topLayout.setVisibility(View.VISIBLE);
            bottomButtonLayout.setVisibility(View.VISIBLE);
            stopBottomButton.setVisibility(View.INVISIBLE);
            forWorkingLottie.setVisibility(View.INVISIBLE);
            forPausedLottie.setVisibility(View.INVISIBLE);
            homeButton.setVisibility(View.INVISIBLE);
            stopBottomCenterButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Skips showing when the activity is finishing or the warning is already up; a dismissed
     * earlier instance is replaced by a new one.
     */
    private void showNonWifiDialog() {
        if (isFinishing()) {
            return;
        }

        // Skip if dialog is already showing
        if (nonWifiDialog != null && nonWifiDialog.isShowing()) {
            return;
        }

        // Create and configure the dialog
        nonWifiDialog = new MessageDialog(this);
        nonWifiDialog.setTitleText(null);
        nonWifiDialog.setContentText(MultiLangBuilder.getInstance().getString("dialog_nonwifi_vedio_hint"), Gravity.CENTER);
        nonWifiDialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be dismissed by back or by touch outside, so one of its two buttons
        // must be chosen.
        nonWifiDialog.setCancelable(false);

        // Set up cancel button to exit video
        nonWifiDialog.setCancelButton(MultiLangBuilder.getInstance().getString("robot_share_quite_account"), new MessageDialog.OnDialogButtonListener() {
            @Override
            public void onClick() {
                exitVideo(null);
            }
        });

        // Set up continue button to start playback
        nonWifiDialog.setPositiveButton(MultiLangBuilder.getInstance().getString("robotlanid_10091"),
                getResources().getDimension(R.dimen.x46),
                getResources().getColor(R.color.color_005eb8),
                new MessageDialog.OnDialogButtonListener() {
                    @Override
                    public void onClick() {
                        // startPlayback does nothing while the retry dialog is showing.
                        startPlayback();
                    }
                });

        // Display the dialog
        nonWifiDialog.show();
    }

    /**
     * Shows retry dialog for loading issues
     * <p>
     * Creates error dialog for connection and loading problems
     */
    private void showRetryDialog() {
        if (isFinishing()) {
            return;
        }
        // The timeout and non-Wi-Fi dialogs take precedence, so at most one of these blocking
        // dialogs is put up by this method.
        if (timeoutDialog != null && timeoutDialog.isShowing()) {
            return;
        }

        // Skip if WiFi dialog is already showing
        if (nonWifiDialog != null && nonWifiDialog.isShowing()) {
            return;
        }

        // Update UI state
        loadingHint.setVisibility(View.GONE);
        hideLoading();

        // Only create new dialog if one isn't already showing
        if (retryDialog == null || !retryDialog.isShowing()) {
            retryDialog = new RetryDialog(this);
            retryDialog.setCancelable(false);
            retryDialog.setCanceledOnTouchOutside(false);
            retryDialog.show();
        }
    }

    /**
     * Starts playing video
     * <p>
     * Shows loading indicator and starts video stream
     * Activates timeout detection to handle connection issues
     */
    private void startPlayback() {
        // Check if retry dialog is showing
        if (retryDialog == null || !retryDialog.isShowing()) {
            // Show loading spinner
            showLoading();

            // Start timeout detection
            scheduleTimeout();

            // Start video playback
            videoController.play();
        }
    }


    /**
     * Starts timeout detection for loading
     * <p>
     * If video doesn't start within 30 seconds, shows retry dialog
     */
    private void scheduleTimeout() {
        // Only add timeout if not already scheduled
        if (!timeoutHandler.hasMessages(1)) {
            // hasMessages keeps at most one pending timeout, so a second call does not restart the
            // countdown; calls at 0 s and 10 s still fire at 30 s.
            timeoutHandler.sendEmptyMessageDelayed(1, 30 * 1000);
        }
    }

    /**
     * Changes which layout file to use based on screen orientation
     * Loads portrait or landscape layout as needed
     */
    private void resetContentView() {
        // Remove any existing layout first
        orientationContainer.removeAllViews();

        // Get current orientation
        screenOrientation = getResources().getConfiguration().orientation;

        // Set the appropriate layout
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            orientationContainer.addView(portraitLayout);
        } else if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientationContainer.addView(landscapeLayout);
        }

        // Rebind all views from the new layout
        bindViews();

        // Update warning text
        showWarningTitle(createRobotModule().getErrorHintMsg());
    }

    /**
     * Initializes the video views, the video controller and the bind helper
     */
    private void initViews() {
        // Get video view elements
        videoView = findViewById(R.id.videoView);
        videoContainer = findViewById(R.id.llvedio);
        horizontalScroll = findViewById(R.id.hsvmain);

        // Initialize video controller
        videoController = new VideoPlayHelper(robotData, this, videoView);
        videoController.setPlayCallback(this);
        // The controller is stopped right after creation; playback starts only through
        // startPlayback or retryPlayback.
        videoController.stop();

        // Set up Aivi binding
        AiviBindHelper.getInstance().setListener(this);
        // robotSession is the same object that onCreate stored in robotData.
        AiviBindHelper.getInstance().bindDevice(((AbstractEcoRobot) robotSession).device);

        // Initialize UI elements
        loadingIndicator = findViewById(R.id.loading_anim);
        loadingHint = (TextView) findViewById(R.id.loading_hint);
    }

    /**
     * Updates the live profile in the robot's settings
     * <p>
     * Sends the current video density setting to the robot
     * Updates local state to match what was sent
     * Refreshes the UI to show the new setting
     */
    private void setLiveProfile(final int newDensityMode) {
        // Create new live state
        LiveState state = new LiveState();
        // onClick has already set the label for the chosen profile. On success the cached state
        // takes the new profile. On failure updateProfileText re-reads the unchanged cache, so
        // choosing profile 2 while profile 1 is cached puts the profile 1 label back.
        state.setProfile(newDensityMode);

        // Send to robot
        robotData.setLiveState(state, new ApiCallback<LiveState>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<LiveState> body) {
                // Update local cache if data store is our class type
                if (TypeUtil.isClassNamed(robotData.getDataStore().get("CALCED_livestate"), LiveState.class.getName())) {
                    ((LiveState) robotData.getDataStore().get("CALCED_livestate")).setProfile(newDensityMode);
                }

                // Refresh the UI
                updateProfileText();
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                // Still refresh the UI on error
                updateProfileText();
            }
        });
    }

    /**
     * Hides the loading indicator and stops its animation
     */
    public void hideLoading() {
        // Returns early when already gone, so repeated calls are harmless.
        if (View.GONE == loadingIndicator.getVisibility()) {
            return;
        }
        loadingIndicator.cancelAnimation();
        loadingIndicator.setVisibility(View.GONE);
    }

    /**
     * Shows the loading indicator and starts its animation
     */
    public void showLoading() {
        // Show animation and start it
        if (loadingIndicator.getVisibility() == View.VISIBLE) return;
        loadingIndicator.setVisibility(View.VISIBLE);
        com.airbnb.lottie.LottieComposition.Factory.fromAssetFileName(this, "loading.json", composition -> {
            loadingIndicator.setComposition(composition);
            loadingIndicator.playAnimation();
            loadingIndicator.loop(true);
        });
    }

    /**
     * Dismisses the request-timeout dialog if it is showing
     */
    protected void dismissTimeoutDialog() {
        if (timeoutDialog != null && timeoutDialog.isShowing()) {
            timeoutDialog.dismiss();
        }
    }

    /**
     * Marks playback as stopped and shows the retry dialog
     */
    @Override
    public void onPlayStopped() {
        // Also reached from onBindFailed. Clearing isPlayed stops clean info updates and the other
        // playback-gated work until onPlay runs again.
        isPlayed = false;
        showRetryDialog();
    }

    /**
     * Retries playback after failure
     */
    public void retryPlayback() {
        // Only proceed if the retry dialog isn't showing
        if (retryDialog == null || !retryDialog.isShowing()) {
            showLoading();
            loadingHint.setVisibility(View.VISIBLE);
            videoController.play();
            scheduleTimeout();
        }
    }

    /**
     * Updates the cleaning status display
     * Shows different messages based on robot state
     */
    protected void updateStatusText() {
        // Handle cleaning state
        if ("clean".equals(robotState.getCleanState())) {
            // Mopping counts only when the cached water info has enable equal to 1; a null or
            // other value shows the cleaning text.
            boolean mopping = false;

            // Determine if this is wet or dry cleaning
            if (TypeUtil.isClassNamed(robotData.getDataStore().get("CALCED_waterinfo"), WaterInfo.class.getName())) {
                WaterInfo waterInfo = (WaterInfo) robotData.getDataStore().get("CALCED_waterinfo");
                mopping = waterInfo.getEnable() != null && waterInfo.getEnable().intValue() == 1;
            }

            // Check if paused and update text accordingly
            if (TypeUtil.isClassNamed(robotData.getDataStore().get("CALCED_cleaninfo"), CleanInfo.class.getName())) {
                CleanInfo cleanInfo = (CleanInfo) robotData.getDataStore().get("CALCED_cleaninfo");
                // With no cached clean info the status text is left unchanged; a pause motion
                // state shows the pause text whether or not mopping.
                if (cleanInfo.getCleanState() != null && "pause".equals(cleanInfo.getCleanState().getMotionState())) {
                    showStandbyHintDefault.setText(MultiLangBuilder.getInstance().getString("current_state_pause"));
                } else {
                    showStandbyHintDefault.setText(mopping ? MultiLangBuilder.getInstance().getString("current_state_mopping") : MultiLangBuilder.getInstance().getString("current_state_cleaning"));
                }
            }
        }
        // Handle charging state
        else if ("goCharging".equals(robotState.getCleanState())) {
            showStandbyHintDefault.setText(MultiLangBuilder.getInstance().getString("current_state_go_charging"));
        }
    }


    /**
     * Opens a bottom sheet whose first option returns to the dock and whose second ends the task.
     * While the map state is "building" both options ask for confirmation first. No listener is
     * attached for the third option here.
     */
    public void showStopDialog() {
        // Create the options dialog
        returnChargeDialog = BottomOptionDialog.newInstance(
                "return_to_charging_dock",
                "end_task",
                "common_cancel");

        // Set up option handlers
        returnChargeDialog.setFirstClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If building map, ask for confirmation
                if ("building".equals(robotState.getMapState())) {
                    String content = MultiLangBuilder.getInstance().getString("mapping_going_no_map");
                    String confirmText = MultiLangBuilder.getInstance().getString("current_state_go_charging");
                    String cancelText = MultiLangBuilder.getInstance().getString("common_cancel");
                    // Returning to the dock while the map is still building goes through a
                    // confirmation; the charge event is reported only when the command is actually
                    // sent.
                    mappingGoingDialog = showDialog(null, content, Gravity.CENTER, confirmText,
                            new MessageDialog.OnDialogButtonListener() {
                                @Override
                                public void onClick() {
                                    robotState.setCharging(true);
                                    RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CHARGE");
                                }
                            }, cancelText, null);
                } else {
                    // Otherwise just proceed
                    robotState.setCharging(true);
                    RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CHARGE");
                }
            }
        });

        returnChargeDialog.setSecondClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If building map, ask for confirmation
                if ("building".equals(robotState.getMapState())) {
                    String content = MultiLangBuilder.getInstance().getString("mapping_stop_clean_no_map");
                    String confirmText = MultiLangBuilder.getInstance().getString("stop_clean");
                    String cancelText = MultiLangBuilder.getInstance().getString("common_cancel");
                    stopCleanDialog = showDialog(null, content, Gravity.CENTER, confirmText,
                            new MessageDialog.OnDialogButtonListener() {
                                @Override
                                public void onClick() {
                                    // Sends the "stop" command with no extra arguments.
                                    robotState.handleCommand("stop", null, new String[0]);
                                }
                            }, cancelText, null);
                } else {
                    // Otherwise just proceed
                    robotState.handleCommand("stop", null, new String[0]);
                }
            }
        });

        // Show the dialog
        returnChargeDialog.showDialog(this, "bottom");
    }

    /**
     * The time value is divided by 60 with integer division and shown as minutes, so 125 becomes
     * "2min"; the area is shown as stored with a square-metre suffix.
     */
    protected void updateStatistics() {
        if (TypeUtil.isClassNamed(robotData.getDataStore().get("CALCED_stats"), StatisticsData.class.getName())) {
            StatisticsData statsData = (StatisticsData) robotData.getDataStore().get("CALCED_stats");

            cleanTimeView.setText(String.valueOf(statsData.getTime().intValue() / 60) + "min");
            cleanAreaView.setText(statsData.getArea() + "㎡");
        }
    }

    /**
     * Shows a confirmation if the current custom-area task is marked do-not-clean
     */
    public boolean showDonotCleanDialogIfNeeded() {
        if (TypeUtil.isClassNamed(robotData.getDataStore().get("CALCED_cleaninfo"), CleanInfo.class.getName())) {
            CleanInfo cleanInfo = (CleanInfo) robotData.getDataStore().get("CALCED_cleaninfo");

            // Check if in "do not clean" mode
            if ("clean".equals(cleanInfo.getState()) && "customArea".equals(cleanInfo.getCleanState().getType()) &&
                    1 == cleanInfo.getCleanState().getDonotClean()) {

                donotCleanDialog = new MessageDialog(this);
                donotCleanDialog.setTitleText(null);
                donotCleanDialog.setContentText(MultiLangBuilder.getInstance().getString("robotlanid_10170"), Gravity.CENTER);
                donotCleanDialog.setCanceledOnTouchOutside(false);
                donotCleanDialog.setCancelButton(MultiLangBuilder.getInstance().getString("common_cancel"), null);
                donotCleanDialog.setPositiveButton(MultiLangBuilder.getInstance().getString("robotlanid_10171"), new MessageDialog.OnDialogButtonListener() {
                    @Override
                    public void onClick() {
                        cleanInfo.getCleanState().setDonotClean(0);
                        robotState.stopClean();
                        exitVideo("robotlanid_10169");
                    }
                });
                donotCleanDialog.show();
                return true;
            }
        }
        return false;
    }

    public void showCleanDialog() {
        // The bundle's "orientation" key is the same one onConfigurationChanged passes to
        // setupViews after a rotation.
        cleanInfoDialog = new PointSelectDialog(this, R.style.dialog);

        Bundle bundle = new Bundle();
        bundle.putInt("orientation", screenOrientation);

        // Initialize the dialog
        cleanInfoDialog.bind(robotData, this, bundle);

        // Prevent cancellation
        cleanInfoDialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be cancelled, so it closes only through its own controls or
        // dismissAllDialogs.
        cleanInfoDialog.setCancelable(false);

        // Update clean state if available
        if (TypeUtil.isClassNamed(robotData.getDataStore().get("CALCED_cleaninfo"), CleanInfo.class.getName())) {
            cleanInfoDialog.updateCleanState((CleanInfo) robotData.getDataStore().get("CALCED_cleaninfo"));
        }

        // Show the dialog
        cleanInfoDialog.show();
    }

    @Override
    public void onBindFailed() {
        Logger.info(LOG_TAG, "onBindFail");
        onPlayStopped();
    }

    public void showStandbyHint() {
        // Mode 3 picks the third standby description in showStandbyDescription.
        showStandbyDescription(3);
    }

    @Override
    public void onBindReady() {
        Logger.info(LOG_TAG, "onBindSuccess");
        checkNetworkState();
    }

    public void showBatteryLowDialog() {
        // Create dialog text content
        String content = MultiLangBuilder.getInstance().getString("dialog_battery_low_stop_going_charge");
        String confirmText = MultiLangBuilder.getInstance().getString("common_confirm");
        String cancelText = MultiLangBuilder.getInstance().getString("common_cancel");

        // Show dialog with appropriate buttons
        batteryLowDialog = showDialog(null, content, Gravity.CENTER, confirmText, new MessageDialog.OnDialogButtonListener() {
            @Override
            public void onClick() {
                // Stop charging when confirmed
                robotState.setCharging(false);
            }
        }, cancelText, null);
    }

    /**
     * Marks playback as stopped and shows the retry dialog
     */
    @Override
    public void onPlayError() {
        // Same handling as onPlayStopped.
        isPlayed = false;
        showRetryDialog();
    }

    public void openWarningList() {
        // robotModel and appLogicId are inherited fields passed through unchanged.
        Intent warningIntent = new Intent(this, WarningListActivity.class);
        warningIntent.putExtra("robotModel", robotModel);
        warningIntent.putExtra("appLogicId", appLogicId);
        startActivity(warningIntent);
    }

    @Override
    public void onBackPressed() {
        if (hasVisibleDialog()) return;
        if (screenOrientation != Configuration.ORIENTATION_PORTRAIT) {
            screenController.lockPortrait();
            return;
        }
        RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_BROADCAST_CLOSE");

        exitVideo(null);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.vedio_cancel) {
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_BROADCAST_CLOSE");

            // Closing reports the event first; the exit broadcast is sent only when the
            // do-not-clean dialog was not needed.
            if (!showDonotCleanDialogIfNeeded()) {
                exitVideo("robotlanid_10169");
            }
        } else if (id == R.id.density) {
            if (densityDropList.getVisibility() == View.VISIBLE) {
                densityDropList.setVisibility(View.GONE);
            } else {
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_BROADCAST_SELECT_DEFINITION");

                // Update dropdown list based on current quality setting
                highDensityView.setTextColor(getResources().getColor(densityText.getText().equals(highDensityView.getText()) ? R.color.color_0965c6 : R.color.white));
                normalDensityView.setTextColor(getResources().getColor(densityText.getText().equals(normalDensityView.getText()) ? R.color.color_0965c6 : R.color.white));

                // Show dropdown
                densityDropList.setVisibility(View.VISIBLE);
            }

        } else if (id == R.id.density_drop_high) {
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_BROADCAST_SELECT_HIGH");

            // Hide dropdown
            densityDropList.setVisibility(View.GONE);
            // Set high quality
            densityText.setText(MultiLangBuilder.getInstance().getString("robotlanid_10087"));
            // Profile 2 is sent for the high option and profile 1 for the normal option below;
            // updateProfileText maps them back to the same labels.
            setLiveProfile(2);
            androidx.collection.ArrayMap<String, String> props = new androidx.collection.ArrayMap<>();
            props.put("clear_ness", "高清");
            RobotEventReporter.sendDefaultEvents().sendRobotEvent("ROBOT_SHARPNESS_SWITCH",
                    props);
        } else if (id == R.id.density_drop_nor) {
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_BROADCAST_SELECT_FLUENT");

            densityDropList.setVisibility(View.GONE);
            // Set standard quality
            densityText.setText(MultiLangBuilder.getInstance().getString("robotlanid_10086"));
            setLiveProfile(1);
            androidx.collection.ArrayMap<String, String> props = new androidx.collection.ArrayMap<>();
            props.put("clear_ness", "流畅");
            RobotEventReporter.sendDefaultEvents().sendRobotEvent("ROBOT_SHARPNESS_SWITCH",
                    props);
        } else if (id == R.id.orientation) {
            // Sensors are started before locking, and the icon is set here at once;
            // updateOrientationLayout sets it again when the configuration change arrives.
            screenController.startSensors();
            // Toggle between portrait/landscape
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                orientationButton.setImageResource(R.drawable.video_to_vertical);
                screenController.lockLandscape();
                androidx.collection.ArrayMap<String, String> props = new androidx.collection.ArrayMap<>();
                props.put("horizontal_vertical_scree", "横屏");
                RobotEventReporter.sendDefaultEvents().sendRobotEvent("ROBOT_SCREEN_CHANGE",
                        props);
            } else {
                orientationButton.setImageResource(R.drawable.video_to_horizontal_btn);
                screenController.lockPortrait();
                androidx.collection.ArrayMap<String, String> props = new androidx.collection.ArrayMap<>();
                props.put("horizontal_vertical_scree", "竖屏");
                RobotEventReporter.sendDefaultEvents().sendRobotEvent("ROBOT_SCREEN_CHANGE",
                        props);
            }

        } else if (id == R.id.stop_bottom_center) {
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_BROADCAST_RECHARGE_STOP");

            // While the map is still being built, ask for confirmation first
            if ("building".equals(robotState.getMapState())) {
                confirmStopCharging();
                return;
            }
            robotState.setCharging(false);
        } else if (id == R.id.stop_bottom) {
            showStopDialog();
        } else if (id == R.id.btn_home) {
            // Pause and resume are offered only in the "clean" state; other clean states ignore
            // the button.
            if ("clean".equals(robotState.getCleanState())) {
                LottieAnimationView visibleLottieAnimationView = null;

                // Working pauses and shows the standby hint, pause resumes; each plays its
                // one-shot animation over the button. Another motion state plays nothing and sends
                // no command.
                if ("working".equals(robotState.getMotionState())) {
                    RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_BROADCAST_CLEAN_PAUSE");
                    forPausedLottie.setVisibility(View.VISIBLE);
                    forPausedLottie.loop(false);
                    forPausedLottie.playAnimation();
                    robotState.handleCommand("pause", null, new String[0]);
                    visibleLottieAnimationView = forPausedLottie;
                    showStandbyHint();
                } else if ("pause".equals(robotState.getMotionState())) {
                    RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_BROADCAST_CLEAN_CONTINUE");
                    forWorkingLottie.setVisibility(View.VISIBLE);
                    forWorkingLottie.loop(false);
                    forWorkingLottie.playAnimation();
                    robotState.handleCommand("resume", null, new String[0]);
                    visibleLottieAnimationView = forWorkingLottie;
                }
                if (visibleLottieAnimationView != null) {
                    final LottieAnimationView animTarget = visibleLottieAnimationView;
                    // Old listeners are removed so that repeated taps leave one listener; when the
                    // animation ends the overlay is hidden and the button icon recomputed from the
                    // motion state.
                    visibleLottieAnimationView.removeAllAnimatorListeners();
                    visibleLottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animTarget.setVisibility(View.INVISIBLE);
                            updateHomeButtonState();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                }

            }
        } else if (id == R.id.wtv_warn) {
            openWarningList();
        }
        // Closes the drop-down after any other control is used, so it never stays open behind a
        // new action.
        if (R.id.density != id) {
            if (densityDropList.getVisibility() == View.VISIBLE) {
                densityDropList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.info(LOG_TAG, "onConfigurationChanged");
        // The order matters: the layout swap rebinds views before sizing, banner placement and the
        // status refresh touch them, and the open dialogs are laid out again last for the new
        // orientation.
        resetContentView();

        adjustScreenSize();

        // Update the layout
        updateOrientationLayout();
        refreshCleanStatus();

        if (cleanInfoDialog != null && cleanInfoDialog.isShowing()) {
            Bundle bundle = new Bundle();
            bundle.putInt("orientation", screenOrientation);
            cleanInfoDialog.setupViews(bundle);
        }
        if (returnChargeDialog != null && returnChargeDialog.isVisible()) {
            returnChargeDialog.configureWindow();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a robot session nothing is set up; clearing networkReceiver makes onDestroy skip
        // unregistering it.
        if (robotSession == null) {
            networkReceiver = null;
            return;
        }
        inflater = LayoutInflater.from(this);
        // The window feature must be requested before setContentView, or Android throws at
        // runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dr935_main_video_activity);
        orientationContainer = findViewById(R.id.rl_orientation);
        portraitLayout = inflater.inflate(R.layout.dr935_main_video_activity_por, null);
        landscapeLayout = inflater.inflate(R.layout.dr935_main_video_activity_lan, null);
        robotData = (AbstractEcoRobot) robotSession;
        // robotState is needed by bindViews, and initViews must run before resetContentView
        // because bindViews writes loadingHint's text, which initViews looks up.
        robotState = new AiVideoManager(robotData, this);
        screenController = new OrientationHelper(this);
        statusHelper = new BaseHintPresenter(robotSession, this, this);
        initViews();
        resetContentView();
        registerNetworkReceiver();
        robotSession.addListener(this);
        // The string key here matches the one unregistered in onDestroy.
        createRobotModule().register("AIVIBindHelper", this);
        requestLiveState();
        // Shows the spinner found by initViews; onPlay or showRetryDialog hides it again.
        showLoading();
    }

    private void requestLiveState() {
        // Both outcomes re-read the cached live state, so the quality label reflects whatever the
        // cache holds after the request.
        robotData.getLiveState(new ApiCallback<LiveState>() {
            @Override
            public void onSuccess(RespHeader respHeader, BaseRespBody<LiveState> baseRespBody) {
                updateProfileText();
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                updateProfileText();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Runs even after the early return in onCreate; the other steps check their fields for
        // null, and dialogs are dismissed before the base class finishes destruction.
        createRobotModule().unregister("AIVIBindHelper");
        if (videoController != null) {
            videoController.release();
        }
        if (robotSession != null) {
            robotSession.removeListener(this);
        }
        if (robotState != null) {
            robotState.destroy();
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        dismissAllDialogs();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoController.pause(); // Pause video playback
        // Clearing the flag makes clean info updates and playback-gated work wait until onPlay
        // fires again after onResume restarts playback.
        isPlayed = false; // Update playing state
        if (videoView != null) {
            videoView.onPause(); // Pause OpenGL View
        }
    }

    @Override
    public void onPlay() {
        // Setting isPlayed also stops a pending timeout from showing the retry dialog.
        isPlayed = true;
        // Runs after the flag is set and the timeout is cancelled, so a timeout already due cannot
        // show the retry dialog once playback has started.
        scrollToCenter();
        // Cancel timeout detection
        timeoutHandler.removeMessages(1);
        // Hide loading indicators
        hideLoading();
        loadingHint.setVisibility(View.GONE);
        // Show quality setting
        densityLayout.setVisibility(View.VISIBLE);
        // Show orientation button
        orientationButton.setVisibility(View.VISIBLE);
        updateOrientationLayout();
        refreshCleanStatus();
        // Reports the start to the user once the screen has been refreshed for the current
        // orientation.
        showToast(MultiLangBuilder.getInstance().getString("robotlanid_10116"));
    }

    @Override
    public void onResume() {
        super.onResume();
        adjustScreenSize();
        updateOrientationLayout();

        refreshCleanStatus();

        // The first resume only clears the flag, because playback waits for onBindReady. Later
        // resumes restart playback when the non-Wi-Fi warning is not up: an available network
        // calls startPlayback, otherwise the retry dialog appears.
        if (isfirst) {
            isfirst = false;
        } else if (nonWifiDialog == null || !nonWifiDialog.isShowing()) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                startPlayback();
            } else {
                showRetryDialog();
            }
        }

        if (videoView != null) {
            videoView.onResume(); // Resume OpenGL View
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        screenController.resumeSensors(); // Start sensor for orientation
    }

    @Override
    protected void onStop() {
        super.onStop();
        screenController.pauseSensors(); // Stop sensors
    }

    @Override
    public void showLoadingDialog(boolean cancellable) {
        super.showLoadingDialog(cancellable);
    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissLoadingDialog();
    }

    /**
     * Dismisses all active dialogs
     */
    private void dismissAllDialogs() {
        // Check and dismiss each dialog if it exists and is showing
        if (cleanInfoDialog != null && cleanInfoDialog.isShowing()) {
            cleanInfoDialog.dismiss();
        }

        if (returnChargeDialog != null && returnChargeDialog.isVisible()) {
            returnChargeDialog.dismiss();
        }

        if (retryDialog != null && retryDialog.isShowing()) {
            retryDialog.dismiss();
        }

        if (timeoutDialog != null && timeoutDialog.isShowing()) {
            timeoutDialog.dismiss();
        }

        if (nonWifiDialog != null && nonWifiDialog.isShowing()) {
            nonWifiDialog.dismiss();
        }

        // Dismiss generic loading dialog
        dismissLoadingDialog();

        if (donotCleanDialog != null && donotCleanDialog.isShowing()) {
            donotCleanDialog.dismiss();
        }
        if (mappingGoingDialog != null && mappingGoingDialog.isShowing()) {
            mappingGoingDialog.dismiss();
        }
        if (stopCleanDialog != null && stopCleanDialog.isShowing()) {
            stopCleanDialog.dismiss();
        }
        if (stopChargingDialog != null && stopChargingDialog.isShowing()) {
            stopChargingDialog.dismiss();
        }
        if (batteryLowDialog != null && batteryLowDialog.isShowing()) {
            batteryLowDialog.dismiss();
        }
        if (standbyDialog != null && standbyDialog.isShowing()) {
            standbyDialog.dismiss();
        }
    }

    public void showStandbyDescription(int displayMode) {
        // Check if we should skip showing the dialog based on preferences
        if (GuidePrefs.getFlag(this, robotModel, "key_sp_pause")) {
            return;
        }

        // Get appropriate message based on mode
        String messageText = MultiLangBuilder.getInstance().getString("standby_description1");

        if (displayMode == 2) {
            messageText = MultiLangBuilder.getInstance().getString("standby_description2");
        } else if (displayMode == 3) {
            messageText = MultiLangBuilder.getInstance().getString("standby_description3");
        }

        // Show the dialog with OK button
        String buttonText = MultiLangBuilder.getInstance().getString("common_known");
        standbyDialog = showDialog(buttonText, messageText, Gravity.CENTER, null, false);

        // Remember that we've shown this dialog
        GuidePrefs.setFlag(this, robotModel, "key_sp_pause", true);
    }

    @Override
    public void showLoadingDialogSafely() {
        // Forwards to the base loading dialog with cancellable set to true.
        super.showLoadingDialog(true);
    }

    /**
     * Shows a confirmation dialog when trying to stop going to the charging dock during mapping,
     * unless the discard hint flag is set.
     */
    public void confirmStopCharging() {
        // Only a Boolean cached under "generated_discard_building_hint" can skip the warning; a
        // missing entry or another type shows the dialog.
        boolean shouldSkipWarning = false;

        Object discardFlag = robotSession.getDataStore().get("generated_discard_building_hint");
        if (discardFlag instanceof Boolean) {
            shouldSkipWarning = (Boolean) discardFlag;
        }

        if (shouldSkipWarning) {
            robotState.setCharging(false);
        } else {
            // Show warning dialog when mapping is in progress
            String warningText = MultiLangBuilder.getInstance().getString("mapping_stop_going_no_map");
            String stopButtonText = MultiLangBuilder.getInstance().getString("stop_going_charging_dock");
            String cancelButtonText = MultiLangBuilder.getInstance().getString("common_cancel");

            stopChargingDialog = showDialog(null, warningText, Gravity.CENTER,
                    stopButtonText, new MessageDialog.OnDialogButtonListener() {
                        @Override
                        public void onClick() {
                            robotState.setCharging(false);
                        }
                    }, cancelButtonText, null);
        }
    }

    /**
     * Shows the request-timeout dialog unless another blocking dialog is showing
     */
    @Override
    protected MessageDialog showTimeoutDialog() {
        // Don't show if activity is finishing
        if (isFinishing()) {
            return null;
        }

        // Don't show if retry dialog is already displayed
        if (retryDialog != null && retryDialog.isShowing()) {
            return null;
        }
        dismissLoadingDialog();

        // Check if timeout dialog is already showing (prevents duplicates)
        if (timeoutDialog != null && timeoutDialog.isShowing()) {
            return null;
        }
        // Create and show the timeout dialog
        timeoutDialog = new MessageDialog(this);
        timeoutDialog.setContentText(MultiLangBuilder.getInstance().getString("hint_timeout_request"), Gravity.LEFT);
        timeoutDialog.setCancelButton(MultiLangBuilder.getInstance().getString("common_known"),
                new MessageDialog.OnDialogButtonListener() {
                    @Override
                    public void onClick() {
                        exitVideo(null);
                    }
                });
        timeoutDialog.setCancelable(false);
        timeoutDialog.setCanceledOnTouchOutside(false);
        timeoutDialog.show();
        return null;
    }

    /**
     * Displays a warning message at the top of the screen
     * Updates based on orientation and visibility settings
     */
    private void showWarningTitle(String warningText) {
        // Hide warning if text is empty or suppression flag is set
        if (TextUtils.isEmpty(warningText) || warningSuppressed) {
            warningTitleView.setVisibility(View.INVISIBLE);
            return;
        }

        // Show warning with the provided text
        warningTitleView.setVisibility(View.VISIBLE);
        warningTitleView.setWaringText(warningText);
        updateOrientationLayout();
    }

    @Override
    public View getContentView() {
        // Returns the first child of the system content frame, which is the root view set in
        // onCreate.
        return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }

    @Override
    public void showToast(String message) {
        ToastUtil.show(this, message);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void reset() {

    }

    @Override
    public String[] getKeys() {
        return null;
    }

    /**
     * Passes an event hint to the hint presenter while the video is playing
     */
    public void setMapScale(int scaleText) {
        // Skip if not playing
        if (!isPlayed) {
            return;
        }
        if (statusHelper != null) {
            statusHelper.showEventHint(scaleText);
        }
    }

    /**
     * Exits the video screen
     * <p>
     * Releases video resources and closes this activity
     */
    public void exitVideo(String broadcastMessageID) {
        // A non-empty id is broadcast with the action and the extra key both set to
        // "robotlanid_10167"; null and empty ids send nothing.
        if (!TextUtils.isEmpty(broadcastMessageID)) {
            Intent broadcastIntent = new Intent("robotlanid_10167");
            broadcastIntent.putExtra("robotlanid_10167", broadcastMessageID);
            sendBroadcast(broadcastIntent);
        }
        // Records the exit time for this robot, restores portrait when needed, resets the bind
        // helper and releases the player before the activity finishes.
        VideoPwManager.forRobot(robotData).setOutVideoTime(Calendar.getInstance().getTimeInMillis());
        if (screenOrientation != Configuration.ORIENTATION_PORTRAIT) {
            screenController.lockPortrait();
        }
        AiviBindHelper.getInstance().reset();
        // Release video resources
        if (videoController != null) {
            videoController.release();
        }

        // Close this activity
        finish();
    }

    /**
     * The int parameter robotState hides the field of the same name here, so any use of the
     * manager inside this method must be written as this.robotState.
     */
    @Override
    public void onDataChanged(int robotState, String event, Object oldValue, Object newValue) {
        // Handle clean info updates
        if ("CALCED_cleaninfo".equals(event)) {
            // Clean info changes update the screen and the open clean dialog only while playing,
            // and also clear both loading indicators; statistics, water info and live state
            // changes update their views at any time.
            if (isPlayed) {
                updateOrientationLayout();
                updateCleanInfo(); // Updates clean state based on robot state
                updateStatusText(); // Updates status text
                updateStatistics(); // Updates area and time stats

                // Update cleanInfoDialog if it exists
                if (cleanInfoDialog != null) {
                    cleanInfoDialog.updateCleanState((CleanInfo) newValue);
                }

                dismissLoadingDialog();
                hideLoading(); // Hides loading animation
            }

        }
        // Handle statistics data updates
        else if ("CALCED_stats".equals(event)) {
            updateStatistics();
        }
        // Handle water tank data updates
        else if ("CALCED_waterinfo".equals(event)) {
            updateStatusText(); // Updates status text
        } else if ("CALCED_sleep".equals(event)) {
            // A sleep change finishes the clean dialog if one was ever created.
            if (cleanInfoDialog != null) {
                cleanInfoDialog.onFinish();
            }
        } else if ("CALCED_livestate".equals(event)) {
            updateProfileText();
        }
    }

    @Override
    public void onErrorHint(String errorMessage, boolean shouldSuppress) {
        if (isFinishing()) {
            return;
        }

        // Set warning suppression flag
        warningSuppressed = shouldSuppress;

        // Display the warning message
        showWarningTitle(errorMessage);
    }

    /**
     * Passes relocation state changes to the relocation presenter while the video is playing
     */
    public void onRelocationState(RelocationState state) {
        // Relocation states that arrive before playback starts are dropped rather than queued.
        if (isPlayed) {
            if (relocationHelper == null) {
                relocationHelper = new RelocationPresenter(robotSession, this, this);
            }
            relocationHelper.handleRelocationState(state);
        }

    }

    /**
     * Custom dialog for video retry
     * Shows close and retry buttons
     */
    public class RetryDialog extends Dialog {

        /**
         * Creates a new retry dialog
         */
        public RetryDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The window feature is requested before setContentView, as Android requires.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.dr935_dialog_retry);

            // Make background transparent
            getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            // Prevent dismiss on outside touch
            setCanceledOnTouchOutside(false);

            // Initialize UI elements
            TextView closeButton = (TextView) findViewById(R.id.close);
            closeButton.setText(MultiLangBuilder.getInstance().getString("robotlanid_10089"));
            TextView retryButton = (TextView) findViewById(R.id.retry);
            retryButton.setText(MultiLangBuilder.getInstance().getString("robotlanid_10088"));

            // Set up exit button
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses the presenters' dialogs and every activity dialog, which includes
                    // this one when it is the current retryDialog, before exiting the video.
                    releaseResources();
                    // Close dialog and exit video
                    RetryDialog.this.dismiss();
                    exitVideo(null);

                }
            });
            // Set up retry button
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing first matters: retryPlayback does nothing while retryDialog is
                    // still showing.
                    RetryDialog.this.dismiss();
                    retryPlayback();
                }
            });
        }

        /**
         * Uses the activity's relocation and hint presenters, each checked for null, then the
         * activity-wide dismissAllDialogs.
         */
        private void releaseResources() {
            if (relocationHelper != null) {
                relocationHelper.dismissAll();
            }
            if (statusHelper != null) {
                statusHelper.dismissDialog();
            }
            dismissAllDialogs();
        }
    }
}
