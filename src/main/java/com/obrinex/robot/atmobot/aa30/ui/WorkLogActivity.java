/*
 * Shows a purifier's work log: total cleaned air volume and run time, a list of recent clean logs,
 * and PM2.5 chart data from device history and outdoor weather history. onCreate binds the views,
 * sets texts, takes the device client from DeviceSession, then loadAllData starts several
 * asynchronous requests. Most of them pair updateLoading(true) with one updateLoading(false) on
 * every exit, so a single loading indicator stays up until they have all returned. Each result is
 * written both to the on-screen views and to an off-screen share layout. Sharing asks for storage
 * permission, renders the share layout to a PNG on external storage and sends it through a
 * FileProvider chooser.
 */
package com.obrinex.robot.atmobot.aa30.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import com.obrinex.permissions.request.BasePermissionRequester;
import com.obrinex.permissions.request.PermissionActionListener;
import com.obrinex.permissions.request.PermissionRequester;
import com.obrinex.robot.R;
import com.obrinex.robot.api.RobotSdk;
import com.obrinex.robot.atmobot.aa30.helper.DataType;
import com.obrinex.robot.atmobot.aa30.helper.GuideHelper;
import com.obrinex.robot.atmobot.aa30.helper.TimeOutType;
import com.obrinex.robot.atmobot.aa30.presenter.RobotPushKind;
import com.obrinex.robot.atmobot.aa30.presenter.base.PresenterCallback;
import com.obrinex.robot.atmobot.arc.view.LineChartView;
import com.obrinex.robot.atmobot.arc.view.ThinnerDeebotTilteView;
import com.obrinex.robot.atmobot.airdetector.account.AirDetectorManager;
import com.obrinex.robot.atmobot.airdetector.bean.Coordinate;
import com.obrinex.robot.atmobot.airdetector.bean.OutdoorPmLatLng;
import com.obrinex.robot.atmobot.airdetector.location.LocationProvider;
import com.obrinex.robot.atmobot.iot.AirPurifierDevice;
import com.obrinex.robot.atmobot.iot.CleanHistory;
import com.obrinex.robot.atmobot.iot.ConsumableInfo2;
import com.obrinex.robot.atmobot.iot.Pm25Info;
import com.obrinex.robot.atmobot.iot.ResultCallback;
import com.obrinex.robot.control.DeviceSession;
import com.obrinex.robot.airdetector.main.IotStatusReporter;
import com.obrinex.robot.airdetector.main.PublicModel;
import com.obrinex.robot.airdetector.main.RobotPushHandler;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.util.Logger;
import com.elnolor.lib_iot_client.ApiHandle.PM25Handle;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.NetRequest;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkLogActivity extends BaseAa30Activity implements PresenterCallback {
    private static final String TAG = WorkLogActivity.class.getSimpleName();
    private View rootView;
    private View colorBgView;
    /**
     * Requests runtime permissions; title_right uses it to gate sharing on WRITE_EXTERNAL_STORAGE.
     */
    protected PermissionRequester permissionRequester = new BasePermissionRequester();
    private ThinnerDeebotTilteView titleView;
    private TextView totalM3View;
    private TextView totalTimeView;
    private ListView logListView;
    private LineChartView pm25LinesChart;
    /**
     * Inflated without a parent and never added to the window, so it only becomes pixels when
     * captureShareBitmap measures and lays it out by hand.
     */
    private View shareView;
    private TextView shareTotalM3View;
    private TextView shareTotalTimeView;
    private LineChartView sharePm25LinesChart;
    private TextView noLogHintView;
    private GuideHelper messageHelper;
    /**
     * Fetched lazily and shared by the loaders that need it; they only check it for null and send
     * their requests through IOTClient directly.
     */
    private PM25Handle pm25Handle;
    /**
     * Number of requests still in flight, changed only through updateLoading; it must return to 0
     * for the loading indicator to hide.
     */
    private int loadingCount = 0;
    /**
     * Filled from the "area" value of the clean-statistics reply and shown in the share message;
     * stays 0 until that reply arrives.
     */
    private int cleanArea;
    /**
     * Filled from the "last" value of the clean-statistics reply divided by 60, and substituted
     * into the share message.
     */
    private int cleanMinutes;
    private Handler handler;
    /**
     * Assigned in onCreate from DeviceSession; every loader that uses it returns before touching
     * the counter when it is null.
     */
    private AirPurifierDevice iotDeviceManager;

    /**
     * 加载PM2.5历史数据
     */
    private void loadDailyHistory() {
        // The null check comes before updateLoading(true), so an early return leaves loadingCount
        // balanced.
        if (iotDeviceManager == null) return;
        updateLoading(true);
        iotDeviceManager.getAirQualityHistory(48, new ResultCallback<ArrayList<Pm25Info>>() {
            @Override
            public void onResult(final ArrayList<Pm25Info> list) {
                // The device history arrives as a list, so it goes in the second argument with a
                // null array, while the weather path fills the array instead.
                updatePm25Charts(null, list);
                updateLoading(false);
            }

            @Override
            public void onErr(int code, String message) {
                // The counter is decremented before the request-code check, so even errors that
                // show no toast release the loading indicator.
                updateLoading(false);
                if (PublicModel.requestCode != code) {
                    return;
                }
                messageHelper.showToast(MultiLangBuilder.getLoader().getString("atomlanid_10241"));
            }
        });
    }

    private void initLogList() {
        logListView = (ListView) findViewById(R.id.lv_log);
        // Starts empty; loadPm25Lines fills it later through setItems.
        LogAdapter adapter = new LogAdapter(this);
        logListView.setAdapter(adapter);
    }

    private void loadWeatherHistory() {
        // Tries the cached coordinate first and falls back to the location provider's last known
        // fix.
        Coordinate coordinate = AirDetectorManager.getInstance().getCoordinate();
        if (coordinate == null) {
            coordinate = LocationProvider.getInstance(this).getLastCoordinate();
        }
        // A 0,0 coordinate is treated as having no fix, and no request is sent.
        if (coordinate == null ||
                (coordinate.latitude == 0 && coordinate.longtitude == 0)) {
            return;
        }
        // Writes the chosen coordinate back so later lookups find it cached.
        AirDetectorManager.getInstance().setCoordinate(coordinate);
        NetRequest request = new NetRequest();
        request.setPath("/api/appsvr/app.do");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("todo", "GetWeatherHis");
            jsonObject.put("lat", coordinate.latitude);
            jsonObject.put("lon", coordinate.longtitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.setParam(jsonObject.toString());
        // This request never calls updateLoading, so the loading indicator does not wait for the
        // weather data.
        IOTClient.getInstance(this).SendNetRequest(request, new IOTCommonListener<String>() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);
                    String ret = object.optString("ret");
                    // Any reply whose "ret" is not "ok" leaves the charts unchanged.
                    if (!"ok".equals(ret)) {
                        return;
                    }
                    Gson gson = new Gson();
                    List<OutdoorPmLatLng> latLngs = gson.fromJson(object.optString("data"), new TypeToken<List<OutdoorPmLatLng>>() {
                    }.getType());
                    if (latLngs == null || latLngs.isEmpty()) {
                        return;
                    }
                    // Uses the natural ordering defined by OutdoorPmLatLng, so the chart receives
                    // points in that order.
                    Collections.sort(latLngs);
                    Pm25Info[] infos = new Pm25Info[latLngs.size()];
                    for (int i = 0; i < latLngs.size(); i++) {
                        OutdoorPmLatLng latLng = latLngs.get(i);
                        Pm25Info info = new Pm25Info();
                        // In the Korea region the PM10 value is charted in place of PM2.5; the int
                        // cast truncates, so 35.8 becomes "35".
                        if (DeviceSession.getInstance().isKoreaRegion()) {
                            info.pm25 = String.valueOf((int) latLng.getPm10());
                        } else {
                            info.pm25 = String.valueOf((int) latLng.getPm25());
                        }
                        long timestamp = latLng.getTimeInMillis();
                        // A timestamp of -1 leaves the info's default timestamp in place.
                        if (-1 != timestamp) {
                            info.timestamp = timestamp;
                        }
                        infos[i] = info;
                    }
                    updatePm25Charts(infos, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errCode, String err) {
                // Network failures are only logged; no message is shown to the user.
                Logger.log(TAG, "i=" + errCode + ",s =" + err);
            }
        });
    }

    private void initViews() {
        titleView = (ThinnerDeebotTilteView) findViewById(R.id.thinnerDeebotTilteView);
        colorBgView = findViewById(R.id.color_bg);
        rootView = findViewById(R.id.root_view);
        totalM3View = (TextView) findViewById(R.id.total_m3);
        totalTimeView = (TextView) findViewById(R.id.total_time);
        noLogHintView = (TextView) findViewById(R.id.tv_no_log_hint);
        pm25LinesChart = (LineChartView) findViewById(R.id.pm25_lines);
        // Inflated with a null parent, so its layout params are not resolved against any container
        // and it stays off screen.
        shareView= LayoutInflater.from(this).inflate(R.layout.aa30_share_worklog, null);
        sharePm25LinesChart = (LineChartView) shareView.findViewById(R.id.pm25_lines);
        shareTotalM3View = (TextView) shareView.findViewById(R.id.total_m3);
        shareTotalTimeView = (TextView) shareView.findViewById(R.id.total_time);
        // The share button sits on the title's right side and is shown only for the CN account
        // area; INVISIBLE keeps its space in the title bar.
        boolean isCN = "CN".equals(RobotSdk.getAccount().getArea());
        titleView.setRightVisible(isCN ? View.VISIBLE : View.INVISIBLE);

        initLogList();
    }

    /**
     * Must run after initViews, because it writes into titleView, noLogHintView and views inside
     * shareView.
     */
    private void initTexts() {
        titleView.setTitle(MultiLangBuilder.getLoader().getString("atomlanid_10076"));
        ((TextView) findViewById(R.id.tv_m3_name)).setText(MultiLangBuilder.getLoader().getString("atomlanid_10109"));
        ((TextView) findViewById(R.id.tv_time_name)).setText(MultiLangBuilder.getLoader().getString("atomlanid_10110"));
        noLogHintView.setText(MultiLangBuilder.getLoader().getString("atomlanid_10108"));

        ((TextView) shareView.findViewById(R.id.tv_m3_name)).setText(MultiLangBuilder.getLoader().getString("atomlanid_10109"));
        ((TextView) shareView.findViewById(R.id.tv_time_name)).setText(MultiLangBuilder.getLoader().getString("atomlanid_10110"));
        ((TextView) shareView.findViewById(R.id.tv_logo)).setText(MultiLangBuilder.getLoader().getString("atomlanid_10128") + '\n'
                + MultiLangBuilder.getLoader().getString("atomlanid_10129"));
    }

    /**
     * 显示分享结果视图
     */
    private void setShareViewVisible(boolean visible) {
        if (visible) {
            showLoading();
            TextView tvMsg = (TextView) shareView.findViewById(R.id.tv_msg);
            TextView tvName = (TextView) shareView.findViewById(R.id.tv_name);
            // Each "[Integer]" placeholder is replaced by cleanMinutes and cleanArea; for example
            // 45 minutes and 30 give the two lines with 45 and 30. Both are 0 if the clean
            // statistics have not returned.
            tvMsg.setText(MultiLangBuilder.getLoader().getString("atomlanid_10125")
                    .replace("[Integer]", String.valueOf(cleanMinutes)) + "\n"
                    + MultiLangBuilder.getLoader().getString("atomlanid_10126").replace("[Integer]", String.valueOf(cleanArea)));
            tvName.setText("ATMOBOT-".concat(DeviceSession.getInstance().getDeviceInfo().deviceName));
            shareView.setVisibility(View.VISIBLE);
        } else {
            hideLoading();
            shareView.setVisibility(View.GONE);
        }
    }

    /**
     * 增加或减少请求
     * 确保多个请求同时加载仅展示一个
     */
    private void updateLoading(boolean isAdd) {
        if (isAdd) {
            if (loadingCount == 0) {
                showLoading();
            }
            loadingCount++;
        } else {
            loadingCount--;
            if (loadingCount == 0) {
                hideLoading();
            }
        }
    }

    private void loadPm25Lines() {
        if (iotDeviceManager == null) return;
        updateLoading(true);
        final ScrollView scrollView = (ScrollView) findViewById(R.id.sv_pm25_lines);
        // Requests up to 20 clean logs and fills the list adapter with them.
        iotDeviceManager.getAirCleanLogs(20, new ResultCallback<ArrayList<CleanHistory>>() {
            @Override
            public void onResult(ArrayList<CleanHistory> list) {
                LogAdapter adapter = (LogAdapter) logListView.getAdapter();
                adapter.setItems(list);
                ViewGroup.LayoutParams layoutParams = logListView.getLayoutParams();
                // The list sits inside a ScrollView, so it is sized to hold every row at 51dp
                // each. For example, 20 rows at density 2.0 give a height of 20 × 102 = 2040px.
                layoutParams.height = adapter.getCount() * dpToPx(WorkLogActivity.this, 51);
                noLogHintView.setVisibility(adapter.getCount() > 0 ? View.INVISIBLE : View.VISIBLE);
                // Returns the outer scroll to the top after the list height has changed.
                scrollView.scrollTo(0, 0);
                updateLoading(false);
            }

            @Override
            public void onErr(int code, String message) {
                // On failure the list collapses to zero height and the empty hint is shown in its
                // place.
                logListView.getLayoutParams().height = 0;
                noLogHintView.setVisibility(View.VISIBLE);
                updateLoading(false);
                if (PublicModel.requestCode != code) {
                    return;
                }
                // Only for the matching request code, a dialog is shown whose confirm button
                // closes the activity.
                showTipsDialog("", MultiLangBuilder.getLoader().getString("atomlanid_10238")
                        , MultiLangBuilder.getLoader().getString("atomlanid_10150"), null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }, null);
            }
        });
    }

    private void loadStatistics() {
        if (iotDeviceManager == null) return;
        updateLoading(true);
        // Loads the lifetime totals; total is shown in m³ and time is handled as seconds by
        // formatDuration.
        iotDeviceManager.getCleanRecord(new ResultCallback<ConsumableInfo2>() {
            @Override
            public void onResult(ConsumableInfo2 result) {
                SpannableString mTotalM3Text = formatM3Text(result.total);
                SpannableString mTotalTimeText = formatDuration(result.time);
                totalM3View.setText(mTotalM3Text);
                totalTimeView.setText(mTotalTimeText);
                // The share copies get plain strings, so the size spans apply only on screen.
                shareTotalM3View.setText(mTotalM3Text.toString());
                shareTotalTimeView.setText(mTotalTimeText.toString());
                updateLoading(false);
            }

            @Override
            public void onErr(int code, String message) {
                updateLoading(false);
                if (PublicModel.requestCode != code) {
                    return;
                }
                showTipsDialog("", MultiLangBuilder.getLoader().getString("atomlanid_10238")
                        , MultiLangBuilder.getLoader().getString("atomlanid_10150"), null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }, null);
            }
        });
    }

    /**
     * Public with a View argument so it can be bound as a layout click handler; closes with a
     * slide-out-right exit animation.
     */
    public void back(View v) {
        finish();
        overridePendingTransition(0, android.R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initViews looks up its children, and initTexts needs
        // the views that initViews found.
        setContentView(R.layout.aa30_activity_worklog);
        initViews();
        initTexts();
        // Assigned before loadAllData, because the loaders that use it return early while it is
        // null.
        iotDeviceManager = DeviceSession.getInstance().getClient();
        messageHelper = new GuideHelper(this);
        messageHelper.applyStatusBarMargin(this, rootView);
        // Registers this activity as the presenter that receives robot pushes through onRobotPush.
        new RobotPushHandler().setBaseModelPresenter(this);
        IotStatusReporter.getInstance(this).reportEvent("ROBOT_PURI_RECORD_ENTER");
        refreshLog();
        loadAllData();
        initEmptyHook();
        handler = new Handler(getMainLooper());
    }

    /**
     * 打开界面是触发事件-注意:这是一个空函数
     */
    private void initEmptyHook() {
    }

    @Override
    protected void onDestroy() {
        // Reports a reading-time event as the screen is destroyed, pairing with the enter event
        // sent in onCreate.
        IotStatusReporter.getInstance(this).reportEvent("ROBOT_PURI_RECORD_READING_TIME");
        super.onDestroy();
    }

    /**
     * 点击标题栏右按钮,申请存储权限
     */
    public void title_right(View v) {
        // The share event is reported on every tap, even when permission is later denied.
        IotStatusReporter.getInstance(this).reportEvent("ROBOT_PURI_RECORD_SHARE");
        permissionRequester.request(this, new PermissionActionListener() {
            @Override
            public void onGranted() {
                shareLog();
            }

            @Override
            public void onDenied() {
            }
        }, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Draws the share view (totals and the PM2.5 chart) into an image file and hands it, through
     * the app's FileProvider, to the system's share sheet.
     */
    private void shareLog() {
        // Everything runs on the main thread: the share view is filled, captured and hidden again
        // before the chooser opens.
        setShareViewVisible(true);
        String path = saveShareImage();
        setShareViewVisible(false);
        if (path == null) {
            return;
        }
        try {
            // The authority must match a provider declared for this package; FileProvider throws
            // if the file lies outside its configured paths, and the catch below only prints that.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path));
            Intent share = new Intent(Intent.ACTION_SEND).setType("image/png")
                    .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared error path for the clean-statistics request: it releases one loading count, then only
     * for the matching request code shows a dialog that closes the activity.
     */
    private void showStatisticsError(int code) {
        updateLoading(false);
        if (PublicModel.requestCode != code) {
            return;
        }
        showTipsDialog("", MultiLangBuilder.getLoader().getString("atomlanid_10238")
                , MultiLangBuilder.getLoader().getString("atomlanid_10150"), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, null);
    }

    private void loadPm25History() {
        if (pm25Handle == null) {
            pm25Handle = IOTClient.GetAPIHandle(PM25Handle.class);
        }
        if (pm25Handle == null) {
            return;
        }
        updateLoading(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("todo", "GetPM25History");
            jsonObject.put("did", DeviceSession.getInstance().getClient().startPolling().sn);
            jsonObject.put("class", DeviceSession.getInstance().getClient().startPolling().mid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetRequest request = new NetRequest();
        request.param = jsonObject.toString();
        request.path = "/api/appsvr/air.do";
        IOTClient.getInstance(getApplicationContext()).SendNetRequest(request, new IOTCommonListener<String>() {
            @Override
            public void onSuccess(String result) {
                parseHistory(result, new ResultCallback<Pm25Info[]>() {
                    @Override
                    public void onResult(Pm25Info[] infos) {
                        updatePm25Charts(infos, null);
                        updateLoading(false);
                    }

                    @Override
                    public void onErr(int code, String message) {
                        updateLoading(false);
                        if (PublicModel.requestCode != code) {
                            return;
                        }
                        messageHelper.showToast(MultiLangBuilder.getLoader().getString("atomlanid_10241"));
                    }
                });
            }

            @Override
            public void onFail(int errCode, String err) {
                updateLoading(false);
                if (PublicModel.requestCode != errCode) {
                    return;
                }
                messageHelper.showToast(MultiLangBuilder.getLoader().getString("atomlanid_10241"));
            }
        });
    }

    private void parseHistory(String result, ResultCallback<Pm25Info[]> callback) {
        try {
            JSONObject object = new JSONObject(result);
            Pm25Info[] infos = new Pm25Info[0];
            JSONArray historyArray = object.optJSONArray("history");
            if (historyArray != null && historyArray.length() > 0) {
                infos = new Pm25Info[historyArray.length()];
                for (int i = 0; i < historyArray.length(); i++) {
                    Pm25Info info = new Pm25Info();
                    JSONObject jsonObject = historyArray.getJSONObject(i);
                    if (jsonObject != null) {
                        info.timestamp = jsonObject.optLong("updateTs");
                        info.pm25 = jsonObject.optString("pm25");
                        infos[i] = info;
                    }
                }
            }
            callback.onResult(infos);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onErr(ErrCode.jsonDataErr, e.getMessage());
        }
    }

    /**
     * Starts five independent requests whose replies may arrive in any order; at most four of them
     * add to loadingCount, since the weather request does not.
     */
    private void loadAllData() {
        loadStatistics();
        loadPm25Lines();
        loadDailyHistory();
        loadWeatherHistory();
        loadCleanStatistics();
    }

    /**
     * Keeps the on-screen chart and the share chart in sync; one of the two arguments is null
     * depending on the data source.
     */
    private void updatePm25Charts(Pm25Info[] infos, ArrayList<Pm25Info> list) {
        pm25LinesChart.setData(infos, list);
        sharePm25LinesChart.setData(infos, list);
    }

    /**
     * Converts dp to whole pixels using the current display density, truncating: 51dp at density
     * 3.0 gives 153px.
     */
    private int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Takes seconds and renders numbers at 32dp and units at 17dp, since the second
     * AbsoluteSizeSpan argument means dip. Traces: 0 gives "0min"; 59 gives ceil(59/60) = 1, so
     * "1min"; 7200 gives "2h"; 5400 gives 1 hour with 1800 left, so "1h30m".
     */
    private SpannableString formatDuration(long duration) {
        SpannableString spannableString;
        long hour = duration / 3600;
        // Leftover seconds round up to whole minutes, so 3601 seconds becomes hour 1, minute 1.
        long minute = (int) Math.ceil(duration % 3600.0f / 60.0f);
        if (0 == hour) {
            spannableString = new SpannableString(minute + "min");
            spannableString.setSpan(new AbsoluteSizeSpan(32, true), 0,
                    spannableString.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(17, true), spannableString.length() - 3,
                    spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (0 == minute || hour > 100) {
            spannableString = new SpannableString(hour + "h");
            spannableString.setSpan(new AbsoluteSizeSpan(32, true), 0,
                    spannableString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(17, true), spannableString.length() - 1,
                    spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString = new SpannableString(hour + "h" + minute + "m");
            // In "1h30m" end is 1, giving large "1", small "h", large "30" and small "m".
            int end = String.valueOf(hour).length();
            spannableString.setSpan(new AbsoluteSizeSpan(32, true), 0, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(17, true), end, end + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(32, true), end + 1,
                    spannableString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(17, true), spannableString.length() - 1,
                    spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    @Override
    public void onTimeOut(TimeOutType type, DataType dataType) {
    }

    @Override
    public void onRobotPush(RobotPushKind robotPushKind) {
        if (RobotPushKind.PM_IN == robotPushKind) {
            // A PM_IN push only calls refreshLog again; it does not reload the logs, totals or
            // charts.
            refreshLog();
        }
    }

    private void refreshLog() {
        // Only reapplies setupStatusBar with "1"; no data is requested here.
        setupStatusBar("1");
    }

    private SpannableString formatM3Text(int total) {
        // "m³" is two characters, so for 1250 the digits span 0 to 4 at 32dp and the unit spans 4
        // to 6 at 17dp.
        SpannableString spannableString = new SpannableString(total + "m³");
        spannableString.setSpan(new AbsoluteSizeSpan(32, true), 0,
                spannableString.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(17, true), spannableString.length() - 2,
                spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private Bitmap captureShareBitmap() {
        if (shareView == null) {
            return null;
        }
        // Because shareView is never attached, it is measured exactly to the root view's current
        // size and laid out by hand; a root view that has not been laid out yet would give zero
        // sizes.
        shareView.measure(View.MeasureSpec.makeMeasureSpec(rootView.getWidth(),
                View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rootView.getHeight(),
                        View.MeasureSpec.EXACTLY));
        shareView.layout(0, 0, shareView.getMeasuredWidth(), shareView.getMeasuredHeight());
        // Clears any cache left from an earlier share, so the capture reflects the text just set.
        shareView.destroyDrawingCache();
        shareView.setDrawingCacheEnabled(true);
        shareView.buildDrawingCache();
        //获取分享视图的截图
        Bitmap bitmap = Bitmap.createBitmap(shareView.getDrawingCache());
        // The bitmap was created from the cache while caching was still enabled; caching is
        // switched off only afterwards.
        shareView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    private String saveShareImage() {
        // Locale.US keeps the name's digits ASCII whatever the device locale is; two shares within
        // the same second write to the same file name.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                format.format(new Date()) + ".png";
        Bitmap bitmap = captureShareBitmap();
        if (bitmap != null) {
            // try-with-resources closes the stream on both success and failure; for PNG the
            // quality value of 100 is ignored because the format is lossless.
            try (FileOutputStream outputStream = new FileOutputStream(path)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                return path;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns null when no bitmap could be made or writing failed, and shareLog then stops
        // without opening the chooser.
        return null;
    }

    private void loadCleanStatistics() {
        // Uses the same lazily fetched handle as the other PM2.5 request, and returns before
        // touching the counter if it is unavailable.
        if (pm25Handle == null) {
            pm25Handle = IOTClient.GetAPIHandle(PM25Handle.class);
        }
        if (pm25Handle == null) {
            return;
        }
        updateLoading(true);
        // Device identity for the request comes from the IOTDeviceInfo that startPolling returns.
        IOTDeviceInfo deviceInfo = DeviceSession.getInstance().getClient().startPolling();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("td", "GetCleanStatistics");
            jsonObject.put("did", deviceInfo.sn);
            jsonObject.put("resource", deviceInfo.resource);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetRequest request = new NetRequest();
        request.param = jsonObject.toString();
        request.path = "/api/lg/log.do";

        IOTClient.getInstance(getApplicationContext()).SendNetRequest(request, new IOTCommonListener<String>() {
            @Override
            public void onSuccess(String result) {
                parseStatistics(result, new ResultCallback<CleanHistory>() {
                    @Override
                    public void onResult(CleanHistory cleanHistory) {
                        updateLoading(false);
                        if (cleanHistory != null) {
                            // parseStatistics stores "area" in the id field and "last" in endTime;
                            // integer division turns 125 seconds into 2 minutes.
                            cleanArea = cleanHistory.id;
                            cleanMinutes = (int) (cleanHistory.endTime / 60);
                        }
                    }

                    @Override
                    public void onErr(int code, String message) {
                        // Parse failures and network failures both go through showStatisticsError,
                        // so each releases exactly one loading count.
                        showStatisticsError(code);
                    }
                });
            }

            @Override
            public void onFail(int errCode, String err) {
                showStatisticsError(errCode);
            }
        });
    }

    /**
     * Calls back synchronously on the calling thread; a reply without a "statistics" object, or
     * with missing keys, produces a history with both values at 0.
     */
    private void parseStatistics(String result, ResultCallback<CleanHistory> callback) {
        try {
            JSONObject object = new JSONObject(result);
            JSONObject statisticsObject = object.optJSONObject("statistics");
            CleanHistory history = new CleanHistory();
            if (statisticsObject != null) {
                history.endTime = statisticsObject.optInt("last");
                history.id = statisticsObject.optInt("area");
            }
            callback.onResult(history);
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not valid JSON is reported as ErrCode.jsonDataErr with the parser's
            // message.
            callback.onErr(ErrCode.jsonDataErr, e.getMessage());
        }
    }
}
