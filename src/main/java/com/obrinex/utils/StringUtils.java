package com.obrinex.utils;

import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Text helpers: null-safe display text, input checks and the [url]..[/url] markup of the
 * localized texts.
 */
public class StringUtils {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)[\\x21-\\x7e]{6,20}$");
    /** Letters (any script), digits and spaces. */
    private static final Pattern TEXT_ONLY = Pattern.compile("^[\\p{L}\\p{N} ]*$");

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }

    public static String nullToEmpty(Object s) {
        return s == null ? "" : s.toString();
    }

    public static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    public static String safeString(String s) {
        return emptyIfNull(s);
    }

    public static String safeText(String s) {
        return emptyIfNull(s);
    }

    /**
     * Null becomes "", and the literal "\n" of the translation files becomes a line break.
     */
    public static String normalize(String s) {
        return s == null ? "" : s.replace("\\n", "\n");
    }

    /**
     * True for a well-formed e-mail address.
     */
    public static boolean isValid(CharSequence s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    /**
     * Password rule: 6-20 printable characters with at least one letter and one digit.
     */
    public static boolean isValidPattern(CharSequence s) {
        return s != null && PASSWORD.matcher(s).matches();
    }

    /**
     * True when the text holds anything but letters, digits and spaces (emoji, symbols).
     */
    public static boolean containsNonTextChars(String s) {
        return s != null && !TEXT_ONLY.matcher(s).matches();
    }

    public static boolean containsInvalidChars(String s) {
        return containsNonTextChars(s);
    }

    public static boolean containsInvalidText(String s) {
        return containsNonTextChars(s);
    }

    /**
     * The text split at the tags, in order: the parts outside and the tagged parts, tags left out.
     */
    public static List<String> splitOutsideTags(String text, String open, String close) {
        List<String> parts = new ArrayList<>();
        if (text == null) {
            return parts;
        }
        int pos = 0;
        while (pos < text.length()) {
            int start = text.indexOf(open, pos);
            int end = start < 0 ? -1 : text.indexOf(close, start + open.length());
            if (start < 0 || end < 0) {
                parts.add(text.substring(pos));
                break;
            }
            if (start > pos) {
                parts.add(text.substring(pos, start));
            }
            parts.add(text.substring(start + open.length(), end));
            pos = end + close.length();
        }
        return parts;
    }

    /**
     * Only the tagged parts, in order.
     */
    public static List<String> extractBetweenTags(String text, String open, String close) {
        List<String> parts = new ArrayList<>();
        if (text == null) {
            return parts;
        }
        int pos = 0;
        while (true) {
            int start = text.indexOf(open, pos);
            int end = start < 0 ? -1 : text.indexOf(close, start + open.length());
            if (start < 0 || end < 0) {
                return parts;
            }
            parts.add(text.substring(start + open.length(), end));
            pos = end + close.length();
        }
    }

    /**
     * Sets the hint, shrinking its text size until it fits the given width in pixels.
     */
    public static void setFittedHint(EditText editText, int width, String hint) {
        Paint paint = new Paint(editText.getPaint());
        float size = editText.getTextSize();
        paint.setTextSize(size);
        while (width > 0 && size > 1 && paint.measureText(emptyIfNull(hint)) > width) {
            size -= 1;
            paint.setTextSize(size);
        }
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        editText.setHint(hint);
    }

    /**
     * Colours the first occurrence of each word in text with the colour of the same index.
     */
    public static CharSequence highlight(int[] colors, String[] words, String text) {
        SpannableString spannable = new SpannableString(emptyIfNull(text));
        for (int i = 0; i < words.length && i < colors.length; i++) {
            if (TextUtils.isEmpty(words[i])) {
                continue;
            }
            int start = spannable.toString().indexOf(words[i]);
            if (start >= 0) {
                spannable.setSpan(new ForegroundColorSpan(colors[i]), start, start + words[i].length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
