/*
 * Offers a fixed palette of colors as filled circles, shows a stroke view around the clicked one
 * and reports the chosen color int to a listener. The palette is a static list filled once when
 * the class loads and handed to each adapter through setList, so every instance starts with the
 * same entries. Each bind builds a new oval ShapeDrawable colored with that row's value instead of
 * reusing a drawable.
 */
package com.brareto.animation_video.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.animation_video.R;
import com.brareto.utils_standard.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class CircleColorAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    /**
     * 56 parsed color ints in display order. A list index equals the adapter position, so
     * getData().get(position) in the click handler returns the color drawn at that row. Every
     * entry must be a string Color.parseColor accepts, because it throws IllegalArgumentException
     * on an unknown one while the class is loading.
     */
    private static final List<Integer> colors = new ArrayList<>();

    static {

        colors.add(Color.parseColor("#ffffff"));
        colors.add(Color.parseColor("#0A9A8B"));
        colors.add(Color.parseColor("#0A9A55"));
        colors.add(Color.parseColor("#47C187"));
        colors.add(Color.parseColor("#6CFFBF"));
        colors.add(Color.parseColor("#90FF79"));
        colors.add(Color.parseColor("#000000"));
        colors.add(Color.parseColor("#4C4C4C"));
        colors.add(Color.parseColor("#727070"));
        colors.add(Color.parseColor("#AEADAD"));
        colors.add(Color.parseColor("#CECECE"));
        colors.add(Color.parseColor("#EA4552"));
        colors.add(Color.parseColor("#FF6C6C"));
        colors.add(Color.parseColor("#FF9B6C"));
        colors.add(Color.parseColor("#F8E71C"));
        colors.add(Color.parseColor("#FEFE34"));
        colors.add(Color.parseColor("#A645EA"));
        colors.add(Color.parseColor("#EA45CB"));
        colors.add(Color.parseColor("#EA4598"));
        colors.add(Color.parseColor("#FF79C6"));
        colors.add(Color.parseColor("#FFACDC"));
        colors.add(Color.parseColor("#41099A"));
        colors.add(Color.parseColor("#0A719A"));
        colors.add(Color.parseColor("#6C75FF"));
        colors.add(Color.parseColor("#6CB7FF"));
        colors.add(Color.parseColor("#79EFFF"));
        colors.add(Color.parseColor("#0e1112"));
        colors.add(Color.parseColor("#f7527b"));
        colors.add(Color.parseColor("#9fb7c8"));
        colors.add(Color.parseColor("#1b9ff8"));
        colors.add(Color.parseColor("#5af9f8"));
        colors.add(Color.parseColor("#32f32d"));
        colors.add(Color.parseColor("#fff657"));
        colors.add(Color.parseColor("#fd9426"));
        colors.add(Color.parseColor("#b8860b"));
        colors.add(Color.parseColor("#a52a2a"));
        colors.add(Color.parseColor("#8e388e"));
        colors.add(Color.parseColor("#8968cd"));
        colors.add(Color.parseColor("#7fffd4"));
        colors.add(Color.parseColor("#737373"));
        colors.add(Color.parseColor("#3b3b3b"));
        colors.add(Color.parseColor("#00ff00"));
        colors.add(Color.parseColor("#68228b"));
        colors.add(Color.parseColor("#ee2c2c"));
        colors.add(Color.parseColor("#ff8c00"));
        colors.add(Color.parseColor("#ff00ff"));
        colors.add(Color.parseColor("#ffd700"));
        colors.add(Color.parseColor("#262626"));
        colors.add(Color.parseColor("#00ee00"));
        colors.add(Color.parseColor("#fff8dc"));
        colors.add(Color.parseColor("#ffdead"));
        colors.add(Color.parseColor("#cdb5cd"));
        colors.add(Color.parseColor("#43cd80"));
        colors.add(Color.parseColor("#0d8d83"));
        colors.add(Color.parseColor("#040001"));
        colors.add(Color.parseColor("#6f0000"));
    }


    /**
     * -1 matches no row, so every stroke stays gone until the first click.
     */
    private int selectedPosition = -1;
    /**
     * 40 dp is converted to pixels once, at class load, and used as the drawable's intrinsic size.
     */
    private static final int circleSize = DensityUtil.dp2px(40.0F);

    public CircleColorAdapter(ColorSelectListener listener) {
        super(R.layout.anim_video_item_circle_color);
        setList(colors);
        // Stores the position before calling the listener, then rebinds every row so that both the
        // old and the new stroke are updated.
        setOnItemClickListener((adapter, view, position) -> {
            this.selectedPosition = position;
            if (listener != null) {
                listener.onColorSelected(getData().get(position));
            }
            notifyDataSetChanged();
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer s) {
        // The stroke is gone on every row except the one whose adapter position equals
        // selectedPosition.
        helper.setGone(R.id.stroke, selectedPosition != helper.getAdapterPosition());
        OvalShape mainCircle = new OvalShape();
        ShapeDrawable mainCircleDrawable = new ShapeDrawable(mainCircle);
        // The Integer from the list is unboxed into the ARGB value of the fill paint.
        mainCircleDrawable.getPaint().setColor(s);
        mainCircleDrawable.getPaint().setStyle(Paint.Style.FILL);
        // Equal width and height make the oval a circle circleSize pixels across.
        mainCircleDrawable.setIntrinsicWidth(circleSize);
        mainCircleDrawable.setIntrinsicHeight(circleSize);
        ((ImageView) helper.getView(R.id.view)).setImageDrawable(mainCircleDrawable);
    }


    public interface ColorSelectListener {
        /**
         * Receives the color as an ARGB int, the same value stored in the palette.
         */
        void onColorSelected(int color);
    }
}
