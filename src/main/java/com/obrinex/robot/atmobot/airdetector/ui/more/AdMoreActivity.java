/*
 * Serves as the device's "more" menu. It shows the auto-light state and the device name, and opens
 * the auto-light, rename, info and help actions. onResume asks the presenter for the light setting
 * and the name each time the screen returns to the front, so values saved on a child screen appear
 * when the user comes back. The last AutoLight and name are cached in fields for the click events.
 */
package com.obrinex.robot.atmobot.airdetector.ui.more;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.obrinex.robot.atmobot.airdetector.R;
import com.obrinex.robot.atmobot.airdetector.account.AirDetectorManager;
import com.obrinex.robot.atmobot.airdetector.base.BaseActivity;
import com.obrinex.robot.atmobot.airdetector.bean.AutoLight;
import com.obrinex.robot.atmobot.airdetector.device.DeviceContract;
import com.obrinex.robot.atmobot.airdetector.netinfo.presenter.AutoLightQueryPresenter;
import com.obrinex.robot.multilang.MultiLangBuilder;

public class AdMoreActivity extends BaseActivity<AutoLightQueryPresenter>  implements View.OnClickListener, DeviceContract.View2 {
    private TextView autoLightValueText;
    private TextView nameText;
    private ProgressBar autoLightProgress;
    private ProgressBar nameProgress;
    /**
     * Holds the last AutoLight from the presenter. It stays null until the first load; onClick
     * treats null as off.
     */
    private AutoLight autoLight;
    /**
     * Holds the last name from the presenter, reported when the rename row is tapped.
     */
    private String deviceName;


    @Override
    public void showLight(AutoLight autoLight) {
        this.autoLight=autoLight;
        // A null result is cached, but the label keeps its previous text.
        if(autoLight!=null){
            // Only an enable value of 1 shows the first string; 0 or anything else shows the
            // second.
            String autoLightValue = autoLight.getEnable()==1?MultiLangBuilder.getLoader().getCommonString("atomlanid_10294"):MultiLangBuilder.getLoader().getCommonString("atomlanid_10295");
            autoLightValueText.setText(autoLightValue);
        }
    }

    @Override
    public void showDeviceName(String deviceName) {
        this.deviceName=deviceName;
        nameText.setText(deviceName);
    }

    @Override
    public void showError() {

    }

    @Override
    protected void setTitleClickListeners() {
        super.setTitleClickListeners();
        findViewById(R.id.rl_autolight).setOnClickListener(this);
        findViewById(R.id.rl_rename).setOnClickListener(this);
        findViewById(R.id.tv_info).setOnClickListener(this);
        findViewById(R.id.tv_usermenu).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_autolight) {
            // This is the same on/off encoding as in AdAutoLightActivity.titleRight. With no
            // loaded setting, it reports "关".
            String autoLiftUploadValue = autoLight == null ? "关" : (autoLight.getEnable() == 1 ? "开" : "关");
            ArrayMap<String ,String> params = new ArrayMap<>();
            params.put("close_screen_status",autoLiftUploadValue);
            AirDetectorManager.getInstance().notifyEvent("ROBOT_AIR_DETECTOR_SCREEN_SETUP_CLICK",params);
            startActivity(new Intent(this, AdAutoLightActivity.class));
        } else if (id == R.id.rl_rename) {
            ArrayMap<String ,String> params = new ArrayMap<>();
            params.put("detector_name",deviceName);
            AirDetectorManager.getInstance().notifyEvent("ROBOT_AIR_DETECTOR_POINT_RENAME_CLICK",params);
            startActivity(new Intent(this, AdRenameActivity.class));
        } else if (id == R.id.tv_info) {
            AirDetectorManager.getInstance().notifyResult("ROBOT_AIR_DETECTOR_POINT_INFO_CLICK");
            startActivity(new Intent(this, AdInfoActivity.class));
        } else if(id == R.id.tv_usermenu){
            AirDetectorManager.getInstance().notifyResult("ROBOT_AIR_DETECTOR_POINT_USINGHELP_CLICK");
            // The help row only reports the click and calls notifyReady here; it does not open a
            // screen itself.
            AirDetectorManager.getInstance().notifyReady();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not just on creation, so a returning screen shows fresh data.
        presenter.loadDevice();
        presenter.getName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_airdetector_more;
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void initData() {
        titleBar.setTitle(MultiLangBuilder.getLoader().getCommonString("atomlanid_10074"));
        ((TextView) findViewById(R.id.tv_autolight)).setText(MultiLangBuilder.getLoader().getCommonString("atomlanid_10398"));
        ((TextView) findViewById(R.id.tv_airdetector_rename)).setText(MultiLangBuilder.getLoader().getCommonString("atomlanid_10079"));
        ((TextView) findViewById(R.id.tv_info)).setText(MultiLangBuilder.getLoader().getCommonString("atomlanid_10401"));
        ((TextView) findViewById(R.id.tv_usermenu)).setText(MultiLangBuilder.getLoader().getCommonString("atomlanid_10081"));
    }

    @Override
    protected void initParams() {
        super.initParams();
        presenter=new AutoLightQueryPresenter(this,this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        autoLightValueText = findViewById(R.id.tv_autolight_value);
        nameText = findViewById(R.id.tv_name);
        autoLightProgress = findViewById(R.id.autolight_pb);
        nameProgress = findViewById(R.id.name_pb);
        // The progress bars are hidden from the start, and nothing here shows them again.
        autoLightProgress.setVisibility(View.GONE);
        nameProgress.setVisibility(View.GONE);
    }
}
