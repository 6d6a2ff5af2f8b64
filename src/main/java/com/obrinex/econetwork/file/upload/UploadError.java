/*
 * Describes a failed upload as a string code and message for UploadCallback.onFailure.
 * fromQiniuResponse turns a Qiniu ResponseInfo status into one of the constants with a fixed
 * message. FileUploader also builds errors from server codes, ApiError codes, and its own JSON and
 * IO failures.
 */
package com.obrinex.econetwork.file.upload;

import com.qiniu.android.http.ResponseInfo;

public class UploadError {
    /**
     * JSON解析异常
     */
    public final static String CODE_JSON_ERROR = "10001";
    /**
     * 请求超时
     */
    public final static String CODE_TIMEOUT = "-10001";
    public final static String CODE_RESERVED_10003 = "-10003";
    public final static String CODE_RESERVED_10004 = "-10004";
    public final static String CODE_RESERVED_10005 = "-10005";
    /**
     * 文件大小不正确
     */
    public final static String CODE_FILE_SIZE = "-10006";

    /**
     * Produced by fromQiniuResponse for the SDK's InvalidToken status.
     */
    public final static String CODE_INVALID_TOKEN = "-10007";
    /**
     * 参数不正确 -4
     */
    public final static String CODE_INVALID_PARAM = "-10008";
    /**
     * 文件存在问题 -3
     */
    public final static String CODE_INVALID_FILE = "-10009";
    /**
     * 任务被取消 -2
     */
    public final static String CODE_CANCELLED = "-10010";
    /**
     * 网络错误 较多，都返回该错误
     */
    public final static String CODE_NETWORK_ERROR = "-10011";
    /**
     * IO异常
     */
    public final static String CODE_IO_ERROR = "-10012";
    /**
     * Not limited to the constants: server codes from handleUploadResponse and ApiError codes also
     * end up here.
     */
    private String code;
    private String message;

    /**
     * Either argument may be any string; FileUploader passes an empty message for IO failures.
     */
    public UploadError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 将七牛上传的状态码转换为上传错误
     */
    static UploadError fromQiniuResponse(ResponseInfo response) {
        // Any response.statusCode value not listed below ends here.
        String code = CODE_NETWORK_ERROR;
        // The message is a fixed text chosen by status; ResponseInfo's own error text is not
        // carried over.
        String msg = "网络错误，请重试";
        // Maps TimedOut (-1001) to CODE_TIMEOUT and -6 through -2 to -10006 through -10010; for
        // example, InvalidArgument (-4) gives CODE_INVALID_PARAM.
        switch (response.statusCode) {
            case ResponseInfo.TimedOut:
                code = CODE_TIMEOUT;
                msg = "请求超时，请重试";
                break;
            case ResponseInfo.ZeroSizeFile:
                code = CODE_FILE_SIZE;
                msg = "文件大小不正确";
                break;
            case ResponseInfo.InvalidToken:
                code = CODE_INVALID_TOKEN;
                msg = "Token不合法";
                break;
            case ResponseInfo.InvalidArgument:
                code = CODE_INVALID_PARAM;
                msg = "参数不正确";
                break;
            case ResponseInfo.InvalidFile:
                code = CODE_INVALID_FILE;
                msg = "文件不合法";
                break;
            case ResponseInfo.Cancelled:
                code = CODE_CANCELLED;
                msg = "请求已取消";
                break;
            // Any other status, such as an HTTP 500, keeps the network-error defaults.
            default:
                break;
        }
        return new UploadError(code, msg);
    }
}
