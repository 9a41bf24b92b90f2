/*
 * Base for effects that can be moved, scaled and rotated, optionally driven by keyframes stored in
 * the draft. Each transform and getter branches on the draft's keyframe list: when it is empty the
 * abstract standard hooks are used; otherwise named float values are read and written at the
 * playhead's offset from the in-point. addOrUpdateKeyFrame and removeKeyFrame change the draft
 * list and the element's keyframe values together, then syncKeyFrame posts an event that swaps the
 * add/remove keyframe button. The float keyframe accessors throw here, so keyframe paths run only
 * where a subclass overrides them.
 */
package com.valtara.timeline.refactor.fx_element.fx;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.core.util.Pair;

import com.meicam.sdk.NvsVideoResolution;
import com.valtara.timeline.R;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.base.LocationTranslator;
import com.valtara.timeline.refactor.bean.KeyFrameProperty;
import com.valtara.timeline.refactor.bean.draft.KeyFrameDraft;
import com.valtara.timeline.refactor.bean.draft.TransformableFxDraft;
import com.valtara.timeline.refactor.bean.event.EventReplaceFunctionButton;
import com.valtara.timeline.refactor.utils.AreaUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 可以变换的特效 (位置、大小、旋转)
 * */
public abstract class TransformableFxElement<T, D extends TransformableFxDraft<?>> extends FxElement<T, D> implements FxTransformable, KeyFrameSupport {
    /**
     * Half-width of the window around a keyframe's time in which the playhead counts as on that
     * keyframe; timePointToKeyFrame uses strict bounds, so the window is open at both ends.
     */
    public static final long KEY_FRAME_RANGE = 100 * 1000L;

    protected final PointF centerPoint = new PointF();

    /**
     * Maps the keys "scaleX", "scaleY", "translationX", "translationY" and "rotation" to the
     * property names passed to the float accessors; captured once here, while some methods call
     * getKeyFrameName() again.
     */
    protected final Map<String, String> keyFrameName;

    public TransformableFxElement(T element, D draft) {
        super(element, draft);
        keyFrameName = getKeyFrameName();
        // Posts the initial add/remove button state for the current playhead.
        syncKeyFrame();
    }

