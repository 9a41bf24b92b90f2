/*
 * Draws outlined text by keeping a second EditText, never attached to a window, whose paint only
 * strokes glyph edges. Each frame draws that helper onto this view's canvas first, then the normal
 * filled text on top. The helper is built from the same context and attributes, and it receives
 * the same layout bounds, measure specs and layout params. Its text is synced from this view at
 * draw time. init runs with stroke width 0 and color 0, so the outline stays invisible until
 * setStroke sets real values.
 */
package com.syriRa.VCore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

public class MagicEditText extends AppCompatEditText {
    /**
     * Drawing helper only; it is measured, laid out and drawn by hand from this view's callbacks.
     */
    private EditText outlineTextView = null;
    private TextPaint paint;
    private float strokeWidth;
    private int strokeColor = 0;
    private Rect rect;

    public MagicEditText(Context context) {
        super(context);

        outlineTextView = new EditText(context);
        init();
    }

    public MagicEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlineTextView = new EditText(context, attrs);
        init();
    }

    public MagicEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        outlineTextView = new EditText(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        // getPaint returns the helper's own TextPaint, so later changes to paint restyle how the
        // helper draws.
        paint = outlineTextView.getPaint();
        paint.setStrokeWidth(strokeWidth); // 描边宽度
        paint.setStyle(Paint.Style.STROKE); // 对文字只描边
        outlineTextView.setTextColor(strokeColor); // 描边颜色
        outlineTextView.setGravity(getGravity());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String str = outlineTextView.getText().toString();
        // toString never yields null here, so only a text mismatch triggers the resync and the
        // request for another frame drawn with the new text.
        if (str == null || !str.equals(getText().toString())) {
            outlineTextView.setText(getText());
            //这里可能还需要设置字体粗细、样式等
            postInvalidate();
        }
        outlineTextView.setHint("");
        outlineTextView.setHintTextColor(strokeColor);
        // Vertical scroll is mirrored so the outline lines stay under the filled lines when the
        // text scrolls.
        outlineTextView.scrollTo(0, getScrollY());
        // Outline first, fill second: the fill covers the inner half of the stroke and leaves a
        // ring around each glyph.
        outlineTextView.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        outlineTextView.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (rect != null) {
            // The padding rect is applied only to the helper; it must match this view's padding or
            // the outline shifts off the glyphs.
            outlineTextView.setPadding(rect.left,rect.top,rect.right,rect.bottom);
        }
        outlineTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        outlineTextView.setLayoutParams(params);
    }
    public void setPaddingRect(Rect rect){
        this.rect=rect;
    }
    /**
     * Font size and typeface go only to the helper's paint, so they must match this view's text
     * settings for the outline to line up; line spacing is changed only when the multiplier is
     * positive.
     */
    public void setStroke(float fontSize,Typeface typeface, float strokeWidth,int strokeColor, float lineSpacingMultiplier) {
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        paint.setStrokeWidth(strokeWidth); // 描边宽度
        paint.setTextSize(fontSize);
        paint.setTypeface(typeface);
        outlineTextView.setTextColor(strokeColor); // 描边颜色
        if(lineSpacingMultiplier>0){
            outlineTextView.setLineSpacing(0f, lineSpacingMultiplier);//设置行间距
        }

    }

}
