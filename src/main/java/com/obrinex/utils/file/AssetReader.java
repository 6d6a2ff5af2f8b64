package com.obrinex.utils.file;

import android.content.Context;
import android.os.Environment;

import java.io.IOException;
import java.io.InputStream;

public class AssetReader {

    /**
     * Text (UTF-8) of a raw resource, "" when it cannot be read.
     */
    public static String readRaw(Context context, int rawId) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            return FileUtils.readAll(in);
        } catch (IOException e) {
            return "";
        }
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
