package com.valtara.timeline.refactor.bean.draft;

import android.graphics.PointF;

import com.valtara.timeline.refactor.fx_element.fx.TransformableFxElement;

import java.util.ArrayList;
import java.util.List;

public abstract class TransformableFxDraft<T extends TransformableFxElement<?,?>> extends FxElementDraft<T> {
    public float scaleX, scaleY;
    public float z;//depth
    public float rotate;
    public PointF transition;
    public List<KeyFrameDraft> keyFrameList;

    @Override
    public void readFromDraft(T from) {
        super.readFromDraft(from);
        // keyFrameList is read through its getter, so a null list is first made empty. When
        // keyframes exist, they replace the static transform entirely.
        if (!getKeyFrameList().isEmpty()) {
            from.removeAllKeyFrame();
            from.loadKeyFrame(keyFrameList);
            return;
        }
        // scale, rotate and translate are relative, so ratios and differences are passed; setZ is
        // absolute. For example, a stored scale of 2 on a current scale of 0.5 calls scale(4).
        from.scale(scaleX / from.getScaleX());
        from.rotate(rotate - from.getRotate());
        PointF translated = from.getTranslate();
        // transition must not be null here.
        from.translate(new PointF(transition.x - translated.x, transition.y - translated.y));
        from.setZ(z);
    }

    @Override
    public void writeToDraft(T from){
        // Keyframes are not captured here. They are kept separately through setKeyFrameList.
        super.writeToDraft(from);
        scaleX = from.getScaleX();
        scaleY = from.getScaleY();
        rotate = from.getRotate();
        z = from.getZ();
        transition = from.getTranslate();
    }
    /**
     * Creates the list on first access, so callers always get a non-null list.
     */
    public List<KeyFrameDraft> getKeyFrameList(){
        if (keyFrameList == null) {
            keyFrameList = new ArrayList<>();
        }
        return keyFrameList;
    }

    public void setKeyFrameList(List<KeyFrameDraft> keyFrameList){
        this.keyFrameList = keyFrameList;
    }
}
