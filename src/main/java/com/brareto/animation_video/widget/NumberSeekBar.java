/*
 * A seek bar that draws its current progress as pink 10 sp text over the thumb. The text is the
 * formatter's output, or the plain number when no formatter is set. The horizontal position is
 * shifted by an amount that depends on the text's length.
 */
package com.brareto.animation_video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/** 自定义seekbar
 * seekbar text over progress
 */
public class NumberSeekBar extends AppCompatSeekBar {

    private TextPaint textPaint;

    public NumberSeekBar(Context context) {
        super(context);
        init();
    }

    public NumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumberSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        textPaint = new TextPaint();//初始化画笔
        textPaint.setTextAlign(Paint.Align.CENTER);//文字居中显示
        textPaint.setAntiAlias(true);//抗锯齿
        textPaint.setColor(Color.parseColor("#fff50d86"));//文字颜色
        // Scaling by scaledDensity makes the size follow the user's font-size setting, like sp
        // units.
        textPaint.setTextSize(10 * getContext().getResources().getDisplayMetrics().scaledDensity);//文字大小

    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        int prg = getProgress();
        String text;
        if (progressFormatter != null){
            text = progressFormatter.format(prg);
        }else {
            text = String.valueOf(prg);
        }

        // The thumb's bounds give the point the text is placed around.
        Rect rect = getThumb().getBounds();//获取滑块的边界
        float x = rect.exactCenterX(); //滑块横向中心位置
        float y = rect.exactCenterY(); //滑块纵向中心位置

        float len = textPaint.measureText(text);//获取文字长度
        Paint.FontMetrics fm = textPaint.getFontMetrics();//获取画笔字体信息
        float fontHeight = fm.bottom - fm.top;//计算字体高度



        int thumbOffset = this.getThumbOffset();//获取滑块偏移量

        // With centre alignment the text is drawn centred at the given x, so the shift left grows
        // as the text gets shorter. For 3 or more characters it is len/2, for 2 it is 3/4 len, and
        // for 1 it is 3/2 len, each plus the thumb offset. Adding a quarter of the font height
        // lowers the baseline so the text sits near the thumb's vertical centre.
        if (text.length() > 2){
            canvas.drawText(text,(x - len/2  + thumbOffset),(y + fontHeight/4) ,textPaint);

        }else if (text.length() > 1){
            canvas.drawText(text,x - (len * 3f/4)  + thumbOffset ,(y + fontHeight/4) ,textPaint);

        }else {
            canvas.drawText(text,x - (len * 3f/2f)  + thumbOffset ,(y + fontHeight/4) ,textPaint);
        }



        canvas.restore();
    }

    /**
     * 格式化要显示的内容
     */
    public interface ProgressFormatter{
        String format(int progress);
    }
    private ProgressFormatter progressFormatter;
    public void setFormatProgressListener(ProgressFormatter formatter){
        this.progressFormatter = formatter;
    }
}
