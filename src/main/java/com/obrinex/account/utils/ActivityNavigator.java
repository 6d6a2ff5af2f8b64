/*
 * Starts an activity with an "AnimationType" extra of 1. When the given context is an Activity, it
 * also swaps in a slide-in-from-right transition; a null context does nothing.
 */
package com.obrinex.account.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obrinex.account.R;

public class ActivityNavigator {

    public static void startSlideActivity(Context context, Class className) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, className);
        intent.putExtra("AnimationType", 1);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        }
    }
}