    /**
     * 视频裁剪后，特效的关键帧也要裁剪。
     * 当裁剪点两侧都有关键帧时，需要在裁剪点添加关键帧，
     * 否则以时间最晚的关键帧作为新片段的起始关键帧
     */
    public static List<KeyFrameDraft> splitKeyFrame(KeyFrameSupport element, List<KeyFrameDraft> keyFrameList, long splitStart, long splitEnd) {
        // Split point as an offset in keyframe time, e.g. splitStart 2_000_000 and splitEnd
        // 5_000_000 give 3_000_000, so keyframes at 1_000_000 and 4_000_000 lie on both sides.
        long delta = splitEnd - splitStart;
        List<KeyFrameDraft> newSplitKeyFrameList = new ArrayList<>();
        if (keyFrameList.isEmpty()) {
            return newSplitKeyFrameList;
        }
        KeyFrameDraft startKeyFrame = null;
        /* 左侧是否有关键帧*/
        boolean leftHasKeyFrame = false;
        /* 右侧是否有关键帧*/
        boolean rightHasKeyFrame = false;

        // A keyframe exactly at delta sets neither flag; the latest keyframe is kept for the
        // fallback below and is non-null because the list is not empty.
        for (KeyFrameDraft keyFrame : keyFrameList) {
            long timePoint = keyFrame.timePoint;
            if (timePoint < delta) {
                leftHasKeyFrame = true;
            }
            if (timePoint > delta) {
                rightHasKeyFrame = true;
            }
            if (startKeyFrame == null || startKeyFrame.timePoint < timePoint) {
                /* 获取时间最晚的关键帧*/
                startKeyFrame = keyFrame;
            }
        }

        // Only when keyframes straddle the split: a keyframe at delta is made from the
        // interpolated values and added to both the element and the original list, so the first
        // part ends on it; later keyframes then move to the new list and are removed from the
        // element.
        if (leftHasKeyFrame && rightHasKeyFrame) {
            KeyFrameDraft newKeyFrameDraft = new KeyFrameDraft(delta, new ArrayList<>());
            Map<String, String> keyFrameName = element.getKeyFrameName();
            for (String name : keyFrameName.values()) {
                double floatValAtTime = element.getFloatValAtTime(name, delta);
                newKeyFrameDraft.property.add(new KeyFrameProperty(name, floatValAtTime));
                element.setFloatValAtTime(name, floatValAtTime, delta);
            }
            keyFrameList.add(newKeyFrameDraft);

            // A copy, so shifting its time below leaves the one at delta in the original list
            // untouched.
            KeyFrameDraft newSplitKeyFrame = new KeyFrameDraft(newKeyFrameDraft);
            newSplitKeyFrameList.add(newSplitKeyFrame);

            for (ListIterator<KeyFrameDraft> it = keyFrameList.listIterator(); it.hasNext(); ) {
                KeyFrameDraft keyFrameDraft = it.next();
                if (keyFrameDraft.timePoint > delta) {
                    newSplitKeyFrameList.add(keyFrameDraft);
                    it.remove();
                    for (String name : element.getKeyFrameName().values()) {
                        element.removeKeyframeAtTime(name, keyFrameDraft.timePoint);
                    }
                }
            }
        }

        // Shifts the moved keyframes by -delta; in the example 4_000_000 becomes 1_000_000 and the
        // split copy becomes 0.
        for (KeyFrameDraft keyFrame : newSplitKeyFrameList) {
            keyFrame.timePoint = keyFrame.timePoint + splitStart - splitEnd;
        }

        // Without straddling keyframes the original list is left as is and the new part starts
        // with a copy of the latest keyframe at time 0.
        if (newSplitKeyFrameList.isEmpty()) {
            KeyFrameDraft newKeyFrameDraft = new KeyFrameDraft(startKeyFrame);
            newKeyFrameDraft.timePoint = 0;
            newSplitKeyFrameList.add(newKeyFrameDraft);
        }

        return newSplitKeyFrameList;
    }

    /**
     * 添加或更新一个关键帧
     */
    protected void addOrUpdateKeyFrame() {
        // Reuses a keyframe within KEY_FRAME_RANGE of the playhead, else appends a new one at the
        // playhead time.
        long time = getKeyFrameTimePoint();
        KeyFrameDraft keyFrameDraft = timePointToKeyFrame(time);
        if (keyFrameDraft == null) {
            keyFrameDraft = new KeyFrameDraft(time, new ArrayList<>());
            draft.getKeyFrameList().add(keyFrameDraft);
        }
        // Properties are rebuilt from the element's present values, and each is written back so
        // the element holds a keyframe at the frame's time.
        keyFrameDraft.property.clear();
        for (String name : getKeyFrameName().values()) {
            double floatValAtTime = getFloatValAtTime(name, time);
            keyFrameDraft.property.add(new KeyFrameProperty(name, floatValAtTime));
            setFloatValAtTime(name, floatValAtTime, keyFrameDraft.timePoint);
            // When a nearby keyframe was reused, the values just written at the playhead are moved
            // onto the keyframe's own time, e.g. keyframe at 1_000_000 and playhead 1_050_000:
            // values read at 1_050_000 are set at 1_000_000 and the key at 1_050_000 is removed.
            if (keyFrameDraft.timePoint != time) {
                removeKeyframeAtTime(name, time);
            }
        }
        syncKeyFrame();
        notifyDataChange();
    }

    @Override
    public boolean canEdit() {
        return false;
    }

    @Override
    public void delete() {
        throw new RuntimeException("未实现");
    }

