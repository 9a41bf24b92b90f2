/*
 * Shows a running MM:SS counter, derived from the frame number, near the bottom of the canvas,
 * starting from the text 00:00. Each onDrawOverlay call formats the current frame and re-runs
 * layoutText only when the string changes, so layout happens once per displayed value.
 */
package com.android.anima.scene.text;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.anima.base.AniTextDecorate;
import com.android.anima.decorate.AniDrawEmpty;
import com.android.anima.model.ShotImageCustStyle;

public class TitleAdapter extends AniTextDecorate {

    public TitleAdapter(AniDrawEmpty aniDrawable, ShotImageCustStyle style) {
        super(aniDrawable, "00:00", style);
        setAlignment(2);
        // Only a strictly positive margin is scaled by 600; zero or a negative value keeps the
        // default.
        if(style.getMarginBottom() > 0){
            setBottomMargin((int) (style.getMarginBottom() * 600));
        }else{
            setBottomMargin(40);
        }
        if(style.getMarginLeft() > 0){
            setLeftPadding((int) (style.getMarginLeft() * 600));
        }else{
            setLeftPadding(30);
        }
        if(style.getMarginRight() > 0){
            setRightPadding((int) (style.getMarginRight() * 600));
        }else{
            setRightPadding(30);
        }
    }

    @Override
    public void onDrawOverlay(Canvas canvas, Paint paint, int frame) {
        super.onDrawOverlay(canvas, paint,frame);
        String str = formatTime(frame);
        if(!str.equals(text)){
           text = str;
            layoutText(canvas);
        }
    }


    @Override
    protected void onLayout(Canvas canvas) {
        super.onLayout(canvas);
    }

    public String formatTime(int frame){
        // Example: frame 7500 gives 125, then 2 and 5, formatted as 02:05; minutes above 99 print
        // with more digits.
        int tens = frame/60;
        int min = tens/60;
        int sceonds = tens%60;
        StringBuffer sb = new StringBuffer();
        if(min < 10){
            sb.append("0");
        }
        sb.append(min);
        sb.append(":");

        if(sceonds < 10){
            sb.append("0");
        }
        sb.append(sceonds);
        return sb.toString();
    }

}
