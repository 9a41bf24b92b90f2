/*
 * Lets the user flip, rotate or reset one element through its VideoTransformable and see each step
 * immediately. bindView saves the element's TransformData before any button is pressed. commit
 * saves the element, records history and sets commitChange. onDestroyView writes the saved
 * TransformData back unless commitChange was set, so closing the dialog without committing undoes
 * every step.
 */
package com.valtara.timeline.refactor.dialog;

import android.os.Bundle;
import android.view.View;

import com.valtara.timeline.R;
import com.valtara.timeline.refactor.TimelineContext;

public class VideoTransformDialog extends AbsFunctionDialog {

    private VideoTransformable videoTransformable;

    /**
     * Captured once in bindView; stays null if there is no transformable.
     */
    private TransformData transformData;

    /**
     * Set only in commit, before dismiss, so onDestroyView knows not to roll back.
     */
    private boolean commitChange;

    public VideoTransformDialog() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_edit;
    }

    /**
     * Only the height is stored in the arguments. The transformable lives in a field, so the
     * dialog must be built through this method.
     */
    public static VideoTransformDialog getInstance(int _height, VideoTransformable videoTransformable) {
        Bundle bundle = new Bundle();
        bundle.putInt("height", _height);
        VideoTransformDialog dialog = new VideoTransformDialog();
        dialog.setArguments(bundle);
        dialog.videoTransformable = videoTransformable;
        return dialog;
    }

    @Override
    protected void bindView() {
        super.bindView();
        // Without a target there is nothing to edit, so the dialog closes before any listener is
        // attached.
        if (videoTransformable == null) {
            dismiss();
            return;
        }
        transformData = videoTransformable.getTransformData();
        findViewById(R.id.verticalFlip).setOnClickListener(this::onVerticalFlipClick);
        findViewById(R.id.horizontalFlip).setOnClickListener(this::onHorizontalFlipClick);
        findViewById(R.id.rotate).setOnClickListener(this::onRotateClick);
        findViewById(R.id.reset).setOnClickListener(this::onResetClick);
        findViewById(R.id.success).setOnClickListener(this::onCommitClick);
    }

    private void onVerticalFlipClick(View v) {
        verticalFlip();
    }

    private void onHorizontalFlipClick(View v) {
        horizontalFlip();
    }

    private void onRotateClick(View v) {
        rotate();
    }

    private void onResetClick(View v) {
        reset();
    }

    private void onCommitClick(View v) {
        commit();
    }


    public void verticalFlip() {
        videoTransformable.verticalFlap();
    }

    public void horizontalFlip() {
        videoTransformable.horizontalFlap();
    }

    public void rotate() {
        videoTransformable.rotate();
    }

    public void reset() {
        videoTransformable.reset();
    }

    /**
     * The flag is set first so the teardown after dismiss skips the restore. save runs before
     * saveHistory so the saved history holds the new transform.
     */
    public void commit() {
        commitChange = true;
        videoTransformable.save();
        TimelineContext.getInstance().saveHistory();
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers the case where bindView dismissed early with no target.
        if (!commitChange && videoTransformable != null) {
            videoTransformable.setTransformData(transformData);
        }
    }
}
