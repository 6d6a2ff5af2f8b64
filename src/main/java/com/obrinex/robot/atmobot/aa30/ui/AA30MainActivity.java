/*
 * Runs the home screen of a purifier robot. It binds the views, fills their labels from the
 * multi-language loader and then draws state that an AirHomePresenter pushes in through the
 * PurifierView callbacks: PM readings, battery, filter and lizi remain, wind mode and the three
 * mode buttons. onCreate sets up DeviceSession from intent extras before anything else, builds the
 * views and then finishes at once if the session has no client; otherwise it creates the presenter
 * and attaches it once the MAIN_PAGE permission is held or granted. Most values are read from the
 * shared PublicModel singleton, which onDestroy clears while releasing the session. A
 * SlidingDrawer holding a PurifyPointFragment map, the fragment back stack and a layout listener
 * keep the map panel, the background view and the bottom icon in step.
 */
package com.obrinex.robot.atmobot.aa30.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentManager;

import com.obrinex.permissions.callback.PermissionListener;
import com.obrinex.permissions.request.PermissionDialogHelper;
import com.obrinex.robot.R;
import com.obrinex.robot.atmobot.aa30.helper.BottomModeStatus.BottomModeState;
import com.obrinex.robot.atmobot.aa30.helper.BottomModeStatus.BottomModeStatus;
import com.obrinex.robot.atmobot.aa30.helper.BottomModeStatus.ModeHolder;
import com.obrinex.robot.atmobot.aa30.helper.GuideHelper;
import com.obrinex.robot.atmobot.aa30.helper.PmLabelFormatter;
import com.obrinex.robot.atmobot.aa30.pojo.AdBind;
import com.obrinex.robot.atmobot.aa30.pojo.AdPM25;
import com.obrinex.robot.atmobot.aa30.pojo.AdThreshold;
import com.obrinex.robot.atmobot.aa30.presenter.home.AirHomePresenter;
import com.obrinex.robot.atmobot.aa30.view.AnimateView.AutoAnimateView;
import com.obrinex.robot.atmobot.aa30.view.AnimateView.ChargeAnimateView;
import com.obrinex.robot.atmobot.aa30.view.AnimateView.SpotAnimateView;
import com.obrinex.robot.atmobot.aa30.view.AnimateView.WindAnimateView;
import com.obrinex.robot.atmobot.arc.view.BaseView;
import com.obrinex.robot.atmobot.arc.view.SlidingDrawer;
import com.obrinex.robot.atmobot.arc.view.ThinnerDeebotTilteView;
import com.obrinex.robot.atmobot.airdetector.bean.OutdoorPmLatLng;
import com.obrinex.robot.atmobot.iot.ChargeState;
import com.obrinex.robot.atmobot.iot.CleanInfo2;
import com.obrinex.robot.atmobot.iot.CleanStatus;
import com.obrinex.robot.atmobot.iot.CleanType;
import com.obrinex.robot.atmobot.iot.MapBuildStatus;
import com.obrinex.robot.atmobot.iot.Pm25Info;
import com.obrinex.robot.control.DeviceSession;
import com.obrinex.robot.airdetector.main.IotStatusReporter;
import com.obrinex.robot.airdetector.main.PublicModel;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.util.Logger;
import com.obrinex.utils.permission.PermissionChecker;
import com.obrinex.utils.permission.PermissionCodes;
import com.elnolor.lib_iot_client.IOTDeviceType;

import java.util.List;

public class AA30MainActivity extends com.obrinex.robot.atmobot.aa30.ui.BaseAa30Activity implements com.obrinex.robot.atmobot.arc.view.PurifierView, View.OnClickListener {

    private LinearLayout autoLayout;
    private LinearLayout spotLayout;
    private LinearLayout chargeLayout;

    private AutoAnimateView autoAnimateView;
    private SpotAnimateView spotAnimateView;
    private ChargeAnimateView chargeAnimateView;

    private RelativeLayout mainBgLayout;
    private ThinnerDeebotTilteView titleView;

    private TextView autoLabel;
    private TextView chargeLabel;

    private TextView outdoorLevelView;
    private TextView indoorPmContentView;
    private TextView indoorPmValueView;
    private TextView indoorPmTitleView;
    private TextView timeSwitchText;
    private TextView filterRemainText;
    private TextView liziRemainText;
    private ImageView windModeIcon;
    private TextView windModeText;

    private ImageView filterLowIcon;
    private ImageView liziLowIcon;
    private ImageView batteryChargingIcon;

    private WindAnimateView windAnimateView;

    //warn tip
    private TextView warnTipView;
    private ImageView adapterIcon;

    /**
     * Looked up from the layout in initSlidingDrawer and used afterwards without null checks, so
     * the layout must contain map_fragment as a PurifyPointFragment.
     */
    private PurifyPointFragment mapFragment;
    private SlidingDrawer slidingDrawer;
    /**
     * Assigned only in onCreate after the client check passes, so it stays null when the activity
     * finishes early; onDestroy checks for that.
     */
    private AirHomePresenter presenter;

