/*
 * Bottom dialog for moving a sticker area, built around the DirParam passed to getInstance.
 * bindView puts a single StickerMoveFragment page into the pager; the close button dismisses the
 * dialog and the refresh button calls that fragment's reset.
 */
package com.valtara.time3d.dialog.set_3d;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brareto.magic_common.common.utils.util.AppContext;
import com.brareto.magic_common.common.view.pager.TabFragmentAdapter;
import com.valtara.time3d.R;
import com.valtara.time3d.bean.DirParam;
import com.valtara.time3d.dialog.AbsFunctionDialogV2;
import com.valtara.time3d.widget.StopScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class Sel3DStickerAreaDlg extends AbsFunctionDialogV2 implements View.OnClickListener {
    StopScrollViewPager viewPager;
    List<Pair<String, Fragment>> pages = new ArrayList<>();
    DirParam mDirParam;
    StickerMoveFragment locateFragment;
    TextView tv_set_locate;

    /**
     * The DirParam is kept in a field, not in the Bundle, so an instance rebuilt from its
     * arguments alone has a null mDirParam and closes itself in bindView.
     */
    public static Sel3DStickerAreaDlg getInstance(DirParam param) {
        Bundle bundle = new Bundle();
        bundle.putInt("height", (int) AppContext.getApp().getResources().getDimension(R.dimen.time3d_btm_height));
        Sel3DStickerAreaDlg temp = new Sel3DStickerAreaDlg();
        temp.setArguments(bundle);
        temp.mDirParam = param;
        return temp;
    }

    @Override
    protected void bindView() {
        // Without a DirParam the dialog closes before any view is bound, which leaves
        // locateFragment null.
        if (mDirParam == null) {
            dismiss();
            return;
        }
        viewPager = (StopScrollViewPager) findViewById(R.id.viewpager);
        tv_set_locate = (TextView) findViewById(R.id.tv_set_locate);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_refresh).setOnClickListener(this);

        // The locate label starts selected, marking the only page as the active one.
        tv_set_locate.setSelected(true);
        locateFragment = StickerMoveFragment.getInstance(mDirParam);
        pages.add(Pair.create("位移", locateFragment));
        viewPager.setAdapter(new TabFragmentAdapter(getChildFragmentManager()).setPages(pages));
        // With a single page, an offscreen limit of 2 keeps every loaded page alive.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.time3d_dlg_3d_sticker_area;
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show(FragmentManager manager) {
        super.show(manager);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.iv_refresh) {
            // Refresh resets the move fragment created in bindView, which holds the same DirParam.
            locateFragment.reset();
        }
    }
}
