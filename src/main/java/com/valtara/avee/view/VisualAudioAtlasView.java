/*
 * Inflates the visual_audio_item_atlas layout into itself, keeps references to its label and value
 * views, and forwards clicks on them to a PlaybackListener chosen by view id. setData fills the
 * panel from an AtlasBean: the style label, a colour tint, two scaled height ratios, and up to two
 * line rows. Row A and row B each stand for one entry of the bean's line list and are driven by
 * the same helper, applyShapeStyle, plus scaled numbers formatted to one decimal place. Mirror
 * state lives only in the selected flag of each mirror ImageView: clicks flip it and setData
 * overwrites it.
 */
package com.valtara.avee.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtara.avee.R;
import com.valtara.avee.bean.AtlasBean;
import com.valtara.avee.bean.AtlasListBean;
import com.valtara.avee.callback.PlaybackListener;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 图谱
 */
public class VisualAudioAtlasView extends RelativeLayout implements View.OnClickListener {

    private View rootView;
    /**
     * The value views show the numbers that setData formats. Fields ending in B belong to the
     * second line row.
     */
    private TextView atlasText, waveformText, maxHeightRatioValue, minHeightRatioValue, lineStyleValue, lineWidthValue,
            lineHeightValue, lineStyleValueB, lineWidthValueB, lineHeightValueB;
    private TextView lineStyle, lineWidth, lineHeight, mirror, lineStyleB, lineWidthB, lineHeightB, mirrorB;
    /**
     * For mirrorStatus and mirrorStatusB, the selected flag is the mirror state that onClick
     * reports to the listener.
     */
    private ImageView colorImage, mirrorStatus, mirrorStatusB;
    /**
     * Which of these rows is visible depends on how many line entries the bean has.
     */
    private RelativeLayout lineARow, lineBRow;
    private PlaybackListener listener;
    /**
     * This is created in setData on each call and only used there.
     */
    private DecimalFormat decimalFormat;

    public VisualAudioAtlasView(Context context) {
        this(context, null);
    }

    public VisualAudioAtlasView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisualAudioAtlasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    private void inflateLayout() {
        // With attachToRoot true, the inflated children are added straight under this
        // RelativeLayout, and the returned view is this view itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.visual_audio_item_atlas, this, true);
        initViews();
    }

