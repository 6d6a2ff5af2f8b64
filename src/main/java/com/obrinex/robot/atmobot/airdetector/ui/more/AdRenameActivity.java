/*
 * Lets the user rename the device through DeviceNickPresenter. initTitleBar pre-fills the field
 * and installs the input filters. titleRight checks the text, shows loading and asks the presenter
 * to save. onWifiSaved closes the screen, and onError keeps it open with the error dialog.
 */
package com.obrinex.robot.atmobot.airdetector.ui.more;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.obrinex.robot.atmobot.airdetector.R;
import com.obrinex.robot.atmobot.airdetector.account.AirDetectorManager;
import com.obrinex.robot.atmobot.airdetector.base.BaseActivity;
import com.obrinex.robot.atmobot.airdetector.wifi.WifiContract;
import com.obrinex.robot.atmobot.airdetector.netinfo.presenter.DeviceNickPresenter;
import com.obrinex.robot.atmobot.airdetector.view.AirTitleBarView;
import com.obrinex.robot.atmobot.airdetector.view.ClearEditText;
import com.obrinex.robot.multilang.MultiLangBuilder;

public class AdRenameActivity extends BaseActivity<DeviceNickPresenter> implements WifiContract.View2 {

    private ClearEditText nameEdit;

    @Override
    public void onWifiSaved() {
        dismissLoading();
        // A successful save returns to the previous screen.
        finish();
    }

    @Override
    public void onError(int code, String msg) {
        dismissLoading();
        // On failure the screen stays open, so the typed name can be retried.
        showErrorDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_air_detector_rename;
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void initData() {
        titleBar.setTitle(MultiLangBuilder.getLoader().getCommonString("atomlanid_10079"));
        ((AirTitleBarView)findViewById(R.id.titleview)).setLeftText(MultiLangBuilder.getLoader().getCommonString("atomlanid_10086"));
        ((AirTitleBarView)findViewById(R.id.titleview)).setRightText(MultiLangBuilder.getLoader().getCommonString("atomlanid_10087"));
        ((TextView) findViewById(R.id.tv_tips)).setText(MultiLangBuilder.getLoader().getCommonString("atomlanid_10130"));
    }

    @Override
    protected void initParams() {
        presenter=new DeviceNickPresenter(this,this);
    }

    @Override
    public void titleRight(View v) {
        // The event is reported with the raw text before any validation.
        String nickName=nameEdit.getText().toString();
        ArrayMap<String ,String> params = new ArrayMap<>();
        params.put("detector_name",nickName);
        AirDetectorManager.getInstance().notifyEvent("ROBOT_AIR_DETECTOR_POINT_RENAME_SAVE_CLICK",params);
        //为空时 保持之前的
        if(TextUtils.isEmpty(nickName)){
            // Empty input falls back to the hint, which holds the presenter's current name, so
            // saving an empty field resubmits the old name.
            nickName=nameEdit.getHint().toString();
        }else if(TextUtils.isEmpty(nickName.trim())){//避免输入空格
            // Spaces only, for example "   ", shows a toast and skips the save.
            Toast.makeText(this,MultiLangBuilder.getLoader().getCommonString("atomlanid_10197"),Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading();
        presenter.saveWifiName(nickName);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        nameEdit=findViewById(R.id.edit_nickname);
        // The field text is set only when this value is non-empty; otherwise just the hint shows.
        final String hint=presenter.getWifiSsid();
        nameEdit.setHint(presenter.getWifiName());
        if(!TextUtils.isEmpty(hint)){
            nameEdit.setText(hint);
        }
        InputFilter emojiFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL || type == Character.LINE_SEPARATOR) {
                        return "";
                    }
                }
                return null;
            }
        };
        // The emoji filter runs first, then the limit of 32 chars (UTF-16 units, not code points).
        InputFilter[] filters = {emojiFilter, new InputFilter.LengthFilter(32)};//限制输入 要求32个char长度
        nameEdit.setFilters(filters);
        nameEdit.requestFocus();
    }
}
