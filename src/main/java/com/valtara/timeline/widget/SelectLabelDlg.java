/*
 * Shows a dialog with a tabbed pager that has one page per label, plus a built-in first page whose
 * id is "-1". The dialog builds one list that both it and its pager adapter use, then requests the
 * label list from the network. When the reply is non-empty, the labels are appended to that list,
 * the adapter is told to refresh, and the pager jumps to the first fetched label. Each page is a
 * label sticker fragment that gets a reference back to this dialog.
 */
package com.valtara.timeline.widget;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.brareto.magic_common.VCore.net.Result;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.LabelListDTO;
import com.valtara.timeline.bean.TimeListResult;
import com.valtara.timeline.fragment.label.LabelStickerFragment;
import com.valtara.timeline.net.ResultObserver;
import com.valtara.timeline.net.TimelineApi;

import java.util.ArrayList;
import java.util.List;

public class SelectLabelDlg extends BaseDialogFragment {


    @Override
    public int getLayoutId() {
        return R.layout.select_label_dlg;
    }

    XTabLayout labelTablayout;
    ViewPager fragmentViewpager;

    private List<LabelListDTO> labelList;
    private MyPagerAdapter myPagerAdapter;

    /**
     * Lets the inner adapter hand this dialog to each page fragment. It is assigned at the start
     * of onViewCreated, before the adapter is created, so every page fragment receives a non-null
     * reference.
     */
    SelectLabelDlg dlgInstance;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.dlgInstance = this;
        fragmentViewpager = view.findViewById(R.id.fragment_viewpager);
        labelTablayout = view.findViewById(R.id.label_tablayout);

        labelList = new ArrayList<>();

        LabelListDTO labelListDTO = new LabelListDTO();
        labelListDTO.setId("-1");
        labelListDTO.setName("最近");
        labelList.add(labelListDTO);

        // The adapter keeps this same list object, which is why appending to labelList in initData
        // is enough for the adapter to see the new labels after notifyDataSetChanged.
        this.myPagerAdapter = new MyPagerAdapter(getChildFragmentManager(), labelList);
        fragmentViewpager.setAdapter(myPagerAdapter);

        labelTablayout.setupWithViewPager(fragmentViewpager);
        initData();
    }

    private void initData() {
        TimelineApi.getLabelTagList().subscribe(new ResultObserver<TimeListResult<LabelListDTO>>() {
            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
            }

            @Override
            public void onResult(TimeListResult<LabelListDTO> result) {
                super.onResult(result);
                List<LabelListDTO> listDTOList = result.list;
                if (listDTOList != null && listDTOList.size() > 0) {
                    labelList.addAll(result.list);
                    myPagerAdapter.notifyDataSetChanged();
                    // Index 1 is the first fetched label, because index 0 is always the built-in
                    // entry. This runs only when at least one label arrived.
                    fragmentViewpager.setCurrentItem(1);
                }
            }
        });
    }


    class MyPagerAdapter extends FragmentStatePagerAdapter {
        List<LabelListDTO> dataList;

        public MyPagerAdapter(FragmentManager fm, List<LabelListDTO> dataList) {
            super(fm);
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the built-in entry and position 1 is the first fetched label. The
            // second argument is true only at position 1, and the third only at position 0.
            LabelStickerFragment labelStickerFragment = LabelStickerFragment.newInstance(dataList.get(position).getId(), position == 1,position == 0);
            labelStickerFragment.setSelectLabelDlg(dlgInstance);
            return labelStickerFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return dataList.get(position).getName();
        }
    }
}
