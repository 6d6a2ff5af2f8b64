/*
 * Base RxJava 1 subscriber that links a request to an optional loading dialog and turns failures
 * into callbacks. onStart posts a show message, onNext forwards each item to onSuccess, and
 * onCompleted or onError post a dismiss message. onError sorts the throwable into an ErrorInfo for
 * onRequestError, or hands an ApiException to onApiError. Cancelling the dialog reaches onDismiss,
 * which unsubscribes and so stops the request.
 */
package com.obrinex.network.subscriber;

import android.content.Context;
import android.util.MalformedJsonException;

import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.network.error.ErrorInfo;
import com.obrinex.network.http.ApiException;
import com.obrinex.network.loading.LoadingCallback;
import com.obrinex.network.loading.LoadingHandler;
import com.obrinex.utils.log.Logger;

import java.io.EOFException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public abstract class ApiSubscriber<T> extends Subscriber<T> implements LoadingCallback {
    protected Context context;
    protected LoadingHandler loadingHandler;
    protected boolean showProgress;
    private static final String TAG = "a";

    /**
     * The two-argument form makes the loading dialog cancelable by the user.
     */
    public ApiSubscriber(Context context, boolean showLoading) {
        this(context, showLoading, true);
    }

    public ApiSubscriber(Context context, boolean showProgress, boolean cancelable) {
        this.context = context;
        this.showProgress = showProgress;
        // The handler is created even when showProgress is false, but in that case it is never
        // sent a message.
        loadingHandler = new LoadingHandler(context, this, cancelable);
    }

    public abstract void onSuccess(T t);

    @Override
    public void onStart() {
        showLoading();
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    /**
     * Loading is hidden before the context check, so the dialog closes even when no error callback
     * runs. Every network category shares the same localized message and only the code differs.
     * SocketTimeoutException, for instance, becomes CODE_TIMEOUT, and both MalformedJsonException
     * and EOFException become CODE_PARSE_ERROR. Any unmatched type yields CODE_UNKNOWN_ERROR and
     * logs its cause.
     */
    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        hideLoading();
        if (context == null) return;
        String errorMessage = LanguageManager.getInstance().getTranslations().get("common_data_submit_exception_retry");
        if (e instanceof SocketTimeoutException) {
            onRequestError(new ErrorInfo(ErrorInfo.CODE_TIMEOUT, errorMessage));
        } else if (e instanceof ConnectException) {
            onRequestError(new ErrorInfo(ErrorInfo.CODE_CONNECT_FAILED, errorMessage));
        } else if (e instanceof HttpException) {
            onRequestError(new ErrorInfo(ErrorInfo.CODE_HTTP_ERROR, errorMessage));
        } else if (e instanceof UnknownHostException) {
            onRequestError(new ErrorInfo(ErrorInfo.CODE_UNKNOWN_HOST, errorMessage));
        } else if (e instanceof MalformedJsonException) {
            onRequestError(new ErrorInfo(ErrorInfo.CODE_PARSE_ERROR, errorMessage));
        } else if (e instanceof EOFException) {
            onRequestError(new ErrorInfo(ErrorInfo.CODE_PARSE_ERROR, errorMessage));
        } else if (e instanceof ApiException) {
            final ApiException exception = (ApiException) e;
            onApiError(exception);
        } else {
            onRequestError(new ErrorInfo(ErrorInfo.CODE_UNKNOWN_ERROR, errorMessage));
            Logger.log(TAG, "other error ===> " + e.getCause());
        }
    }

    /**
     * These default to no-ops; subclasses override them to react to failures.
     */
    public void onRequestError(ErrorInfo info) {
    }

    public void onApiError(ApiException exception) {
    }

    @Override
    public void onCompleted() {
        hideLoading();
    }

    private void showLoading() {
        if (loadingHandler != null && showProgress) {
            loadingHandler.obtainMessage(LoadingHandler.MSG_SHOW).sendToTarget();
        }
    }

    /**
     * Called from the dialog's cancel listener. The isUnsubscribed check keeps a repeated cancel
     * from unsubscribing twice.
     */
    @Override
    public void onDismiss() {
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }

    /**
     * Nulling the handler makes the dismiss happen at most once, and it also turns any later
     * showLoading into a no-op, so one subscriber cannot reopen its dialog. Subclasses may call
     * this early.
     */
    protected void hideLoading() {
        if (loadingHandler != null && showProgress) {
            loadingHandler.obtainMessage(LoadingHandler.MSG_DISMISS).sendToTarget();
            loadingHandler = null;
        }
    }
}
