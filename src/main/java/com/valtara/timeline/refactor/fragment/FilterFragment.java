/*
 * Shows a horizontal list of filters with an intensity slider and reports each choice to the
 * FilterChangeListener given to getInstance. getInstance stores intensity, the current filter id
 * and the effect-all flag as arguments under the same keys that tag the filterId and intensity
 * fields, and onReady wires the views from those values. Slider moves report the intensity
 * directly. Tapping a row either clears the filter (the first row) or installs that filter's
 * package and reports it only once installation succeeds. effectAll lets callers read the checkbox
 * state.
 */
package com.valtara.timeline.refactor.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syriRa.VCore.base.Label;
import com.syrira.common.utils.util.ToastUtils2;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.valtara.timeline.R;
import com.valtara.timeline.decoration.SpaceItemDecoration;
import com.valtara.timeline.refactor.adapter.FilterAdapter;
import com.valtara.timeline.refactor.base.AbsInjectFragment;
import com.valtara.timeline.refactor.bean.response.ResponseFilterInfo;
import com.valtara.timeline.refactor.dialog.FilterChangeListener;
import com.valtara.timeline.refactor.utils.FilterUtils;
import com.valtara.timeline.refactor.utils.OnSeekBarChangeListenerAdapter;

public class FilterFragment extends AbsInjectFragment implements EffectChecker {

    public static final String ARG_INT_INTENSITY = "intensity";
    public static final String ARG_STR_FILTER_ID = "filterId";
    public static final String ARG_BOOL_SUPPORT_EFFECT_ALL = "supportEffectAll";

    @Label(ARG_STR_FILTER_ID)
    String filterId;
    @Label(ARG_INT_INTENSITY)
    int intensity;

    FilterAdapter adapter;
    RecyclerView list;
    SeekBar intensitySeekBar;

    FilterChangeListener filterChangeListener;

    public static FilterFragment getInstance(int intensity, String currentId, boolean supportEffectAll, FilterChangeListener listener) {
        Bundle args = new Bundle();
        args.putInt(ARG_INT_INTENSITY, intensity);
        args.putString(ARG_STR_FILTER_ID, currentId);
        args.putBoolean(ARG_BOOL_SUPPORT_EFFECT_ALL, supportEffectAll);
        FilterFragment fragment = new FilterFragment();
        fragment.setArguments(args);
        // The listener lives on the instance, not in the arguments, so a fragment rebuilt from its
        // arguments alone has no listener; that is why every use checks for null.
        fragment.filterChangeListener = listener;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.timeline_frag_filter;
    }

    @Override
    public boolean effectAll() {
        // Casts the view found by id, so it only works once the layout has been inflated.
        return ((CheckBox) findViewById(R.id.effectAll)).isChecked();
    }

    @Override
    protected void onReady() {
        // The checkbox is hidden unless the flag was passed as true; a missing argument counts as
        // false.
        findViewById(R.id.effectAll).setVisibility(getArguments().getBoolean(ARG_BOOL_SUPPORT_EFFECT_ALL, false) ? View.VISIBLE : View.GONE);
        intensitySeekBar = (SeekBar) findViewById(R.id.seekBar);
        list = (RecyclerView) findViewById(R.id.list);
        // A slider is only useful when a filter is already chosen, so a null or empty id hides it
        // and skips restoring the saved intensity.
        if (!TextUtils.isEmpty(filterId)) {
            intensitySeekBar.setProgress(intensity);
            intensitySeekBar.setVisibility(View.VISIBLE);
        } else {
            intensitySeekBar.setVisibility(View.GONE);
        }
        // The listener is attached after the initial setProgress, so restoring the saved value is
        // not echoed back as a change. It reports every progress change, whether or not the user
        // made it.
        intensitySeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListenerAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (filterChangeListener != null) {
                    filterChangeListener.changeFilterIntensity(progress);
                }
            }
        });
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Adds 10dp of spacing per item, converted to pixels for the device density.
        list.addItemDecoration(new SpaceItemDecoration(0, DensityUtil.dp2px(10.0F), 0));
        list.setAdapter(adapter = new FilterAdapter(filterId));
        adapter.setOnItemClickListener((adapter1, view, position) -> selectFilter(adapter1, view, position));
    }

    private void selectFilter(BaseQuickAdapter adapter1, View view, int position) {
        // the first item stands for no filter
        if (position == 0) {
            // The no-filter row sends a new info object with mode 1, while an installed filter is
            // sent with mode 2 in onSuccess.
            ResponseFilterInfo info = new ResponseFilterInfo();
            info.setMode(1);
            if (filterChangeListener != null) {
                filterChangeListener.changeFilter(info);
            }
        } else {
            ResponseFilterInfo temp = adapter.getItem(position);
            // Installation is asynchronous and the listener hears only about success. A failure
            // just shows a toast, and the filter in use stays as it was.
            FilterUtils.installFilterByUrl(getContext(), temp.packageUrl, temp.filterId, new FilterUtils.InstallCallback() {
                @Override
                public void onFailed() {
                    ToastUtils2.showShort("安装失败");
                }

                @Override
                public void onSuccess() {
                    temp.setMode(2);
                    if (filterChangeListener != null) {
                        filterChangeListener.changeFilter(temp);
                    }
                }
            });
        }
        // These updates run right away, before installation finishes. Resetting to 100 goes
        // through the attached slider listener, so moving from 40 to a new filter reports
        // changeFilterIntensity(100).
        intensitySeekBar.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        intensitySeekBar.setProgress(100);
        adapter.setCurrentPosition(position);
    }

}
