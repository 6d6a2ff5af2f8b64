package app.jump;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.obrinex.main.activity.message.extend.D;
import com.obrinex.main.nativepage.jump.XiaoNengJump;
import com.obrinex.main.nativepage.jump.ZendeskJump;
import com.obrinex.nativepage.bean.JumpAction;
import com.obrinex.nativepage.jump.IJump;
import com.obrinex.route.router.Router;
import com.obrinex.route.router.RouterCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens what a JumpAction points at, by its click code (D.Action): an in-app web page, the system
 * browser, a native page (a named IJump or a route path with the params as extras) or a text or
 * image message. The callback hears the router's answer; an unknown code or page is reported as
 * onLost and onLowVersion (this app version cannot open it).
 */
public final class JumpUtil {
    private static final Map<String, IJump> NATIVE_PAGES = new HashMap<>();

    static {
        NATIVE_PAGES.put("xiaoneng", new XiaoNengJump());
        NATIVE_PAGES.put("zendesk", new ZendeskJump());
    }

    private JumpUtil() {
    }

    public static void jump(Context context, JumpAction action) {
        jumpWithCallback(context, action, null);
    }

    public static void jumpWithCallback(Context context, JumpAction action, RouterCallback callback) {
        if (context == null || action == null) {
            return;
        }
        int code;
        try {
            code = Integer.parseInt(action.getClickAction());
        } catch (NumberFormatException e) {
            lost(callback);
            return;
        }
        String url = action.getClickURL();
        if (code == D.Action.NONE.getVal()) {
            return;
        } else if (code == D.Action.WEBVIEW.getVal()) {
            Router.INSTANCE.build(context, "app/webViewWithJsBridge").withString("url", url).start(callback);
        } else if (code == D.Action.WEBBROWERS.getVal()) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                if (callback != null) {
                    callback.onSuccess();
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.onFail();
                }
            }
        } else if (code == D.Action.NATIVE.getVal()) {
            jumpNative(context, action, callback);
        } else if (code == D.Action.TEXT.getVal() || code == D.Action.IMAGE.getVal()) {
            Router.INSTANCE.build(context, "app/textMessage").withString("content", url)
                    .withBoolean("image", code == D.Action.IMAGE.getVal()).start(callback);
        } else {
            lost(callback);
        }
    }

    private static void jumpNative(Context context, JumpAction action, RouterCallback callback) {
        String page = action.getClickURL();
        IJump nativePage = page == null ? null : NATIVE_PAGES.get(page);
        if (nativePage != null) {
            nativePage.jump(context, action);
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        if (TextUtils.isEmpty(page) || !Router.INSTANCE.hasRoute(page)) {
            lost(callback);
            return;
        }
        Router.RouteBuilder builder = Router.INSTANCE.build(context, page);
        if (action.getParams() != null) {
            for (Map.Entry<String, Object> entry : action.getParams().entrySet()) {
                builder.withString(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        builder.start(callback);
    }

    /** Opens a mall page in the mall web view. */
    public static void jumpToUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Router.INSTANCE.build(context, "app/webViewWithMall").withString("url", url).navigate();
    }

    /**
     * A page's jump request ({clickAction, clickURL, params}); false when it names no known action
     * or the jump fails.
     */
    public static boolean jumpFromJson(Context context, JSONObject json) {
        if (json == null || !json.has("clickAction")) {
            return false;
        }
        final boolean[] lost = {false};
        JumpAction action = new JumpAction();
        action.setClickAction(json.optString("clickAction"));
        action.setClickURL(json.optString("clickURL", null));
        JSONObject params = json.optJSONObject("params");
        if (params != null) {
            androidx.collection.ArrayMap<String, Object> map = new androidx.collection.ArrayMap<>();
            java.util.Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, params.opt(key));
            }
            action.setParams(map);
        }
        jumpWithCallback(context, action, new RouterCallback() {
            @Override
            public void onLost() {
                lost[0] = true;
            }

            @Override
            public void onFail() {
                lost[0] = true;
            }
        });
        return !lost[0];
    }

    private static void lost(RouterCallback callback) {
        if (callback != null) {
            callback.onLost();
            callback.onLowVersion();
        }
    }
}
