/*
 * Shows a music element on the timeline as one coloured name label, sized to the element's shown
 * duration. It also keeps the element's audio player limited to the part of the sound that is
 * shown. setElementBean stores the element and calls refreshThumbView, which rebuilds the label
 * each time.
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
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.MusicElement;
import com.valtara.time3d.util.ICustPlayer;

public class MusicModelView extends ElementView<MusicElement> {
    public MusicModelView(Context context) {
        super(context);
    }

    public MusicModelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicModelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setElementBean(MusicElement musicModel) {
        super.setElementBean(musicModel);
        refreshThumbView();
    }


    @Override
    public void refreshThumbView() {
        super.refreshThumbView();
        layout_thumbs.removeAllViews();

        // The label width is the shown time span converted to pixels.
        float width = Time3DConfig.translateTimeToWidth(modelBean.getShowOutPoint() - modelBean.getShowInPoint());

        TextView tv_ele_name = new TextView(getContext());
        tv_ele_name.setText(modelBean.getEleName());
        tv_ele_name.setTextColor(Color.BLACK);
        tv_ele_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(12));
        tv_ele_name.setBackgroundColor(modelBean.getEleColor());
        tv_ele_name.setGravity(Gravity.CENTER_VERTICAL);
        tv_ele_name.setMaxLines(1);
        tv_ele_name.setEllipsize(TextUtils.TruncateAt.END);
        tv_ele_name.setPadding(DensityUtil.dp2px(24), 0, DensityUtil.dp2px(15), 0);
        tv_ele_name.setLayoutParams(new LinearLayout.LayoutParams((int) width, ViewGroup.LayoutParams.MATCH_PARENT));
        layout_thumbs.addView(tv_ele_name);

        //获取播放器并显示其中的指定区段
        ICustPlayer iCustPlayer = Time3dManager.getInstance().getSoundManager().getCustPlayer(modelBean.uuid);
        if (null != iCustPlayer) {
            // Must come before the next line: it refreshes runtimeInfo's mixed in/out points,
            // which the play range is read from.
            modelBean.calcRealShowTimeInTimeLine();//更新区段数据
            // Seconds become whole milliseconds by truncation, for example 1.5 s to 1500 and
            // 2.0009 s to 2000. The range is set only when the sound manager has a player for this
            // element's uuid.
            iCustPlayer.setPlayTimeRange((int) (modelBean.runtimeInfo().mixedShowInPointS * 1000), (int) (modelBean.runtimeInfo().mixedShowOutPointS * 1000));
        }
    }
}
