/*
 * Shows a horizontal row of mask-mode buttons while the host activity's mask editing is enabled,
 * and forwards each choice to a MaskVideoListener. bindView highlights the current mode, calls
 * prepare and turns masking on. Cancel calls backwardStep before closing, success only closes, and
 * both turn masking off.
 */
package com.valtara.timeline.refactor.dialog.mask_video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valtara.timeline.R;
import com.valtara.timeline.refactor.TimelineActivity;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.dialog.AbsFunctionDialog;

public class MaskVideoAreaDialog extends AbsFunctionDialog {

    private MaskVideoListener maskListener;

    /**
     * The height is stored in the arguments bundle; the listener is not.
     */
    public static MaskVideoAreaDialog getInstance(int height, MaskVideoListener listener) {
        Bundle bundle = new Bundle();
        bundle.putInt("height", height);
        MaskVideoAreaDialog dialog = new MaskVideoAreaDialog();
        dialog.maskListener = listener;
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * The listener is set only by getInstance, so a dialog recreated by the fragment manager
     * (configuration change, process restore) has none and closes itself here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (maskListener == null) {
            dismiss();
        }
    }

    @Override
    protected void bindView() {
        super.bindView();
        findViewById(R.id.iv_cancel).setOnClickListener(this::onCancelClicked);
        findViewById(R.id.iv_success).setOnClickListener(this::onSuccessClicked);
        RecyclerView recyclerView = findViewById(R.id.rv_mark);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        MaskVideoButtonAdapter adapter = new MaskVideoButtonAdapter();
        // Modes start at 1 and positions at 0, so MODE_LINE (2) highlights position 1.
        adapter.setSelectIndex(maskListener.getMaskMode() - 1);
        adapter.setOnItemClickListener(this::onMaskItemClicked);
        recyclerView.setAdapter(adapter);
        maskListener.prepare();
        // The host must be a TimelineActivity, because every handler here casts to it.
        TimelineActivity activity = (TimelineActivity) getActivity();
        activity.setMaskEnabled(true);
    }


    private void onCancelClicked(View view) {
        TimelineActivity activity = (TimelineActivity) getActivity();
        activity.setMaskEnabled(false);
        // backwardStep runs before dismiss, so the save in onDestroy happens after the step back.
        maskListener.backwardStep();
        dismiss();
    }

    /**
     * Only turns masking off and closes; the mask state itself is saved in onDestroy.
     */
    private void onSuccessClicked(View view) {
        TimelineActivity activity = (TimelineActivity) getActivity();
        activity.setMaskEnabled(false);
        dismiss();
    }

    private void onMaskItemClicked(BaseQuickAdapter adapter, View view, int position) {
        // Converts the 0-based position back to a 1-based mode before moving the highlight.
        maskListener.setMaskMode(position + 1);
        ((MaskVideoButtonAdapter) adapter).setSelectIndex(position);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.timeline_dialog_mark_video_area;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Saving and the history entry happen here, so they run however the dialog closes, cancel
        // included; the listener is dropped right after. A recreated dialog without a listener
        // edited nothing, so it skips them.
        if (maskListener != null) {
            maskListener.save();
            maskListener = null;
            TimelineActivity activity = (TimelineActivity) getActivity();
            activity.setMaskEnabled(false);
            TimelineContext.getInstance().saveHistory();
        }
        super.onDestroy();
    }
}
