package com.obrinex.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The texts a screen holds, in view order, each followed by '|'. */
public final class ViewTexts {
    private ViewTexts() {
    }

    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
