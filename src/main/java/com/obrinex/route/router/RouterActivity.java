package com.obrinex.route.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Invisible go-between for a navigation that wants the target's result: it starts the class in
 * the "target" extra for a result and hands the answer to Router, then closes.
 */
public class RouterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Class<?> target = (Class<?>) getIntent().getSerializableExtra("target");
        if (target == null) {
            finish();
            return;
        }
        Intent intent = new Intent(getIntent());
        intent.setClass(this, target);
        intent.removeExtra("target");
        intent.setFlags(0);
        startActivityForResult(intent, Router.REQUEST_CODE_GET_RESULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Router.INSTANCE.onActivityResult(requestCode, resultCode, data);
        finish();
    }
}