    @Override
    public void edit(Activity mainActivity) {
        throw new RuntimeException("未实现");
    }

    @Override
    public List<PointF> getAndroidLocation(LocationTranslator translator) {
        // Overwrites each point of the returned list with its view coordinate.
        List<PointF> pointFList = getCanonicalLocation();
        for (PointF pointF : pointFList) {
            pointF.set(translator.mapCanonicalToView(pointF));
        }
        return pointFList;
    }

    @Override
    public List<PointF> getCanonicalLocation() {
        // Falls back to the standard area when there are no keyframes or the name map or bounding
        // rect is unavailable.
        if (draft.getKeyFrameList().isEmpty()
                || getKeyFrameName() == null
                || getOriginalBoundingRect() == null) {
            return getStandardLocation();
        } else {
            Map<String, String> keyFrameNames = getKeyFrameName();
            long time = getKeyFrameTimePoint();
            int width = (int) getOriginalBoundingRect().width();
            int height = (int) -getOriginalBoundingRect().height();
            float scaleX = (float) getFloatValAtTime(keyFrameNames.get("scaleX"), time);
            float factor = getKeyFrameOffsetRatio();
            // translate() stores offsets multiplied by getKeyFrameOffsetRatio, so dividing returns
            // canonical units; scaleY is not read here, so only scaleX is passed.
            float translationX = (float) getFloatValAtTime(keyFrameNames.get("translationX"), time) / factor;
            float translationY = (float) getFloatValAtTime(keyFrameNames.get("translationY"), time) / factor;
            float rotation = (float) getFloatValAtTime(keyFrameNames.get("rotation"), time);
            return AreaUtils.getCanonicalLocation(width, height, scaleX, translationX, translationY, rotation);
        }
    }

    @Override
    public Float getScaleX() {
        if (draft.getKeyFrameList().isEmpty()) {
            return getStandardScale();
        } else {
            // Keyframed value at the playhead's offset from the in-point.
            return (float) getFloatValAtTime(keyFrameName.get("scaleX"), getKeyFrameTimePoint());
        }
    }

    @Override
    public Float getScaleY() {
        if (draft.getKeyFrameList().isEmpty()) {
            return getStandardScale();
        } else {
            return (float) getFloatValAtTime(keyFrameName.get("scaleY"), getKeyFrameTimePoint());
        }
    }

    @Override
    public float getZ() {
        throw new RuntimeException("未实现");
    }

    @Override
    public void horizontalFlip() {
        throw new RuntimeException("未实现");
    }

    @Override
    public double getFloatValAtTime(String name, long time) {
        // The float keyframe accessors throw here; every keyframe branch in this class calls them.
        throw new UnsupportedOperationException("此类型不支持关键帧");
    }

    protected float getKeyFrameOffsetRatio() {
        NvsVideoResolution res = TimelineContext.getInstance().getTimeline().getTimeline().getVideoRes();
        // Width/height capped at 1, e.g. 1080x1920 gives 0.5625 and 1920x1080 gives 1; the 1f
        // avoids integer division.
        return Math.min(1, res.imageWidth * 1f / res.imageHeight);
    }

    @Override
    public List<KeyFrameDraft> getKeyFrameTimeList() {
        return draft.getKeyFrameList();
    }

    protected long getKeyFrameTimePoint() {
        // Playhead relative to the effect's in-point; negative when the playhead is before the
        // effect.
        return TimelineContext.getInstance().getTimeline().getTimelineTime() - getInPoint();
    }

    @Override
    public Float getRotate() {
        if (draft.getKeyFrameList().isEmpty()) {
            return getStandardRotate();
        } else {
            return (float) getFloatValAtTime(keyFrameName.get("rotation"), getKeyFrameTimePoint());
        }
    }

    @Override
    public Pair<Float, Float> getVolume() {
        throw new RuntimeException("未实现");
    }

