/*
 * Shows the platform clear-cancel drawable, at half its intrinsic size, as the end compound
 * drawable whenever the field has text, and refreshes it on every text change. An up event inside
 * the icon's strip at the right edge empties the text, which in turn removes the icon.
 */
package com.syriRa.VCore.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * A text field with a clear icon at its end while it holds text; a tap on the icon empties it.
 */
public class EditTextWithDel extends AppCompatEditText {

    private Drawable clearIcon;

    public EditTextWithDel(Context context) {
        this(context, null);
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        // getDrawable may return null, and the touch check tests for that too. Bounds must be set
        // here because setCompoundDrawables, unlike its WithIntrinsicBounds variant, does not set
        // them.
        if (clearIcon != null) {
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth() / 2, clearIcon.getIntrinsicHeight() / 2);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the starting state, for example when the layout supplies initial text.
        updateIcon();
    }

    private void updateIcon() {
        Drawable end = length() > 0 ? clearIcon : null;
        // Passing null for the other sides also clears any start, top or bottom drawable.
        setCompoundDrawables(null, null, end, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && length() > 0 && clearIcon != null
                && event.getX() > getWidth() - getPaddingRight() - clearIcon.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
