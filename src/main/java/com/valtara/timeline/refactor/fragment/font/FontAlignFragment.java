/*
 * Lets the user pick a caption's text alignment and orientation in a horizontal list. getInstance
 * puts the current align code and vertical flag into the arguments and sets the listener directly
 * on the fragment; initArguments reads the arguments back. initView then builds the list and
 * selects the matching row. A tap reports the align code and then the vertical flag to
 * fontAlignChangedListener.
 */
package com.valtara.timeline.refactor.fragment.font;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valtara.timeline.R;
import com.valtara.timeline.fragment.LazyLoadFragment;
import com.valtara.timeline.refactor.fragment.EffectChecker;
import com.valtara.timeline.refactor.fragment.font.changelistener.CaptionFontAlignChangedListener;

public class FontAlignFragment extends LazyLoadFragment implements EffectChecker {
    private FontAlignAdapter adapter;
    private CheckBox effectAll;
    private boolean vertical;
    private int align;
    /**
     * Set only in getInstance and not saved in the arguments, so taps need a fragment created
     * through getInstance.
     */
    private CaptionFontAlignChangedListener fontAlignChangedListener;
    public static final String ARG_INT_ALIGN = "align";
    public static final String ARG_BO_VERTICAL = "vertical";

    public static FontAlignFragment getInstance(int align, boolean vertical, CaptionFontAlignChangedListener changedListener) {
        Bundle args = new Bundle();
        args.putInt(ARG_INT_ALIGN, align);
        args.putBoolean(ARG_BO_VERTICAL, vertical);
        FontAlignFragment fragment = new FontAlignFragment();
        fragment.fontAlignChangedListener = changedListener;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Maps the align code to a row: row = align + 3 when vertical, so align 2 with vertical true
     * selects row 5. A code outside 0 to 2 leaves no row selected.
     */
    private void selectAlignToPos() {
        switch (align) {
            case 0:
                adapter.setSelectIndex(vertical ? 3 : 0);
                break;
            case 1:
                adapter.setSelectIndex(vertical ? 4 : 1);
                break;
            case 2:
                adapter.setSelectIndex(vertical ? 5 : 2);
                break;
        }
    }

    /**
     * The tapped row is highlighted before the listener is told, and each label sends the same
     * codes that selectAlignToPos reads. For example, row 4 sends align 1 and then vertical true.
     */
    private void onAlignItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter == null) {
            return;
        }
        FontAlignAdapter alignAdapter = (FontAlignAdapter) adapter;
        String item = alignAdapter.getItem(position);
        if (item == null) {
            return;
        }

        alignAdapter.setSelectIndex(position);

        switch (item) {
            case "水平左对齐":
                fontAlignChangedListener.fontAlign(0);
                fontAlignChangedListener.fontVertical(false);
                break;
            case "水平居中":
                fontAlignChangedListener.fontAlign(1);
                fontAlignChangedListener.fontVertical(false);
                break;
            case "水平右对齐":
                fontAlignChangedListener.fontAlign(2);
                fontAlignChangedListener.fontVertical(false);
                break;
            case "垂直左对齐":
                fontAlignChangedListener.fontAlign(0);
                fontAlignChangedListener.fontVertical(true);
                break;
            case "垂直居中":
                fontAlignChangedListener.fontAlign(1);
                fontAlignChangedListener.fontVertical(true);
                break;
            case "垂直右对齐":
                fontAlignChangedListener.fontAlign(2);
                fontAlignChangedListener.fontVertical(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initArguments(Bundle args) {
        // Missing arguments fall back to align 0, not vertical, which selects row 0.
        align = args.getInt(ARG_INT_ALIGN, 0);
        vertical = args.getBoolean(ARG_BO_VERTICAL, false);
    }

    @Override
    protected int initRootView() {
        return R.layout.timeline_frag_text_align;
    }

    @Override
    protected void initView() {
        // The checkbox is looked up inside ll_effect_all, so other views with the id effectAll
        // elsewhere in the layout are not matched.
        effectAll = mRootView.findViewById(R.id.ll_effect_all).findViewById(R.id.effectAll);
        RecyclerView recyclerView = mRootView.findViewById(R.id.list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new FontAlignAdapter();
        adapter.setOnItemClickListener((adapter, view, position) -> onAlignItemClick(adapter, view, position));

        recyclerView.setAdapter(adapter);

        // Runs after the adapter exists and after initArguments has set align and vertical.
        selectAlignToPos();
    }

    @Override
    public boolean effectAll() {
        // Reports false until initView has found the checkbox.
        return effectAll != null && effectAll.isChecked();
    }
}
