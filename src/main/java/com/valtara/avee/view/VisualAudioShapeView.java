/*
 * Inflates the visual_audio_item_shape layout into itself and forwards clicks on its form, scale
 * and edge rows to a PlaybackListener chosen by view id. setData shows a ShapeBean's shape as a
 * label and decides which of the scale and edge rows appear. Scale is shown divided by 10, and
 * edges are shown offset by 3.
 */
package com.valtara.avee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtara.avee.R;
import com.valtara.avee.bean.ShapeBean;
import com.valtara.avee.callback.PlaybackListener;

/**
 * 图形
 */
public class VisualAudioShapeView extends RelativeLayout implements View.OnClickListener {

    private View rootView;
    private TextView formValue, scaleLabel, scaleValue, edgeLabel, edgeValue;
    private PlaybackListener listener;

    public VisualAudioShapeView(Context context) {
        this(context, null);
    }

    public VisualAudioShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisualAudioShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    private void inflateLayout() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.visual_audio_item_shape, this, true);
        bindViews();
    }

    private void bindViews() {
        RelativeLayout atlasLayout = rootView.findViewById(R.id.rl_atlas_shape_content);
        TextView shapeText = rootView.findViewById(R.id.tv_shape);
        TextView formText = rootView.findViewById(R.id.tv_shape_form);
        formValue = rootView.findViewById(R.id.tv_shape_form_value);
        scaleLabel = rootView.findViewById(R.id.tv_shape_scale);
        scaleValue = rootView.findViewById(R.id.tv_shape_scale_value);
        edgeLabel = rootView.findViewById(R.id.tv_shape_edge);
        edgeValue = rootView.findViewById(R.id.tv_shape_edge_value);

        // Each label and its value view share this listener, and onClick treats both ids of a pair
        // the same way.
        shapeText.setOnClickListener(this);
        formText.setOnClickListener(this);
        formValue.setOnClickListener(this);
        scaleLabel.setOnClickListener(this);
        scaleValue.setOnClickListener(this);
        edgeLabel.setOnClickListener(this);
        edgeValue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Without a listener, all clicks except tv_shape return here, so the branches below can
        // call listener directly. The tv_shape branch does nothing.
        if (null == listener && id != R.id.tv_shape) {
            return;
        }

        if (id == R.id.tv_shape) {
        } else if (id == R.id.tv_shape_form || id == R.id.tv_shape_form_value) {
            // Form maps to onApply, scale to onResume and edge to onReset.
            listener.onApply();
        } else if (id == R.id.tv_shape_scale || id == R.id.tv_shape_scale_value) {
            listener.onResume();
        } else if (id == R.id.tv_shape_edge || id == R.id.tv_shape_edge_value) {
            listener.onReset();
        }
    }

    /**
     * SHAPE_HORIZONTAL 水平线
     * SHAPE_POLYGON 多边形
     * SHAPE_ROUND 圆形
     */
    public void setData(ShapeBean item) {
        // getShapeName() is the receiver of equals, so a null name would throw
        // NullPointerException. A name matching none of the three constants leaves the text and
        // visibility unchanged.
        if (item == null) return;

        if (item.getShapeName().equals("SHAPE_HORIZONTAL")) {
            formValue.setText("水平线");

            // A horizontal line has neither a scale nor an edge row.
            scaleLabel.setVisibility(GONE);
            scaleValue.setVisibility(GONE);
            edgeLabel.setVisibility(GONE);
            edgeValue.setVisibility(GONE);
        } else if (item.getShapeName().equals("SHAPE_POLYGON")) {
            formValue.setText("多边形");

            scaleLabel.setVisibility(VISIBLE);
            scaleValue.setVisibility(VISIBLE);
            edgeLabel.setVisibility(VISIBLE);
            edgeValue.setVisibility(VISIBLE);

            // 大小
            scaleValue.setText(String.valueOf(Math.max((item.getScale() / 10.0f), 0.1f)));
            // 边数
            edgeValue.setText(String.valueOf(item.getEdge() + 3));
        } else if (item.getShapeName().equals("SHAPE_ROUND")) {
            formValue.setText("圆形");

            scaleLabel.setVisibility(VISIBLE);
            scaleValue.setVisibility(VISIBLE);
            // A circle shows a scale but no edge count.
            edgeLabel.setVisibility(GONE);
            edgeValue.setVisibility(GONE);

            // 大小
            scaleValue.setText(String.valueOf(Math.max((item.getScale() / 10.0f), 0.1f)));
        }
    }

    /**
     * Setting null here makes onClick ignore every click except tv_shape.
     */
    public void setOnAtlasViewClickListener(PlaybackListener listener) {
        this.listener = listener;
    }

}
