// Stand-in for the Xiaoneng customer-service chat SDK (not served by any registry).
package cn.xiaoneng.uiapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Xiaoneng chat SDK entry (SDK not served): keeps the account it was started with
 * and the extra functions added to the chat panel; connects to nothing.
 */
public class Ntalker {
    private static final Ntalker INSTANCE = new Ntalker();
    private final List<EPlusFunctionType> plusFunctions = new ArrayList<>();
    private String siteId;

    public static Ntalker getBaseInstance() {
        return INSTANCE;
    }

    public static Ntalker getExtendInstance() {
        return INSTANCE;
    }

    public int initSDK(Context context, String siteId, String sdkKey) {
        this.siteId = siteId;
        return 0;
    }

    public String getSiteId() {
        return siteId;
    }

    public Ntalker extensionArea() {
        return this;
    }

    public void addPlusFunction(EPlusFunctionType type) {
        if (!plusFunctions.contains(type)) {
            plusFunctions.add(type);
        }
    }
}
