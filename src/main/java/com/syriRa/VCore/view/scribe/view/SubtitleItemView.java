/*
 * Shows one subtitle segment on the subtitle track: an inflated layout with the subtitle text and
 * a number badge. The setters change the text, the badge, a leading icon and the text padding.
 */
package com.syriRa.VCore.view.scribe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syriRa.VCore.R;
import com.syrira.common.utils.util.DensityUtils;

public class SubtitleItemView extends FrameLayout {
    private TextView tvSubtitle;
    private TextView tvTag;

    public SubtitleItemView(Context context) {
        this(context, null);
    }

    public SubtitleItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public SubtitleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_item_subtitle,this);
        initView();

    }

    private void initView() {
        tvSubtitle = findViewById(R.id.tvSubtitle);
        tvTag  =findViewById(R.id.tvTag);
    }


    /**
     * This overload takes an int, so a call with an int argument lands here and stores no View
     * tag. A negative value hides the badge; otherwise the number is shown as the badge text.
     */
    public void setTag(int tag) {
        if(tag < 0){
            tvTag.setVisibility(GONE);
        }else {
            tvTag.setText(String.valueOf(tag));
        }

    }

    public void setText(String text){
        tvSubtitle.setText(text);
    }

    /**
     * Arguments are drawable resource ids, with 0 meaning no drawable on that side. The text is
     * left-aligned, with a 10 dp gap to the icon.
     */
    public void setTxtIcon(int left, int top, int right, int bottom) {
        if(tvSubtitle != null){ 
            tvSubtitle.setGravity(Gravity.CENTER_VERTICAL  | Gravity.LEFT);
            tvSubtitle.setCompoundDrawablePadding(DensityUtils.dp2px(10.0F));
            tvSubtitle.setCompoundDrawablesWithIntrinsicBounds(left,top,right,bottom);
        }
    }

    public void setTxtPadding(int left, int top, int right, int bottom) {
        if(tvSubtitle != null){
            tvSubtitle.setPadding(left, top, right, bottom);
        }
    }
}
