// Stand-in for the Zendesk Support SDK (not served).
package zendesk.core;

/** Stand-in for the Zendesk SDK's JWT identity (SDK not served): holds the token. */
public class JwtIdentity {
    private final String token;

    public JwtIdentity(String token) {
        this.token = token;
    }

    public String getJwtUserIdentifier() {
        return token;
    }
}
