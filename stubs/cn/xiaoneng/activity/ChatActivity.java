// Stand-in for the Xiaoneng customer-service chat SDK (not served by any registry).
package cn.xiaoneng.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Xiaoneng customer-service chat screen (chat SDK not served): a plain screen that
 * names the chat it stands for; no chat server is reached.
 */
public class ChatActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Customer service chat (stand-in)");
        setContentView(text);
    }
}
