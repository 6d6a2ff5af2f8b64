package com.obrinex.robot.atmobot.airdetector.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.obrinex.robot.atmobot.airdetector.R;
import com.obrinex.robot.atmobot.airdetector.dialog.CommonDialog;
import com.obrinex.robot.atmobot.airdetector.dialog.LoadingDialog;
import com.obrinex.robot.atmobot.airdetector.view.AirTitleBarView;
import com.obrinex.robot.multilang.MultiLangBuilder;

/**
 * Base of the air detector screens. onCreate sets the layout, then calls initParams (the
 * presenter), initTitleBar (views and clicks), initViews and initData in that order.
 */
public abstract class BaseActivity<P> extends FragmentActivity {

    protected P presenter;

    protected AirTitleBarView titleBar;

    private LoadingDialog loadingDialog;

    public static void start(Context context, Class<?> target) {
        context.startActivity(new Intent(context, target));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initParams();
        initTitleBar();
        initViews();
        initData();
    }

    protected abstract int getLayoutId();

    protected void initParams() {
    }

    protected void initTitleBar() {
        titleBar = findViewById(R.id.titleview);
        setTitleClickListeners();
    }

    /**
     * The title bar's left text goes to titleLeft, its right text to titleRight.
     */
    protected void setTitleClickListeners() {
        if (titleBar != null) {
            titleBar.getLeftView().setOnClickListener(this::titleLeft);
            titleBar.getRightView().setOnClickListener(this::titleRight);
        }
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    public void titleLeft(View v) {
        finish();
    }

    public void titleRight(View v) {
    }

    public void onError(int code, String msg) {
        dismissLoading();
    }

    protected void showLoading() {
        if (loadingDialog != null || isFinishing()) {
            return;
        }
        loadingDialog = LoadingDialog.newInstance();
        loadingDialog.showIn(this);
    }

    protected void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isAdded()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * A request failed: tells the user, with one button that closes the dialog.
     */
    protected void showErrorDialog() {
        if (isFinishing()) {
            return;
        }
        CommonDialog dialog = new CommonDialog(this);
        dialog.setContentText(getString(R.string.ad_request_failed));
        dialog.setPositiveButton(MultiLangBuilder.getInstance().getString("atomlanid_10007"), () -> {
        });
        dialog.show();
    }

    /**
     * Background of the home screen for air quality levels 1 (good) to 4 (worst).
     */
    protected int getBgColorRes(int level) {
        switch (level) {
            case 1:
                return R.color.ad_level_good;
            case 2:
                return R.color.ad_level_moderate;
            case 3:
                return R.color.ad_level_unhealthy;
            default:
                return R.color.ad_level_hazardous;
        }
    }
}
