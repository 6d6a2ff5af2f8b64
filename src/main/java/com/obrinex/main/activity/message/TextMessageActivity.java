package com.obrinex.main.activity.message;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

/**
 * Shows a text message (title and content), or, with the "image" extra, the picture whose URL the
 * content holds.
 */
public class TextMessageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setText(getIntent().getStringExtra("title"));
        root.addView(title);
        String content = getIntent().getStringExtra("content");
        if (getIntent().getBooleanExtra("image", false)) {
            ImageView image = new ImageView(this);
            root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Glide.with(this).load(content).into(image);
        } else {
            TextView text = new TextView(this);
            text.setText(content);
            root.addView(text);
        }
        setContentView(root);
    }
}
