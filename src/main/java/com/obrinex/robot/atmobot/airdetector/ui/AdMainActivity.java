/*
 * Shows one air detector's current reading, quality level, history chart and binding status, with
 * the presenter driving the screen through the contract callbacks implemented here. At startup,
 * initViews shows loading, queues three presenter calls on the handler and, once location
 * permission is held, asks the presenter for progress. showQuality turns a reading into the large
 * number, its leading-zero padding and, through classifyLevel, a background, status text and chart
 * level. showAtoms sets the bind label, whose text onClick later compares, and shows a first-visit
 * prompt that is remembered in shared preferences.
 */
package com.obrinex.robot.atmobot.airdetector.ui;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;

import com.obrinex.robot.atmobot.airdetector.R;
import com.obrinex.robot.atmobot.airdetector.account.AirDetectorManager;
import com.obrinex.robot.atmobot.airdetector.base.BaseActivity;
import com.obrinex.robot.atmobot.airdetector.bean.AdLevel;
import com.obrinex.robot.atmobot.airdetector.bean.AdQuality;
import com.obrinex.robot.atmobot.airdetector.bean.AirQuality;
import com.obrinex.robot.atmobot.airdetector.bean.Atom;
import com.obrinex.robot.atmobot.airdetector.airquality.AirQualityContract;
import com.obrinex.robot.atmobot.airdetector.dialog.CommonDialog;
import com.obrinex.robot.atmobot.airdetector.netinfo.presenter.AirQualityPresenter;
import com.obrinex.robot.atmobot.airdetector.ui.more.AdMoreActivity;
import com.obrinex.robot.atmobot.airdetector.util.PermissionUtil;
import com.obrinex.robot.atmobot.airdetector.util.StringUtil;
import com.obrinex.robot.atmobot.airdetector.view.AirLineChartView;
import com.obrinex.robot.multilang.MultiLangBuilder;

import java.util.ArrayList;
import java.util.List;

public class AdMainActivity extends BaseActivity<AirQualityPresenter> implements AirQualityContract.AirQualityPresenter, View.OnClickListener {

    private TextView pmValueView;
    private TextView pmStatusView;
    private TextView pmNameView;
    private TextView pmZeroView;
    private TextView airNameView;
    private TextView bindAtomView;
    private LinearLayout rootLayout;
    private AirLineChartView lineChartView;

