/*
 * Shows label tabs loaded from the server. Once getLabelTagList returns a non-empty list, the
 * pager is filled with a leading tab built with a null id, followed by one LabelFragment per
 * label, each titled with the label's name. Every fragment gets a callback that closes the dialog,
 * just as the close button does. If the list is null or empty, the pager is left with no adapter
 * and no tabs.
 */
package com.valtara.timeline.refactor.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.core.util.Pair;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.syrira.common.view.FragmentTabAdapter;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.LabelListDTO;
import com.valtara.timeline.bean.TimeListResult;
import com.valtara.timeline.net.ResultObserver;
import com.valtara.timeline.net.TimelineApi;
import com.valtara.timeline.refactor.fragment.LabelFragment;

import java.util.ArrayList;
import java.util.List;

public class LabelDialog extends AbsFunctionDialog {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void bindView() {
        super.bindView();

        tabLayout = getView().findViewById(R.id.tabLayout);
        viewPager = getView().findViewById(R.id.viewPager);

        getView().findViewById(R.id.close).setOnClickListener(this::onCloseClick);

        // setupWithViewPager runs before any adapter exists. The tabs are filled from the
        // adapter's titles once setAdapter is called in the result callback.
        tabLayout.setupWithViewPager(viewPager);

        TimelineApi.getLabelTagList().subscribe(new ResultObserver<TimeListResult<LabelListDTO>>() {
            @Override
            public void onResult(TimeListResult<LabelListDTO> timeListResult) {
                List<LabelListDTO> list = timeListResult.list;
                if (list != null && list.size() > 0) {
                    List<Pair<String, LabelFragment>> pairs = new ArrayList<>();
                    // This tab's fragment receives a null id instead of a label id and always sits
                    // at position 0.
                    pairs.add(Pair.create("最近", LabelFragment.getInstance(null, () -> closeDialog())));
                    for (LabelListDTO labelListDTO : timeListResult.list) {
                        LabelFragment labelFragment = LabelFragment.getInstance(labelListDTO.getId(), () -> closeDialog());
                        pairs.add(Pair.create(labelListDTO.getName(), labelFragment));
                    }

                    FragmentTabAdapter adapter = new FragmentTabAdapter.FragmentTabAdapterBuilder
                        (getChildFragmentManager()).buildWithTitles(pairs);
                    viewPager.setAdapter(adapter);
                    // Opens on position 1, the first server label, not the leading null-id tab.
                    // For example, with labels A and B the pages are [null-id, A, B] and A is
                    // shown.
                    viewPager.setCurrentItem(1);
                }
            }

            private void closeDialog(){
                close();
            }
        });
    }

    private void onCloseClick(View v) {
        close();
    }

    public void close() {
        dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_label;
    }

    public static LabelDialog getInstance(int height) {
        Bundle args = new Bundle();
        args.putInt("height", height);
        LabelDialog dialog = new LabelDialog();
        dialog.setArguments(args);
        return dialog;
    }
}
