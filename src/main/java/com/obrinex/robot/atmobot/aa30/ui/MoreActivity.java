/*
 * Builds a robot settings screen. It binds rows and switches from the layout, hides rows according
 * to the session's product id, and passes the taps it listens for through one click handler to a
 * MorePresenter. The presenter reports values back through the ControlPanelView callbacks. Each
 * callback moves its control from a loading spinner to either the switch image or a refresh
 * button. onCreate puts the three icon switches into the loading state before the presenter
 * exists, so the spinner stays until the first callback. onResume rereads the device name, the
 * version badge and the AI-mode row from the PublicModel singleton, then forwards to the
 * presenter.
 */
package com.obrinex.robot.atmobot.aa30.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obrinex.robot.R;
import com.obrinex.robot.atmobot.aa30.pojo.AdBind;
import com.obrinex.robot.atmobot.aa30.presenter.more.MorePresenter;
import com.obrinex.robot.atmobot.arc.view.ControlPanelView;
import com.obrinex.robot.atmobot.arc.view.ThinnerDeebotTilteView;
import com.obrinex.robot.control.DeviceSession;
import com.obrinex.robot.airdetector.main.PublicModel;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.elnolor.lib_iot_client.IOTDeviceType;

import java.util.List;

public class MoreActivity extends BaseAa30Activity implements
        ControlPanelView, View.OnClickListener {

    /**
     * Created and attached in onCreate and detached in onDestroy; onClick and onResume dereference
     * it, so they rely on onCreate having run first.
     */
    private MorePresenter presenter;

    private ImageView liziImage, voiceImage, childLockImage, lightImage;
    /**
     * Each icon switch row is an image, progress bar and refresh button triple that
     * updateSwitchState toggles together; nameProgress is only ever hidden, by updateDeviceName,
     * and voiceProgress only by setSafeSwitch.
     */
    private ProgressBar liziProgress, voiceProgress, childLockProgress, nameProgress, lightProgress;
    private TextView nameText, appointmentText, workLogText, voiceText, aimodeText;
    private ImageButton liziRefreshButton, voiceRefreshButton, lockRefreshButton, lightRefreshButton, aimodeRefreshButton;
    private View onlineLayout, liziLayout, newVersionIcon, onlineDivider, logDivider, liziDivider, appointmentDivider, aimodeDivider;
    private RelativeLayout airDetectorLayout, aimodeLayout;
    private ProgressBar aimodeProgress;
    /**
     * Counts taps on the title view for the life of the activity; onCreate resets it to 0, so the
     * count starts over for each new instance.
     */
    private int clickCount = 0;

    /**
     * Left empty: enabling or disabling the panel changes nothing on this screen.
     */
    @Override
    public void setEnabledState(boolean enabled) {
    }

    @Override
    public View getPanelView() {
        // The air detector row serves as this screen's panel view for ControlPanelView.
        return airDetectorLayout;
    }

    /**
     * Left empty: this screen reacts to no base action.
     */
    @Override
    public void onBaseAction() {
    }

    /**
     * 更新新版本角标显示状态
     */
    private void updateNewVersionIcon() {
        PublicModel.UpdateInfo info = PublicModel.getInstance().getUpdateInfo();
        String version = PublicModel.getInstance().getMapName();
        boolean hasUpdate = false;
        // The badge appears only when both versions are non-empty and differ; installed "1.0.2"
        // with update "1.0.3" shows it, an empty installed version hides it.
        if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(info.version) && !version.equals(info.version)) {
            hasUpdate = true;
        }
        newVersionIcon.setVisibility(hasUpdate ? View.VISIBLE : View.GONE);
    }

    /**
     * Must run after setContentView, because every later method uses the fields bound here.
     */
    private void initViews() {
        liziImage = (ImageView) findViewById(R.id.lizi);
        voiceImage = (ImageView) findViewById(R.id.voice);
        childLockImage = (ImageView) findViewById(R.id.child_lock);
        lightImage = (ImageView) findViewById(R.id.light);

        liziProgress = (ProgressBar) findViewById(R.id.lizi_pb);
        voiceProgress = (ProgressBar) findViewById(R.id.voice_pb);
        childLockProgress = (ProgressBar) findViewById(R.id.child_lock_pb);
        nameProgress = (ProgressBar) findViewById(R.id.name_pb);
        lightProgress = (ProgressBar) findViewById(R.id.light_pb);

        nameText = (TextView) findViewById(R.id.tv_name);
        liziRefreshButton = (ImageButton) findViewById(R.id.bt_lizi_refresh);
        voiceRefreshButton = (ImageButton) findViewById(R.id.bt_voice_refresh);
        lockRefreshButton = (ImageButton) findViewById(R.id.bt_lock_refresh);
        lightRefreshButton = (ImageButton) findViewById(R.id.bt_light_refresh);
        appointmentText = (TextView) findViewById(R.id.appointment);
        appointmentDivider = findViewById(R.id.v_appointment);
        liziLayout = findViewById(R.id.rl_lizi);
        liziDivider = findViewById(R.id.v_lizi);
        onlineLayout = findViewById(R.id.rl_online);
        onlineDivider = findViewById(R.id.v_online);
        workLogText = (TextView) findViewById(R.id.work_log);
        logDivider = findViewById(R.id.v_log);
        newVersionIcon = findViewById(R.id.iv_new_version);
        voiceText = (TextView) findViewById(R.id.tv_voice);
        airDetectorLayout = (RelativeLayout) findViewById(R.id.rl_air_detector);
        aimodeLayout = findViewById(R.id.rl_aimode);
        aimodeDivider = findViewById(R.id.v_aimode);
        aimodeProgress = findViewById(R.id.pb_aimode);
        aimodeRefreshButton = findViewById(R.id.bt_aimode_refresh);
        aimodeText = findViewById(R.id.tv_aimode);

        // All listeners point at this activity, so onClick tells the sources apart by view id.
        childLockImage.setOnClickListener(this);
        liziImage.setOnClickListener(this);
        voiceImage.setOnClickListener(this);
        lightImage.setOnClickListener(this);
        liziRefreshButton.setOnClickListener(this);
        voiceRefreshButton.setOnClickListener(this);
        lockRefreshButton.setOnClickListener(this);
        lightRefreshButton.setOnClickListener(this);
        aimodeRefreshButton.setOnClickListener(this);
        appointmentText.setOnClickListener(this);
        workLogText.setOnClickListener(this);
        onlineLayout.setOnClickListener(this);
        airDetectorLayout.setOnClickListener(this);
        aimodeLayout.setOnClickListener(this);
        // These rows keep no field; they are looked up once only to register the click listener.
        findViewById(R.id.rl_rename).setOnClickListener(this);
        findViewById(R.id.msg).setOnClickListener(this);
        findViewById(R.id.help).setOnClickListener(this);
        findViewById(R.id.thinnerDeebotTilteView).setOnClickListener(this);
        findViewById(R.id.rl_voice).setOnClickListener(this);

    }

    /**
     * Only hides rows, except the last branch, which also forces the online row visible; a product
     * id matching no branch leaves the layout's default visibility.
     */
    private void updateDeviceVisibility() {
        String productId = DeviceSession.getInstance().getProductId();

        // A660 and A670 hide the lizi, appointment, online and work-log rows together with their
        // dividers.
        if (IOTDeviceType.ECO_DEVICE_A660.getCls().equalsIgnoreCase(productId)
                || IOTDeviceType.ECO_DEVICE_A670.getCls().equalsIgnoreCase(productId)) {

            liziLayout.setVisibility(View.GONE);
            liziDivider.setVisibility(View.GONE);

            appointmentText.setVisibility(View.GONE);
            appointmentDivider.setVisibility(View.GONE);

            onlineLayout.setVisibility(View.GONE);
            onlineDivider.setVisibility(View.GONE);

            workLogText.setVisibility(View.GONE);
            logDivider.setVisibility(View.GONE);
        } else if (IOTDeviceType.ECO_DEVICE_A680.getCls().equalsIgnoreCase(productId)) {
            appointmentText.setVisibility(View.GONE);
            appointmentDivider.setVisibility(View.GONE);

            onlineLayout.setVisibility(View.GONE);
            onlineDivider.setVisibility(View.GONE);

            workLogText.setVisibility(View.GONE);
            logDivider.setVisibility(View.GONE);
        } else if ("m7lqzi".equalsIgnoreCase(productId)) {
            onlineLayout.setVisibility(View.GONE);

            liziLayout.setVisibility(View.GONE);
            liziDivider.setVisibility(View.GONE);
        } else if (IOTDeviceType.ECO_DEVICE_AA30.getCls().equalsIgnoreCase(productId)
                || "2q15j8".equalsIgnoreCase(productId)) {
            onlineLayout.setVisibility(View.VISIBLE);
            liziLayout.setVisibility(View.GONE);
            liziDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Most labels come from the MultiLangBuilder loader by key; the two lizi labels come from
     * Android string resources instead.
     */
    private void setLabelTexts() {
        ((ThinnerDeebotTilteView) findViewById(R.id.thinnerDeebotTilteView)).setTitle(MultiLangBuilder.getLoader().getString("atomlanid_10074"));
        appointmentText.setText(MultiLangBuilder.getLoader().getString("atomlanid_10075"));
        workLogText.setText(MultiLangBuilder.getLoader().getString("atomlanid_10076"));
        ((TextView) findViewById(R.id.tv_lizi_name)).setText(R.string.aa30_lizi);
        ((TextView) findViewById(R.id.lizi_tip)).setText(R.string.aa30_lizi_open_tip);
        ((TextView) findViewById(R.id.tv_voice_name)).setText(MultiLangBuilder.getLoader().getString("atomlanid_10077"));
        ((TextView) findViewById(R.id.tv_light_name)).setText(MultiLangBuilder.getLoader().getString("atomlanid_10078"));
        ((TextView) findViewById(R.id.tv_deebot_rename)).setText(MultiLangBuilder.getLoader().getString("atomlanid_10079"));
        ((TextView) findViewById(R.id.tv_msg_name)).setText(MultiLangBuilder.getLoader().getString("atomlanid_10080"));
        ((TextView) findViewById(R.id.tv_help_name)).setText(MultiLangBuilder.getLoader().getString("atomlanid_10081"));
        ((TextView) findViewById(R.id.tv_online_name)).setText(MultiLangBuilder.getLoader().getString("atomlanid_10082"));
        ((TextView) findViewById(R.id.tv_lock_name)).setText(MultiLangBuilder.getLoader().getString("atomlanid_10083"));
        ((TextView) findViewById(R.id.child_lock_tip)).setText(MultiLangBuilder.getLoader().getString("atomlanid_10433"));
        ((TextView) findViewById(R.id.tv_air_detector)).setText(MultiLangBuilder.getLoader().getString("atomlanid_10313"));
        ((TextView) findViewById(R.id.tv_aimode_name)).setText(MultiLangBuilder.getLoader().getString("atomlanid_10314"));
    }

    /**
     * Finishes with no enter animation and slides this screen out to the right.
     */
    public void back(View view) {
        finish();
        overridePendingTransition(0, android.R.anim.slide_out_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is compared with a string resource id used as a status value; when a
        // child screen reports it, the same code is handed to this screen's caller and this screen
        // closes too, so the error travels up the stack.
        if (resultCode == R.string.aa30_update_error_dowloaderror) {
            setResult(R.string.aa30_update_error_dowloaderror);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; an id matching no branch does nothing.
        int id = v.getId();
        if (id == R.id.appointment) {
            presenter.openAppointment();
        } else if (id == R.id.work_log) {
            presenter.openWorkLog();
        } else if (id == R.id.rl_online) {
            presenter.startListening();
        } else if (id == R.id.rl_rename) {
            presenter.openRename();
        } else if (id == R.id.msg) {
            presenter.openMsg();
        } else if (id == R.id.help) {
            presenter.openUserMenu();
        } else if (id == R.id.child_lock) {
            // Toggle taps first switch the row to its spinner, so the old switch image stays
            // hidden until the presenter answers through setLockSwitch.
            updateSwitchState(childLockProgress, childLockImage, lockRefreshButton, 0);
            presenter.toggleChildLock();
        } else if (id == R.id.voice) {
            presenter.openVoice();
        } else if (id == R.id.lizi) {
            updateSwitchState(liziProgress, liziImage, liziRefreshButton, 0);
            presenter.toggleAutoClean();
        } else if (id == R.id.bt_lizi_refresh) {
            updateSwitchState(liziProgress, liziImage, liziRefreshButton, 0);
            presenter.checkFirmware();
        } else if (id == R.id.bt_voice_refresh) {
            // The voice refresh leaves the voice row's visibility untouched; only setSafeSwitch
            // updates it.
            presenter.syncSettings();
        } else if (id == R.id.bt_lock_refresh) {
            updateSwitchState(childLockProgress, childLockImage, lockRefreshButton, 0);
            presenter.resetSettings();
        } else if (id == R.id.bt_light_refresh) {
            // Both the light refresh button and the light switch put the row into loading before
            // calling the presenter.
            updateSwitchState(lightProgress, lightImage, lightRefreshButton, 0);
            presenter.refreshSettings();
        } else if (id == R.id.light) {
            updateSwitchState(lightProgress, lightImage, lightRefreshButton, 0);
            presenter.toggleLight();
        } else if (id == R.id.thinnerDeebotTilteView) {
            // every eighth tap on the title
            if (++clickCount % 8 == 0) {
                presenter.stopListening();
            }
        } else if (id == R.id.rl_voice) {
            presenter.openVoice();
        } else if (id == R.id.rl_air_detector) {
            presenter.openAirDetector();
        } else if (id == R.id.rl_aimode) {
            presenter.openAdClean();
        } else if (id == R.id.bt_aimode_refresh) {
            // The AI-mode refresh shows no spinner; the row changes only when the presenter calls
            // setTimerSwitch.
            presenter.refreshStatus();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: views are bound before the visibility and label steps that use them, and
        // the switches enter loading before the presenter can report values.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa30_activity_more);
        initViews();
        updateDeviceVisibility();
        setLabelTexts();
        updateSwitchState(liziProgress, liziImage, liziRefreshButton, 0);
        updateSwitchState(childLockProgress, childLockImage, lockRefreshButton, 0);
        updateSwitchState(lightProgress, lightImage, lightRefreshButton, 0);
        // The activity is both the presenter's constructor argument and the view it is attached
        // to.
        presenter = new MorePresenter<>(this);
        presenter.attachView(this);
        clickCount = 0;
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached before the activity's own teardown.
        presenter.onDetach();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereading on each resume lets values changed while another screen was on top show up
        // when this screen returns.
        updateDeviceName();
        updateNewVersionIcon();
        updateAimodeVisibility();
        presenter.onResume();
    }

    @Override
    public void setLockSwitch(boolean hasValue, boolean isOpen) {
        // hasValue true gives state 1 (switch shown), false gives state 2 (refresh button); the
        // checked or normal drawable is set only when a value exists.
        updateSwitchState(childLockProgress, childLockImage, lockRefreshButton, hasValue ? 1 : 2);
        if (hasValue) {
            Drawable drawable = isOpen ? getResources().getDrawable(R.drawable.aa30_switch_checked) : getResources().getDrawable(R.drawable.aa30_switch_nomal);
            childLockImage.setImageDrawable(drawable);
        }
    }

    @Override
    public void setAutoSwitch(boolean hasValue, boolean isOpen) {
        // Same flow as setLockSwitch, applied to the lizi row.
        updateSwitchState(liziProgress, liziImage, liziRefreshButton, hasValue ? 1 : 2);
        if (hasValue) {
            Drawable drawable = isOpen ? getResources().getDrawable(R.drawable.aa30_switch_checked) : getResources().getDrawable(R.drawable.aa30_switch_nomal);
            liziImage.setImageDrawable(drawable);
        }
    }

    @Override
    public void setSafeSwitch(boolean hasValue, boolean isOpen) {
        // The spinner is hidden and the text is picked from isOpen alone; hasValue plays no part
        // in this row.
        voiceProgress.setVisibility(View.GONE);
        String status = isOpen ? MultiLangBuilder.getLoader().getString("atomlanid_10294") : MultiLangBuilder.getLoader().getString("atomlanid_10295");
        voiceText.setText(status);
    }

    @Override
    public void setNightSwitch(boolean hasValue, boolean isOpen) {
        // The night value drives the light row, with the same state mapping as setLockSwitch.
        updateSwitchState(lightProgress, lightImage, lightRefreshButton, hasValue ? 1 : 2);
        if (hasValue) {
            Drawable drawable = isOpen ? getResources().getDrawable(R.drawable.aa30_switch_checked) : getResources().getDrawable(R.drawable.aa30_switch_nomal);
            lightImage.setImageDrawable(drawable);
        }
    }

    /**
     * 有图标的控制开关：0 加载中，1 显示开关，2 显示刷新按钮
     */
    private void updateSwitchState(ProgressBar progress, ImageView imageView, ImageButton refreshButton, int state) {
        // Exactly one of the three views ends up visible for states 0, 1 and 2; any other value
        // leaves all three as they were.
        switch (state) {
            case 1:
                imageView.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                refreshButton.setVisibility(View.GONE);
                break;
            case 2:
                imageView.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                refreshButton.setVisibility(View.VISIBLE);
                break;
            case 0:
                imageView.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                refreshButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 无图标按钮控制开关，通过文本区分
     */
    private void updateTextSwitchState(ProgressBar progress, TextView textView, ImageButton refreshButton, int state) {
        // Text variant of updateSwitchState, used for the AI-mode row; other state values also
        // leave the views unchanged.
        switch (state) {
            case 1:
                textView.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                refreshButton.setVisibility(View.GONE);
                break;
            case 2:
                textView.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                refreshButton.setVisibility(View.VISIBLE);
                break;
            case 0:
                textView.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                refreshButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 更新设备名称
     */
    private void updateDeviceName() {
        // The name spinner is hidden as soon as the name is read, even if that name is empty.
        nameProgress.setVisibility(View.GONE);
        nameText.setText(PublicModel.getInstance().getDeviceName());
    }

    @Override
    public void setTimerSwitch(boolean hasValue, boolean isOpen) {
        // The timer value drives the AI-mode text row: state 1 when a value exists, else state 2
        // with the refresh button.
        updateTextSwitchState(aimodeProgress, aimodeText, aimodeRefreshButton, hasValue ? 1 : 2);
        if (hasValue) {
            String status = isOpen ? MultiLangBuilder.getLoader().getString("atomlanid_10355") : MultiLangBuilder.getLoader().getString("atomlanid_10026");
            aimodeText.setText(status);
        }

    }

    /**
     * 更新AI模式显示
     */
    private void updateAimodeVisibility() {
        // The AI-mode row and its divider show only when the active binds list is non-null and has
        // at least one entry.
        List<AdBind> binds = PublicModel.getInstance().getActiveAdBinds();
        if (binds != null && !binds.isEmpty()) {
            aimodeLayout.setVisibility(View.VISIBLE);
            aimodeDivider.setVisibility(View.VISIBLE);
        } else {
            aimodeLayout.setVisibility(View.GONE);
            aimodeDivider.setVisibility(View.GONE);
        }
    }
}
