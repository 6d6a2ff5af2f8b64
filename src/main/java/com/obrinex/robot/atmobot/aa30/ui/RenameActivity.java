/*
 * Lets the user rename the connected device. The nickname field is prefilled with the stored name
 * and hinted with the session's device name. Input passes a character filter and then a
 * 32-character cap. Tapping the right title button works out the final name and closes at once if
 * it is unchanged. Otherwise it sends the new nickname with the device's sn and mid, and on
 * success stores it in PublicModel before closing.
 */
package com.obrinex.robot.atmobot.aa30.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obrinex.robot.R;
import com.obrinex.robot.atmobot.aa30.helper.GuideHelper;
import com.obrinex.robot.atmobot.arc.view.ThinnerDeebotTilteView;
import com.obrinex.robot.atmobot.iot.AirPurifierDevice;
import com.obrinex.robot.control.DeviceSession;
import com.obrinex.robot.airdetector.main.IotStatusReporter;
import com.obrinex.robot.airdetector.main.PublicModel;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.view.ClearEditText;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;

public class RenameActivity extends BaseAa30Activity {
    private GuideHelper tipHelper;
    private ClearEditText nicknameEdit;

    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa30_activity_rename);
        // Must exist before initNameInput, since the name filter calls it to show the full-length
        // toast.
        tipHelper = new GuideHelper(this);
        initNameInput();
        initTitleBar();
    }

    private void initTitleBar() {
        ThinnerDeebotTilteView tilteView = (ThinnerDeebotTilteView) findViewById(R.id.thinnerDeebotTilteView);
        tilteView.setTitle(MultiLangBuilder.getLoader().getString("atomlanid_10079"));
        tilteView.setLeftText(MultiLangBuilder.getLoader().getString("atomlanid_10086"));
        tilteView.getTvRight().setText(MultiLangBuilder.getLoader().getString("atomlanid_10087"));
        tilteView.getTvRight().setTextColor(getResources().getColorStateList(R.color.aa30_add_share_btn));

        ((TextView)findViewById(R.id.tv_tips)).setText(MultiLangBuilder.getLoader().getString("atomlanid_10130"));
    }

    private void initNameInput() {
        nicknameEdit = (ClearEditText) findViewById(R.id.edit_nickname);
        nicknameEdit.setHint(DeviceSession.getInstance().getDeviceInfo().deviceName);
        // Text is set before the filters are attached, so the stored name is shown as is, even if
        // it is longer than 32 characters or has filtered characters.
        nicknameEdit.setText(PublicModel.getInstance().getDeviceName());
        // Rejects input containing surrogates, other symbols or line separators; warns once the name is at full length
        InputFilter nameFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start ; i < end; i++) {
                    int c_type = Character.getType(source.charAt(i));
                    if (c_type == Character.SURROGATE
                            || c_type == Character.OTHER_SYMBOL
                            || c_type == Character.LINE_SEPARATOR) {
                        // Returning an empty string drops the whole insert, so a pasted string
                        // with one rejected character adds nothing, not even its valid characters.
                        return "";
                    }
                }
                // Mirrors the 32-char LengthFilter below. An insert that leaves no room, wherever
                // the cursor is, means the name is already full, so the user is warned while
                // LengthFilter drops the characters.
                if (end > start && dest.length() - (dend - dstart) >= 32) {
                    tipHelper.showToast(MultiLangBuilder.getLoader().getString("atomlanid_10130"));
                }
                // Null keeps the insert as typed and leaves truncation to the LengthFilter that
                // follows.
                return null;
            }
        };
        nicknameEdit.setFilters(new InputFilter[]{nameFilter,new InputFilter.LengthFilter(32)});


        // Focuses the field so typing can start without tapping it first.
        nicknameEdit.requestFocus();
    }

    public void title_right(View view) {
        // Worked case: with an empty field and a hint of "A", name becomes "A". If the stored name
        // is also "A", the activity just finishes.
        String name = nicknameEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            name = nicknameEdit.getHint().toString();
        } else if(TextUtils.isEmpty(name.trim())) {
            tipHelper.showToast(MultiLangBuilder.getLoader().getString("atomlanid_10197"));
            return;
        }
        if (PublicModel.getInstance().getDeviceName().equals(name)) {
            finish();
            return;
        }
        AirPurifierDevice device = DeviceSession.getInstance().getClient();
        // Without a device or polling result the tap does nothing: no loading indicator, no toast,
        // and the screen stays open.
        if (device != null && device.startPolling() != null) {

            showLoading();
            // Final copy for the callback, since name is reassigned above.
            final String newName = name;
            IOTClient.getInstance(RenameActivity.this).SetDeviceNick(device.startPolling().sn,
                    device.startPolling().mid, name, new EcoRobotResponseListener<Object>() {
                @Override
                public void onErr(int errCode, String errMsg) {
                    // On failure the screen stays open with the typed name, so the user can retry.
                    hideLoading();
                    tipHelper.showToast(MultiLangBuilder.getLoader().getString("atomlanid_10237"));
                }

                @Override
                public void onResult(Object o) {
                    // The rename event is reported only after the server accepts the nickname.
                    IotStatusReporter.getInstance(RenameActivity.this).reportEvent("ROBOT_RENAME_ATMOBOT");
                    hideLoading();
                    // The local name is updated only in the success path, so a failed request
                    // leaves the stored name unchanged.
                    PublicModel.getInstance().setDeviceName(newName);
                    finish();
                }
            });
        }
    }
}