    private ImageView bottomIcon;
    private TextView batteryText;
    /**
     * Built by initBlinkAnimation and shared by every start in updateSwitches, so only one pulsing
     * animation object exists for the charging icon.
     */
    private AlphaAnimation mAlphaAnimation;

    //新的检测器数据
    private TextView detectorOutdoorLevelView;
    private LinearLayout detectorPmLayout;

    private View bgView;
    private View liziView;

    //AI
    private ImageView aiModeIcon, appointmentIcon;


    /**
     * Height of mainBgLayout at the last drawer refresh while the drawer was open. It starts at 0,
     * so the first layout pass with the drawer open and a non-zero height always refreshes.
     */
    private int lastLayoutHeight;

    /**
     * Refreshes the drawer when the main layout's height changes while the drawer is open.
     * Comparing against lastLayoutHeight limits the refresh to real height changes rather than
     * every global layout pass.
     */
    private void initMainLayoutListener() {
        mainBgLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (slidingDrawer.isOpened() && lastLayoutHeight != mainBgLayout.getHeight()) {
                    lastLayoutHeight = mainBgLayout.getHeight();
                    slidingDrawer.refresh();
                }
            }
        });
    }

    /**
     * Shows the bottom icon only while the drawer is closed and PublicModel reports auto cleaning.
     * Drawer open and close and setPurifierMode call this, so it tracks both inputs.
     */
    private void updateBottomIconVisibility() {
        boolean show = !slidingDrawer.isOpened() && PublicModel.getInstance().isAutoCleaning();
        bottomIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    /**
     * With the permission already held, the presenter is attached at once. Otherwise the dialog
     * attaches it only from onGranted; cancel or going to settings leaves the presenter
     * unattached.
     */
    private void requestPermissionAndLoad() {
        if (!PermissionChecker.hasPermission(this, PermissionCodes.MAIN_PAGE)) {
            PermissionDialogHelper.requestWithCallback(
                    this, PermissionCodes.MAIN_PAGE, new PermissionListener() {
                                @Override
                                public void onGranted() {
                                    presenter.attachView(AA30MainActivity.this);
                                }
                                @Override
                                public void onCancel() {}
                                @Override
                                public void onGoSettings() {}
                            });
        } else {
            presenter.attachView(this);
        }
    }

    private void initBlinkAnimation() {
        // Fades from full to 0.4 alpha over 2000 ms and then reverses forever, so the icon pulses.
        // The fill flags keep the animated alpha applied at both ends.
        mAlphaAnimation = new AlphaAnimation(1, 0.4f);
        mAlphaAnimation.setDuration(2000);
        mAlphaAnimation.setFillAfter(true);
        mAlphaAnimation.setFillBefore(true);
        mAlphaAnimation.setRepeatMode(Animation.REVERSE);
        mAlphaAnimation.setRepeatCount(Animation.INFINITE);
    }

    /**
     * Binds the three mode buttons inside the work_fun container, makes them visible and sends
     * their clicks to onClick. It must run after initViews, because the drawer handed to
     * autoAnimateView is bound there through initSlidingDrawer.
     */
    private void initWorkFunViews() {

        // **整地**
        //初始化标签
        final View workFunView = findViewById(R.id.work_fun);
        autoLayout = (LinearLayout) workFunView.findViewById(R.id.auto);
        autoLayout.setVisibility(View.VISIBLE);
        autoLayout.setOnClickListener(this);

        // **指哪扫哪**
        //初始化标签
        spotLayout = (LinearLayout) workFunView.findViewById(R.id.spot);
        spotLayout.setVisibility(View.VISIBLE);
        spotLayout.setOnClickListener(this);

        // **清洁至基站**
        //初始化标签
        chargeLayout = (LinearLayout) workFunView.findViewById(R.id.charge);
        chargeLayout.setVisibility(View.VISIBLE);
        chargeLayout.setOnClickListener(this);

        //初始化动画
        autoAnimateView = (AutoAnimateView) workFunView.findViewById(R.id.autoView);
        spotAnimateView = (SpotAnimateView) workFunView.findViewById(R.id.spotView);
        chargeAnimateView = (ChargeAnimateView) workFunView.findViewById(R.id.chargeView);

        //初始化标题
        autoLabel = (TextView) workFunView.findViewById(R.id.tv_auto);
        chargeLabel = (TextView) workFunView.findViewById(R.id.tv_charge);

        // slidingDrawer is non-null here only because onCreate calls initViews before this method.
        autoAnimateView.setSlidingDrawer(slidingDrawer);

    }

    /**
     * Binds the drawer and map fragment. On close it refreshes state, shows bgView, hides the map
     * panel and resumes clean; on open it refreshes state, hides bgView and shows the panel. Both
     * callbacks use presenter, which is assigned later in onCreate, so they rely on the drawer not
     * changing state before then.
     */
    private void initSlidingDrawer() {
        slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
        mapFragment = (PurifyPointFragment) getSupportFragmentManager().findFragmentById(R.id.map_fragment);
        slidingDrawer.setOnStatusChangeListener(new SlidingDrawer.OnStatusChangeListener() {
            @Override
            public void onDrawerClosed() {
                presenter.refreshState();
                bgView.setVisibility(View.VISIBLE);
                updateBottomIconVisibility();
                mapFragment.setPanelVisibility(View.GONE);
                presenter.resumeClean();
            }
            @Override
            public void onDrawerOpened() {
                // 刷新状态，保证实时工作状态的更新
                presenter.refreshState();
                bgView.setVisibility(View.GONE);
                updateBottomIconVisibility();
                mapFragment.setPanelVisibility(View.VISIBLE);

            }
        });

        // Posted so it runs from the main thread's queue after onCreate has finished. It shows the
        // map panel and refreshes the drawer whether or not the drawer is open.
        slidingDrawer.post(new Runnable() {
            @Override
            public void run() {
                mapFragment.setPanelVisibility(View.VISIBLE);
                slidingDrawer.refresh();
            }
        });
    }

    /**
     * Binds click targets and display views. It keeps the detector PM block hidden until
     * setPm25Data finds active binds, and it ends by wiring the drawer and the layout listener.
     */
    private void initViews() {
        findViewById(R.id.ll_wind_mode).setOnClickListener(this);
        findViewById(R.id.ll_fliter).setOnClickListener(this);
        findViewById(R.id.ll_time_switch).setOnClickListener(this);
        liziView = findViewById(R.id.ll_lizi);
        liziView.setOnClickListener(this);
        bgView = findViewById(R.id.fl_bg);

        titleView = (ThinnerDeebotTilteView) findViewById(R.id.thinnerDeebotTilteView);
        batteryChargingIcon = (ImageView) findViewById(R.id.battery_charging);
        appointmentIcon = (ImageView) findViewById(R.id.iv_appointment);

        batteryText = (TextView) findViewById(R.id.iv_battery);
        adapterIcon = (ImageView) findViewById(R.id.iv_adapter);
        outdoorLevelView = (TextView) findViewById(R.id.outdoor_level);
        indoorPmContentView = (TextView) findViewById(R.id.indoor_pm_content);
        indoorPmValueView = (TextView) findViewById(R.id.indoor_pm_value);
        indoorPmTitleView = (TextView) findViewById(R.id.indoor_pm_title);
        timeSwitchText = (TextView) findViewById(R.id.tv_time_switch);
        filterRemainText = (TextView) findViewById(R.id.tv_filter_remain);
        liziRemainText = (TextView) findViewById(R.id.tv_lizi_remain);
        windModeIcon = (ImageView) findViewById(R.id.iv_wind_mode);
        windModeText = (TextView) findViewById(R.id.tv_wind_mode);
        warnTipView = (TextView) findViewById(R.id.warn_tip);
        filterLowIcon = (ImageView) findViewById(R.id.filter_low);
        liziLowIcon = (ImageView) findViewById(R.id.lizi_low);
        bottomIcon = (ImageView) findViewById(R.id.iv_bottom);
        mainBgLayout = (RelativeLayout) findViewById(R.id.main_bg);

        windAnimateView = (WindAnimateView) findViewById(R.id.wav_anim_tween);

        //新的检测器数据
        detectorOutdoorLevelView = (TextView) findViewById(R.id.detector_outdoor_level);
        detectorPmLayout = (LinearLayout) findViewById(R.id.ll_detector_pm);
        detectorPmLayout.setVisibility(View.GONE);

        aiModeIcon = (ImageView) findViewById(R.id.iv_aimode);
        windAnimateView.setAnimationStyle(this, 0);
        warnTipView.setOnClickListener(this);
        titleView.setTitleSingleLine();

        // equalsIgnoreCase returns false for a null product id, so the lizi row is shown only when
        // the session's product id matches that class name, ignoring case.
        final boolean hasLizi = IOTDeviceType.ECO_DEVICE_A680.getCls().equalsIgnoreCase(
                DeviceSession.getInstance().getProductId());
        liziView.setVisibility(hasLizi ? View.VISIBLE : View.GONE);

        // The drawer is bound here, so initWorkFunViews and the layout listener below find
        // slidingDrawer already set.
        initSlidingDrawer();

        initMainLayoutListener();
    }

    /**
     * 设置界面文字（使用统一的多语言加载器）
     */
    private void setupTexts() {
        // Fills the static labels. The PM titles go through PmLabelFormatter, while the other
        // labels take the loader string or resource as is.
        String strIndoorTitle = PmLabelFormatter.formatPmLabel(MultiLangBuilder.getLoader().getString("atomlanid_10010"));
        TextView outdoorValueView = (TextView) findViewById(R.id.outdoor_value);
        outdoorValueView.setText(strIndoorTitle);

        TextView indoorTitleView = (TextView) findViewById(R.id.indoor_pm_title);
        // indoor_pm_title is set again at the end of this method, so the formatted label written
        // there is the one that shows.
        indoorTitleView.setText(R.string.aa30_pm25);


        String detectorTitle = PmLabelFormatter.formatPmLabel(MultiLangBuilder.getLoader().getString("atomlanid_10297"));
        TextView detectorOutdoorValueView = (TextView) findViewById(R.id.detector_outdoor_value);
        detectorOutdoorValueView.setText(detectorTitle);

        TextView indoorValueView = (TextView) findViewById(R.id.indoor_pm_content);
        // refreshPmIn later replaces this text with the same string plus a level label once indoor
        // data with a pm25 value arrives.
        indoorValueView.setText(MultiLangBuilder.getLoader().getString("atomlanid_10114"));

        TextView windModeNameView = (TextView) findViewById(R.id.tv_wind_mode_name);
        windModeNameView.setText(MultiLangBuilder.getLoader().getString("atomlanid_10016"));

        TextView timeSwitchNameView = (TextView) findViewById(R.id.tv_time_switch_name);
        timeSwitchNameView.setText(MultiLangBuilder.getLoader().getString("atomlanid_10025"));

        TextView filterRemainNameView = (TextView) findViewById(R.id.tv_filter_remain_name);
        filterRemainNameView.setText(MultiLangBuilder.getLoader().getString("atomlanid_10034"));

        TextView liziRemainNameView = (TextView) findViewById(R.id.tv_lizi_name);
        liziRemainNameView.setText(R.string.aa30_lizi);

        TextView autoNameView = (TextView) findViewById(R.id.tv_auto);
        autoNameView.setText(MultiLangBuilder.getLoader().getString("atomlanid_10040"));

        TextView spotNameView = (TextView) findViewById(R.id.tv_place_name);
        spotNameView.setText(MultiLangBuilder.getLoader().getString("atomlanid_10039"));

        TextView chargeNameView = (TextView) findViewById(R.id.tv_charge);
        chargeNameView.setText(MultiLangBuilder.getLoader().getString("atomlanid_10041"));
        String indoorPmTitle = PmLabelFormatter.formatPmLabel(MultiLangBuilder.getLoader().getString("atomlanid_10293"));
        TextView indoorPmTitleNameView = (TextView) findViewById(R.id.indoor_pm_title);
        indoorPmTitleNameView.setText(indoorPmTitle);
    }

    /**
     * A back-stack count of 0 means no fragment is stacked over the home page. In that case the
     * map is redrawn and bgView hidden; otherwise bgView is shown under the stacked page. The
     * presenter's onResume runs on every change in both cases.
     */
    private void setupBackStackListener() {
        getSupportFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        final int count  = getSupportFragmentManager().getBackStackEntryCount();
                        final boolean isHomePage = (count == 0);
                        if (isHomePage) {
                            mapFragment.refreshMap();
                        }
                        bgView.setVisibility(isHomePage ? View.GONE : View.VISIBLE);
                        presenter.onResume();

                        Logger.log("BackStackChanged", "getBackStackEntryCount="+getSupportFragmentManager().getBackStackEntryCount());
                    }
                }
        );
    }


    /**
     * Uses PM10 in the Korea region and PM2.5 elsewhere. The value is cut to an int, so 37.8
     * becomes "37", and buildStyledText sizes those two digits at 15dip and the space and level at
     * 10dip. With no location saved it returns and leaves the old text; any exception is printed
     * and swallowed.
     */
    @Override
    public void refreshOutdoorPm() {
        try {
            OutdoorPmLatLng outdoorLatLng = PublicModel.getInstance().getOutdoorLatLng();
            if (null == outdoorLatLng) return;
            final boolean isPM10 = DeviceSession.getInstance().isKoreaRegion();
            final double fNum = isPM10 ? outdoorLatLng.getPm10() : outdoorLatLng.getPm25();
            final String val = String.valueOf((int) fNum);
            // The level string from calculateVal gives a label only for "1" to "4"; any other
            // value leaves just the number and a trailing space.
            final String levelText = getPmLevelText(String.valueOf(outdoorLatLng.calculateVal()), false);
            String text = val + " " + levelText;
            outdoorLevelView.setText(buildStyledText(text, val.length()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the background first, then rewrites the indoor texts only when settings carry a
     * non-empty pm25. In that case the level lookup also recolours the three indoor views.
     */
    @Override
    public void refreshPmIn() {
        try {
            final int backgroundResId = getBackgroundRes(true);
            mainBgLayout.setBackgroundResource(backgroundResId);

            Pm25Info info = PublicModel.getInstance().getSettings();
            if (null != info && !TextUtils.isEmpty(info.pm25)) {
                indoorPmValueView.setText(info.pm25);
                String tempLevelText = getPmLevelText(info.level, true);
                // With -1, buildStyledText bolds from index 4 to the end. A text shorter than four
                // characters would make setSpan throw, and the catch below would swallow it.
                indoorPmContentView.setText(buildStyledText(MultiLangBuilder.getLoader().getString("atomlanid_10114") + " " + tempLevelText, -1));
                // The level text is drawn at 8dip for level "3" and at 10dip for every other
                // level.
                indoorPmContentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, "3".equalsIgnoreCase(info.level)? 8F: 10F);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Reports the quit event and then delegates to onBackPressed, so the event is sent even when
     * back only goes to a BaseView or closes the drawer.
     */
    public void back(View v) {
        IotStatusReporter.getInstance(this).reportEvent("ROBOT_HOMPAGE_QUIT");//打点 ROBOT_HOMPAGE_QUIT
        onBackPressed();
    }


    /**
     * Maps the PublicModel clean speed onto the wind-mode icon and label. A speed outside these
     * four cases leaves both as they were.
     */
    @Override
    public void dismissDialog() {
        switch (PublicModel.getInstance().getCleanSpeed()) {
            case INTELLIGENT:
                windModeIcon.setImageResource(R.drawable.aa30_wind_auto);
                windModeText.setText(MultiLangBuilder.getLoader().getString("atomlanid_10017"));
                break;
            case STANDARD:
                windModeIcon.setImageResource(R.drawable.aa30_wind_normal);
                windModeText.setText(MultiLangBuilder.getLoader().getString("atomlanid_10019"));
                break;
            case SILENT:
                windModeIcon.setImageResource(R.drawable.aa30_wind_mute);
                windModeText.setText(MultiLangBuilder.getLoader().getString("atomlanid_10020"));
                break;
            case STRONG:
                windModeIcon.setImageResource(R.drawable.aa30_wind_strong);
                windModeText.setText(MultiLangBuilder.getLoader().getString("atomlanid_10018"));
                break;
        }
    }


    /**
     * Keeps the charge and auto buttons enabled or disabled from PublicModel. Clickability doubles
     * as the stored state, so each change runs only on a transition.
     */
    @Override
    public void refreshSensorData() {
        boolean isMapBuilt = PublicModel.getInstance().isMapBuildNone();
        if (isMapBuilt) {
            // Only on the switch from enabled to disabled does this send pauseClean and grey the
            // button, so repeated refreshes do not resend it.
            if (chargeLayout.isClickable()) {
                chargeLayout.setClickable(false);
                presenter.pauseClean();
                chargeAnimateView.setIconDisabled();
                chargeLabel.setTextColor(getResources().getColor(R.color.gary_text_A9B1B6));
            }
        } else {
            if (!chargeLayout.isClickable()) {
                chargeLayout.setClickable(true);
                // When the button comes back, its icon shows as active only while the charge state
                // is GOING.
                chargeAnimateView.setIconNormal(ChargeState.GOING == PublicModel.getInstance().getChargeState());
                chargeLabel.setTextColor(getResources().getColor(R.color.aa30_map_btn_color));
            }
        }

        // Keeps the map panel shown while the drawer is open, whatever the refresh changed.
        if (slidingDrawer.isOpened()) {
            mapFragment.setPanelVisibility(View.VISIBLE);
        }

        // The auto button is disabled only while the map status is not BUILT and the drawer is
        // closed. With the drawer open it stays enabled, and its icon is active when a clean of
        // type AUTO is running.
        if (MapBuildStatus.BUILT != PublicModel.getInstance().getMapBuildInfo().status && !slidingDrawer.isOpened()) {
            if (autoLayout.isClickable()) {
                autoAnimateView.setIconDisabled();
                autoLayout.setClickable(false);
                autoLabel.setTextColor(getResources().getColor(R.color.gary_text_A9B1B6));
            }
        } else {
            if (!autoLayout.isClickable()) {
                CleanInfo2 cleanInfo = PublicModel.getInstance().getCleanState();
                autoAnimateView.setIconNormal(cleanInfo.status == CleanStatus.CLEANNING &&
                        cleanInfo.cleanType == CleanType.AUTO);
                autoLayout.setClickable(true);
                autoLabel.setTextColor(getResources().getColor(R.color.aa30_map_btn_color));
            }
        }
    }

    /**
     * Picks the lizi text from three flags in order. Battery full gives status 4 in red with the
     * low icon; otherwise auto update gives status 3 while working or status 2 when idle;
     * otherwise it gives status 1.
     */
    @Override
    public void showOfflineView() {
        if (PublicModel.getInstance().isBatteryFull()) {
            liziRemainText.setText(R.string.aa30_lizi_status_4);
        } else if (PublicModel.getInstance().isAutoUpdate()) {
            liziRemainText.setText(PublicModel.getInstance().isWorking() ? R.string.aa30_lizi_status_3 : R.string.aa30_lizi_status_2);
        } else {
            liziRemainText.setText(R.string.aa30_lizi_status_1);
        }

        liziRemainText.setTextColor(getResources().getColor(
                PublicModel.getInstance().isBatteryFull() ? R.color.red : R.color.white));

        liziLowIcon.setVisibility(PublicModel.getInstance().isBatteryFull() ? View.VISIBLE : View.GONE);

    }
    /**
     * Shows the adapter and charging icons and pulses the charging icon only while charging below
     * 100. The getAnimation checks keep a running pulse from being restarted on each call; for
     * example, charging at 100 clears the pulse and leaves the icon steady.
     */
    @Override
    public void updateSwitches(boolean charging, boolean adapter) {
        adapterIcon.setVisibility(adapter ? View.VISIBLE : View.GONE);
        batteryChargingIcon.setVisibility(charging ? View.VISIBLE : View.GONE);

        if (charging) {
            if (PublicModel.getInstance().getBatteryLevelValue() < 100) {
                if (batteryChargingIcon.getAnimation() == null) {
                    batteryChargingIcon.startAnimation(mAlphaAnimation);
                }
            } else {
                if (batteryChargingIcon.getAnimation() != null) {
                    batteryChargingIcon.clearAnimation();
                }
            }
        } else {
            if (batteryChargingIcon.getAnimation() != null) {
                batteryChargingIcon.clearAnimation();
            }
        }
    }
    @Override
    public void closePage() {
        finish();
    }

    /**
     * Writes the temp settings' pm25 and level into the outdoor view; info and its pm25 must be
     * non-null, since both are used unchecked.
     */
    @Override
    public void showGuide() {
        Pm25Info info = PublicModel.getInstance().getTempSettings();
        final String val = info.pm25 + " " + getPmLevelText(info.level, false);
        outdoorLevelView.setText(buildStyledText(val, info.pm25.length()));
    }

    /**
     * Result codes are compared with string resource ids, so the launched page must return those
     * ids as its resultCode. A download error opens the reset dialog and "updating" closes this
     * page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 固件升级错误
        if (resultCode == R.string.aa30_update_error_dowloaderror) {
            presenter.showResetDialog();
        } else if (resultCode == R.string.aa30_updating) {
            finish();
        }
    }

    /**
     * Back handling goes in a fixed order: a registered BaseView takes it first, then an open
     * drawer is closed, and only then does the default back run.
     */
    @Override
    public void onBackPressed() {
        if (null != baseView) {
            baseView.onBaseAction();
            return;
        }
        // Closing the drawer this way also ends single purify and hides the connecting state on
        // the map fragment. A close through onDrawerClosed alone does neither.
        if (slidingDrawer.isOpened()) {
            slidingDrawer.close();
            mapFragment.exitSinglePurify();

            mapFragment.hideConnecting();

        } else {
            super.onBackPressed();
        }
    }

    /**
     * The three mode buttons call the presenter directly. The settings rows show bgView first and
     * then call the presenter, and the warn tip starts loading.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.auto) {
            presenter.loadConfig();
        } else if (id == R.id.spot) {
            presenter.saveConfig();
        } else if (id == R.id.charge) {
            presenter.resetState();
        } else if (id == R.id.ll_wind_mode) {
            bgView.setVisibility(View.VISIBLE);
            presenter.checkUpdate();
        } else if (id == R.id.ll_fliter) {
            bgView.setVisibility(View.VISIBLE);
            presenter.onBack();
        } else if (id == R.id.ll_time_switch) {
            bgView.setVisibility(View.VISIBLE);
            presenter.showHelp();
        } else if (id == R.id.ll_lizi) {
            bgView.setVisibility(View.VISIBLE);
            presenter.onLiziClick();
        } else if (id == R.id.warn_tip) {
            presenter.startLoading();
        }
    }



    /**
     * DeviceSession is set up from the intent extras before super.onCreate, so the session already
     * holds the model and class when the base activity runs. The views and texts are built before
     * the client check, and the presenter comes after it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 会话初始化
        final String robotModel = getIntent().getStringExtra("robotModel");
        final String robotClass = getIntent().getStringExtra("robotClass");
        DeviceSession.getInstance().init(robotModel, robotClass, this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa30_activity_main);
        initViews();
        setupTexts();
        initWorkFunViews();
        setupStatusBar("1");
        // Finishing inside onCreate skips onResume, so the null presenter is never used there;
        // onDestroy still runs and relies on its null check.
        if( DeviceSession.getInstance().getClient() == null){
            finish();
            return;
        }
        DeviceSession.getInstance().openDeviceDetail();
        // The presenter is created before the blink animation and the back-stack listener, and it
        // is attached last through the permission step.
        presenter = new AirHomePresenter<>(this);
        presenter.resumeClean();
        initBlinkAnimation();
        setupBackStackListener();
        requestPermissionAndLoad();
    }


    /**
     * Detaches the presenter when one exists, then releases the session and clears the PublicModel
     * singleton, so a later launch starts from empty shared state.
     */
    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDetach();
        }
        DeviceSession.getInstance().release();
        PublicModel.getInstance().clearInstance();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent and its extras.
        setIntent(intent);
        if (getIntent() != null) {
            final String action = getIntent().getStringExtra("action");
            // "addPoint" opens the drawer and puts a PurifyPointFragment2 over the root content
            // through GuideHelper; "buidMap" only opens the drawer. Any other action, or none,
            // does nothing.
            if ("addPoint".equals(action)) {
                setDrawerExpanded(true);
                PurifyPointFragment2 fragment = PurifyPointFragment2.newInstance();
                new GuideHelper(this).replaceFragment(android.R.id.content, fragment, false);
            } else if ("buidMap".equals(action)) {
                setDrawerExpanded(true);
            }
        }
    }

    /**
     * Updates the title from the model and redraws the map only when no fragment is stacked,
     * matching the back-stack listener, and then lets the presenter resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //update title
        titleView.setTitle(PublicModel.getInstance().getDeviceName());

        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            mapFragment.refreshMap();
        }
        presenter.onResume();
    }

    public void setDrawerExpanded(boolean isExpanded) {
        if (isExpanded) {
            slidingDrawer.open();
        } else {
            slidingDrawer.close();
        }
    }

    /**
     * Redraws the map; true also opens the drawer so the map shows.
     */
    public void updateMapView(boolean openDrawer) {
        if (openDrawer) {
            setDrawerExpanded(true);
        }
        mapFragment.refreshMap();
    }

    /**
     * True while the map building page is stacked over the home page.
     */
    public boolean isMapBuildShowing() {
        // Checks the fragment in the root content container, the one GuideHelper replaces in
        // onNewIntent. Any other fragment there, or none, gives false.
        return getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof MapBuildFragment;
    }

    public PurifyPointFragment getMapFragment() {
        return mapFragment;
    }

    public boolean isDrawerOpen() {
        return slidingDrawer.isOpened();
    }
    /**
     * Stops the presenter's loading.
     */
    public void title_right(View v) {
        presenter.stopLoading();
    }

    /**
     * Maps levels "1" to "4" to a label and colour. An empty or null value returns "" before the
     * switch and recolours nothing. Any other value returns "" and, for indoor calls, still
     * recolours with the level-1 colour.
     */
    private String getPmLevelText(String value, boolean showTempValue) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String text = "";
        int colorId = R.color.aa30_pm_color_str_1;
        switch (value) {
            case "1":
                text = MultiLangBuilder.getLoader().getString("atomlanid_10012");
                colorId = R.color.aa30_pm_color_str_1;
                break;
            case "2":
                text = MultiLangBuilder.getLoader().getString("atomlanid_10013");
                colorId = R.color.aa30_pm_color_str_2;
                break;
            case "3":
                text = MultiLangBuilder.getLoader().getString("atomlanid_10014");
                colorId = R.color.aa30_pm_color_str_3;
                break;
            case "4":
                text = MultiLangBuilder.getLoader().getString("atomlanid_10112");
                colorId = R.color.aa30_pm_color_str_4;
                break;
        }
        // Only indoor calls pass true, so the outdoor and detector lookups never change the indoor
        // text colours.
        if (showTempValue) {
            indoorPmContentView.setTextColor(getResources().getColor(colorId));
            indoorPmValueView.setTextColor(getResources().getColor(colorId));
            indoorPmTitleView.setTextColor(getResources().getColor(colorId));
        }
        return text;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void setFanSpeed(int batteryLevel) {
        if (batteryLevel > PublicModel.getInstance().lowBatteryThreshold) {
            batteryText.setTextColor(Color.rgb(255, 255, 255));
        } else {
            batteryText.setTextColor(Color.rgb(0xe4, 0x00, 0x48));
        }
        batteryText.setText(batteryLevel + "%");
    }

    /**
     * The low icon test runs before the clamp, so -3 shows "0%" with the icon, 5 shows "5%" with
     * the icon and 6 shows "6%" without it.
     */
    @Override
    public void setCleanLevel(int remainValue) {
        filterRemainText.setTextColor(getResources().getColor(R.color.white));
        filterLowIcon.setVisibility(remainValue <= 5 ? View.VISIBLE : View.GONE);
        if (remainValue < 0) {
            remainValue = 0;
        }
        filterRemainText.setText(remainValue + "%");
    }

    /**
     * When not working, the given message is ignored and a fixed localized string is shown
     * instead.
     */
    @Override
    public void showMessage(boolean isWorking, String msg) {
        if (!isWorking) {
            msg = MultiLangBuilder.getLoader().getString("atomlanid_10026");
        }
        timeSwitchText.setText(msg);
    }

    /**
     * Returns if the activity is finishing. Otherwise the normal, response and waiting holders
     * drive the auto, spot and charge views: NORMAL draws them idle, WAITING starts their
     * animation and RESPONSE draws them active.
     */
    @Override
    public void setPurifierMode(BottomModeState modeState) {
        if (isFinishing()) {
            return;
        }
        final ModeHolder autoHolder = modeState.getNormalState();
        final ModeHolder spotHolder = modeState.getResponseState();
        final ModeHolder zoningHolder = modeState.getWaitingState();


        //自动整地
        if (autoHolder.mode == BottomModeStatus.NORMAL) {
            autoAnimateView.updateState(false);
        } else if (autoHolder.mode == BottomModeStatus.WAITING) {
            autoAnimateView.startAnimating();
        } else if (autoHolder.mode == BottomModeStatus.RESPONSE) {
            autoAnimateView.updateState(true);
        }
        //指哪扫哪
        if (spotHolder.mode == BottomModeStatus.NORMAL) {
            spotAnimateView.updateState(false);
        } else if (spotHolder.mode == BottomModeStatus.WAITING) {
            spotAnimateView.startAnimating();
        } else if (spotHolder.mode == BottomModeStatus.RESPONSE) {
            spotAnimateView.updateState(true);
        }
        //充电
        if (zoningHolder.mode == BottomModeStatus.NORMAL) {
            chargeAnimateView.updateState(false);
        } else if (zoningHolder.mode == BottomModeStatus.WAITING) {
            chargeAnimateView.startAnimating();
        } else if (zoningHolder.mode == BottomModeStatus.RESPONSE) {
            chargeAnimateView.updateState(true);
        }

        updateBottomIconVisibility();

        // The wind animation turns on when auto or spot is RESPONSE. It turns off only when both
        // are NORMAL and charge is not WAITING; any other mix, such as auto WAITING with spot
        // NORMAL, keeps its current state.
        if (autoHolder.mode == BottomModeStatus.RESPONSE
            || spotHolder.mode == BottomModeStatus.RESPONSE) {
            windAnimateView.setAnimating(true);
        } else if (autoHolder.mode == BottomModeStatus.NORMAL
                   && spotHolder.mode == BottomModeStatus.NORMAL
                   && zoningHolder.mode != BottomModeStatus.WAITING) {
            windAnimateView.setAnimating(false);
        }
    }
    /**
     * Wire and slot charging both count as charging, but only wire charging shows the adapter
     * icon. The appointment icon follows isWorking.
     */
    @Override
    public void setPowerState(boolean isWorking) {
        final ChargeState state = PublicModel.getInstance().getChargeState();
        final boolean isCharging = ChargeState.WIRE_CHARGING == state || ChargeState.SLOT_CHARGING == state;
        final boolean isAdapter = ChargeState.WIRE_CHARGING == state;
        updateSwitches(isCharging, isAdapter);

        appointmentIcon.setVisibility(isWorking ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showErrorMessage(boolean isWorking, String msg) {
        // INVISIBLE rather than GONE keeps the tip's space in the layout when it is hidden.
        warnTipView.setVisibility(isWorking ? View.VISIBLE : View.INVISIBLE);
        warnTipView.setText(msg);
    }

    /**
     * A null threshold hides the AI mode icon just as a disabled one does.
     */
    @Override
    public void setThresholdData(AdThreshold data) {
        if (data != null) {
            aiModeIcon.setVisibility(data.isEnable()? View.VISIBLE : View.GONE);
        } else {
            aiModeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * With -1 it bolds from a fixed index 4 to the end. Otherwise the first splitIndex characters
     * get 15dip and the rest 10dip, so "37 " plus a label with split 2 draws "37" large.
     * splitIndex must not exceed the text length.
     */
    private Spannable buildStyledText(String text, int splitIndex) {
        Spannable styledText = new SpannableString(text);
        if (-1 == splitIndex) {
            styledText.setSpan(new StyleSpan(Typeface.BOLD), 4, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            styledText.setSpan(new AbsoluteSizeSpan(15, true), 0, splitIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new AbsoluteSizeSpan(10, true), splitIndex, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return styledText;
    }

    /**
     * The detector block shows only when there are active binds; otherwise it is INVISIBLE,
     * keeping its space, unlike the GONE set in initViews. Its text updates only for non-null data
     * with a non-null getPmByArea.
     */
    @Override
    public void setPm25Data(AdPM25 data) {
        List<AdBind> listDatas = PublicModel.getInstance().getActiveAdBinds();
        if (listDatas != null && !listDatas.isEmpty()) {
            detectorPmLayout.setVisibility(View.VISIBLE);
        } else {
            detectorPmLayout.setVisibility(View.INVISIBLE);
        }

        if (data != null) {
            final String val = data.getPmByArea() + " " + getPmLevelText(data.getValByArea(), false);
            detectorOutdoorLevelView.setText(buildStyledText(val, data.getPmByArea().length()));
        }
    }

    @Override
    public void onBaseAction() {

    }
    /**
     * While non-null, back presses go to this view's onBaseAction instead of the drawer or the
     * default handling.
     */
    private BaseView baseView;

    /**
     * Logs and stores the view. Passing null restores the normal back order in onBackPressed.
     */
    public void setBaseView(BaseView baseView) {
        Logger.log("onFragmentBack", "mBaseView="+baseView);
        this.baseView = baseView;
    }
}
