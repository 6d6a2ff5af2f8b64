/*
 * Stateless helpers for the account screens: toggling password visibility from a checkbox, simple
 * input checks, a popup message that closes itself, and clearing focus. The largest helper builds
 * rows of words in which chosen words are colored, underlined and clickable. It wraps the word
 * list into centred LinearLayouts by asking fitItemsToWidth how many of the remaining words fit
 * the given width, then moves past those words until the list is used up.
 */
package com.obrinex.account.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obrinex.account.R;
import com.obrinex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UiUtils {


    /**
     * Checked shows the text and unchecked masks it; hidePasswordIfChecked applies the opposite
     * mapping.
     */
    public static void showPasswordIfChecked(CheckBox checkBox, EditText editText) {
        if (checkBox.isChecked()) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // 维持位置到最后
        editText.setSelection(editText.getText().length());
    }

    public static void hidePasswordIfChecked(CheckBox checkBox, EditText editText) {
        if (checkBox.isChecked()) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        // 维持位置到最后
        editText.setSelection(editText.getText().length());
    }

    /**
     * 输入框内容非空且长度在6到32之间
     */
    public static boolean isLengthInRange(CharSequence text) {
        // Bounds are inclusive: 6 and 32 characters pass, while 5 and 33 fail.
        return !TextUtils.isEmpty(text) && text.length() >= 6 && text.length() <= 32;
    }

    /**
     * 输入框内容是否符合规范
     */
    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * 展示提示，数秒后自动关闭
     */
    public static void showDelayDialog(Activity activity, String message, int delaySeconds) {
        // The popup is sized from the x720 and y380 dimension resources and placed vertically
        // centred over the activity's content view.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.m_account_delay_dialog, null);
        int width = activity.getResources().getDimensionPixelSize(R.dimen.x720);
        int height = activity.getResources().getDimensionPixelSize(R.dimen.y380);
        PopupWindow popupWindow = new PopupWindow(contentView, width, height);
        ((TextView) contentView.findViewById(R.id.tv_tips)).setText(message);

        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER_VERTICAL, 0, 0);
        }

        // Dismissal is posted to the main looper after delaySeconds × 1000 ms, so 3 gives 3000 ms.
        // An already-closed popup is left alone, and any exception from dismiss is printed and
        // ignored.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (popupWindow.isShowing()) {
                try {
                    popupWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000 * delaySeconds);
    }

    public static boolean isNotEmptyAndValid(CharSequence text) {
       // Both must hold: the text is non-empty and StringUtils.isValid accepts it.
       return !TextUtils.isEmpty(text) && StringUtils.isValid(text);
    }

    public static boolean isValidPattern(CharSequence charSequence) {
        return StringUtils.isValidPattern(charSequence);
    }

    // 清除焦点
    public static void clearAllFocus(EditText... editTexts) {
        // Only focused fields are cleared. The varargs may be empty but must not hold null
        // entries.
        for(EditText editText : editTexts) {
            if (editText.isFocused()) {
                editText.clearFocus();
            }
        }
    }

    /**
     * 构建带有点击特效的文字列表
     */
    public static List<LinearLayout> buildHighlightedRows(List<String> content, List<String> clickableList, Context context, int margin, List<View.OnClickListener> clickListenerList) {
        // Splits content into centred rows that fit within margin pixels, measured at the same x36
        // size the TextViews use; a word wider than margin takes a row alone. Both lists must be
        // non-empty.
        if (content == null || content.size() == 0) {
            throw new IllegalArgumentException("words is empty!!!");
        }
        if (clickableList == null || clickableList.size() == 0) {
            throw new IllegalArgumentException("finds is empty!!!");
        }
        List<LinearLayout> result = new ArrayList<>();
        int hotTextColor = ContextCompat.getColor(context, R.color.color_1579db);
        int normalTextColor = ContextCompat.getColor(context, R.color.color_253746);
        Paint paint = new Paint();
        paint.setTextSize(context.getResources().getDimension(R.dimen.x36));
        int start = 0;
        int visibleWordsCount;
        do {
            // fitItemsToWidth returns at least one word each time, so start grows on every pass
            // and the loop ends exactly when start reaches content.size().
            List<String> visibleWordsList = fitItemsToWidth(content.subList(start, content.size()), paint, margin);
            LinearLayout lineLayout = new LinearLayout(context);
            lineLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            for (int j = 0; j < visibleWordsList.size(); j++) {
                TextView tv = new TextView(context);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.x36));
                tv.setTextColor(normalTextColor);
                tv.setText(visibleWordsList.get(j));
                lineLayout.addView(tv);
                // Each displayed word is compared with every clickable entry, and the listener
                // used is the one at the matching entry's index k. With no listener at that index,
                // the word is colored and underlined but not clickable; if a word matches several
                // entries, the last match's listener wins.
                for (int k = 0; k < clickableList.size(); k++) {
                    if (visibleWordsList.get(j).equals(clickableList.get(k))) {
                        tv.setTextColor(hotTextColor);
                        if (clickListenerList!=null&&clickListenerList.size()>k) {
                            tv.setOnClickListener(clickListenerList.get(k));
                        }
                        tv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                    }
                }
            }

            result.add(lineLayout);
            visibleWordsCount = visibleWordsList.size();
            start = start + visibleWordsCount;
        } while (start != content.size());
        return result;
    }

    /**
     * 根据宽度挑选出可以显示的条目
     */
    private static List<String> fitItemsToWidth(List<String> items, Paint paint, int width) {
        // Joins all remaining words with no spaces, then drops words from the end while the result
        // is wider than width. For "Read", "the" and "terms" measuring too wide, "terms" is
        // removed and "Readthe" is measured again; the loop stops at one word even if that word
        // alone is too wide.
        if (items == null || items.size() == 0) {
            throw new IllegalArgumentException("items must be > 0");
        }
        StringBuilder lineString = new StringBuilder();
        for (String item : items) {
            lineString.append(item);
        }
        String text = lineString.toString();
        int wordCount = items.size();
        while (wordCount > 1 && paint.measureText(text) > width) {
            // Only the last word's characters are cut from the end of the measured text.
            text = text.substring(0, text.length() - items.get(wordCount - 1).length());
            wordCount = wordCount - 1;
        }
        // Returns a view of the caller's list rather than a copy.
        return items.subList(0, wordCount);
    }
}
