/*
 * Presents a panel of default text color swatches in a 12-column grid and reports the picked color
 * through a callback. Each constructor inflates the layout into this view and binds it, then init
 * wires the adapter and the grid. show slides the panel in from its right edge, and the cancel
 * icon slides it back out and hides it. Clicks read the callback field when they happen, so it can
 * be set or replaced at any time after construction.
 */
package com.syriRa.VCore.activity.edit.edit_txt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.adapter.ColorSwatchAdapter;
import com.syriRa.VCore.activity.edit.widget.TextColorUtil;
import com.syriRa.VCore.listener.ItemClickListener;
import com.valtara.time3d.util.IItemCallBack;

import java.util.ArrayList;

public class ColorMoreView extends FrameLayout {

    @BindView(R.id.rv_colors)
    RecyclerView rvColors;

    private ColorSwatchAdapter colorAdapter;
    /**
     * Read on every swatch click rather than captured, so a null value just drops the click and a
     * later setCallBack takes effect at once.
     */
    IItemCallBack<TextColorUtil.TextColor> callBack;

    public ColorMoreView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ColorMoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorMoreView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs after the super constructor. Inflating attaches the layout's children to this
     * FrameLayout, and binding needs them present to fill rvColors and hook up the cancel click.
     */
    private void init(Context mContext) {
        LayoutInflater.from(mContext).inflate(R.layout.fragment_txt_color_more, this);
        ButterKnife.bind(this);
        // The same list goes to the adapter and is captured by the click listener, so an adapter
        // position indexes it directly: pos 3 yields colors.get(3).
        ArrayList<TextColorUtil.TextColor> colors = TextColorUtil.getDefaultTextColors();

        colorAdapter = new ColorSwatchAdapter(null, getContext());
        colorAdapter.setColors(colors);

        colorAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                if (callBack != null) {
                    callBack.onCall(colors.get(pos));
                }
            }
        });

        // Twelve columns per row, filled left to right, so pos 13 sits in the second row, second
        // column.
        rvColors.setLayoutManager(new GridLayoutManager(getContext(), 12));
        rvColors.setAdapter(colorAdapter);
    }

    public void show() {
        setVisibility(VISIBLE);

        // Offsets are fractions of this view's own width: fromX 1 starts it one full width to the
        // right, toX 0 ends at its laid-out place, and Y stays 0.
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);

        ta.setDuration(500);
        ta.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator));
        startAnimation(ta);
    }

    @OnClick(R.id.iv_cancel)
    public void clickCancel() {
        // Reverse of show's offsets: from the resting place to one width to the right, with the
        // same duration and easing.
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);

        ta.setDuration(500);
        ta.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator));
        startAnimation(ta);
        setVisibility(GONE);
    }

    /**
     * Replaces any previous callback; passing null stops swatch picks from being reported.
     */
    public void setCallBack(IItemCallBack<TextColorUtil.TextColor> callBack) {
        this.callBack = callBack;
    }
}
