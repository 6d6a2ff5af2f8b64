package com.obrinex.main.webview;

/** The mall page's bridge companion; it keeps the hosting mall screen. */
class WifiConnectFragment {
    private final MallUrlActivity activity;

    WifiConnectFragment(MallUrlActivity activity) {
        this.activity = activity;
    }

    MallUrlActivity getActivity() {
        return activity;
    }
}
