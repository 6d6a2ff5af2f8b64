package com.obrinex.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogFragmentTest {

    @Test
    public void acceptedUpdateDownloadsTheApk() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StringBuilder calls = new StringBuilder();
        long[] downloadId = {-1};

        acceptUpdate(activity, calls, downloadId);

        assertEquals("auto=true", calls.toString());
        assertDownloaded(app, downloadId[0]);
        assertTrue(ApkStorage.apkFilePath.endsWith("elnolor.apk"));
        assertEquals(UpdateStep.DOWNLOAD, UpdateProgress.getStep());
    }

    /** Storage asked for the first time: the answer comes after the dialog has closed, and the download still starts. */
    @Test
    public void storageGrantedAfterTheDialogClosedDownloadsTheApk() {
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        long[] downloadId = {-1};
        UpdateDialogFragment dialog = acceptUpdate(activity, new StringBuilder(), downloadId);
        assertFalse(dialog.isAdded());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.getFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(42,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        assertDownloaded(app, downloadId[0]);
    }

    /** Shows the update dialog (remind-later level, in-app download) and taps its download button. */
    private static UpdateDialogFragment acceptUpdate(FragmentActivity activity, StringBuilder calls, long[] downloadId) {
        UpdateDialogFragment dialog = new UpdateDialogFragment(new UpdateDialogFragment.Callback2() {
            @Override
            public void setAutoUpdate(Boolean autoUpdate) {
                calls.append("auto=").append(autoUpdate);
            }

            @Override
            public void openDownloadPage(String updateUrl, String downPageUrl) {
                calls.append("page");
            }

            @Override
            public void onRemindLater() {
                calls.append("later");
            }

            @Override
            public void onIgnore() {
                calls.append("ignore");
            }
        }, 1, 1, id -> downloadId[0] = id);
        Bundle args = new Bundle();
        args.putString("c", "Bug fixes");
        args.putString("u", "http://127.0.0.1:8080/app/elnolor.apk");
        dialog.setArguments(args);

        dialog.show(activity.getSupportFragmentManager(), "update");
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static void assertDownloaded(Application app, long downloadId) {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        assertEquals("http://127.0.0.1:8080/app/elnolor.apk",
                shadowOf(downloads.getRequest(downloadId)).getUri().toString());
    }
}
