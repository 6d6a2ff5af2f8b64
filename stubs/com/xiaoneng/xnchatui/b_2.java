// Stand-in for the Xiaoneng customer-service chat SDK (not served by any registry).
package com.xiaoneng.xnchatui;

import android.content.Context;
import android.content.Intent;

import cn.xiaoneng.activity.ChatActivity;
import cn.xiaoneng.coreapi.ChatParamsBody;

/**
 * Stand-in for the Xiaoneng chat launcher (SDK not served, name as the code calls it): a(user...)
 * opens the stand-in chat screen with the start page and the visitor, as signed in or as a guest.
 */
public class b_2 {
    private static String email;

    public static void a(String userEmail) {
        email = userEmail;
    }

    public static void a(Context context, String userId, String userEmail, ChatParamsBody body) {
        open(context, userId, body);
    }

    public static void a(Context context, ChatParamsBody body) {
        open(context, null, body);
    }

    private static void open(Context context, String userId, ChatParamsBody body) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("userId", userId);
        intent.putExtra("email", email);
        if (body != null) {
            intent.putExtra("title", body.startPageTitle);
            intent.putExtra("url", body.startPageUrl);
        }
        context.startActivity(intent);
    }
}
