// Stand-in for the Zopim (Zendesk Chat) SDK (not served).
package com.zopim.android.sdk.model;

/** Stand-in for the Zopim chat visitor (SDK not served). */
public class VisitorInfo {
    public String name;
    public String email;

    public static class Builder {
        private final VisitorInfo info = new VisitorInfo();

        public Builder name(String name) {
            info.name = name;
            return this;
        }

        public Builder email(String email) {
            info.email = email;
            return this;
        }

        public VisitorInfo build() {
            return info;
        }
    }
}