    @Override
    public PointF getTranslate() {
        if (draft.getKeyFrameList().isEmpty()) {
            return getStandardTranslate();
        }
        PointF pointF = new PointF();
        pointF.x = (float) getFloatValAtTime(keyFrameName.get("translationX"), getKeyFrameTimePoint());
        pointF.y = (float) getFloatValAtTime(keyFrameName.get("translationY"), getKeyFrameTimePoint());
        return pointF;
    }

    @Override
    public boolean canOutputVoice() {
        return false;
    }

    @Override
    public boolean canHorizontalFlip() {
        return false;
    }

    @Override
    public int getPreviewType() {
        return 0;
    }

    /**
     * Replays stored properties into the element without changing the draft list; null or empty
     * input does nothing.
     */
    public void loadKeyFrame(final List<KeyFrameDraft> keyFrameDraftList) {
        if (keyFrameDraftList == null || keyFrameDraftList.isEmpty()) {
            return;
        }
        for (KeyFrameDraft keyFrameDraft : keyFrameDraftList) {
            for (KeyFrameProperty property : keyFrameDraft.property) {
                setFloatValAtTime(property.name, property.value, keyFrameDraft.timePoint);
            }
        }
    }

    public void removeAllKeyFrame() {
        throw new UnsupportedOperationException("此类型不支持关键帧");
    }

    /**
     * 删除一个关键帧
     * */
    protected void removeKeyFrame() {
        // Does nothing unless the playhead is within range of a keyframe.
        KeyFrameDraft keyFrameDraft = timePointToKeyFrame(getKeyFrameTimePoint());
        if (keyFrameDraft == null) {
            return;
        }

        // The loop variable shadows the draft field; the removal after the loop uses the field
        // again.
        for (KeyFrameProperty draft : keyFrameDraft.property) {
            // Removes at the keyframe's stored time, which may differ from the playhead by up to
            // the range.
            removeKeyframeAtTime(draft.name, keyFrameDraft.timePoint);
        }
        draft.getKeyFrameList().remove(keyFrameDraft);
        syncKeyFrame();
        notifyDataChange();
    }


    @Override
    public void removeKeyframeAtTime(String id, long timePoint) {
        throw new UnsupportedOperationException("此类型不支持关键帧");
    }


    @Override
    public void rotate(float angle) {
        if (draft.getKeyFrameList().isEmpty()) {
            standardRotate(angle);
        } else {
            // Adds the angle to the value at the playhead and writes it there; transformationEnd
            // later folds that write into a keyframe.
            float originAngle = (float) getFloatValAtTime(keyFrameName.get("rotation"), getKeyFrameTimePoint());
            setFloatValAtTime(keyFrameName.get("rotation"), originAngle + angle, getKeyFrameTimePoint());
        }
    }

    @Override
    public void scale(float scale) {
        if (draft.getKeyFrameList().isEmpty()) {
            standardScale(scale);
        } else {
            // Both axes are multiplied by the same factor, so their ratio is kept.
            float scaleX = (float) getFloatValAtTime(keyFrameName.get("scaleX"), getKeyFrameTimePoint());
            float scaleY = (float) getFloatValAtTime(keyFrameName.get("scaleY"), getKeyFrameTimePoint());
            setFloatValAtTime(keyFrameName.get("scaleX"), scaleX * scale, getKeyFrameTimePoint());
            setFloatValAtTime(keyFrameName.get("scaleY"), scaleY * scale, getKeyFrameTimePoint());
        }
    }

    @Override
    public void setFloatValAtTime(String name, double data, long time) {
        throw new UnsupportedOperationException("此类型不支持关键帧");
    }

    @Override
    public void setVolume(float left, float right) {
        throw new RuntimeException("未实现");
    }

    @Override
    public void setZ(float z) {
        throw new RuntimeException("未实现");
    }

