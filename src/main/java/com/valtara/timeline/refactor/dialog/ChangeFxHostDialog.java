/*
 * Lets the user move a special effect onto another host: the header option (host type 1), the
 * main-track clip, or a picture-in-picture element that spans the playhead. bindView resolves the
 * effect from the id in the arguments and fills a horizontal thumbnail list under a header radio
 * button. It then marks the current host from the effect's host type. Clicks on the header or on a
 * thumbnail call changeHost at once, so the cancel and confirm buttons only dismiss. Choosing is
 * enabled only when the playhead lies inside the effect's range; otherwise a shadow view is shown
 * and the header is disabled.
 */
package com.valtara.timeline.refactor.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syrira.common.utils.util.DensityUtils;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.valtara.timeline.R;
import com.valtara.timeline.decoration.SpaceItemDecoration;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.adapter.SpecialEffectThumbAdapter;
import com.valtara.timeline.refactor.bean.SpecialEffectHostThumb;
import com.valtara.timeline.refactor.fx_element.fx.PipFx;
import com.valtara.timeline.refactor.fx_element.fx.SpecialEffectFx;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改特效附着项目
 */
public class ChangeFxHostDialog extends AbsFunctionDialog {

    public static final String ARG_LONG_ID = "id";
    private SpecialEffectFx specialEffectFx;

    private SpecialEffectThumbAdapter adapter;

    /**
     * Set by getCurrentThumbList; tells onThumbSelected whether data position 0 is the main-track
     * thumb.
     */
    private boolean hasMainThumb;

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Each click has already applied its host change, so confirming only closes, and cancelling
     * likewise reverts nothing.
     */
    private void onSuccessClick(View view) {
        dismiss();
    }

    private void onThumbSelected(RadioButton nullHost, BaseQuickAdapter baseQuickAdapter, View view, int position) {
        SpecialEffectHostThumb selectedThumb = adapter.getItem(position);
        long videoFxId = selectedThumb.videoFxId;
        // Data position 0 is treated as the main-track host (type 2) when the list holds a
        // main-track thumb, and every other item as a picture-in-picture host (type 3). Position 0
        // is the main-track thumb only when getTimelineTimeClip() was non-null while the list was built.
        int newPosition = position == 0 && hasMainThumb ? 2 : 3;
        specialEffectFx.changeHost(newPosition, videoFxId);
        // Adapter selection indices are one past the data position because the header sits at
        // index 0, matching case 2 in bindView, which selects index 1.
        adapter.setSelectedPosition(position + 1);
        // Unchecks the header so only one choice appears selected.
        nullHost.setChecked(false);
    }

    private List<SpecialEffectHostThumb> getCurrentThumbList() {
        List<SpecialEffectHostThumb> list = new ArrayList<>();
        NvsTimeline timeline = TimelineContext.getInstance().getTimeline().getTimeline();
        long currentPosition = NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline);
        hasMainThumb = TimelineContext.getInstance().getVideoTrack().getTimelineTimeClip() != null;
        if (hasMainThumb) {
            Bitmap bitmap = TimelineContext.getInstance().getVideoTrack().getTimelineTimeClip().getThumbIcon();
            list.add(new SpecialEffectHostThumb(bitmap));
        }
        List<PipFx> pips = TimelineContext.getInstance().getFxManager().getElementByType(PipFx.class);
        for (PipFx pip : pips) {
            // Bounds are strict, so a PiP from 1000 to 5000 is left out when the playhead is
            // exactly 1000, while isValid uses inclusive bounds for the effect itself.
            if (pip.getInPoint() < currentPosition && pip.getOutPoint() > currentPosition) {
                Bitmap thumb = pip.getFirstFrame();
                // Main-track thumbs carry no id, while PiP thumbs carry the PiP id that
                // onThumbSelected passes to changeHost as videoFxId.
                list.add(new SpecialEffectHostThumb(thumb, pip.getId()));
            }
        }
        return list;
    }

    public static ChangeFxHostDialog getInstance(int height, long fxId) {
        Bundle args = new Bundle();
        args.putInt("height", height);
        // The effect id travels in the arguments and is resolved through the fx manager in
        // bindView.
        args.putLong(ARG_LONG_ID, fxId);
        ChangeFxHostDialog fragment = new ChangeFxHostDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private boolean isValid() {
        NvsTimeline timeline = TimelineContext.getInstance().getTimeline().getTimeline();
        long currentPosition = NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline);
        // Inclusive range, so a playhead exactly at the in point or the out point counts as valid.
        return specialEffectFx.getInPoint() <= currentPosition && specialEffectFx.getOutPoint() >= currentPosition;
    }

    @Override
    protected void bindView() {
        super.bindView();
        // The lookup result is cast to SpecialEffectFx; if nothing is found, the dialog closes
        // before any view is wired.
        specialEffectFx = (SpecialEffectFx) TimelineContext.getInstance().getFxManager().getFxElementById(getArguments().getLong(ARG_LONG_ID));
        if (this.specialEffectFx == null) {
            dismiss();
            return;
        }
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.timeline_header_special_effect_change_host, null);
        RadioButton nullHost = headerView.findViewById(R.id.effectAll);
        View shadow = findViewById(R.id.shadow);
        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, DensityUtils.dp2px(30), 0));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new SpecialEffectThumbAdapter();
        recyclerView.setAdapter(adapter);
        // The header occupies adapter index 0, which shifts every thumbnail's selection index by
        // one.
        adapter.setHeaderView(headerView, 0, 0);
        adapter.setNewData(getCurrentThumbList());
        findViewById(R.id.cancel).setOnClickListener(this::onCancelClick);
        findViewById(R.id.success).setOnClickListener(this::onSuccessClick);

        // Type 1 checks the header, type 2 selects the main-track thumb at index 1, and type 3
        // finds the PiP thumb by the effect's stored video fx id.
        int hostType = specialEffectFx.getHostType();
        switch (hostType) {
            case 1:
                nullHost.setChecked(true);
                break;
            case 2:
                adapter.setSelectedPosition(1);
                break;
            case 3:
                adapter.setPositionByVideoFxId(specialEffectFx.getVideoFxId());
                break;
        }

        nullHost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host switches to type 1 immediately, and -1 clears any thumbnail selection.
                specialEffectFx.changeHost(1, 0);
                adapter.setSelectedPosition(-1);
            }
        });

        if (isValid()) {
            shadow.setVisibility(View.GONE);
            nullHost.setEnabled(true);
            // Thumbnail clicks are wired only in this branch, so outside the effect's range
            // nothing changes the host.
            adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> onThumbSelected(nullHost, baseQuickAdapter, view, position));
        } else {
            shadow.setVisibility(View.VISIBLE);
            nullHost.setEnabled(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.timeline_dialog_change_fx_host;
    }
}
