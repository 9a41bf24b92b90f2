/*
 * Shows a pen element on the timeline as one label in the element's colour, with white,
 * single-line text and an ellipsis at the end. The label is as wide as the element's shown
 * duration in pixels. setElementBean stores the element and rebuilds the label through
 * refreshThumbView.
 */
package com.valtara.time3d.element_view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareto.magic_common.common.utils.util.DensityUtil;
import com.valtara.time3d.Time3DConfig;
import com.valtara.time3d.bean.PenElement;

public class PenModelView extends ElementView<PenElement> {
    public PenModelView(Context context) {
        super(context);
    }

    public PenModelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PenModelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setElementBean(PenElement penModel) {
        super.setElementBean(penModel);
        refreshThumbView();
    }


    @Override
    public void refreshThumbView() {
        super.refreshThumbView();
        layout_thumbs.removeAllViews();

        // Converts the shown time span into pixels for the label width.
        float width = Time3DConfig.translateTimeToWidth(modelBean.getShowOutPoint() - modelBean.getShowInPoint());
        TextView tv_ele_name = new TextView(getContext());
        tv_ele_name.setTextColor(Color.WHITE);
        tv_ele_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(12));
        tv_ele_name.setBackgroundColor(modelBean.getEleColor());
        tv_ele_name.setGravity(Gravity.CENTER_VERTICAL);
        tv_ele_name.setMaxLines(1);
        // 24 dp on the left and 5 dp on the right, narrower than the right padding used by the
        // music and shape labels.
        tv_ele_name.setPadding(DensityUtil.dp2px(24), 0, DensityUtil.dp2px(5), 0);
        tv_ele_name.setEllipsize(TextUtils.TruncateAt.END);
        tv_ele_name.setText(modelBean.getEleName());
        tv_ele_name.setLayoutParams(new LinearLayout.LayoutParams((int) width, ViewGroup.LayoutParams.MATCH_PARENT));
        layout_thumbs.addView(tv_ele_name);
    }
}
