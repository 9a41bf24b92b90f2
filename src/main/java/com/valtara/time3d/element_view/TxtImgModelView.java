/*
 * Shows a text-with-image element on the timeline as one white, single-line label in place of
 * thumbnails. The label is as wide as the element's shown time range, converted by
 * translateTimeToWidth, and uses the element's own colour as its background. setElementBean
 * rebuilds the label after the superclass stores the bean, and refreshThumbView can be called
 * again to rebuild it, for example after the in or out point changes.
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
import com.valtara.time3d.bean.TxtImgElement;

public class TxtImgModelView extends ElementView<TxtImgElement> {
    public TxtImgModelView(Context context) {
        super(context);
    }

    public TxtImgModelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TxtImgModelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void setElementBean(TxtImgElement elementBean) {
        super.setElementBean(elementBean);
        refreshThumbView();
    }

    @Override
    public void refreshThumbView() {
        super.refreshThumbView();
        // Clearing first keeps repeated refreshes from stacking labels.
        layout_thumbs.removeAllViews();
        // The shown duration (out point minus in point) becomes pixels and is truncated to an int
        // for the layout width.
        float width = Time3DConfig.translateTimeToWidth(modelBean.getShowOutPoint() - modelBean.getShowInPoint());
        TextView textView = new TextView(getContext());
        textView.setText(modelBean.getTextStyle().getPhotoDesc());
        textView.setTextColor(Color.WHITE);
        // The size is set in pixels from dp, so it is not scaled by the system font size the way
        // sp would be.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(12f));
        textView.setBackgroundColor(modelBean.getEleColor());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setMaxLines(1);
        // A 24dp left inset keeps the text clear of the strip's leading edge, and long text ends
        // in an ellipsis.
        textView.setPadding(DensityUtil.dp2px(24f), 0, DensityUtil.dp2px(5f), 0);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) width, LinearLayout.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(params);
        layout_thumbs.addView(textView);
    }
}
