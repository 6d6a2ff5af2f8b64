/*
 * Gives ApiSubscriber a single onError that sorts throwables into API errors and network errors
 * for subclasses. An APIIOException goes to onApiError unchanged. Anything else becomes a
 * NetworkIOException, reused if it already is one, and goes to onNetworkError. Before that, an
 * empty description is replaced with a localized one. The loading indicator is hidden before any
 * of this.
 */
package com.obrinex.econetwork.retrofit.callback;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.common_utils.utils.log.CommonLogger;
import com.obrinex.econetwork.retrofit.error.APIIOException;
import com.obrinex.econetwork.retrofit.error.NetworkIOException;
import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.network.subscriber.ApiSubscriber;

/**
 * 此类做简单的异常处理
 */
public abstract class BaseErrorSubscriber<T> extends ApiSubscriber<T> {

    public static final String LOG_TAG = "";

    public BaseErrorSubscriber(Context context, boolean needShowProgress) {
        super(context, needShowProgress);
    }

    public BaseErrorSubscriber(Context context, boolean needCache, boolean needShowProgress) {
        super(context, needCache, needShowProgress);
    }

    protected abstract void onApiError(APIIOException rsp);

    protected abstract void onNetworkError(NetworkIOException e);

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // Called before the context check, so a progress view is removed even when nothing is
        // reported.
        hideLoading();
        try {
            if (context == null) return;

            if (e instanceof APIIOException) {
                onApiError((APIIOException) e);
            } else {
                NetworkIOException networkIOException;
                if (e instanceof NetworkIOException) {
                    networkIOException = (NetworkIOException) e;
                } else {
                    // Any other throwable, such as a parse or runtime error, is reported as a
                    // blank network error.
                    networkIOException = new NetworkIOException();
                }

                // Applies to both reused and new exceptions, so subclasses get the localized text
                // whenever the original description is empty.
                if (TextUtils.isEmpty(networkIOException.getDesc())) {
                    networkIOException.setDesc(LanguageManager.getInstance().getLanguageMap()
                            .get("common_data_submit_exception_retry"));
                }
                onNetworkError(networkIOException);

                CommonLogger.error(LOG_TAG, "other error ===> " + e.getCause());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            CommonLogger.error(LOG_TAG, "error ===> " + e1.getCause());
        }
    }

}
