/*
 * Contract a view implements to hear a load start, a load success or an ApiError failure, and that
 * also extends Releasable.
 */
package com.obrinex.account.presenter.callback;

import com.obrinex.base.callback.Releasable;
import com.obrinex.econetwork.retrofit.error.ApiError;

public interface ViewCallback extends Releasable {
    void onError(ApiError error);

    void onLoadStart();

    void onLoadSuccess();
}
