/*
 * Builds a ChatParamsBody with a fixed start-page title and address and passes it to b_2 calls,
 * choosing the overload by whether the session is logged in.
 */
package com.obrinex.main.nativepage.jump;

import android.content.Context;

import cn.xiaoneng.coreapi.ChatParamsBody;

import com.obrinex.configuration.UserSession;
import com.obrinex.nativepage.bean.JumpAction;
import com.obrinex.nativepage.jump.IJump;
import com.obrinex.utils.crypto.PasswordEncryptor;
import com.xiaoneng.xnchatui.b_2;

public class XiaoNengJump implements IJump {

    @Override
    public void jump(Context context, JumpAction item) {
        ChatParamsBody chatParamsBody = new ChatParamsBody();
        chatParamsBody.startPageTitle = "Acme Robot app";
        chatParamsBody.startPageUrl = "http://support.example/service";
        // Runs before the login check, so the session email is passed here even for a guest.
        b_2.a(UserSession.email);
        // Logged-in sessions also pass the encrypted user name and the email; otherwise only the
        // context and parameters go.
        if (UserSession.isLoggedIn()) {
            b_2.a(context, PasswordEncryptor.encrypt(UserSession.userName), UserSession.email, chatParamsBody);
        } else {
            b_2.a(context, chatParamsBody);
        }
    }
}
