/*
 * Caps an editable text at maxLength characters and tells the InputLimitListener, on every edit,
 * whether that edit hit the cap. filter works out how much room is left once the replaced range is
 * removed. It then accepts the incoming text unchanged, cuts it short, or rejects it.
 */
package com.obrinex.base.ui;

import android.text.InputFilter;
import android.text.Spanned;

public class MaxLengthFilter implements InputFilter {

    private final int maxLength;
    private InputLimitListener listener;

    public interface InputLimitListener {
        void onLimitChanged(boolean isLimit);
    }

    public MaxLengthFilter(int maxLength, InputLimitListener listener) {
        this.maxLength = maxLength;
        this.listener = listener;
    }

    public int getMaxLength() {
        return maxLength;
    }

    @Override
    public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
        // Room left after the replaced span is removed. For example, with maxLength 10, dst length
        // 8 and an insert (dstart == dend), keep is 2, so typing "abcd" is cut to "ab".
        int keep = maxLength - (dst.length() - (dend - dstart));
        if (keep <= 0) {
            listener.onLimitChanged(true);
            return "";
        } else if (keep >= end - start) {
            listener.onLimitChanged(false);
            return null; // keep original
        } else {
            keep += start;

            // If the cut would split a surrogate pair, the high half is dropped too. If that
            // leaves nothing, the whole insert is rejected.
            if (Character.isHighSurrogate(src.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    listener.onLimitChanged(true);
                    return "";
                }
            }
            listener.onLimitChanged(true);
            return src.subSequence(start, keep);
        }
    }
}
