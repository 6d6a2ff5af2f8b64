package com.obrinex.update;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obrinex.common_utils.utils.common.FileOpenUtils;

import java.io.File;

public class ApkInstaller {
    public static final String TAG = "c";

    public static void install(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(filePath);
        if (file.length() > 0 && file.exists() && file.isFile()) {
            FileOpenUtils.setFileUri(context, intent, "application/vnd.android.package-archive", file, true);
            context.startActivity(intent);
        }
    }

    public static void installDownloaded(Context context) {
        install(context, ApkStorage.apkFilePath);
    }

    public static Intent createInstallIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(ApkStorage.apkFilePath);
        if (file.length() > 0 && file.exists() && file.isFile()) {
            FileOpenUtils.setFileUri(context, intent, "application/vnd.android.package-archive", file, true);
        }

        return intent;
    }
}