    private void initViews() {
        RelativeLayout atlasLayout = rootView.findViewById(R.id.rl_atlas_content);
        atlasText = rootView.findViewById(R.id.tv_atlas);
        TextView formText = rootView.findViewById(R.id.tv_atlas_form);
        waveformText = rootView.findViewById(R.id.tv_atlas_waveform);
        TextView colorText = rootView.findViewById(R.id.tv_atlas_color);
        colorImage = rootView.findViewById(R.id.iv_atlas_color);
        TextView maxHeightRatioText = rootView.findViewById(R.id.tv_atlas_max_height_ratio);
        maxHeightRatioValue = rootView.findViewById(R.id.tv_atlas_max_height_ratio_value);
        TextView minHeightRatioText = rootView.findViewById(R.id.tv_atlas_min_height_ratio);
        minHeightRatioValue = rootView.findViewById(R.id.tv_atlas_min_height_ratio_value);
        lineStyle = rootView.findViewById(R.id.tv_atlas_line_style);
        lineStyleValue = rootView.findViewById(R.id.tv_atlas_line_style_value);
        lineWidth = rootView.findViewById(R.id.tv_atlas_line_width);
        lineWidthValue = rootView.findViewById(R.id.tv_atlas_line_width_value);
        lineHeight = rootView.findViewById(R.id.tv_atlas_line_height);
        lineHeightValue = rootView.findViewById(R.id.tv_atlas_line_height_value);
        mirror = rootView.findViewById(R.id.tv_atlas_mirror);
        mirrorStatus = rootView.findViewById(R.id.iv_atlas_mirror_status);
        lineStyleB = rootView.findViewById(R.id.tv_atlas_line_style_b);
        lineStyleValueB = rootView.findViewById(R.id.tv_atlas_line_style_value_b);
        lineWidthB = rootView.findViewById(R.id.tv_atlas_line_width_b);
        lineWidthValueB = rootView.findViewById(R.id.tv_atlas_line_width_value_b);
        lineHeightB = rootView.findViewById(R.id.tv_atlas_line_height_b);
        lineHeightValueB = rootView.findViewById(R.id.tv_atlas_line_height_value_b);
        mirrorB = rootView.findViewById(R.id.tv_atlas_mirror_b);
        mirrorStatusB = rootView.findViewById(R.id.iv_atlas_mirror_status_b);
        lineARow = rootView.findViewById(R.id.rl_line_a);
        lineBRow = rootView.findViewById(R.id.rl_line_b);

        // Each label and its value view get the same listener, and onClick matches both ids in one
        // branch, so either one acts as the hit area for a setting.
        atlasText.setOnClickListener(this);
        formText.setOnClickListener(this);
        waveformText.setOnClickListener(this);
        colorText.setOnClickListener(this);
        colorImage.setOnClickListener(this);
        maxHeightRatioText.setOnClickListener(this);
        maxHeightRatioValue.setOnClickListener(this);
        minHeightRatioText.setOnClickListener(this);
        minHeightRatioValue.setOnClickListener(this);
        lineStyle.setOnClickListener(this);
        lineStyleValue.setOnClickListener(this);
        lineWidth.setOnClickListener(this);
        lineWidthValue.setOnClickListener(this);
        lineHeight.setOnClickListener(this);
        lineHeightValue.setOnClickListener(this);
        mirror.setOnClickListener(this);
        mirrorStatus.setOnClickListener(this);
        lineStyleB.setOnClickListener(this);
        lineStyleValueB.setOnClickListener(this);
        lineWidthB.setOnClickListener(this);
        lineWidthValueB.setOnClickListener(this);
        lineHeightB.setOnClickListener(this);
        lineHeightValueB.setOnClickListener(this);
        mirrorB.setOnClickListener(this);
        mirrorStatusB.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // With no listener, every click except tv_atlas returns here. That lets the branches below
        // call listener without their own null check, and the tv_atlas branch never touches
        // listener.
        if (null == listener && id != R.id.tv_atlas) {
            return;
        }

        if (id == R.id.tv_atlas) {
        } else if (id == R.id.tv_atlas_form || id == R.id.tv_atlas_waveform) {
            listener.onStop();
        } else if (id == R.id.tv_atlas_color || id == R.id.iv_atlas_color) {
            listener.onStart();
        } else if (id == R.id.tv_atlas_max_height_ratio || id == R.id.tv_atlas_max_height_ratio_value) {
            listener.onPause();
        } else if (id == R.id.tv_atlas_min_height_ratio || id == R.id.tv_atlas_min_height_ratio_value) {
            listener.onClear();
        } else if (id == R.id.tv_atlas_line_style || id == R.id.tv_atlas_line_style_value) {
            // The int passed to onIndexSelected, onModeChanged, onLevelChanged and onEnableChanged
            // is the line row: 0 for row A, 1 for row B.
            listener.onIndexSelected(0);
        } else if (id == R.id.tv_atlas_line_width || id == R.id.tv_atlas_line_width_value) {
            listener.onModeChanged(0);
        } else if (id == R.id.tv_atlas_line_height || id == R.id.tv_atlas_line_height_value) {
            listener.onLevelChanged(0);
        } else if (id == R.id.tv_atlas_mirror || id == R.id.iv_atlas_mirror_status) {
            // The flag is flipped first and then read back. The image and the listener therefore
            // both get the new state: the check drawable when selected, and resource 0, which
            // clears the image, when not.
            mirrorStatus.setSelected(!mirrorStatus.isSelected());
            mirrorStatus.setImageResource(mirrorStatus.isSelected() ? R.drawable.visual_audio_check : 0);
            listener.onEnableChanged(0, mirrorStatus.isSelected());
        } else if (id == R.id.tv_atlas_line_style_b || id == R.id.tv_atlas_line_style_value_b) {
            listener.onIndexSelected(1);
        } else if (id == R.id.tv_atlas_line_width_b || id == R.id.tv_atlas_line_width_value_b) {
            listener.onModeChanged(1);
        } else if (id == R.id.tv_atlas_line_height_b || id == R.id.tv_atlas_line_height_value_b) {
            listener.onLevelChanged(1);
        } else if (id == R.id.tv_atlas_mirror_b || id == R.id.iv_atlas_mirror_status_b) {
            mirrorStatusB.setSelected(!mirrorStatusB.isSelected());
            mirrorStatusB.setImageResource(mirrorStatusB.isSelected() ? R.drawable.visual_audio_check : 0);
            listener.onEnableChanged(1, mirrorStatusB.isSelected());
        }
    }

