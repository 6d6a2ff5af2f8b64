package com.obrinex.update;

/**
 * Where the downloaded update APK is written; set when a download starts.
 */
public class ApkStorage {
    public static String apkFilePath;
}
