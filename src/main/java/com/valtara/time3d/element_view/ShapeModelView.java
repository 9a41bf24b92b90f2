/*
 * Shows a shape element on the timeline as one label in the element's colour, with the element's
 * name in white, single-line text. The label is as wide as the element's shown duration in pixels.
 * setElementBean stores the element and rebuilds the label through refreshThumbView.
 */
package com.valtara.time3d.element_view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareto.magic_common.common.utils.util.DensityUtil;
import com.valtara.time3d.Time3DConfig;
import com.valtara.time3d.bean.ShapeElement;

public class ShapeModelView extends ElementView<ShapeElement> {
    public ShapeModelView(Context context) {
        super(context);
    }

    public ShapeModelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapeModelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setElementBean(ShapeElement shapeModel) {
        super.setElementBean(shapeModel);
        refreshThumbView();
    }

    @Override
    public void clearCache() {
        super.clearCache();
    }

    @Override
    public void refreshThumbView() {
        super.refreshThumbView();
        layout_thumbs.removeAllViews();

        // Converts the shown time span into pixels for the label width.
        float width = Time3DConfig.translateTimeToWidth(modelBean.getShowOutPoint() - modelBean.getShowInPoint());
        TextView tv_ele_name = new TextView(getContext());
        tv_ele_name.setText(modelBean.getEleName());
        tv_ele_name.setTextColor(Color.WHITE);
        tv_ele_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(12));
        tv_ele_name.setBackgroundColor(modelBean.getEleColor());
        tv_ele_name.setGravity(Gravity.CENTER_VERTICAL);
        tv_ele_name.setMaxLines(1);
        // 24 dp on the left, to clear whatever the base view draws at the start of the row, and 15
        // dp on the right. No ellipsis is set, so long names are cut off at the edge.
        tv_ele_name.setPadding(DensityUtil.dp2px(24), 0, DensityUtil.dp2px(15), 0);
        tv_ele_name.setLayoutParams(new LinearLayout.LayoutParams((int) width, ViewGroup.LayoutParams.MATCH_PARENT));
        layout_thumbs.addView(tv_ele_name);
    }
}
