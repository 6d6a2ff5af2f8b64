/*
 * Uploads a byte array, a File or a file path to one of two back ends, chosen by
 * UploadParams.server, and reports every outcome through one UploadCallback. For OWN, the bytes go
 * as a multipart part through NetworkApi, and the reply becomes an UploadResult that includes the
 * file strategy. For any other server, requestUploadToken first fetches a key and token, then the
 * shared Qiniu UploadManager sends the data and handleUploadResponse reads the returned JSON. The
 * three upload overloads differ only in how the data is handed to each path.
 */
package com.obrinex.econetwork.file.upload;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import com.obrinex.configuration.UserSession;
import com.obrinex.econetwork.NetworkApi;
import com.obrinex.econetwork.bean.AppUploadConfig;
import com.obrinex.econetwork.bean.UplSingleFileResponse;
import com.obrinex.econetwork.retrofit.ResponseDataMapper;
import com.obrinex.econetwork.retrofit.callback.AlertErrorSubscriber;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.network.base.schedulers.RxSchedulers;
import com.qiniu.android.http.ResponseInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public final class FileUploader implements Uploader {
    /**
     * Volatile so the double-checked locking in getInstance never exposes a half-built instance to
     * another thread.
     */
    private volatile static FileUploader instance;

    /**
     * Created once in the private constructor and reused by every Qiniu upload from the singleton.
     */
    private UploadManager uploadManager;

    private FileUploader() {
        uploadManager = new UploadManager();
    }

    /**
     * The unlocked check skips synchronisation once the instance exists; the second check inside
     * the lock stops two threads that both saw null from each creating one.
     */
    public static FileUploader getInstance() {
        if (instance == null) {
            synchronized (FileUploader.class) {
                if (instance == null) {
                    instance = new FileUploader();
                }
            }
        }
        return instance;
    }


    /**
     * Byte-array overload; checkArguments runs first, so a null callback or params throws before
     * any request starts.
     */
    @Override
    public void upload(Context context, byte[] data, UploadCallback callback, @NonNull UploadParams params) {
        checkArguments(callback, params);
        // OWN posts the bytes directly. Any other server first fetches a key and token, then
        // passes them to uploadManager.put.
        if (params.server == UploadParams.Server.OWN) {
            uploadOwnServer(context, data, callback, params);
        } else {
            // Token errors reach the caller through TokenCallback.onFailure below, and upload
            // errors reach it through handleUploadResponse.
            requestUploadToken(context, params.bizId, params.userId, params.fileName, params.sceneCode, new TokenCallback() {
                @Override
                public void onToken(String key, String token) {
                    uploadManager.put(data, key, token, (fileKey, info, response) -> {
                        handleUploadResponse(info, response, callback);
                    }, new UploadOptions(params.customVars, params.mimeType, params.checkCrc, (key1, percent) -> {
                        // The SDK's fractional progress is scaled and truncated to a whole
                        // percent, e.g. 0.457 becomes 45.
                        notifyProgress(key1, (int) (percent * 100), callback);
                    }, null, null));
                }

                @Override
                public void onFailure(UploadError error) {
                    callback.onFailure(error);
                }
            });
        }

    }

    @Override
    public void upload(Context context, File file, UploadCallback callback, @NonNull UploadParams params) {
        checkArguments(callback, params);
        if (params.server == UploadParams.Server.OWN) {
            // uploadOwnServer only takes bytes, so the whole file is read into memory first;
            // try-with-resources closes the stream even when reading fails.
            try (FileInputStream inputStream = new FileInputStream(file)) {
                byte[] bytes = IOUtils.toByteArray(inputStream);
                uploadOwnServer(context, bytes, callback, params);

            } catch (IOException e) {
                e.printStackTrace();
                // A missing or unreadable file fails synchronously on the caller's thread with
                // CODE_IO_ERROR and an empty message.
                callback.onFailure(new UploadError(UploadError.CODE_IO_ERROR, ""));
            }
        } else {
            requestUploadToken(context, params.bizId, params.userId, params.fileName, params.sceneCode, new TokenCallback() {
                @Override
                public void onToken(String key, String token) {
                    uploadManager.put(file, key, token, (fileKey, info, response) -> {
                        handleUploadResponse(info, response, callback);
                    }, new UploadOptions(params.customVars, params.mimeType, params.checkCrc, (key1, percent) -> {
                        notifyProgress(key1, (int) (percent * 100), callback);
                    }, null, null));
                }

                @Override
                public void onFailure(UploadError error) {
                    callback.onFailure(error);
                }
            });
        }

    }

    /**
     * Same flow as the File overload, except the path is opened directly for OWN and passed as a
     * string to UploadManager otherwise.
     */
    @Override
    public void upload(Context context, String filePath, UploadCallback callback, @NonNull UploadParams params) {
        checkArguments(callback, params);
        if (params.server == UploadParams.Server.OWN) {
            try (FileInputStream inputStream = new FileInputStream(filePath)) {
                byte[] bytes = IOUtils.toByteArray(inputStream);
                uploadOwnServer(context, bytes, callback, params);

            } catch (IOException e) {
                e.printStackTrace();
                callback.onFailure(new UploadError(UploadError.CODE_IO_ERROR, ""));
            }
        } else {
            requestUploadToken(context, params.bizId, params.userId, params.fileName, params.sceneCode, new TokenCallback() {
                @Override
                public void onToken(String key, String token) {

                    uploadManager.put(filePath, key, token, (fileKey, info, response) -> {
                        handleUploadResponse(info, response, callback);
                    }, new UploadOptions(params.customVars, params.mimeType, params.checkCrc, (key1, percent) -> {
                        notifyProgress(key1, (int) (percent * 100), callback);
                    }, null, null));
                }

                @Override
                public void onFailure(UploadError error) {
                    callback.onFailure(error);
                }
            });
        }

    }

    /**
     * Authorises with UserSession's token and user id; from params, only fileName and sceneCode
     * are used on this path.
     */
    private void uploadOwnServer(Context context, byte[] data, UploadCallback callback, UploadParams params) {
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), data);
        // The form field is named "file", and its filename is URL-encoded, e.g. "a b.jpg" becomes
        // "a+b.jpg".
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", URLEncoder.encode(params.fileName), fileBody);


        NetworkApi.normalApi("v1")
                .upload(UserSession.accessToken, UserSession.userId, params.fileName, params.sceneCode, part)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper())
                .subscribe(new AlertErrorSubscriber<UplSingleFileResponse>(context, true, false) {
                    @Override
                    public void onSuccess(UplSingleFileResponse uplSingleFileResponse) {
                        UploadResult result = new UploadResult();
                        result.setFileUrl(uplSingleFileResponse.getFileUrl());
                        result.setFileId(uplSingleFileResponse.getFileId());
                        // valueOf needs the server's strategy string to match a FileStrategy
                        // constant name exactly; any other value or null throws instead of
                        // building the result.
                        result.setFileStrategy(UplSingleFileResponse.FileStrategy.valueOf(uplSingleFileResponse.getFileStrategy()));
                        result.setFileNo(uplSingleFileResponse.getFileNo());
                        callback.onSuccess(result);
                    }

                    @Override
                    public void showError(ApiError error) {
                        super.showError(error);
                        // The caller receives the ApiError's code and message unchanged, after the
                        // superclass's showError has run.
                        callback.onFailure(new UploadError(error.getCode(), error.getMessage()));
                    }
                });

    }

    private void requestUploadToken(Context context, String bizId, String userId, String fileName, String scene, TokenCallback callback) {
        NetworkApi.normalApi("v1")
                .getUploadConfig(bizId, userId, fileName, scene)
                .map(new ResponseDataMapper())
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new AlertErrorSubscriber<AppUploadConfig>(context, true) {
                    @Override
                    public void onSuccess(AppUploadConfig appUploadConfig) {
                        // The storage key comes from the server, so the server decides where the
                        // file is stored.
                        callback.onToken(appUploadConfig.getKey(), appUploadConfig.getToken());
                    }

                    @Override
                    public void showError(ApiError error) {
                        // No super.showError call here; the error goes to the TokenCallback with
                        // the ApiError's code and message.
                        callback.onFailure(new UploadError(error.getCode(), error.getMessage()));
                    }
                });


    }

    /**
     * When info.isOK() is true, the server's JSON body decides the result; otherwise the error comes
     * from fromQiniuResponse(info).
     */
    private void handleUploadResponse(ResponseInfo info, JSONObject response, UploadCallback callback) {
        if (info.isOK()) {
            try {
                UploadResult result = new UploadResult();
                // data is read before code, so a body with no data object ends in the catch as
                // CODE_JSON_ERROR even when code reports a failure; a null response does the same.
                JSONObject dataJson = response.getJSONObject("data");
                String code = response.getString("code");
                // 上传成功
                if ("0000".equalsIgnoreCase(code)) {
                    // fileId, fileUrl and fileNo must all be present, or getString throws and the
                    // JSON error is reported; fileStrategy stays null on this path.
                    result.setFileId(dataJson.getString("fileId"));
                    result.setFileUrl(dataJson.getString("fileUrl"));
                    result.setFileNo(dataJson.getString("fileNo"));
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(new UploadError(code, response.getString("msg")));
                }
            } catch (Exception e) {
                callback.onFailure(new UploadError(UploadError.CODE_JSON_ERROR, "JSON格式异常"));
                e.printStackTrace();
            }
        } else {
            // Non-OK results, e.g. a timeout, are mapped to local codes by fromQiniuResponse.
            callback.onFailure(UploadError.fromQiniuResponse(info));
        }
    }

    /**
     * Used only by the Qiniu path; OWN uploads report no progress.
     */
    private void notifyProgress(String fileKey, int percent, UploadCallback callback) {
        callback.onProgress(fileKey, percent);
    }

    private void checkArguments(UploadCallback callback, UploadParams params) {
        if (callback == null) {
            throw new IllegalStateException("UploadCallback is null");
        }

        if (params == null) {
            throw new IllegalStateException("UploadParams is null");
        }
    }

    /**
     * Bridges the asynchronous token request back into the upload methods: onToken starts the
     * Qiniu upload, and onFailure forwards the error to the UploadCallback.
     */
    interface TokenCallback {
        void onToken(String key, String token);

        void onFailure(UploadError error);
    }
}
