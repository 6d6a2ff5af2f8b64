/*
 * Turns request failures into user-facing toasts, routing a few business codes to an
 * ApiErrorHandler instead. BaseErrorSubscriber.onError picks onApiError or onNetworkError. Each
 * builds an ApiError whose third argument is the api number that ErrorUtils.getApiNumber finds in
 * the request URL, and hands it to showError. showError formats the error with
 * ErrorUtils.toLogString and shows the toast on the main thread, posting it there when called from
 * another thread. Constructors without a handler argument create one from the context; the others
 * take the caller's, which may be null.
 */
package com.obrinex.econetwork.retrofit.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obrinex.econetwork.retrofit.ApiErrorHandler;
import com.obrinex.econetwork.retrofit.error.APIIOException;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.econetwork.retrofit.error.ErrorUtils;
import com.obrinex.econetwork.retrofit.error.NetworkIOException;
import com.obrinex.network.R;
import com.obrinex.network.loading.LoadingCallback;
import com.obrinex.utils.ToolAlert;
import com.obrinex.utils.log.Logger;

public abstract class AlertErrorSubscriber<T> extends BaseErrorSubscriber<T> implements
        LoadingCallback {
    private static final String TAG2 = "";

    /**
     * Read only by onApiError; when null, every API error falls through to a toast.
     */
    private ApiErrorHandler errorHandler;

    public AlertErrorSubscriber(Context context, boolean showProgress) {
        super(context, showProgress);
        errorHandler = new ApiErrorHandler(context);
    }

    public AlertErrorSubscriber(Context context, boolean needCache, boolean showProgress) {
        super(context, needCache, showProgress);
        errorHandler = new ApiErrorHandler(context);
    }

    public AlertErrorSubscriber(Context context, boolean showProgress,
            ApiErrorHandler errorHandler) {
        super(context, showProgress);
        this.errorHandler = errorHandler;
    }

    public AlertErrorSubscriber(Context context, boolean needCache, boolean showProgress,
            ApiErrorHandler errorHandler) {
        super(context, needCache, showProgress);
        this.errorHandler = errorHandler;
    }

    /**
     * 在主线程中弹出错误提示
     */
    public void showError(final ApiError error) {
        // With no context there is nothing to show, so the error is dropped silently.
        if (context != null) {
            final String resultStr = ErrorUtils.toLogString(error);

            // Equal loopers mean the caller is already on the UI thread and can show the toast
            // directly; otherwise the toast is posted to the main looper.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                ToolAlert.showToast(context, resultStr);
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToolAlert.showToast(context, resultStr);
                    }
                });
            }
        }
    }

    @Override
    public void onApiError(APIIOException exception) {
        String code = exception.getErrorCode();
        String msg = exception.getErrorMsg();
        String url = exception.getUrl();
        //处理无错误代码或者信息
        if (TextUtils.isEmpty(code)) {
            code = "-0000";
            msg = context.getString(R.string.err_default);
        }
        // The api number, not the URL, goes into the ApiError's url field, so toasts show the
        // short number.
        String apiNumber = ErrorUtils.getApiNumber(url);
        ApiError error = new ApiError(code, msg, apiNumber);

        try {
            if (errorHandler != null) {
                // Code 0004 hands the server message to the handler, 1008 asks it to retry, and
                // any other code is toasted.
                switch (code) {
                    case ApiError.ERROR_CODE_0004:
                        errorHandler.onMessage(exception.getErrorMsg());
                        break;
                    case ApiError.ERROR_CODE_1008:
                        errorHandler.onRetry();
                        break;
                    default:
                        showError(error);
                        break;
                }
            } else {
                showError(error);
            }
        } catch (Exception e) {
            Logger.error(TAG2, "ecoError when handle ApiException =====> " + e.getMessage());
        }

    }

    @Override
    public final void onNetworkError(NetworkIOException e) {
        String apiNumber = ErrorUtils.getApiNumber(e.getUrl());
        ApiError error = new ApiError(e.getCode(), e.getDesc(), apiNumber);
        showError(error);
    }

}
