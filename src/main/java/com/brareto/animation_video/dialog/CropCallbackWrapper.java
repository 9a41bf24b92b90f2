/*
 * Adapts a PipClip to CropCallback. Storing a crop also runs onChanged, while the two reads do
 * nothing else.
 */
package com.brareto.animation_video.dialog;

import android.graphics.Bitmap;

import com.brareto.animation_video.task.element.PipClip;
import com.brareto.animation_video.model.CropInfo;

public class CropCallbackWrapper implements CropCallback {
    PipClip cropEditor;
    private final Runnable onChanged;

    public CropCallbackWrapper(PipClip cropEditor, Runnable onChanged){
        this.cropEditor = cropEditor;
        this.onChanged = onChanged;
    }

    @Override
    public CropInfo getCropInfo() {
        return cropEditor.getCropInfo();
    }

    @Override
    public void applyCropInfo(CropInfo info) {
        cropEditor.setCropInfo(info);
        onChanged.run();
    }

    @Override
    public Bitmap getBitmap() {
        // When used by CropDialog this runs on an io thread, so getFrame is called off the main
        // thread.
        return cropEditor.getFrame();
    }
}
