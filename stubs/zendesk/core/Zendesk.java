// Stand-in for the Zendesk Support SDK (not served).
package zendesk.core;

import android.content.Context;

import com.zendesk.service.ZendeskCallback;

/**
 * Stand-in for the Zendesk core SDK (not served): keeps the account set up by init and the
 * identity; push registration answers at once and reaches no server.
 */
public enum Zendesk {
    INSTANCE;

    private String zendeskUrl;
    private JwtIdentity identity;
    private String pushDevice;

    public void init(Context context, String url, String appId, String clientId) {
        this.zendeskUrl = url;
    }

    public boolean isInitialized() {
        return zendeskUrl != null;
    }

    public void setIdentity(JwtIdentity identity) {
        this.identity = identity;
    }

    public JwtIdentity getIdentity() {
        return identity;
    }

    public Zendesk provider() {
        return this;
    }

    public Zendesk pushRegistrationProvider() {
        return this;
    }

    public void registerWithDeviceIdentifier(String deviceId, ZendeskCallback<String> callback) {
        pushDevice = deviceId;
        if (callback != null) {
            callback.onSuccess(deviceId);
        }
    }

    public void unregisterDevice(ZendeskCallback<Void> callback) {
        pushDevice = null;
        if (callback != null) {
            callback.onSuccess(null);
        }
    }
}
