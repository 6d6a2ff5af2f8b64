/*
 * Gates startup behind a stored agreement, a boot-screen ad and a countdown, then opens the guide
 * or the main screen. doBusiness finishes a duplicate launcher instance, enters immersive mode,
 * and then either shows the agreement dialog or calls goNext. The ad's listener starts the
 * countdown or skips straight to enterMain. enterMain logs into or registers the IoT account and
 * starts the next screen 1500 ms later. countdownSubscription is the shared state: startCountdown
 * runs at most one countdown at a time, and cancelCountdown stops it when a click or skip takes
 * over.
 */
package com.obrinex.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import app.jump.JumpUtil;

import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.common_ui.ui.AgreementDialog;
import com.obrinex.configuration.AppConfig;
import com.obrinex.configuration.AppCredentials;
import com.obrinex.configuration.CountryConfig;
import com.obrinex.econetwork.bean.AdBootScreen;
import com.obrinex.global.app.R;
import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.main.adview.AdScreenView;
import com.obrinex.main.base.LoginRedirectActivity;
import com.obrinex.nativepage.bean.JumpAction;
import com.obrinex.permissions.callback.PermissionListener;
import com.obrinex.permissions.dialog.PermissionDialog;
import com.obrinex.permissions.request.PermissionDialogHelper;
import com.obrinex.push.bean.Message;
import com.obrinex.robot.base.IotAccountManager;
import com.obrinex.route.router.RouterCallback;
import com.obrinex.utils.AppLauncher;
import com.obrinex.utils.PrefManager;
import com.obrinex.utils.PreferenceUtils;
import com.obrinex.utils.permission.PermissionCodes;
import com.obrinex.utils.permission.PermissionSettings;
import com.elnolor.recommend.bean.AdData;
import com.elnolor.recommend.bean.Resource;
import com.elnolor.recommend.view.AdStatListener;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EcoLauncherActivity extends LoginRedirectActivity {
    private static final int DEFAULT_FLAG = 0;
    /**
     * Request code checked in onActivityResult; a cancelled result continues to enterMain while
     * hasRequested is false.
     */
    public static final int REQUEST_CODE_PERMISSION = 2001;
    private static int COUNTDOWN_SECONDS = 30;

    /**
     * Preference key for the guide flag. enterMain treats only the value "Y" as shown, and
     * EcoGuideActivity writes that value.
     */
    public static final String GUIDE_SHOWN_KEY = "guide_is_shown";
    private RouterCallback finishCallback = new RouterCallback() {
        @Override
        public void onClose() {
            super.onClose();
            finish();
        }
    };
    /**
     * Optional push payload from the launch extras, forwarded to whichever screen enterMain
     * starts.
     */
    private Message pushMessage;
    /**
     * Null until the first countdown starts. Once it completes or is unsubscribed it counts as
     * inactive, so a new countdown may start.
     */
    private Subscription countdownSubscription;
    /**
     * Set only when an ad jump succeeds with a non-zero click action; refreshData consumes it and
     * continues into enterMain.
     */
    private boolean adClicked = false;
    private long startTime;
    private boolean hasRequested;
    private PermissionDialog permissionChecker;
    private String pendingUrl;
    private boolean agreementConfirmed;
    /**
     * Lower bound for the older immersive branch: only SDK levels above this and below KITKAT use
     * that branch.
     */
    private static int SDK_HONEYCOMB = 11;
    @Override
    protected void initBigData() {
    }

    @Override
    public void refreshData() {

        // The flag is reset before continuing, so a later refreshData does not enter the main flow
        // a second time.
        if (adClicked) {
            adClicked = false;
            enterMain();
        }
        // Lets a return from app settings be handled: onActivityResult checks this flag for
        // request code 0 before calling goNext.
        PermissionCodes.pendingSettings = true;
    }

    @Override
    public void initExtras(Bundle extras) {
        // extras is used directly, so this needs a non-null Bundle. If there is no "push" entry,
        // pushMessage stays null.
        pushMessage = (Message) extras.getSerializable("push");
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void destroy() {
        // Stops a running countdown so that its completion cannot call enterMain after this screen
        // is destroyed.
        cancelCountdown();
    }

    @Override
    public void doBusiness(Context context) {
        // When the launcher icon starts this activity on top of an existing task, it finishes at
        // once instead of running the startup flow again.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        enterImmersiveMode();
        // Once the agreement has been accepted, every later launch skips the dialog.
        if (PreferenceUtils.getBoolean(this, "PK_AGREEMENT_CONFIRMED")) {
            goNext();
        } else {
            showAgreementDialog();
        }
    }

    protected void enterImmersiveMode() {
        //实现沉浸式全屏
        if (Build.VERSION.SDK_INT > SDK_HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Older branch, used only for SDK levels 12 to 18.
            this.getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KITKAT on, the navigation and status bars are hidden. Sticky immersive mode
            // lets them reappear briefly on a swipe and then hides them again.
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void refreshLanguage() {

    }

    private void goNext() {
        // The boot-screen ad holds startup back: its listener's countdown, or a skip, calls enterMain.
        AdScreenView adView = new AdScreenView(this);
        adView.setAdScreenListener(new BootScreenListener());
        adView.show(this);
        // Runs right after the ad view is shown, not after the ad finishes.
        BigDataTracker.getInstance(this).flushWithoutUrlRefresh();
    }

    private void startCountdown(final int seconds) {
        // Guards against overlapping countdowns: a second load or show callback is ignored while
        // one is still running.
        if (countdownSubscription == null || countdownSubscription.isUnsubscribed()) {
            // Emits counts from 0 each second, mapped to seconds minus count, and take(seconds)
            // stops after that many items. For seconds = 3 it emits 3, 2 and 1 at 0, 1 and 2 s,
            // then completes and calls enterMain; the ticks themselves are ignored. With seconds =
            // 0 it completes at once, and a negative value is rejected by take.
            countdownSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                    .onBackpressureDrop()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(count -> seconds - count.intValue())
                    .take(seconds)
                    .subscribe(new Subscriber<Integer>() {
                        @Override
                        public void onCompleted() {
                            enterMain();
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Integer integer) {
                        }
                    });
        }
    }

    private void enterMain() {
        PrefManager prefManager = PrefManager.getInstance(this);
        // Read through PrefManager. Only the exact string "Y" selects the main screen; anything
        // else, including null, selects the guide.
        String guideShown = prefManager.getString(GUIDE_SHOWN_KEY);
        boolean shown = "Y".equals(guideShown);
        String iotUserName = PreferenceUtils.getString(this, "iotUserName");
        String iotPassword = PreferenceUtils.getString(this, "iotPassword");
        // If both saved IoT credentials are non-empty, the app logs in with them. Otherwise it
        // registers with the app key and secret from AppCredentials.
        if (!TextUtils.isEmpty(iotUserName) && !TextUtils.isEmpty(iotPassword)) {
            IotAccountManager.getInstance().login(getApplicationContext(), iotUserName, iotPassword, true);
        } else {
            IotAccountManager.getInstance().registerWithAppKey(getApplicationContext(), AppCredentials.appKey, AppCredentials.appSecret);
        }
        // Main (the guide until it has been shown) opens 1500 ms later on the main thread, and only
        // then does this screen finish.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Attached only when a push payload arrived, so that the next activity receives
                // it.
                if (pushMessage != null) {
                    navigator.putSerializableExtra("push", pushMessage);
                }
                navigator.startActivity(shown ? EcoMainActivity.class : EcoGuideActivity.class);
                finish();
            }
        }, 1500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2001 goes to the cancel-or-finish split below. Request code 0 is the return
        // from app settings opened in onGoSettings.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // A cancelled result continues into startup while hasRequested is false. Any other
            // result closes the launcher.
            if (resultCode == Activity.RESULT_CANCELED && !hasRequested) {
                enterMain();
            } else {
                finish();
            }
        } else if (requestCode == 0 && PermissionCodes.pendingSettings) {
            // A return from settings restarts immersive mode and the ad flow only after
            // refreshData has set pendingSettings.
            enterImmersiveMode();
            goNext();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void requestPermissions() {
        // Granting and declining both continue to goNext. Only going to settings defers startup,
        // and that return arrives as request code 0 in onActivityResult.
        PermissionDialogHelper.requestWithCallback(this, PermissionCodes.permissions, new PermissionListener() {
            @Override
            public void onGranted() {
                enterImmersiveMode();
                goNext();
            }

            @Override
            public void onCancel() {
                enterImmersiveMode();
                goNext();
            }

            @Override
            public void onGoSettings() {
                PermissionSettings.openAppSettings(EcoLauncherActivity.this, 0);
            }
        });
    }

    private void showAgreementDialog() {
        AgreementDialog dialog = AgreementDialog.newInstance(true);
        dialog.show(getSupportFragmentManager(), "AgreementDialog");
        dialog.setListener(new AgreementDialog.AgreementListener() {
            @Override
            public void onAgreed(androidx.fragment.app.DialogFragment dialog) {
                dialog.dismiss();
                // Persisting the flag makes doBusiness skip this dialog on later launches.
                PreferenceUtils.putBoolean(getContext(), "PK_AGREEMENT_CONFIRMED", true);
                agreementConfirmed = true;
                // The current country is copied into AppCredentials.appKey, the saved countryCode
                // and the language manager before goNext runs.
                AppCredentials.appKey = CountryConfig.country;
                PreferenceUtils.putString(getContext(), "countryCode", CountryConfig.country);
                LanguageManager.getInstance().getCountryHelper().setCountryCode(CountryConfig.country);
                BigDataTracker.getInstance(getContext()).track("POP_AGREE_BUTTON");
                goNext();
            }

            @Override
            public void onDisagreed() {
                // Only tracks the event; no startup step follows from this callback.
                BigDataTracker.getInstance(getContext()).track("POP_DISAGREE_BUTTON");
            }

            @Override
            public void onPrivacyClicked() {
                // Both links open the same page after tracking their own event.
                BigDataTracker.getInstance(getContext()).track("POP_POLICY_BUTTON");
                AppLauncher.openUrl(getContext(), "http://brand.example/privacy-policy.html");
            }

            @Override
            public void onUserAgreementClicked() {
                BigDataTracker.getInstance(getContext()).track("POP_USERAGREEMENT_BUTTON");
                AppLauncher.openUrl(getContext(), "http://brand.example/privacy-policy.html");
            }
        });
    }

    private void enterMainNow() {
        enterMain();
    }

    private void cancelCountdown() {
        // Does nothing when no countdown was started or the last one has already ended.
        if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
            countdownSubscription.unsubscribe();
        }
    }

    /**
     * Drives startup from the boot-screen ad. A loaded ad starts the countdown, a load failure
     * uses 3 s, a skip goes straight to enterMain, and a click opens the ad's target.
     */
    class BootScreenListener implements AdScreenView.AdScreenListener {
        @Override
        public void onScreenLoaded(AdBootScreen screen) {
            // The ad's delay time becomes the countdown length in seconds.
            startCountdown(screen.getDelayTime());
        }

        @Override
        public void onScreenClicked(final AdBootScreen screen) {
            if (screen == null) {
                return;
            }
            JumpAction action = new JumpAction();
            action.setClickAction(screen.getClickAction());
            action.setClickURL(screen.getClickURL());
            action.setParams(screen.getParams());
            JumpUtil.jumpWithCallback(EcoLauncherActivity.this, action, new RouterCallback() {
                @Override
                public void onSuccess() {
                    try {
                        // A click action of "0" leaves the countdown running. Any other number
                        // stops it and sets adClicked, so refreshData continues later. Non-numeric
                        // text only prints the stack trace and changes nothing.
                        if (Integer.parseInt(screen.getClickAction()) != 0) {
                            adClicked = true;
                            cancelCountdown();
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onLoadFailed() {
            startCountdown(3);
        }

        @Override
        public void onSkipped() {
            // Cancelling first keeps a running countdown from calling enterMain a second time.
            cancelCountdown();
            enterMain();
        }
    }

    /**
     * Applies the same countdown and click handling to the ad library's listener; the countdown
     * length comes from the resource.
     */
    class SplashAdListener extends AdStatListener {
        public SplashAdListener(Context context) {
            super(context);
        }

        @Override
        public void onAdShown(AdData data, Resource resource) {
            super.onAdShown(data, resource);
            if (data == null || resource == null) return;
            int duration;
            try {
                // A count such as "5" parses to 5 seconds. Null or unparsable text falls back to
                // 5.
                duration = Integer.parseInt(resource.getCount_Down());
            } catch (NumberFormatException e) {
                duration = 5;
                e.printStackTrace();
            }

            startCountdown(duration);
        }

        @Override
        public void onAdClicked(final AdData data, final Resource resource) {
            super.onAdClicked(data, resource);
            // Returns early when data or resource is missing; otherwise the click fields are read
            // from resource.getAction().
            if (data == null || resource == null) return;
            JumpAction action = new JumpAction();
            action.setClickAction(resource.getAction().getClickAction());
            action.setClickURL(resource.getAction().getClickURL());
            action.setParams(resource.getAction().getParams());
            JumpUtil.jumpWithCallback(EcoLauncherActivity.this, action, new RouterCallback() {
                @Override
                public void onSuccess() {
                    try {
                        // As in BootScreenListener, a non-zero numeric click action stops the
                        // countdown and sets adClicked.
                        if (Integer.parseInt(resource.getAction().getClickAction()) != 0) {
                            adClicked = true;
                            cancelCountdown();
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onAdClosed(AdData data, Resource resource) {
            super.onAdClosed(data, resource);
            // Closing the ad cancels the countdown and enters the next screen right away.
            cancelCountdown();
            enterMain();
        }
    }
}
