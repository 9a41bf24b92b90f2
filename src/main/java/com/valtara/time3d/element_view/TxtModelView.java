/*
 * Shows a text element on the timeline as one white, single-line label on a fixed red background
 * in place of thumbnails. The label's width is the element's shown duration, converted by
 * translateTimeToWidth, and its text is the element's text field. setElementBean rebuilds the
 * label after the superclass stores the bean, and each later refreshThumbView call replaces it.
 */
package com.valtara.time3d.element_view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareto.magic_common.common.utils.util.DensityUtil;
import com.valtara.time3d.Time3DConfig;
import com.valtara.time3d.bean.TxtElement;

public class TxtModelView extends ElementView<TxtElement> {
    public TxtModelView(Context context) {
        super(context);
    }

    public TxtModelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TxtModelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void setElementBean(TxtElement elementBean) {
        super.setElementBean(elementBean);
        refreshThumbView();
    }

    @Override
    public void refreshThumbView() {
        super.refreshThumbView();
        // Clearing first keeps each refresh to a single label.
        layout_thumbs.removeAllViews();
        // For example, an element shown from 2 s to 5 s gets translateTimeToWidth(3) pixels,
        // truncated to int.
        float width = Time3DConfig.translateTimeToWidth(modelBean.getShowOutPoint() - modelBean.getShowInPoint());
        TextView textView = new TextView(getContext());
        textView.setText(modelBean.text);
        textView.setTextColor(Color.WHITE);
        // The size is given in pixels converted from 12dp, so the system font scale does not
        // enlarge it.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(12f));
        textView.setBackgroundColor(0xFFFF3258);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setMaxLines(1);
        // 24dp left and 5dp right padding; text that does not fit on one line ends in an ellipsis.
        textView.setPadding(DensityUtil.dp2px(24f), 0, DensityUtil.dp2px(5f), 0);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) width, LinearLayout.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(params);
        layout_thumbs.addView(textView);
    }
}
