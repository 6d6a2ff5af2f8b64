// Stand-in for the Zendesk Support SDK (not served).
package zendesk.support;

import zendesk.core.Zendesk;

/** Stand-in for the Zendesk Support SDK entry (SDK not served). */
public enum Support {
    INSTANCE;

    private Zendesk zendesk;

    public void init(Zendesk zendesk) {
        this.zendesk = zendesk;
    }

    public boolean isInitialized() {
        return zendesk != null;
    }
}
