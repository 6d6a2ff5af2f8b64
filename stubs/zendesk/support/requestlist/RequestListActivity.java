// Stand-in for the Zendesk Support SDK (not served).
package zendesk.support.requestlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import zendesk.support.UiConfig;

/**
 * Stand-in for the Zendesk support request list (SDK not served): a plain screen showing the tags
 * it was opened with; no Zendesk server is reached.
 */
public class RequestListActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Support requests (stand-in) " + getIntent().getStringExtra("tags"));
        setContentView(text);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public void show(Context context, UiConfig config) {
            Intent intent = new Intent(context, RequestListActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("tags", config == null ? "" : String.valueOf(config.tags));
            context.startActivity(intent);
        }
    }
}
