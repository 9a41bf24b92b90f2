/*
 * Forwards each TransformCallback call to a PipClip and runs onChanged after every change so the
 * owner can refresh. getTransformData is the only read and notifies nothing.
 */
package com.brareto.animation_video.dialog;

import com.brareto.animation_video.task.element.PipClip;
import com.brareto.animation_video.model.TransformData;

public class TransformCallbackWrapper implements TransformCallback {

    PipClip editor;
    private final Runnable onChanged;

    public TransformCallbackWrapper(PipClip editor, Runnable onChanged){
        this.editor = editor;
        this.onChanged = onChanged;
    }

    @Override
    public TransformData getTransformData() {
        return editor.getTransformData();
    }

    @Override
    public void horizontalFlap() {
        editor.horizontalFlap();
        onChanged.run();
    }

    @Override
    public void applyTransformData(TransformData transformData) {
        // Used to restore a snapshot; because it goes through setTransform, it notifies the owner
        // like any other edit.
        editor.setTransform(transformData);
        onChanged.run();
    }

    @Override
    public void reset() {
        editor.reset();
        onChanged.run();
    }

    @Override
    public void rotate() {
        editor.rotate();
       onChanged.run();
    }

    @Override
    public void verticalFlap() {
        editor.verticalFlap();
        onChanged.run();
    }
}