    private SharedPreferences preferences;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * creates the activity. onDestroy clears its queue so delayed messages are dropped at
     * teardown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {

            // The three codes map to showEmpty, showError and hideProgress, which initViews posts
            // at 0, 400 and 600 ms in that order.
            switch (message.what) {
                case 1:
                    presenter.showEmpty();
                    break;
                case 2:
                    presenter.showError();
                    break;
                case 3:
                    presenter.hideProgress();
                    break;
            }
        }
    };

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_airdetector;
    }

    @Override
    protected void initViews() {
        super.initViews();
        showLoading();
        // These calls are queued in this order, so the presenter gets showEmpty at once, showError
        // after 400 ms and hideProgress after 600 ms. All three use the presenter created in
        // initParams, so that must already have run.
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessageDelayed(2, 400);
        handler.sendEmptyMessageDelayed(3, 600);
        // showAtoms also reads and writes these preferences, so they must be set before the
        // presenter delivers atoms.
        preferences = getSharedPreferences("airdetector", Context.MODE_PRIVATE);
        // Below Android M, permissions are granted at install, so progress starts at once. From M
        // on, the location pair is requested with code 321 unless PermissionUtil reports it as
        // held, and onRequestPermissionsResult continues the flow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtil.hasPermissions(this, permissions)) {
                ActivityCompat.requestPermissions(this, permissions, 321);
            } else {
                presenter.showProgress();
            }
        } else {
            presenter.showProgress();
        }
    }

    @Override
    protected void initParams() {
        // The activity is passed twice, as context and as view. The handler, initViews and
        // onResume all dereference presenter.
        presenter = new AirQualityPresenter(this, this);
    }

    @Override
    public void titleLeft(View v) {
        finish();
    }

    @Override
    public void titleRight(View v) {
        // The click event is reported before the more screen opens.
        AirDetectorManager.getInstance().notifyResult("ROBOT_AIR_DETECTOR_POINT_MORE_CLICK");
        BaseActivity.start(this, AdMoreActivity.class);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        pmValueView = findViewById(R.id.tv_pm_value);
        pmStatusView = findViewById(R.id.tv_pm_status);
        lineChartView = findViewById(R.id.pm25_lines);
        bindAtomView = findViewById(R.id.tv_ad_bindatom);
        rootLayout = findViewById(R.id.ll_root);
        pmNameView = findViewById(R.id.tv_pm_name);
        airNameView = findViewById(R.id.tv_air_name);
        pmZeroView = findViewById(R.id.tv_pm_zero);
        bindAtomView.setOnClickListener(this);
        // Defaults shown before any reading arrives: the PM label, one padding zero, a hidden air
        // name and the high-level background.
        String pmName = StringUtil.format(MultiLangBuilder.getInstance().getString("atomlanid_10293"));
        pmNameView.setText(pmName);
        airNameView.setVisibility(View.GONE);
        pmZeroView.setText("0");
        rootLayout.setBackgroundResource(R.drawable.aa30_bg_high);
    }

    @Override
    public void loadHistory() {

    }

    @Override
    public void loadCurrent() {
    }

    private void updateQualityView(AdQuality airQuality) {
        // The level comes from classifyLevel using both readings. Its val drives both the
        // background through getBgColorRes and the chart's value resource, so all three stay in
        // step.
        AdLevel level = classifyLevel(airQuality.pm25, airQuality.pm10);
        rootLayout.setBackgroundResource(getBgColorRes(level.val));
        pmStatusView.setText(level.quality);
        lineChartView.refreshValRes(level.val);
    }

    @Override
    public void showQuality(AdQuality airQuality) {
        dismissLoading();
        // A null reading still clears the loading indicator but leaves the previous values on
        // screen.
        if (airQuality == null) return;
        final String country = AirDetectorManager.getInstance().getCountry();
        int will = airQuality.pm25;
        // Korea shows pm10 instead of pm25, matching classifyLevel, which grades Korea by pm10.
        // This match ignores case.
        if ("KR".equalsIgnoreCase(country)) {
            will = airQuality.pm10;
        }
        String value = String.valueOf(will);
        pmValueView.setText(value);
        // pmZeroView supplies leading zeros so the reading looks three digits long: 7 gets 00, 42
        // gets 0, and 123 or more hides the padding.
        if (value.length() <= 1) {//个位
            pmZeroView.setVisibility(View.VISIBLE);
            pmZeroView.setText("00");
        } else if (value.length() < 3) {//十位
            pmZeroView.setVisibility(View.VISIBLE);
            pmZeroView.setText("0");
        } else {//百位
            pmZeroView.setVisibility(View.GONE);
        }

        updateQualityView(airQuality);
    }

    @Override
    public void saveQuality(AdQuality airQuality) {
        // Saving a reading on this screen simply displays it.
        showQuality(airQuality);
    }

    @Override
    public void showAirQuality(AirQuality[] airQualities) {

    }

    @Override
    public void saveAirQuality(AirQuality[] airQualities) {
        // The chart takes either a current array or a history list, with the other passed as null,
        // plus the country.
        lineChartView.setData(airQualities, null, AirDetectorManager.getInstance().getCountry());

    }

    @Override
    public void showHistory(ArrayList<AirQuality> airQualities) {
        lineChartView.setData(null, airQualities, AirDetectorManager.getInstance().getCountry());
    }

    @Override
    public void stopRefresh() {
    }

    @Override
    public void refreshData() {
        // Ends loading, then shows the error dialog.
        dismissLoading();
        showErrorDialog();
    }

    @Override
    public void showAtoms(final List<Atom> atoms) {
        dismissLoading();
        bindAtomView.setVisibility(View.VISIBLE);
        // Null or empty counts as unbound. The unbound text is exactly what onClick compares
        // against, so changing this key changes which label reacts to taps.
        if (atoms == null || atoms.isEmpty()) {
            Drawable drawable = getResources().getDrawable(R.drawable.com_unbound);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first. Without them the icon would have no area to draw in.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            bindAtomView.setCompoundDrawables(drawable, null, null, null);// setCompoundDrawables(left, top, right, bottom) 设置图片位置，不需要的位置为null
            bindAtomView.setText(MultiLangBuilder.getInstance().getString("atomlanid_10394"));
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.com_bind);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            bindAtomView.setCompoundDrawables(drawable, null, null, null);
            bindAtomView.setText(MultiLangBuilder.getInstance().getString("atomlanid_10395"));
        }

        // The first-visit prompt differs by isEnabled. Each variant has its own key built from the
        // device name, so a device named X uses X_firstinad_hasatom or X_firstinad_noatom.
        if (AirDetectorManager.getInstance().isEnabled()) {
            final String key = AirDetectorManager.getInstance().getDeviceInfo().name + "_firstinad_hasatom";
            // A missing key defaults to true, so the prompt appears on every showAtoms call until
            // one of its buttons writes false.
            if (preferences.getBoolean(key, true)) {
                CommonDialog dialog = new CommonDialog(this);
                dialog.setContentText(MultiLangBuilder.getInstance().getString("atomlanid_10440"));
                dialog.setCancelButton(MultiLangBuilder.getInstance().getString("atomlanid_10200"), new CommonDialog.ButtonCallback() {
                    @Override
                    public void onClick() {
                        preferences.edit().putBoolean(key, false).apply();
                    }
                });

                // The positive button also closes the screen after recording the prompt as seen.
                dialog.setPositiveButton(MultiLangBuilder.getInstance().getString("atomlanid_10439"), () -> {
                    preferences.edit().putBoolean(key, false).apply();
                    finish();
                });
                dialog.show();
            }
        } else {
            final String key = AirDetectorManager.getInstance().getDeviceInfo().name + "_firstinad_noatom";
            if (preferences.getBoolean(key, true)) {
                CommonDialog dialog = new CommonDialog(this);
                dialog.setContentText(MultiLangBuilder.getInstance().getString("atomlanid_10441"));
                dialog.setCancelButton(MultiLangBuilder.getInstance().getString("atomlanid_10200"), new CommonDialog.ButtonCallback() {
                    @Override
                    public void onClick() {
                        preferences.edit().putBoolean(key, false).apply();
                    }
                });
                dialog.setPositiveButton(MultiLangBuilder.getInstance().getString("atomlanid_10429"), () -> {
                    preferences.edit().putBoolean(key, false).apply();
                    // notifyLoaded is reported before finish, as in the matching dialog in
                    // onClick.
                    AirDetectorManager.getInstance().notifyLoaded();
                    finish();
                });
                dialog.show();
            }
        }
    }

    /**
     * Grades a reading as val 1 to 4 plus its status text. CN uses pm25 with limits 35, 75 and
     * 115, JP uses pm25 with 15, 35 and 70, and KR uses pm10 with 15, 35 and 75. A value at a
     * limit stays in the lower level: CN pm25 80 is above 75 but not above 115, so val is 3. Any
     * other country gets val 1 with the first text, whatever the readings.
     */
    private AdLevel classifyLevel(int pm25, int pm10) {
        // Every country branch overwrites both starting values. The fallback keeps this text but
        // sets val to 1.
        String quality = MultiLangBuilder.getInstance().getString("atomlanid_10012");
        int val = 3;
        AdLevel adLevel = new AdLevel();
        boolean isChina = "CN".equals(AirDetectorManager.getInstance().getCountry());
        if (isChina) {
            if (pm25 <= 35) {
                quality = MultiLangBuilder.getInstance().getString("atomlanid_10012");
                val = 1;
            } else {
                if (pm25 > 75) {
                    if (pm25 <= 115) {
                        quality = MultiLangBuilder.getInstance().getString("atomlanid_10014");
                        val = 3;
                    } else {
                        quality = MultiLangBuilder.getInstance().getString("atomlanid_10112");
                        val = 4;
                    }
                } else {
                    quality = MultiLangBuilder.getInstance().getString("atomlanid_10013");
                    val = 2;
                }

            }

        } else if ("JP".equals(AirDetectorManager.getInstance().getCountry())) {
            if (pm25 <= 15) {
                quality = MultiLangBuilder.getInstance().getString("atomlanid_10012");
                val = 1;
            } else {
                if (pm25 > 35) {
                    if (pm25 <= 70) {
                        quality = MultiLangBuilder.getInstance().getString("atomlanid_10014");
                        val = 3;
                    } else {
                        quality = MultiLangBuilder.getInstance().getString("atomlanid_10112");
                        val = 4;
                    }
                } else {
                    quality = MultiLangBuilder.getInstance().getString("atomlanid_10013");
                    val = 2;
                }
            }
        } else if ("KR".equals(AirDetectorManager.getInstance().getCountry())) {
            if (pm10 <= 15) {
                quality = MultiLangBuilder.getInstance().getString("atomlanid_10012");
                val = 1;
            } else {
                if (pm10 > 35) {
                    if (pm10 <= 75) {
                        quality = MultiLangBuilder.getInstance().getString("atomlanid_10014");
                        val = 3;
                    } else {
                        quality = MultiLangBuilder.getInstance().getString("atomlanid_10112");
                        val = 4;
                    }
                } else {
                    quality = MultiLangBuilder.getInstance().getString("atomlanid_10013");
                    val = 2;
                }
            }
        } else {
            val = 1;
        }
        adLevel.val = val;
        adLevel.quality = quality;
        return adLevel;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen. The title is replaced only when the presenter has a
        // non-empty point name.
        presenter.showContent();
        String pointName = presenter.getPointName();
        if (!TextUtils.isEmpty(pointName)) {
            titleBar.setTitle(pointName);
        }
    }

    private String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request from initViews is handled, and only the first result, fine location, is
        // checked.
        if (requestCode == 321) {
            // an interrupted request delivers empty results
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    shouldShowRequestPermissionRationale(permissions[0]);
                } else {
                    // A grant continues along the same path initViews takes when permission is
                    // already held.
                    presenter.showProgress();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the bind label is handled, and only while it shows the unbound text set by
        // showAtoms. In the bound state, taps do nothing.
        if (view.getId() == R.id.tv_ad_bindatom) {
            final String labelText = bindAtomView.getText().toString();
            if (MultiLangBuilder.getInstance().getString("atomlanid_10394").equals(labelText)) {//绑定atom
                ArrayMap<String, String> map = new ArrayMap<>();
                // The event data records whether isEnabled was true, as 有 or 无.
                map.put("qinbao_whether", AirDetectorManager.getInstance().isEnabled() ? "有" : "无");
                AirDetectorManager.getInstance().notifyEvent("ROBOT_AIR_DETECTOR_POINT_UNBOUND_CLICK", map);
                // These are the same two prompts as the first-visit dialogs in showAtoms, but here
                // no button writes the preference keys, and the cancel text is set without a
                // callback.
                if (AirDetectorManager.getInstance().isEnabled()) {
                    CommonDialog dialog = new CommonDialog(this);
                    dialog.setContentText(MultiLangBuilder.getInstance().getString("atomlanid_10440"));
                    dialog.setCancelText(MultiLangBuilder.getInstance().getString("atomlanid_10200"));
                    dialog.setPositiveButton(MultiLangBuilder.getInstance().getString("atomlanid_10439"), new CommonDialog.ButtonCallback() {
                        @Override
                        public void onClick() {
                            finish();
                        }
                    });
                    dialog.show();
                } else {
                    CommonDialog dialog = new CommonDialog(this);
                    dialog.setContentText(MultiLangBuilder.getInstance().getString("atomlanid_10441"));
                    dialog.setCancelText(MultiLangBuilder.getInstance().getString("atomlanid_10200"));
                    dialog.setPositiveButton(MultiLangBuilder.getInstance().getString("atomlanid_10429"), () -> {
                        AirDetectorManager.getInstance().notifyLoaded();
                        finish();
                    });
                    dialog.show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pending delayed messages are dropped first so no queued call reaches the presenter
        // during teardown. The manager is released after the base class has run its own onDestroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        AirDetectorManager.getInstance().release();
    }
}
