/*
 * Shows the device's current warnings as a single detail page or as a list. On creation it turns
 * PublicModel's error list into warnings and then picks the first fragment from how many remain.
 * The title back button and the hardware back key both go through onBackPressed, which closes the
 * screen instead of popping the first fragment.
 */
package com.obrinex.robot.atmobot.aa30.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.obrinex.robot.R;
import com.obrinex.robot.atmobot.aa30.pojo.ErrorWarn;
import com.obrinex.robot.atmobot.iot.DeviceErr;
import com.obrinex.robot.control.DeviceSession;
import com.obrinex.robot.airdetector.main.PublicModel;

import java.util.ArrayList;

public class WarningActivity extends BaseAa30Activity {
    private WarnListFragment listFragment;
    private String deviceId;
    private ArrayList<ErrorWarn> errorWarns = new ArrayList<>();

    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // At one entry or fewer only the first fragment is left, so finishing avoids popping it
        // and leaving an empty container.
        int count=getSupportFragmentManager().getBackStackEntryCount();
        if(count<=1){
            finish();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa30_activity_warning);

        String sn = DeviceSession.getInstance().getSn();
        // Must run before the size check below, which decides which fragment is shown.
        loadDeviceErrors();
        deviceId = DeviceSession.getInstance().getProductId();
        // Zero warnings also take this path, giving a list fragment with an empty list.
        if (errorWarns.size() != 1) {
            listFragment = WarnListFragment.newInstance(sn, deviceId);
            listFragment.setWarnList(errorWarns);
            addFragment(R.id.fragment_layout, listFragment, true);
        } else {
            WarnDetailFragment detailFragment = WarnDetailFragment.newInstance(sn, deviceId);
            detailFragment.setErrorWarn(errorWarns.get(0));
            addFragment(R.id.fragment_layout, detailFragment, true);
        }
    }

    private void loadDeviceErrors() {
        // Clearing keeps the warnings from being added twice if this runs again.
        errorWarns.clear();
        ArrayList<DeviceErr> errors = PublicModel.getInstance().getDeviceErrors();
        if (errors == null || errors.isEmpty()) return;
        for (DeviceErr error : errors) {
            // NO_ERROR and BATTERY_LOW are never shown on this screen.
            if (error == DeviceErr.NO_ERROR || error == DeviceErr.BATTERY_LOW) continue;
            ErrorWarn warn = new ErrorWarn(ErrorWarn.ErrorType.DEVICE, error);
            errorWarns.add(warn);
        }
    }
}
