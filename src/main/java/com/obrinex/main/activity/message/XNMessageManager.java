package com.obrinex.main.activity.message;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.common_utils.utils.event.RxBus;
import com.obrinex.configuration.AppConfig;
import com.obrinex.main.activity.message.extend.XNMessage;
import com.obrinex.utils.PreferenceUtils;

import rx.Subscription;

/**
 * Tracks the customer-service conversation for the message badge. The chat stores its latest
 * message, time and unread count in the preferences (AppConfig.latestXn*, unreadXnKey); read
 * state changes posted on the RxBus reach the listener.
 */
public class XNMessageManager {
    private final Context context;
    private final Subscription subscription;

    public interface XNMessageListener {
        void onReadStatusChanged(MessageReadStatusEvent event);

        void onUnreadMessage(String msgType, long unreadCount, boolean isSuccess);
    }

    public XNMessageManager(Context context, XNMessageListener listener) {
        this.context = context.getApplicationContext();
        subscription = RxBus.getInstance().toObservable(MessageReadStatusEvent.class)
                .subscribe(listener::onReadStatusChanged, Throwable::printStackTrace);
    }

    /** Null when no conversation was stored. */
    public XNMessage getLatestConversation() {
        String content = PreferenceUtils.getString(context, AppConfig.latestXnMessageKey);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        long time = 0;
        try {
            time = Long.parseLong(PreferenceUtils.getString(context, AppConfig.latestXnTimeKey, "0"));
        } catch (NumberFormatException ignored) {
        }
        return new XNMessage(content, time, PreferenceUtils.getInt(context, AppConfig.unreadXnKey, 0) <= 0);
    }

    public void release() {
        subscription.unsubscribe();
    }
}
