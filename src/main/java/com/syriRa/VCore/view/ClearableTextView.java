/*
 * Makes a padded, centred chip with white text and a background picked from a five-colour table by
 * index. A click anywhere on the chip, not only on the "×", calls the clear listener. The label
 * shows the text plus "  ×", while getClearableText returns the bare text.
 */
package com.syriRa.VCore.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A tag chip ending in "×"; a tap on it tells the listener to remove the tag. The colour index
 * picks one of five chip colours.
 */
public class ClearableTextView extends AppCompatTextView {

    public interface OnTextClearListener {
        void onTextClear(ClearableTextView clearableTextView);
    }

    private static final int[] COLORS = {0xFFE20892, 0xFF3F7FFF, 0xFF2DBE60, 0xFFFF9500, 0xFF8E44AD};

    private OnTextClearListener onTextClearListener;
    /**
     * The text without the "×" suffix, as last passed to setTextClearable; null until then.
     */
    private String text;

    public ClearableTextView(Context context, int colorIndex) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        // abs, then modulo, maps the index into the table: 7 picks COLORS[2], and -1 picks
        // COLORS[1].
        setBackgroundColor(COLORS[Math.abs(colorIndex) % COLORS.length]);
        // 8dp converted to pixels for the screen density; the vertical padding is half of that.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        setOnClickListener(v -> {
            if (onTextClearListener != null) {
                onTextClearListener.onTextClear(this);
            }
        });
    }

    public void setTextClearable(String text) {
        this.text = text;
        setText(text + "  ×");
    }

    public String getClearableText() {
        return text;
    }

    public void setOnTextClearListener(OnTextClearListener listener) {
        onTextClearListener = listener;
    }
}
