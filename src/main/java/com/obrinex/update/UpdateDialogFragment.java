/*
 * Shows an update prompt whose message and download URL come from the fragment's arguments, and
 * turns the user's button choice into Callback2 calls plus a download. Accepting either downloads
 * the file through DownloadHelper after a storage permission request, or hands the URLs to the
 * callback, depending on downloadType. If DownloadHelper cannot start, the file goes to
 * DownloadService instead. Declining notifies the callback according to updateLevel and may start
 * a background download on Wi-Fi. Arguments must be set before the dialog is created, because keys
 * "c" and "u" are read from them.
 */
package com.obrinex.update;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.obrinex.update.downloadmanager.DownloadHelper;
import com.obrinex.utils.NetworkUtils;
import com.obrinex.utils.PreferenceUtils;
import com.obrinex.utils.R;
import com.obrinex.utils.permission.PermissionUtils;

@SuppressLint("ValidFragment")
public class UpdateDialogFragment extends DialogFragment {
    Callback2 callback;
    private DownloadHelper.DownloadListener downloadListener;
    /**
     * Chooses the negative button label and which decline callback runs; only 1 and 2 are handled,
     * and any other value gets the exit label and no level-specific call.
     */
    int updateLevel;
    /**
     * 1 downloads the file in-app, 2 delegates to Callback2.openDownloadPage; any other value
     * makes accepting only dismiss.
     */
    int downloadType;

    @SuppressLint("ValidFragment")
    public UpdateDialogFragment(Callback2 callback, int updateLevel, int downloadType, DownloadHelper.DownloadListener downloadListener) {
        this.callback = callback;
        this.updateLevel = updateLevel;
        this.downloadType = downloadType;
        this.downloadListener = downloadListener;
    }

    /**
     * Fallback path: the URL travels under extra "u" to DownloadService, built against the
     * application context.
     */
    private void startDownloadService(FragmentActivity activity, String url) {
        Intent i = new Intent(activity.getApplicationContext(), DownloadService.class);
        i.putExtra("u", url);
        activity.startService(i);
    }

    public Callback2 getCallback() {
        return callback;
    }

    public DownloadHelper.DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public int getUpdateLevel() {
        return updateLevel;
    }

    @Override
    @SuppressLint("NewApi")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Starts as the exit label, so any level other than 1 or 2 gets the same label as level 2.
        String negativeButton = getString(R.string.dialogExitButton);
        if (getUpdateLevel() == 1) {
            negativeButton = getString(R.string.dialogNegativeButton);
        } else if (getUpdateLevel() == 2) {
            negativeButton = getString(R.string.dialogExitButton);
        }
        builder.setTitle(R.string.newUpdateAvailable);
        builder.setMessage(getArguments().getString("c")).setPositiveButton(R.string.dialogPositiveButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no callback set, accepting only dismisses, even when downloadType is 1.
                if (UpdateDialogFragment.this.getCallback() != null) {
                    if (UpdateDialogFragment.this.getDownloadType() == 1) {
                        if (UpdateDialogFragment.this.getUpdateLevel() == 1) {
                            UpdateDialogFragment.this.getCallback().setAutoUpdate(Boolean.valueOf(true));
                        } else if (UpdateDialogFragment.this.getUpdateLevel() == 2) {
                            UpdateDialogFragment.this.getCallback().setAutoUpdate(Boolean.valueOf(false));
                        }
                        UpdateProgress.setStep(UpdateStep.DOWNLOAD);
                        // Activity, URL and name are captured now, before dismiss() at the end of
                        // this handler, because the permission result arrives later in the
                        // observer, which uses only these locals.
                        final FragmentActivity activity = UpdateDialogFragment.this.getActivity();
                        final String url = UpdateDialogFragment.this.getArguments().getString("u");
                        final String appName = UpdateDialogFragment.this.getString(R.string.app_name);
                        new com.tbruyelle.rxpermissions.RxPermissions(activity).request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(new rx.Observer<Boolean>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(Boolean isGrant) {
                                if (isGrant.booleanValue()) {
                                    // Fall back to the download service if the download could not be started
                                    if (!DownloadHelper.startDownload(activity, url, appName, "elnolor.apk", UpdateDialogFragment.this.getDownloadListener(), 1)) {
                                        UpdateDialogFragment.this.startDownloadService(activity, url);
                                        return;
                                    }
                                    return;
                                }
                                // A denied permission shows a short toast and starts no download
                                // or service.
                                Toast.makeText(activity, "需要有存储权限才能下载更新！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else if (UpdateDialogFragment.this.getDownloadType() == 2) {
                        // The callback gets both the direct file URL and the page URL; nothing is
                        // downloaded by this dialog.
                        UpdateDialogFragment.this.getCallback().openDownloadPage(UpdateDialogFragment.this.getArguments().getString("u"), UpdateDialogFragment.this.getArguments().getString("downPageUrl"));
                    }
                }
                UpdateDialogFragment.this.dismiss();
            }
        }).setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // As on the accept path, a missing callback skips everything here, including the
                // background download.
                if (UpdateDialogFragment.this.getCallback() != null) {
                    // Other levels call neither method but still reach the Wi-Fi check below.
                    if (UpdateDialogFragment.this.getUpdateLevel() == 1) {
                        UpdateDialogFragment.this.getCallback().onRemindLater();
                    } else if (UpdateDialogFragment.this.getUpdateLevel() == 2) {
                        UpdateDialogFragment.this.getCallback().onIgnore();
                    }
                    // Download in the background when on Wi-Fi, auto-download is enabled and storage permission is granted
                    if (PreferenceUtils.getBoolean(UpdateDialogFragment.this.getActivity(), "wifiAutoDownload", true) && NetworkUtils.getNetworkType(UpdateDialogFragment.this.getContext()) == NetworkUtils.TYPE_WIFI && PermissionUtils.hasPermission(UpdateDialogFragment.this.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        // The return value is ignored, so unlike the accept path a failed start
                        // gets no DownloadService fallback; the preference defaults to true when
                        // unset.
                        DownloadHelper.startDownload(UpdateDialogFragment.this.getActivity(), UpdateDialogFragment.this.getArguments().getString("u"), UpdateDialogFragment.this.getString(R.string.app_name), "elnolor.apk", UpdateDialogFragment.this.getDownloadListener(), 2);
                    }
                }
                UpdateDialogFragment.this.dismiss();
            }
        });
        return builder.create();
    }

    public int getDownloadType() {
        return downloadType;
    }

    /**
     * Receives the dialog's outcomes; each method is called from one branch of the button handlers
     * above.
     */
    public interface Callback2 {

        /**
         * Called with true for level 1 and false for level 2, only when downloadType is 1 and the
         * user accepts.
         */
        void setAutoUpdate(Boolean autoUpdate);

        void openDownloadPage(String updateUrl, String downPageUrl);

        /**
         * Called when a level 1 dialog is declined; onIgnore is the level 2 counterpart.
         */
        void onRemindLater();
        void onIgnore();
    }

}
