// Stand-in for the Zopim (Zendesk Chat) SDK (not served).
package com.zopim.android.sdk.prechat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Stand-in for the Zopim live-chat screen (SDK not served): a plain screen, no chat server. */
public class ZopimChatActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Live chat (stand-in)");
        setContentView(text);
    }
}
