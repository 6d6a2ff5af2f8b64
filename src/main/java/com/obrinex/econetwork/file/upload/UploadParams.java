/*
 * Holds the settings for one upload, which FileUploader reads through the package-private fields.
 * The constructor sets the required ids, name and scene, and the setters add optional values;
 * server stays OWN unless changed.
 */
package com.obrinex.econetwork.file.upload;

import androidx.annotation.NonNull;

import java.util.Map;

public final class UploadParams {
    String fileName;

    String bizId;

    String userId;

    String sceneCode;

    /**
     * FileUploader uses mimeType, checkCrc and customVars only when building the Qiniu
     * UploadOptions.
     */
    String mimeType;
    /**
     * 是否进行CRC校验
     */
    boolean checkCrc;

    /**
     * 自定义参数
     */
    Map<String, String> customVars;
    /**
     * 上传服务器
     */
    Server server = Server.OWN;

    /**
     * Only the scene's code string is kept; it is sent both in the OWN request and in the token
     * request.
     */
    public UploadParams(@NonNull String bizId, @NonNull String userId, @NonNull String fileName, @NonNull FileScene scene) {
        this.bizId = bizId;
        this.userId = userId;
        this.fileName = fileName;
        this.sceneCode = scene.code;
    }

    public void setCustomVars(Map<String, String> customVars) {
        this.customVars = customVars;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setCheckCrc(boolean checkCrc) {
        this.checkCrc = checkCrc;
    }

    /**
     * Any value but OWN, null included, takes the token-and-UploadManager path.
     */
    public void setServer(Server server) {
        this.server = server;
    }

    public enum FileScene {
        /**
         * 反馈图片
         */
        FEED_BACK_IMG("FEED_BACK_IMG"),
        /**
         * 反馈视频
         */
        FEED_BACK_VIDEO("FEED_BACK_VIDEO"),

        /**
         * 用户头像
         */
        USER_HEAD_IMG("USER_HEAD_IMG");

        String code;

        FileScene(String code) {
            this.code = code;
        }
    }


    public enum Server {
        /**
         * 七牛
         */
        QINIU,
        /**
         * 自有服务器
         */
        OWN
    }
}
