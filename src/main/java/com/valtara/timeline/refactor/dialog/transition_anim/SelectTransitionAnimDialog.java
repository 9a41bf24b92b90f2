/*
 * Dialog for picking the transition between two clips and its duration. When bound, it asks the
 * listener for the current transition and keeps it in oldTransition. Item clicks and seek bar
 * releases send previews through listener.setTransition with applyAll false. Close puts
 * oldTransition back. Confirm can copy the current transition to every clip boundary when the
 * check box is ticked, and then saves history. The list is loaded from TimelineApi: a null "none"
 * slot, then remote entries, then built-in ones. The seek bar works in steps of 100000 of
 * duration, offset by 3 steps.
 */
package com.valtara.timeline.refactor.dialog.transition_anim;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.meicam.sdk.NvsStreamingContext;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.TimeListResult1;
import com.valtara.timeline.bean.api.TransitionEntity;
import com.valtara.timeline.net.ResultJavaObserver;
import com.valtara.timeline.net.TimelineApi;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.adapter.TransitionAdapter;
import com.valtara.timeline.refactor.bean.AssetDownloadable;
import com.valtara.timeline.refactor.bean.TransitionAnim;
import com.valtara.timeline.refactor.bean.TransitionAnimInfo;
import com.valtara.timeline.refactor.dialog.AbsFunctionDialog;
import com.valtara.timeline.refactor.utils.AssetUtils;
import com.valtara.timeline.refactor.utils.OnSeekBarChangeListenerAdapter;
import com.valtara.timeline.widget.NumberSeekBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SelectTransitionAnimDialog extends AbsFunctionDialog {
    private TransitionAdapter adapter;
    private TransitionAnimListener listener;
    /**
     * Shows at most one decimal, so a progress of 7 displays as "1" rather than "1.0".
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("##.#");
    /**
     * Transition in place when the dialog opened; may be null when the boundary had none.
     */
    private TransitionAnimInfo oldTransition;

    public static SelectTransitionAnimDialog getInstance(int height, TransitionAnimListener listener) {
        Bundle bundle = new Bundle();
        bundle.putInt("height", height);

        SelectTransitionAnimDialog dialog = new SelectTransitionAnimDialog();
        dialog.setArguments(bundle);
        // The listener is a plain field and not part of the Bundle; every later call on it assumes
        // getInstance set it.
        dialog.listener = listener;
        return dialog;
    }

    /**
     * Cancels by writing back the transition captured in bindView, or clearing it (type 0, null
     * id, duration 0) if none existed.
     */
    private void onCloseClick(View view) {
        TransitionAnimInfo transition = oldTransition;
        if (transition != null) {
            listener.setTransition(false, transition.type, transition.id, transition.duration);
        } else {
            listener.setTransition(false, 0, null, 0);
        }
        finish();
    }

    /**
     * Previews have already written the chosen transition to this one boundary, so confirming only
     * needs to spread it when the check box is ticked; history is saved either way.
     */
    private void onConfirmClick(CheckBox checkBox, View view) {
        if (checkBox.isChecked()) {
            TransitionAnimInfo currentTransition = listener.getCurrentTransitionAnim();
            if (currentTransition != null) {
                listener.setTransition(true, currentTransition.type, currentTransition.id, currentTransition.duration);
            } else {
                listener.setTransition(true, 0, null, 0);
            }
        }
        TimelineContext.getInstance().saveHistory();
        finish();
    }

    @Override
    protected void bindView() {
        RecyclerView list = findViewById(R.id.list);
        NumberSeekBar seekBar = findViewById(R.id.duration);
        CheckBox checkBox = findViewById(R.id.effectAll);
        findViewById(R.id.close).setOnClickListener(this::onCloseClick);
        findViewById(R.id.success).setOnClickListener((view) -> onConfirmClick(checkBox, view));

        // Must run before the seek bar is set up and before requestData, because both read
        // oldTransition.
        oldTransition = listener.getCurrentTransitionAnim();
        seekBar.setFormatProgressListener(this::formatProgress);
        // With no existing transition the bar starts at 1000000: 1000000 / 100000 - 3 = 7, which
        // formatProgress shows as 1.
        seekBar.setProgress(durationToPercent(oldTransition == null ? 1000000 : oldTransition.duration));
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListenerAdapter() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Applied only when the thumb is released, not while dragging. When there is no
                // current transition nothing is written, so the new duration waits for the next
                // item click.
                long duration = percentToDuration(seekBar.getProgress());
                TransitionAnimInfo transition = listener.getCurrentTransitionAnim();
                if (transition != null) {
                    listener.setTransition(false, transition.type, transition.id, duration);
                }
            }
        });

        list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        list.setAdapter(adapter = new TransitionAdapter());
        // The lambda's adapter parameter shadows the field, which is why onItemClick reads items
        // through this.adapter.
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(seekBar, adapter, view, position));

        requestData();
    }

    private void onItemClick(NumberSeekBar seekBar, BaseQuickAdapter adapter, View view, int position) {
        // Position 0 holds the null "none" entry added by requestData. It clears the id and
        // duration but keeps the old type, and disables the seek bar because duration has no
        // meaning without a transition.
        if (position == 0) {
            int type = oldTransition != null ? oldTransition.type : 0;
            listener.setTransition(false, type, null, 0);
            seekBar.setEnabled(false);
        } else {
            TransitionAnim transition = this.adapter.getItem(position);
            // A null item here also skips the highlight update at the end of the method.
            if (transition == null) {
                return;
            }
            seekBar.setEnabled(true);

            // The duration is read before any download starts, so moving the bar during the
            // download does not change what onAlready applies.
            long duration = percentToDuration(seekBar.getProgress());
            // Type 0 items are applied at once with their id; other items must first have their
            // package prepared.
            if (transition.type == 0) {
                listener.setTransition(
                        false,
                        0,
                        transition.id,
                        duration);
            } else {
                List<AssetDownloadable> list = new AssetDownloadable.Builder(
                        1,
                        transition.id,
                        transition.packageUrl
                )
                        .setZipAssetFilter(file -> {
                            String name = file.getName();
                            // Only entries whose names end in "videotransition" or "lic" are taken
                            // from the downloaded zip.
                            return name.endsWith("videotransition") || name.endsWith("lic");
                        })
                        .build();
                AssetUtils.prepareAsset(getContext(), list, new AssetUtils.OnAssetPrepareCallback() {
                    @Override
                    public void onAlready() {
                        // Applied as type 1 once the asset is present.
                        listener.setTransition(
                                false,
                                1,
                                transition.id,
                                duration);
                    }

                    @Override
                    public void onFailed(Exception e) {
                        // On failure the error is only logged; the transition is not applied, but
                        // the item is still highlighted below.
                        e.printStackTrace();
                    }
                });
            }
        }
        // The highlight changes as soon as the item is clicked, before any download finishes. For
        // position 0 getItem returns null, so the previous highlight stays.
        TransitionAnim transition = this.adapter.getItem(position);
        if (transition != null) {
            this.adapter.setCurrentSelected(transition.name);
        }
    }

    private int durationToPercent(long duration) {
        // Integer division truncates and the result is clamped at 0. For example, 1050000 gives 10
        // - 3 = 7, and anything below 300000 gives 0.
        return Math.max((int) (duration / 100000) - 3, 0);
    }

    private String formatProgress(int value) {
        // Progress 0 shows 0.3 and each step adds 0.1, matching percentToDuration.
        return decimalFormat.format(value / 10f + 0.3f);
    }

    private long percentToDuration(int progress) {
        // Inverse of durationToPercent: progress 0 gives 300000, progress 7 gives 1000000. A round
        // trip rounds a duration down to a multiple of 100000, never below 300000.
        return 100000L * (progress + 3);
    }

    private void requestData() {
        TimelineApi.getTransitions(1, 100)
                .subscribe(new ResultJavaObserver<TimeListResult1<TransitionEntity>>() {
                    @Override
                    public void onResult(TimeListResult1<TransitionEntity> result) {
                        // With no data the adapter is left empty, without even the "none" slot.
                        if (result.data == null) {
                            return;
                        }
                        List<TransitionAnim> list = new ArrayList<>();
                        // The null placeholder keeps position 0 free for "no transition", as
                        // onItemClick expects.
                        list.add(null);
                        list.addAll(TransitionAnim.fromTransitionEntity(result.data));
                        list.addAll(TransitionAnim.fromBuildIn());
                        adapter.setNewData(list);
                        if (oldTransition != null) {
                            // The previous selection is highlighted by id only after the data has
                            // arrived.
                            adapter.setCurrentSelectId(oldTransition.id);
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.timeline_dialog_select_transition;
    }

    public void finish() {
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops playback that previewTransition may have started while the dialog was open.
        NvsStreamingContext.getInstance().pausePlayback();
    }
}
