package com.obrinex.route.router.result;

import android.os.Bundle;

public class RouteResult {
    public static final int STATE_PENDING = 0;

    public static final int STATE_DONE = 1;

    private int resultCode;

    private Bundle resultBundle;

    public int getResultCode() {
        return resultCode;
    }

    public Bundle getResultBundle() {
        return resultBundle;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultBundle(Bundle resultBundle) {
        this.resultBundle = resultBundle;
    }
}
