// Stand-in for the Zendesk Support SDK (not served).
package zendesk.support.request;

import java.util.List;

import zendesk.support.CustomField;
import zendesk.support.UiConfig;

/** Stand-in for the Zendesk "new request" screen's settings builder (SDK not served). */
public class RequestActivity {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final UiConfig config = new UiConfig();

        public Builder withTicketForm(long formId, List<CustomField> fields) {
            config.ticketFormId = formId;
            if (fields != null) {
                config.fields.addAll(fields);
            }
            return this;
        }

        public Builder withTags(List<String> tags) {
            if (tags != null) {
                config.tags.addAll(tags);
            }
            return this;
        }

        public UiConfig config() {
            return config;
        }
    }
}