    public void setData(AtlasBean item) {
        if (item == null) return;

        // The "0.0" pattern gives exactly one decimal digit, so 2.0 shows as "2.0" and 0.5 as
        // "0.5".
        decimalFormat = new DecimalFormat("0.0");

        // 类型
        waveformText.setText("WAVEFORM".equals(item.getStyle()) ? "波形图" : "光谱图");
        // 颜色
        colorImage.setColorFilter(Color.parseColor(item.getColor()));
        // 大高度比例
        float maxHeightRatio = item.getMaxHeightRatio();
        // The stored value is shown divided by 10; for example, 25 shows as "2.5".
        maxHeightRatioValue.setText(decimalFormat.format(maxHeightRatio / 10.f));
        // 小高度比例
        float minHeightRatio = item.getMinHeightRatio();
        // This ratio is divided by 100 rather than 10; for example, 40 shows as "0.4".
        minHeightRatioValue.setText(decimalFormat.format(minHeightRatio / 100.f));
        // 是否有线条
        List<AtlasListBean> items = item.getAtlasList();
        // A null or empty list hides both rows. One entry shows row A only. Two or more entries
        // show both rows, and only the first two entries are read.
        if (items == null || items.size() == 0) {
            lineARow.setVisibility(GONE);
            lineBRow.setVisibility(GONE);
        } else if (items.size() == 1) {
            lineARow.setVisibility(VISIBLE);
            lineBRow.setVisibility(GONE);

            // applyShapeStyle sets the style text and the field visibility first. The values below
            // are written even when those fields end up hidden.
            applyShapeStyle(items.get(0), lineStyleValue, lineWidth, lineWidthValue, lineHeight, lineHeightValue,
                    mirror, mirrorStatus);

            // 线宽
            lineWidthValue.setText(decimalFormat.format(items.get(0).getBarWidth() / 50.f));
            // 线条高度
            lineHeightValue.setText(decimalFormat.format(items.get(0).getAtlasHeight() / 5.f));
            // 镜像
            mirrorStatus.setSelected(items.get(0).getMirror());
            mirrorStatus.setImageResource(items.get(0).getMirror() ?
                    R.drawable.visual_audio_check : 0);
        } else {
            lineARow.setVisibility(VISIBLE);
            lineBRow.setVisibility(VISIBLE);

            applyShapeStyle(items.get(0), lineStyleValue, lineWidth, lineWidthValue, lineHeight, lineHeightValue,
                    mirror, mirrorStatus);

            // 线宽
            lineWidthValue.setText(decimalFormat.format(items.get(0).getBarWidth() / 50.f));
            // 线条高度
            lineHeightValue.setText(decimalFormat.format(items.get(0).getAtlasHeight() / 5.f));
            // 镜像
            mirrorStatus.setSelected(items.get(0).getMirror());
            mirrorStatus.setImageResource(items.get(0).getMirror() ?
                    R.drawable.visual_audio_check : 0);

            // The second entry fills row B with the same steps and scales used for row A.
            applyShapeStyle(items.get(1), lineStyleValueB, lineWidthB, lineWidthValueB, lineHeightB, lineHeightValueB,
                    mirrorB, mirrorStatusB);

            // 线宽
            lineWidthValueB.setText(decimalFormat.format(items.get(1).getBarWidth() / 50.f));
            // 线条高度
            lineHeightValueB.setText(decimalFormat.format(items.get(1).getAtlasHeight() / 5.f));
            // 镜像
            mirrorStatusB.setSelected(items.get(1).getMirror());
            mirrorStatusB.setImageResource(items.get(1).getMirror() ?
                    R.drawable.visual_audio_check : 0);
        }
    }

    /**
     * Maps a line's shape style to its label and to which fields are visible. STYLE_NONE hides
     * every field, STYLE_BAR and STYLE_SHARP show them all, and STYLE_RIPPLE hides only the width
     * pair. Any other value, including null, matches no branch and leaves the text and visibility
     * as they were.
     */
    private void applyShapeStyle(AtlasListBean item, TextView shapeStyle, TextView lineWidth,
                                 TextView lineWidthValue, TextView lineHeight, TextView lineHeightValue,
                                 TextView mirror, ImageView mirrorStatus) {
        if ("STYLE_NONE".equals(item.getShapeStyle())) {
            shapeStyle.setText("无");
            lineWidth.setVisibility(GONE);
            lineWidthValue.setVisibility(GONE);
            lineHeight.setVisibility(GONE);
            lineHeightValue.setVisibility(GONE);
            mirror.setVisibility(GONE);
            mirrorStatus.setVisibility(GONE);
        } else if ("STYLE_BAR".equals(item.getShapeStyle())) {
            shapeStyle.setText("条形");
            lineWidth.setVisibility(VISIBLE);
            lineWidthValue.setVisibility(VISIBLE);
            lineHeight.setVisibility(VISIBLE);
            lineHeightValue.setVisibility(VISIBLE);
            mirror.setVisibility(VISIBLE);
            mirrorStatus.setVisibility(VISIBLE);
        } else if ("STYLE_RIPPLE".equals(item.getShapeStyle())) {
            shapeStyle.setText("波形");
            lineWidth.setVisibility(GONE);
            lineWidthValue.setVisibility(GONE);
            lineHeight.setVisibility(VISIBLE);
            lineHeightValue.setVisibility(VISIBLE);
            mirror.setVisibility(VISIBLE);
            mirrorStatus.setVisibility(VISIBLE);
        } else if ("STYLE_SHARP".equals(item.getShapeStyle())) {
            shapeStyle.setText("锋利条");
            lineWidth.setVisibility(VISIBLE);
            lineWidthValue.setVisibility(VISIBLE);
            lineHeight.setVisibility(VISIBLE);
            lineHeightValue.setVisibility(VISIBLE);
            mirror.setVisibility(VISIBLE);
            mirrorStatus.setVisibility(VISIBLE);
        }
    }

    /**
     * Setting null here makes onClick ignore every click except tv_atlas.
     */
    public void setOnAtlasViewClickListener(PlaybackListener listener) {
        this.listener = listener;
    }

}
