package com.obrinex.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receives a clicked push while the main screen is open and hands the "push" extra to that main
 * screen, which opens the message's page.
 */
public class PushJumpActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, EcoMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("push", getIntent().getSerializableExtra("push"));
        startActivity(intent);
        finish();
    }
}
