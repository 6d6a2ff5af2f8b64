package com.obrinex.main.activity.message;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obrinex.econetwork.bean.CommerceMessage;
import com.obrinex.main.activity.message.extend.D;
import com.obrinex.main.activity.message.extend.Ext;
import com.obrinex.nativepage.bean.JumpAction;
import com.obrinex.push.bean.Message;
import com.obrinex.route.router.Router;
import com.obrinex.route.router.RouterCallback;

import app.jump.JumpUtil;

/**
 * Opens what a commerce (notice) message points at. A push carries its payload as Ext JSON whose
 * "d" holds D: its click action and URL decide the page; a feedback reply (fbView) opens that
 * feedback. A message from the list is shown as text.
 */
public final class CommerceMessageHandler {
    private CommerceMessageHandler() {
    }

    public static void handle(Context context, Message message, RouterCallback callback) {
        Ext ext = JSON.parseObject(message.getExtras(), Ext.class);
        D d = ext == null || TextUtils.isEmpty(ext.getD()) ? null : JSON.parseObject(ext.getD(), D.class);
        if (d == null) {
            openText(context, ext == null ? message.getTitle() : ext.getTitle(), ext == null ? message.getContent() : ext.getBody(), callback);
            return;
        }
        if (D.KEY_FBVIEW.equals(d.getClickURL())) {
            Router.INSTANCE.build(context, D.KEY_FBVIEW).withString("feedbackId", d.getFeedbackId()).start(callback);
            return;
        }
        if (d.getClickAction() == D.Action.TEXT) {
            openText(context, ext.getTitle(), d.getBody(), callback);
            return;
        }
        JumpAction action = new JumpAction();
        action.setClickAction(String.valueOf(d.getClickAction().getVal()));
        action.setClickURL(d.getClickURL());
        JumpUtil.jumpWithCallback(context, action, callback);
    }

    public static void jumpToMessage(Context context, CommerceMessage message, RouterCallback callback) {
        openText(context, message.getTitle(), message.getContent(), callback);
    }

    private static void openText(Context context, String title, String content, RouterCallback callback) {
        Router.INSTANCE.build(context, "app/textMessage").withString("title", title).withString("content", content).start(callback);
    }
}
