// Stand-in for the Zendesk Support SDK (not served).
package zendesk.support;

/** Stand-in for a Zendesk ticket custom field (SDK not served). */
public class CustomField {
    private final Long id;
    private final String value;

    public CustomField(Long id, String value) {
        this.id = id;
        this.value = value;
    }

    public Long getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
