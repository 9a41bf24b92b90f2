/*
 * Paints a filled, anti-aliased circle behind the text, centered in the view with a radius of half
 * the width. Its color comes from the first MyCircleTextView styleable attribute, read as a string
 * and parsed with Color.parseColor. The context-only constructor reads no attributes, so there the
 * color stays 0.
 */
package com.syriRa.VCore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.syriRa.VCore.R;

public class MyCircleTextView extends AppCompatTextView {

    /**
     * Overwritten with centerX on every draw; the initial 100 is never used for drawing.
     */
    float circleRadius = 100;
    float centerX;
    float centerY;
    int color;
    private Paint paint;
    private final String text = "测试";
    Rect rect = new Rect();

    public MyCircleTextView(Context context) {
        super(context);
        init();
    }

    public MyCircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyCircleTextView);
        // The attribute must hold a color string that parseColor accepts, such as #FF0000, or
        // construction throws.
        String color = typedArray.getString(0);
        this.color = Color.parseColor(color);
        typedArray.recycle();
        init();
    }

    public MyCircleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyCircleTextView);
        String color = typedArray.getString(0);
        this.color = Color.parseColor(color);
        typedArray.recycle();
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division before the float conversion: width 101 gives centerX 50.0.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        circleRadius = centerX;
        // A radius of half the width touches the left and right edges; a view shorter than it is
        // wide clips the circle at top and bottom.
        canvas.drawCircle(centerX, centerY, centerX, paint);
        // super draws after the circle so the text sits on top of it.
        super.onDraw(canvas);
    }
}
