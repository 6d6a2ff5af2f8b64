// Stand-in for the Zendesk Support SDK (not served).
package zendesk.support;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Zendesk Support request settings (SDK not served): ticket form, fields, tags. */
public class UiConfig {
    public long ticketFormId;
    public List<CustomField> fields = new ArrayList<>();
    public List<String> tags = new ArrayList<>();
}
