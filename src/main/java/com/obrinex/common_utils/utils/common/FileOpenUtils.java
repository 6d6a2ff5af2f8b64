package com.obrinex.common_utils.utils.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Points a VIEW intent at a local file. From Android 7 the file goes out through the app's
 * FileProvider (authority "<package>.fileprovider") with read access granted.
 */
public class FileOpenUtils {

    public static void setFileUri(Context context, Intent intent, String mimeType, File file, boolean writeable) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (writeable) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, mimeType);
    }

    /**
     * Prepares the intent to open the file; the caller starts it.
     */
    public static void openFile(Context context, Intent intent, String mimeType, File file, boolean writeable) {
        setFileUri(context, intent, mimeType, file, writeable);
    }
}