    /**
     * 同步关键帧状态
     */
    public void syncKeyFrame() {
        // A null control point disables button updates.
        Point controlIconPoint = getKeyFrameControlId();
        if (controlIconPoint == null) {
            return;
        }
        // With no keyframes the add button is posted with y before x and no data-change notice
        // follows.
        if (draft.getKeyFrameList().isEmpty()) {
            /* 如果没有关键帧,则显示添加关键帧*/
            EventBus.getDefault().post(new EventReplaceFunctionButton(controlIconPoint.y, controlIconPoint.x,
                    R.drawable.timeline_add_key_frame, "添加帧"));
            return;
        }

        KeyFrameDraft keyFrameDraft = timePointToKeyFrame(getKeyFrameTimePoint());
        // On a keyframe x and y are passed in the other order with the remove icon; off a keyframe
        // the add icon is posted with y before x, as above.
        int first = keyFrameDraft == null ? controlIconPoint.y : controlIconPoint.x;
        int second = keyFrameDraft == null ? controlIconPoint.x : controlIconPoint.y;
        int resId = keyFrameDraft == null ? R.drawable.timeline_add_key_frame : R.drawable.timeline_remove_key_frame;
        String name = keyFrameDraft == null ? "添加帧" : "删除帧";
        EventBus.getDefault().post(new EventReplaceFunctionButton(first, second, resId, name));
        notifyDataChange(false);
    }

    /**
     * 检测是否在关键帧上
     */
    protected KeyFrameDraft timePointToKeyFrame(long timePoint) {
        // Returns the first match in list order, e.g. a keyframe at 1_000_000 matches playheads
        // 900_001 to 1_099_999.
        if (draft.getKeyFrameList().isEmpty()) {
            return null;
        }
        for (KeyFrameDraft keyFrameDraft : draft.getKeyFrameList()) {
            long time = keyFrameDraft.timePoint;
            if (time - KEY_FRAME_RANGE < timePoint && time + KEY_FRAME_RANGE > timePoint) {
                return keyFrameDraft;
            }
        }
        return null;
    }

    @Override
    public void transformationEnd() {
        // Transforms on an effect without keyframes stay on the standard path; history is saved in
        // both cases.
        if (!draft.getKeyFrameList().isEmpty()) {
            addOrUpdateKeyFrame();
        }
        TimelineContext.getInstance().saveHistory();
    }

    @Override
    public void transformationStart() {

    }

    @Override
    public void translate(PointF pointF) {
        if (draft.getKeyFrameList().isEmpty()) {
            standardTranslate(pointF);
        } else {
            // The drag delta is scaled before being added, e.g. with ratio 0.5625 a 100-unit drag
            // adds 56.25, which getCanonicalLocation divides back out.
            float factor = getKeyFrameOffsetRatio();
            // In the keyframe branch getTranslate returns a new PointF, so offsetting it changes
            // nothing else.
            PointF originPoint = getTranslate();
            originPoint.offset(pointF.x * factor, pointF.y * factor);
            setFloatValAtTime(keyFrameName.get("translationX"), originPoint.x, getKeyFrameTimePoint());
            setFloatValAtTime(keyFrameName.get("translationY"), originPoint.y, getKeyFrameTimePoint());
        }
    }

    /**
     * The standard hooks serve every transform while the draft has no keyframes.
     */
    protected abstract float getStandardRotate();

    protected abstract float getStandardScale();

    protected abstract PointF getStandardTranslate();

    protected abstract void standardTranslate(PointF pointF);

    protected abstract void standardRotate(float angle);

    protected abstract void standardScale(float scale);

    protected abstract List<PointF> getStandardLocation();

    /**
     * Null here makes getCanonicalLocation use getStandardLocation.
     */
    protected abstract RectF getOriginalBoundingRect();

    /**
     * The x and y of this point become the first two event arguments in syncKeyFrame, in an order
     * set by whether the playhead is on a keyframe.
     */
    protected abstract Point getKeyFrameControlId();
}
