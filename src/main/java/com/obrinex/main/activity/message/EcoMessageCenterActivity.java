package com.obrinex.main.activity.message;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obrinex.globalapp.multilang.language.LanguageHelper;
import com.obrinex.route.router.Router;

/**
 * The message centre: robot messages and share messages (robot part) and the app's notices
 * (commerce messages).
 */
public class EcoMessageCenterActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        addEntry(root, LanguageHelper.getTranslationOrDefault("messageCenter_robot_text", "Robot messages"),
                () -> Router.INSTANCE.build(this, "robot").with("robot_function_path", "robotMessage").navigate());
        addEntry(root, LanguageHelper.getTranslationOrDefault("messageCenter_notify_text", "Notices"),
                () -> Router.INSTANCE.build(this, "app/commerceMessage").navigate());
        addEntry(root, LanguageHelper.getTranslationOrDefault("messageCenter_share_text", "Share messages"),
                () -> Router.INSTANCE.build(this, "robot").with("robot_function_path", "robotShareMessage").navigate());
        setContentView(root);
    }

    private void addEntry(LinearLayout root, String text, Runnable open) {
        TextView entry = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        entry.setPadding(padding, padding, padding, padding);
        entry.setText(text);
        entry.setOnClickListener(v -> open.run());
        root.addView(entry);
    }
}
