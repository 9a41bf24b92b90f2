/*
 * Shows a fixed grid of preset colours, seven per row, and applies the one tapped. initView waits
 * for the list's first layout pass and only then builds the adapter, because each square's side is
 * the list width divided by the column count. A tap is handed to the IColorChangeListener when one
 * was given. Without one, the tap becomes the current element's solid fill and is queued as an
 * update command. Highlighting of the chosen square is recomputed on every bind, so refreshColor
 * and the click handler only need to rebind the list.
 */
package com.valtara.time3d.dialog.fill_side;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.base.IColorChangeListener;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.fragment.LazyFragment2;
import com.valtara.time3d.fragment.TxtStyleFrament;
import com.valtara.time3d.widget.RectColorView;

import java.util.ArrayList;
import java.util.List;

public class PresetColorFrag extends LazyFragment2 {

    RecyclerView rv_colors;
    /**
     * Column count, used both by the GridLayoutManager and by the adapter's item-size division;
     * change it in one place only.
     */
    int numColorsPerLine = 7;
    ColorAdapter mAdapter;
    BaseElement mBean;

    /**
     * When set, colour choice and highlight come from this listener instead of the element's solid
     * fill.
     */
    IColorChangeListener mListener;

    public static PresetColorFrag getInstance(IColorChangeListener listener) {
        Bundle bundle = new Bundle();
        PresetColorFrag fragment = new PresetColorFrag();
        fragment.mListener = listener;
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Runs once, from the global layout callback, so rv_colors already has a measured width here.
     */
    private void initRecycler() {
        int width = rv_colors.getWidth();
        mAdapter = new ColorAdapter(width, getColorsFromString(TxtStyleFrament.TXT_COLORS));
        rv_colors.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // With a listener, the colour is only reported; the element is not modified here.
                if (mListener != null){
                    mListener.selectColor(mAdapter.getItem(position));
                }else{
                    // Solid type 1 is the state that convert checks for when deciding which square
                    // to highlight.
                    mBean.solidColorType = 1;
                    mBean.solidColor = mAdapter.getItem(position);
                    mBean.alpha = 1f;
                    Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_UPDATE_SOLID_COLOR, mBean));
                }
                // Rebinds every square so the highlight moves to the new colour; in listener mode
                // this depends on getPreSelectColor returning the new value.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected int initRootView() {
        return R.layout.time3d_frag_color_preset;
    }

    @Override
    protected void initView() {
        // With no current element, the view is left unbuilt and mAdapter stays null, which
        // refreshColor checks for.
        if (Time3dManager.getInstance().getCurElement() == null) {
            return;
        }
        mBean = Time3dManager.getInstance().getCurElement().getOptElement();
        rv_colors = (RecyclerView) findViewById(R.id.rv_colors);
        rv_colors.setLayoutManager(new GridLayoutManager(getContext(), numColorsPerLine));
        // The item size depends on the list width, so the adapter is created after the first layout
        rv_colors.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                initRecycler();
                // Removing the listener after the first call keeps initRecycler from creating a
                // new adapter on every later layout.
                rv_colors.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Color.parseColor throws IllegalArgumentException on a string it cannot parse; a null array
     * yields an empty list.
     */
    public static List<Integer> getColorsFromString(String[] colors) {
        List<Integer> list = new ArrayList<>();
        if (colors != null) {
            for (String item : colors) {
                list.add(Color.parseColor(item));
            }
        }
        return list;
    }

    /**
     * Safe to call before the first layout; it does nothing until the bean and adapter exist.
     */
    public void refreshColor() {
        if (mBean != null && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    class ColorAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
        int itemWidth;

        public ColorAdapter(int adapterWidth, List<Integer> list) {
            super(R.layout.time3d_item_preset_color, list);
            // Integer division drops the remainder, e.g. a 703 px list gives 100 px squares with 3
            // px left over.
            itemWidth = adapterWidth / numColorsPerLine;
        }

        @Override
        protected void convert(BaseViewHolder holder, Integer color) {
            RectColorView view = holder.getView(R.id.color_view);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            // Squares are forced to width equal to height, whatever the item layout declares.
            params.width = params.height = itemWidth;
            view.setLayoutParams(params);
            if (mListener != null){
                // A square is highlighted only if the listener reports a colour has been set and
                // it equals this one.
                view.setColor(color, mListener.hasSetColor() && mListener.getPreSelectColor() == color);
            }else{
                view.setColor(color, mBean.solidColorType == 1 && mBean.solidColor == color);
            }
        }
    }
}
