/*
 * Receives upload outcomes; onProgress gets a whole-number percentage.
 */
package com.obrinex.econetwork.file.upload;

public interface UploadCallback {
    void onSuccess(UploadResult result);

    void onProgress(String key, int percent);

    void onFailure(UploadError error);
}
