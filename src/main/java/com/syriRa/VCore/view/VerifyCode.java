/*
 * Draws a random four-character code on a light grey box and checks typed input against it. A new
 * code is made at construction and on every tap, and each time the view is redrawn. onDraw sizes
 * the characters from the view's height and spaces them evenly across its width.
 */
package com.syriRa.VCore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * A picture code of four letters and digits that the user copies; a tap makes a new one.
 */
public class VerifyCode extends View {

    private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private String code;

    public VerifyCode(Context context) {
        this(context, null);
    }

    public VerifyCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> refresh());
        refresh();
    }

    public void refresh() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        code = builder.toString();
        invalidate();
    }

    public String getCode() {
        return code;
    }

    public boolean isEqualsIgnoreCase(String input) {
        // Null input fails. Surrounding spaces are trimmed and case is ignored, so " ab3k "
        // matches "AB3K".
        return input != null && code.equalsIgnoreCase(input.trim());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.LTGRAY);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(getHeight() * 0.6f);
        // The width is split into length + 1 slots. On a 200-pixel view, four characters give
        // 40-pixel steps, and text starts at x = 20, 60, 100 and 140.
        float step = getWidth() / (code.length() + 1f);
        for (int i = 0; i < code.length(); i++) {
            canvas.drawText(String.valueOf(code.charAt(i)), step * (i + 0.5f), getHeight() * 0.7f, paint);
        }
    }
}
