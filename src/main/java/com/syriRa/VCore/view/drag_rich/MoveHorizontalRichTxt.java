/*
 * Renders rich text into a bitmap and shows it as an ImageView in the draggable panel's content
 * frame. setRichStyle stores the style and sizes, clears the frame and calls createBitmap.
 * createBitmap measures the words with TxtSpiltHelper, allocates a bitmap of the measured rect and
 * draws each word line by line with TxtDrawWord. When the measured width is zero there is no
 * bitmap, and the frame gets a fixed placeholder size instead. setTextColor recolours every word
 * and rebuilds from the stored sizes.
 */
package com.syriRa.VCore.view.drag_rich;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.TxtDrawWord;
import com.android.anima.model.TxtSpiltHelper;
import com.syrira.common.utils.util.DensityUtils;

import java.util.Iterator;

public class MoveHorizontalRichTxt extends MoveHidePannel {
    protected ShotImageTextStyle textStyle;
    protected float previewWidth, maxW;
    /**
     * Result of the latest measurement, overwritten on each createBitmap call.
     */
    TxtSpiltHelper.TxtInfo txtInfo;

    public MoveHorizontalRichTxt(Context context) {
        super(context);
    }

    /**
     * Dereferences textStyle, so setRichStyle must be given a non-null style. Returns null when
     * the measured width is zero.
     */
    private Bitmap createBitmap() {

        TextPaint tp = new TextPaint();
        txtInfo = TxtSpiltHelper.measureRichWords(textStyle, textStyle.getAlign(),
                previewWidth, maxW, 0);
        if (txtInfo.getTxtShowRectF().width() == 0 || txtInfo.getTxtShowRectF().width() == 0) {
            return null;
        }
        // Float rect size truncated to whole pixels, in ARGB_4444.
        Bitmap bgimage = Bitmap.createBitmap((int) txtInfo.getTxtShowRectF().width(),
                (int) txtInfo.getTxtShowRectF().height(), Bitmap.Config.ARGB_4444);
        TxtDrawWord txtDrawWord = new TxtDrawWord((int) maxW);
        Canvas canvas = new Canvas(bgimage);
        canvas.save();
        // Shifts only x: a word laid out at the rect's left edge, say 40, lands at bitmap x 0.
        canvas.translate(-txtInfo.getTxtShowRectF().left, 0);

        for (Iterator<TxtSpiltHelper.Line> iterator = txtInfo.mLineList.iterator(); iterator
                .hasNext(); ) {
            TxtSpiltHelper.Line line = iterator.next();
            for (Iterator<TxtSpiltHelper.OneWord> iterator1 = line.words.iterator(); iterator1
                    .hasNext(); ) {
                TxtSpiltHelper.OneWord onew = iterator1.next();
                int width = (int) previewWidth;
                // A word without its own style inherits the panel's style.
                ShotImageTextStyle style = onew.textStyle;
                if (style == null) {
                    style = textStyle;
                }
                // Every word gets the same width, previewWidth truncated to int.
                txtDrawWord.drawOneCharWord(canvas, width, tp, onew, style, null);
            }
        }

        canvas.restore();

        return bgimage;
    }

    public ShotImageTextStyle getTextStyle() {
        return textStyle;
    }

    /**
     * If there is no content frame, it returns before storing anything. removeAllViews runs first,
     * so repeated calls replace the previous image instead of stacking images.
     */
    public void setRichStyle(ShotImageTextStyle textStyle, float previewWidth, float maxW) {
        if (getLayout_content() == null) {
            return;
        }
        this.previewWidth = previewWidth;
        this.maxW = maxW;
        this.textStyle = textStyle;
        getLayout_content().removeAllViews();
        Bitmap bmp = createBitmap();
        if (bmp != null) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageBitmap(bmp);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // Pins the ImageView to the bitmap's exact pixel size.
            layoutParams.width = bmp.getWidth();
            layoutParams.height = bmp.getHeight();
            imageView.setLayoutParams(layoutParams);
            getLayout_content().addView(imageView);
            // Edits the frame's existing params object in place. The empty branch instead replaces
            // it with a new LinearLayout params object.
            ViewGroup.LayoutParams contentParams = getLayout_content().getLayoutParams();
            if (contentParams != null) {
                contentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                contentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                getLayout_content().setLayoutParams(contentParams);
            }
        } else {
            // With no text, the content area gets a fixed 35 x 50 dp size. The text branch restores
            // layout_content's own size from the layout, match_parent x wrap_content.
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // 35 x 50 dp in pixels; at density 2.0 this is 70 x 100 px.
            linearLayoutParams.width = DensityUtils.dp2px(35.0F);
            linearLayoutParams.height = DensityUtils.dp2px(50.0F);
            getLayout_content().setLayoutParams(linearLayoutParams);
        }
    }

    /**
     * Does nothing before the first setRichStyle; afterwards it rebuilds the bitmap with the
     * stored previewWidth and maxW.
     */
    public void setTextColor(String color) {
        if (textStyle != null) {
            textStyle.setAllWordColor(color);
            setRichStyle(textStyle, previewWidth, maxW);
        }
    }

    public MoveHorizontalRichTxt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MoveHorizontalRichTxt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


}
