/*
 * Forwards attachment button clicks to the element given to setTransformable. Edit, flip and voice
 * first check the element's matching capability; delete does not. Each method expects a non-null
 * element to have been set beforehand.
 */
package com.valtara.timeline.refactor;

import android.app.Activity;

import com.valtara.timeline.refactor.fx_element.fx.TransformableFxElement;
import com.valtara.timeline.refactor.widget.AttachmentClickListener;

/**
 * 将附件按钮的点击转发给当前选中的片段
 */
public class RealAttachmentClickListener implements AttachmentClickListener {

    private TransformableFxElement<?, ?> transformable;

    @Override
    public void onDeleteClicked() {
        transformable.delete();
    }

    @Override
    public void onEditClicked(Activity activity) {
        if (!transformable.canEdit()) {return;}
        transformable.edit(activity);
    }

    @Override
    public void onHorizontalFlipClicked() {
        if (!transformable.canHorizontalFlip()) {return;}
        transformable.horizontalFlip();
    }

    @Override
    public void onVoiceClicked() {
        if (!transformable.canOutputVoice()) {return;}
        // Toggles on the first volume value. Above 0 mutes by setting both values to 0, and null
        // or 0 sets both to 1.
        Float vl = transformable.getVolume().first;
        if (vl != null && vl > 0F) {
            transformable.setVolume(0F, 0F);//关音
        } else {
            transformable.setVolume(1F, 1F);//开音
        }
    }

    /**
     * @param transformable 已选择的片段
     */
    public void setTransformable(TransformableFxElement<?, ?> transformable) {
        this.transformable = transformable;
    }

}
