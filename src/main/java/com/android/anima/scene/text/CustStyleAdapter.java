/*
 * Draws a caption with per-word rich styling, anchored near the bottom of the canvas. The
 * constructor turns the style's fractional margins into a bottom margin and side paddings.
 * onLayout measures the words into lines for the width between leftX and rightX, and drawText
 * draws every word. onLayout must run before drawText, which reads wordDrawer and layoutInfo.
 */
package com.android.anima.scene.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.anima.base.AniTextDecorate;
import com.android.anima.decorate.AniDrawEmpty;
import com.android.anima.model.ShotImageCustStyle;
import com.android.anima.model.TxtDrawWord;
import com.android.anima.model.TxtSpiltHelper;

public class CustStyleAdapter extends AniTextDecorate {
    Bitmap bitmap;
    TxtDrawWord wordDrawer;
    TxtSpiltHelper.TxtInfo layoutInfo;

    public CustStyleAdapter(AniDrawEmpty aniDrawable,ShotImageCustStyle style) {
        super(aniDrawable,style.getPhotoDesc(),style);
        setAlignment(2);
        // A negative margin selects the fixed default, while zero and above are scaled by 600, so
        // 0.05 gives 30.
        if(style.getMarginBottom() >= 0){
            setBottomMargin((int) (style.getMarginBottom()*600));
        }else{
            setBottomMargin(40);
        }
        if(style.getMarginLeft() >= 0){
            setLeftPadding((int) (style.getMarginLeft()*600));
        }else{
            setLeftPadding(30);
        }
        if(style.getMarginRight() >= 0){
            setRightPadding((int) (style.getMarginRight()*600));
        }else{
            setRightPadding(30);
        }
    }


    @Override
    protected void drawText(Canvas canvas, Paint paint, int frame) {
        canvas.save();
        // Moves the origin so the bottom of the measured block sits bottomMargin above the canvas
        // bottom.
        canvas.translate(leftX,canvasHeight - getRealHeight(bottomMargin) - layoutInfo.totalHeight);

        for(TxtSpiltHelper.Line line : layoutInfo.mLineList){
            for(TxtSpiltHelper.OneWord oneWord : line.words){
                // A word's own textStyle takes priority over the adapter-wide style.
                wordDrawer.drawOneCharWord(canvas, (int)(canvasWidth),textPaint,oneWord,oneWord.textStyle!=null?oneWord.textStyle:style,null);
            }
        }

        canvas.restore();
        textPaint.setAlpha(255);
    }

    @Override
    protected void onLayout(Canvas canvas) {
        super.onLayout(canvas);
        wordDrawer = new TxtDrawWord((int)(rightX - leftX + 2));
         layoutInfo = TxtSpiltHelper.measureRichWords(style,
                 style.getAlign(),canvasWidth,rightX - leftX + 2,0);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if(bitmap!=null&&!bitmap.isRecycled()){
            bitmap.recycle();
            bitmap =null;
        }
    }
}
