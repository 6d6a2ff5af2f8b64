/*
 * Upload entry points taking the data as bytes, a File or a path string; all report through the
 * callback and take the same params.
 */
package com.obrinex.econetwork.file.upload;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;

public interface Uploader {
    void upload(Context context, byte[] data, UploadCallback callback, @NonNull UploadParams params);

    void upload(Context context, File file, UploadCallback callback, @NonNull UploadParams params);

    void upload(Context context, String filePath, UploadCallback callback, @NonNull UploadParams params);
}
