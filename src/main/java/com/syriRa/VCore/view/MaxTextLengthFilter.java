package com.syriRa.VCore.view;

import android.text.InputFilter;
import android.text.Spanned;

import com.syrira.common.utils.util.ToastUtils2;

public class MaxTextLengthFilter implements InputFilter {

    private final int mMaxLength;
    private final String toast;

    public MaxTextLengthFilter(int max, String toast) {
        mMaxLength = max;
        this.toast = toast;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // If no room is left once the replaced range is removed, nothing is inserted. With
        // max 10, dest 10 and nothing replaced, the insert is dropped.
        if (end > start && (dest.length() - (dend - dstart)) >= mMaxLength) {
            dest.toString();
            ToastUtils2.showShort(toast);
            return source.subSequence(start, start);
        }

        // Room left once the replaced range is removed. With max 10, dest 9 and 2 chars replaced,
        // keep is 3.
        int keep = mMaxLength - (dest.length() - (dend - dstart));
        int sourceLength = end - start;
        if (keep < sourceLength) {
            ToastUtils2.showShort(toast);
        }
        if (keep <= 0) {
            return "";
        } else if (keep >= sourceLength) {
            return null; // keep original
        } else {
            return source.subSequence(start, start + keep); // truncate
        }
    }
}
