/*
 * Draws a group element on the timeline as one coloured, single-line label that spans the group's
 * shown time range. Setting the bean triggers refreshThumbView, which first rebuilds the label. It
 * then walks subElementList and, for each music or video child that has a player registered by
 * uuid in the sound manager, recomputes the child's real timeline position. Finally it hands that
 * child's mixed show window to the player in milliseconds.
 */
package com.valtara.time3d.element_view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareto.magic_common.common.utils.util.DensityUtil;
import com.valtara.time3d.Time3DConfig;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.GroupElement;
import com.valtara.time3d.bean.MusicElement;
import com.valtara.time3d.bean.VideoElement;
import com.valtara.time3d.util.ICustPlayer;

public class GroupModelView extends ElementView<GroupElement> {


    public GroupModelView(Context context) {
        super(context);
    }


    public GroupModelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public GroupModelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void setElementBean(GroupElement modelBean) {
        super.setElementBean(modelBean);
        refreshThumbView();
    }


    @Override
    public void refreshThumbView() {
        super.refreshThumbView();

        // The previous label is removed so that only one label remains after each refresh.
        layout_thumbs.removeAllViews();
        // The label width is the shown duration converted to pixels, so the label covers the whole
        // group span.
        float width = Time3DConfig.translateTimeToWidth(modelBean.getShowOutPoint() - modelBean.getShowInPoint());

        TextView tv = new TextView(getContext());
        tv.setText(modelBean.getEleName());
        tv.setTextColor(0xff000000);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dpToPx(12f));
        tv.setBackgroundColor(modelBean.getEleColor());
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setMaxLines(1);
        // Padding and text size come from dp values converted to pixels, so the spacing scales
        // with screen density.
        tv.setPadding(DensityUtil.dpToPx(24f), 0, DensityUtil.dpToPx(15f), 0);
        LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams((int) (width), LinearLayout.LayoutParams.MATCH_PARENT);
        tv.setLayoutParams(tvParam);
        layout_thumbs.addView(tv);

        // keep the players of the group's audio/video children in sync with the new time range
        if (modelBean.subElementList != null && modelBean.subElementList.size() > 0) {
            for (int i = 0, size = modelBean.subElementList.size(); i < size; i++) {
                BaseElement baseElement = modelBean.subElementList.get(i);
                if (baseElement instanceof MusicElement || baseElement instanceof VideoElement) {
                    // Children with no registered player are skipped.
                    ICustPlayer player = Time3dManager.getInstance().getSoundManager().getCustPlayer(baseElement.uuid);
                    if (player != null) {
                        // The real show time is recalculated before runtimeInfo is read, so the
                        // range passed on matches the group's current in and out points.
                        baseElement.calcRealShowTimeInTimeLine();
                        // The mixed show points are in seconds and become integer milliseconds by
                        // truncation; for example, 1.2345 s becomes 1234 ms.
                        player.setPlayTimeRange((int)(baseElement.runtimeInfo().mixedShowInPointS * 1000), (int)(baseElement.runtimeInfo().mixedShowOutPointS * 1000));
                    }
                }
            }
        }
    }
}
