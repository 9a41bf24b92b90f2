/*
 * Shows a photo description as vertical rich text inside the draggable panel's content frame.
 * setRichStyle clears the frame. A non-empty description gets a new VerticalRichTxtView configured
 * with the stored sizes, while an empty one leaves a 35 x 50 dp placeholder. setTextColor
 * recolours the words and rebuilds.
 */
package com.syriRa.VCore.view.drag_rich;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.anima.model.ShotImageTextStyle;
import com.syriRa.VCore.view.VerticalRichTxtView;
import com.syrira.common.utils.util.DensityUtils;

public class MoveVerticalRichTxt extends MoveHidePannel {
    protected ShotImageTextStyle textStyle;
    /**
     * Kept so setTextColor can rebuild with the same sizes.
     */
    protected float previewWidth, maxH;

    public MoveVerticalRichTxt(Context context) {
        super(context);
    }


    public ShotImageTextStyle getTextStyle() {
        return textStyle;
    }



    /**
     * textStyle must be non-null because getPhotoDesc is called on it. TextUtils.isEmpty treats a
     * null description the same as an empty one.
     */
    public void setRichStyle(ShotImageTextStyle textStyle, float previewWidth, float maxH) {
        if (getLayout_content() == null) {
            return;
        }
        this.previewWidth = previewWidth;
        this.maxH = maxH;
        this.textStyle = textStyle;
        getLayout_content().removeAllViews();
        if (!TextUtils.isEmpty(textStyle.getPhotoDesc())) {
            VerticalRichTxtView txtView = new VerticalRichTxtView(getContext());
            // Undoes the 35 x 50 dp placeholder size of an earlier empty description.
            getLayout_content().setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            getLayout_content().addView(txtView);
            // The view is configured after it is added to the frame, with text not flowing left to
            // right and its own drag support off.
            txtView.setPreMaxH(previewWidth, maxH);
            txtView.setTxtIsFromLeftToRight(false);
            txtView.setTextStyle(textStyle);
            txtView.setSupportDrag(false);
        } else {
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParams.width = DensityUtils.dp2px(35.0F);
            linearLayoutParams.height = DensityUtils.dp2px(50.0F);
            getLayout_content().setLayoutParams(linearLayoutParams);
        }

    }

    /**
     * Does nothing before the first setRichStyle; afterwards it rebuilds with the stored
     * previewWidth and maxH.
     */
    public void setTextColor(String color) {
        if (textStyle != null) {
            textStyle.setAllWordColor(color);
            setRichStyle(textStyle, previewWidth, maxH);
        }
    }

    public MoveVerticalRichTxt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MoveVerticalRichTxt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


}
