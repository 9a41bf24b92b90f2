/*
 * Shows a tabbed pager of label pages: one fixed first page, followed by labels fetched from
 * TimelineApi. The constructors inflate nothing. setFragment stores the host fragment and then
 * inflates the layout, wires the views and starts the fetch, so the layout shows nothing until it
 * is called. The pager adapter uses the host fragment's child FragmentManager and holds the same
 * list object as labelList, so appending fetched labels and notifying the adapter adds pages. Taps
 * on the close icon are forwarded to LabelClickListener.
 */
package com.valtara.timeline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.brareto.magic_common.VCore.net.Result;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.LabelListDTO;
import com.valtara.timeline.bean.TimeListResult;
import com.valtara.timeline.fragment.label.LabelStickerFragment;
import com.valtara.timeline.net.ResultObserver;
import com.valtara.timeline.net.TimelineApi;

import java.util.ArrayList;
import java.util.List;

public class LabelLayout extends LinearLayout {

    ViewPager fragmentViewpager;
    XTabLayout labelTablayout;
    Fragment fragment;
    private LabelClickListener labelClickListener;

    private List<LabelListDTO> labelList;

    private ImageView ivClose;
    private MyPagerAdapter myPagerAdapter;
    /**
     * The context is kept from the constructor because inflation is put off until setFragment.
     */
    private Context context;

    public LabelLayout(Context context) {
        super(context);
        this.context = context;
    }

    public LabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public LabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.select_label_dlg, null, false);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initView();
        initData();
    }

    private void initData() {
        // The request is asynchronous and its result arrives in this observer. On failure, only
        // the fixed first page remains.
        TimelineApi.getLabelList().subscribe(new ResultObserver<TimeListResult<LabelListDTO>>() {
            @Override
            public void onFailed(Result result) {
                super.onFailed(result);

            }

            @Override
            public void onResult(TimeListResult<LabelListDTO> result) {
                super.onResult(result);
                List<LabelListDTO> labelListDTOS = result.list;

                // A null or empty list changes nothing and leaves the pager on page 0.
                if (labelListDTOS != null) {
                    if (labelListDTOS.size() > 0) {
                        // Fetched labels are appended after the fixed entry, so the first fetched
                        // label becomes page 1, which is then selected.
                        labelList.addAll(result.list);
                        myPagerAdapter.notifyDataSetChanged();
                        fragmentViewpager.setCurrentItem(1);
                    }
                }


            }
        });

    }

    private void initView() {
        fragmentViewpager = findViewById(R.id.fragment_viewpager);
        labelTablayout = findViewById(R.id.label_tablayout);
        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (labelClickListener != null) {
                    labelClickListener.onClose();
                }
            }
        });
        // Index 0 is a local entry with id "-1" that is never fetched. It is added before the
        // adapter is built, so the adapter sees it from the start.
        labelList = new ArrayList<>();
        LabelListDTO labelListDTO1 = new LabelListDTO();
        labelListDTO1.setId("-1");
        labelListDTO1.setName("最近");
        labelList.add(labelListDTO1);

        // Without a host fragment no adapter is set, so the pager and the tabs stay empty.
        if (fragment != null) {
            myPagerAdapter = new MyPagerAdapter(fragment.getChildFragmentManager(), labelList);
            fragmentViewpager.setAdapter(myPagerAdapter);
            // setupWithViewPager makes the tabs take their titles from getPageTitle.
            labelTablayout.setupWithViewPager(fragmentViewpager);
        }


    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
        init(context);
    }

    public void setLabelClickListener(LabelClickListener labelClickListener) {
        this.labelClickListener = labelClickListener;
    }

    public interface LabelClickListener {
        void onClose();
    }

    class MyPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The constructor assigns the caller's list object directly. Passed labelList, entries
         * appended in initData show up here after notifyDataSetChanged.
         */
        List<LabelListDTO> dataList;

        public MyPagerAdapter(FragmentManager fm, List<LabelListDTO> labelListDTOS) {
            super(fm);
            dataList = labelListDTOS;

        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each call creates a new fragment from the label id. The second flag is true only for
            // page 1, the first fetched label, and the third only for page 0, the fixed entry.
            return LabelStickerFragment.newInstance(dataList.get(position).getId(), position == 1, position == 0);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return dataList.get(position).getName();
        }
    }

}
