package com.obrinex.common_utils.utils.common;

import android.content.Context;

import com.obrinex.configuration.UserSession;

/**
 * The application side of sign-in: the account screens report logins and logouts here, and
 * the host starts or stops its signed-in services (login / logout).
 */
public interface AccountHost {

    void login(Context context, boolean guided);

    void logout(Context context);

    default void onLogin(Context context) {
        login(context, false);
    }

    default void onLoginSuccess(Context context, boolean guided) {
        login(context, guided);
    }

    default void notifyLoginChanged(Context context, boolean guided) {
        onAccountChanged(context, guided);
    }

    default void onLogout(Context context, boolean guided) {
        logout(context);
    }

    /**
     * Login or logout, decided by the session state.
     */
    default void onAccountChanged(Context context) {
        onAccountChanged(context, false);
    }

    default void onAccountChanged(Context context, boolean guided) {
        if (UserSession.isLoggedIn()) {
            login(context, guided);
        } else {
            logout(context);
        }
    }
}
