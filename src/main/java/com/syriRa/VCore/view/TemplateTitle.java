/*
 * Builds a title bar in code with three children of one height: a square back button at the start
 * edge, a centred title text, and a square action image at the end edge. The constructor creates
 * all three once. setTitleText changes only the text, and setMoreImgAction reveals the end image
 * and gives it its click handler.
 */
package com.syriRa.VCore.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syriRa.VCore.R;

/**
 * A title bar: back (closes the activity), centred title and an optional send action.
 */
public class TemplateTitle extends RelativeLayout {

    private final TextView titleText;
    private final ImageView moreImg;

    public TemplateTitle(Context context) {
        this(context, null);
    }

    public TemplateTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 44 dp in pixels, truncated: 132 at density 3.0. It is used for both button sides and for
        // the title's height, so the three children line up.
        int size = (int) (44 * getResources().getDisplayMetrics().density);
        ImageView back = new ImageView(context);
        back.setImageResource(R.mipmap.ic_back);
        back.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        back.setOnClickListener(v -> {
            // If the view was inflated with a context that is not an Activity, the tap does
            // nothing rather than failing on the cast.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        LayoutParams backParams = new LayoutParams(size, size);
        backParams.addRule(ALIGN_PARENT_START);
        addView(back, backParams);
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSize(17);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, size);
        titleParams.addRule(CENTER_HORIZONTAL);
        addView(titleText, titleParams);
        moreImg = new ImageView(context);
        moreImg.setImageResource(R.drawable.word_send);
        moreImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The image takes no space until setMoreImgAction is called.
        moreImg.setVisibility(GONE);
        LayoutParams moreParams = new LayoutParams(size, size);
        moreParams.addRule(ALIGN_PARENT_END);
        addView(moreImg, moreParams);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setMoreImgAction(OnClickListener listener) {
        // The first call reveals the image, and each later call replaces the click handler.
        moreImg.setVisibility(VISIBLE);
        moreImg.setOnClickListener(listener);
    }
}
