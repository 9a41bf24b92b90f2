/*
 * Shows the text appearance animations for a style as one horizontal row and marks the style's
 * current animation type. newInstance sets the style on a plain field rather than in the
 * arguments, so an instance created any other way, such as by the system on recreation, has a null
 * style and leaves the list empty.
 */
package com.syriRa.VCore.activity.edit.vertical_txt;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.anima.model.ShotTxtAppStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.adapter.TxtAppearAniAdapter;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syrira.common.utils.util.DensityUtils;

public class VTextAniFragment extends BaseCompatFragment {
    @BindView(R.id.rv_ani)
    RecyclerView rvAni;
    private ShotTxtAppStyle style;


    public static VTextAniFragment newInstance(ShotTxtAppStyle style) {
        VTextAniFragment fragment = new VTextAniFragment();
        fragment.style = style;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_v_text_ani;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (style == null) {
            return;
        }

        TxtAppearAniAdapter adapter = new TxtAppearAniAdapter(style);
        rvAni.setAdapter(adapter);
        // A grid with one span laid out horizontally gives a single scrolling row.
        rvAni.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false));
        adapter.selectByType(style.txtAppearAniType);
        rvAni.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 20dp right gap after every item but the last, e.g. with 5 items positions
                // 0 to 3 get the gap and position 4 does not.
                if (((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() !=
                        parent.getAdapter().getItemCount() - 1) {
                    outRect.right = DensityUtils.dp2px(20);
                }
            }
        });
    }
}
