package com.obrinex.permissions;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.obrinex.permissions.callback.PermissionListener;
import com.obrinex.permissions.request.PermissionDialogHelper;
import com.obrinex.permissions.state.PermissionState;
import com.obrinex.permissions.subscriber.PermissionResultSubscriber;
import com.obrinex.utils.permission.PermissionCodes;
import com.tbruyelle.rxpermissions.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class PermissionResultSubscriberTest {

    private static PermissionState summarize(Observable<Permission> answers) {
        List<PermissionState> states = new ArrayList<>();
        answers.subscribe(new PermissionResultSubscriber() {
            @Override
            protected void onResult(PermissionState state) {
                states.add(state);
            }
        });
        assertEquals(1, states.size());
        return states.get(0);
    }

    private static Permission permission(boolean granted, boolean askAgain) {
        return new Permission("p", granted, askAgain);
    }

    @Test
    public void answersAreSummedUpOnce() {
        assertEquals(PermissionState.PERMISSION_ALL_GRANT, summarize(Observable.just(permission(true, false), permission(true, false))));
        assertEquals(PermissionState.PERMISSION_ALL_DENY_NERVERASK, summarize(Observable.just(permission(true, false), permission(false, false))));
        assertEquals(PermissionState.PERMISSION_HAS_DENY_ASK, summarize(Observable.just(permission(false, true), permission(false, false))));
        assertEquals(PermissionState.PERMISSION_ERROR, summarize(Observable.error(new IllegalStateException())));
    }

    @Test
    public void refusedCameraWithoutAskAgainSendsUserToSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] calls = {""};

        PermissionDialogHelper.requestWithCallback(activity, PermissionCodes.CAMERA, new PermissionListener() {
            @Override
            public void onGranted() {
                calls[0] += "granted";
            }

            @Override
            public void onCancel() {
                calls[0] += "cancel";
            }

            @Override
            public void onGoSettings() {
                calls[0] += "settings";
            }
        });
        android.app.Fragment asker = activity.getFragmentManager().findFragmentByTag("RxPermissions");
        asker.onRequestPermissionsResult(42, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("settings", calls[0]);
    }
}
