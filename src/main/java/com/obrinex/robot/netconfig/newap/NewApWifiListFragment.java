package com.obrinex.robot.netconfig.newap;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.BaseFragment;
import com.obrinex.robot.prefs.NetGuidePrefs;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.netconfig.entry.WifiScanResult;

/**
 * Lists the networks from the scan so the user can pick one. An empty scan shows an error view
 * with a retry button instead.
 */
public class NewApWifiListFragment extends BaseFragment {
    private LinearLayout wifiListLayout;
    private RelativeLayout errorLayout;
    private TextView noWifiText, titleText, wifiText, errorMsgText, searchWifiText, noWifiText2;
    private Button retryButton;
    private Button nextButton;

    private RecyclerView wifiListView;
    private WifiListAdapter adapter;
    public String selectedSsid;
    private NewApMainActivity activity;

    private LottieAnimationView loadingAnimation;

    private void addListeners() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both result views are hidden so only the search animation shows while the new
                // scan runs.
                errorLayout.setVisibility(View.GONE);
                wifiListLayout.setVisibility(View.GONE);
                startSearchAnimation();
                // Old results are cleared before the new scan so they do not mix with fresh ones.
                activity.wifiScanResults.clear();
                ApConfigPresenter.getInstance().getWifiList(true);
                RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_DISCOVER_FAIL_RETRY_WLAP");
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next stays disabled until a network is chosen, so selectedSsid is set by the
                // time this runs. Clearing returnedFromWifiConfig makes the next page lock its
                // name field to this choice.
                activity.setSsid(selectedSsid);
                activity.returnedFromWifiConfig = false;
                activity.goToNextStep();
            }
        });

        // Both links open the same FAQ page. Only the analytics event differs, matching the
        // success or failure view the link sits in.
        noWifiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("wififaq", "file:///android_asset/wififaq.html");
                activity.startActivityForResult(intent, 1011);
                RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_DISCOVER_SUCCESS_NOT_FIND_WLAP");
            }
        });

        noWifiText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("wififaq", "file:///android_asset/wififaq.html");
                activity.startActivityForResult(intent, 1011);
                RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_DISCOVER_FAIL_NOT_FIND_WLAP");
            }
        });
    }

    /**
     * Stops and hides the animation and restores the normal title that startSearchAnimation
     * replaced.
     */
    private void hideLoading() {
        loadingAnimation.cancelAnimation();
        loadingAnimation.setVisibility(View.GONE);
        titleText.setText(MultiLangBuilder.getLoader().getString("networkSetup_set_wifi_title_text"));
    }

    private void bindViews() {
        noWifiText = (TextView) getView().findViewById(R.id.tv_no_wifi);
        noWifiText2 = (TextView) getView().findViewById(R.id.tv_no_wifi2);
        titleText = (TextView) getView().findViewById(R.id.tv_title);
        wifiText = (TextView) getView().findViewById(R.id.tv_wifi);
        errorLayout = (RelativeLayout) getView().findViewById(R.id.rl_error);
        errorMsgText = (TextView) getView().findViewById(R.id.tv_error_msg);
        wifiListLayout = (LinearLayout) getView().findViewById(R.id.ll_wifi);
        retryButton = (Button) getView().findViewById(R.id.btn_retry);
        nextButton = (Button) getView().findViewById(R.id.next_step);
        searchWifiText = (TextView) getView().findViewById(R.id.tv_search_wifi);
        wifiListView = (RecyclerView) getView().findViewById(R.id.wifi_list);
        loadingAnimation = (LottieAnimationView) getView().findViewById(R.id.lottie_animation);

        errorMsgText.setText(MultiLangBuilder.getLoader().getString("robotlanid_10378"));
        wifiText.setText(MultiLangBuilder.getLoader().getString("robotlanid_10380"));
        searchWifiText.setText(MultiLangBuilder.getLoader().getString("robotlanid_10382"));
        titleText.setText(MultiLangBuilder.getLoader().getString("networkSetup_set_wifi_title_text"));
        retryButton.setText(MultiLangBuilder.getLoader().getString("common_retry"));
        nextButton.setText(MultiLangBuilder.getLoader().getString("common_next"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            noWifiText.setText(Html.fromHtml("<u>" + MultiLangBuilder.getLoader().getString("robotlanid_10379") + "<u/>", Html.FROM_HTML_MODE_LEGACY));
            noWifiText2.setText(Html.fromHtml("<u>" + MultiLangBuilder.getLoader().getString("robotlanid_10379") + "<u/>", Html.FROM_HTML_MODE_LEGACY));
        } else {
            noWifiText.setText(Html.fromHtml("<u>" + MultiLangBuilder.getLoader().getString("robotlanid_10379") + "<u/>"));
            noWifiText2.setText(Html.fromHtml("<u>" + MultiLangBuilder.getLoader().getString("robotlanid_10379") + "<u/>"));
        }

        // selectedSsid is public and may already hold an earlier choice. In that case Next starts
        // enabled.
        if (TextUtils.isEmpty(selectedSsid)) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        wifiListView.setLayoutManager(layoutManager);
        adapter = new WifiListAdapter(this);
        wifiListView.setAdapter(adapter);
        // The activity's loading dialog is closed once this page's views are ready. The guard
        // covers a finishing activity and a missing or hidden dialog.
        if (activity != null && !activity.isFinishing() && activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.netconfig_fragment_wifi_list;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (NewApMainActivity) getActivity();
        bindViews();
        addListeners();
        // Scan results are read once at creation: an empty list shows the error view, otherwise
        // the list is shown.
        if (activity.wifiScanResults.size() == 0) {
            showScanError();
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_DISCOVER_FAIL_WLAP");
        } else {
            showWifiList();
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_DISCOVER_SUCCESS_WLAP");
        }
    }


    /**
     * Shows the error state: the loading animation and the network list are both hidden.
     */
    public void showScanError() {
        hideLoading();
        errorLayout.setVisibility(View.VISIBLE);
        wifiListLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the searching title and loads the animation asynchronously. Playback is set up in the
     * callback, starting from progress 0.
     */
    protected void startSearchAnimation() {
        loadingAnimation.setVisibility(View.VISIBLE);
        titleText.setText(MultiLangBuilder.getLoader().getString("robotlanid_10377"));
        LottieComposition.Factory.fromRawFile(getContext(), R.raw.search_wifi, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                loadingAnimation.cancelAnimation();
                loadingAnimation.setProgress(0.0f);
                loadingAnimation.setComposition(composition);
                loadingAnimation.playAnimation();
                loadingAnimation.loop(true);
            }
        });
    }

    /**
     * The adapter keeps activity.wifiScanResults itself rather than a copy, so later changes to
     * that list appear on the next notify.
     */
    public void showWifiList() {
        hideLoading();
        errorLayout.setVisibility(View.GONE);
        wifiListLayout.setVisibility(View.VISIBLE);
        // Drop networks without a name and move the last used network to the top
        for (WifiScanResult result : activity.wifiScanResults) {
            if (TextUtils.isEmpty(result.getSsid())) {
                activity.wifiScanResults.remove(result);
            }
            if (!TextUtils.isEmpty(NetGuidePrefs.getRecentWifi(activity)) && result.getSsid().equals(NetGuidePrefs.getRecentWifi(activity))) {
                activity.wifiScanResults.remove(result);
                activity.wifiScanResults.add(0, result);
            }
        }
        adapter.setWifiList(activity.wifiScanResults);
    }

    /**
     * Called by the adapter when a row is tapped. It enables Next and records the choice.
     */
    public void onWifiSelected(String ssid) {
        selectedSsid = ssid;
        nextButton.setEnabled(true);
        RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_DISCOVER_SUCCESS_CHOOSE_WLAP");
    }
}
