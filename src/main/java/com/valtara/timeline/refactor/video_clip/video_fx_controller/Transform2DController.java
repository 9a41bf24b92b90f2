/*
 * Drives a 2D transform effect (translation, scale and rotation) on a VideoFx and keeps a
 * Transform2DFxDraft in step with it. It has two modes. In static mode the setters and getters use
 * plain fx values. In keyframe mode, edits go into the draft keyframe list and into fx keyframes,
 * and the getters read the fx value at the playhead, measured from the clip in point given by the
 * TimePointProvider. A keyframe matches a position when it lies within 100000 time units on either
 * side of it. For VideoClipFx hosts, a separate quarter-turn rotation is stored on the host, and
 * flips, resets and rotations post EventTimelinePreviewRefresh on the default EventBus.
 */
package com.valtara.timeline.refactor.video_clip.video_fx_controller;

import android.text.TextUtils;

import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.KeyFrameProperty;
import com.valtara.timeline.refactor.bean.draft.KeyFrameDraft;
import com.valtara.timeline.refactor.bean.draft.Transform2DFxDraft;
import com.valtara.timeline.refactor.bean.event.EventTimelinePreviewRefresh;
import com.valtara.timeline.refactor.dialog.TransformData;
import com.valtara.timeline.refactor.dialog.VideoTransformable;
import com.valtara.timeline.refactor.video_clip.video_fx_controller.video_fx.VideoClipFx;
import com.valtara.timeline.refactor.video_clip.video_fx_controller.video_fx.VideoFx;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 变换特效
 */
public class Transform2DController extends FxController<Transform2DFxDraft> implements VideoTransformable {
    /**
     * Effect id that getId returns; the parameter names below are the fx parameter keys used both
     * with the fx and in KeyFrameProperty.name.
     */
    public static final String FX_TRANSFORM_2D = "Transform 2D";

    // 旋转角度
    public static final String FX_TRANSFORM_2D_ROTATE = "Rotation";

    // 缩放
    public static final String FX_TRANSFORM_2D_SCALE_X = "Scale X";
    public static final String FX_TRANSFORM_2D_SCALE_Y = "Scale Y";

    // 位置
    public static final String FX_TRANSFORM_2D_TRANSITION_X = "Trans X";
    public static final String FX_TRANSFORM_2D_TRANSITION_Y = "Trans Y";

    /**
     * Picks the path every getter and setter takes; it changes in setKeyFrameMode, addKeyFrame,
     * clearKeyFrame and syncFromDraft.
     */
    private boolean keyFrameMode = false;
    /**
     * Supplies the clip in point that is subtracted from timeline time, so keyframe time points
     * are relative to the clip.
     */
    private TimePointProvider timePointProvider;

    public Transform2DController(TimePointProvider timePointProvider, int lastVideoFxListIndex, VideoFx<?> videoFx, Transform2DFxDraft draft) {
        // A null draft is replaced with an empty one, so getDraft() can be used without null
        // checks later.
        super(lastVideoFxListIndex, videoFx, draft == null ? new Transform2DFxDraft() : draft);
        this.timePointProvider = timePointProvider;
    }

    private void refreshKeyFrame(String fxName, double newValue) {
        // Clip-relative playhead: for example, timeline time 3000000 with in point 1000000 gives
        // 2000000.
        long currentPos = TimelineContext.getInstance().getTimeline().getTimelineTime() - timePointProvider.getInPoint();
        KeyFrameDraft keyFrameDraft = null;
        for (KeyFrameDraft kd : getDraft().keyFrameList) {
            long keyFrameDraftTimePoint = kd.timePoint;
            // Open window: a keyframe at 2000000 matches positions from 1900001 to 2099999, and
            // the first match in list order wins.
            if (keyFrameDraftTimePoint - 100000 < currentPos && keyFrameDraftTimePoint + 100000 > currentPos) {
                keyFrameDraft = kd;
                break;
            }
        }
        if (keyFrameDraft == null) {
            // No keyframe is near the playhead, so one is created at currentPos holding the
            // current five values; addKeyFrame also switches keyframe mode on.
            keyFrameDraft = addKeyFrame(true);
        }
        if (keyFrameDraft != null) {
            List<KeyFrameProperty> keyFramePropertyList = keyFrameDraft.property;
            // Both the draft value and the fx keyframe are written at the matched keyframe's own
            // timePoint, not at currentPos, so an edit up to 100000 away still lands on the
            // existing keyframe.
            for (KeyFrameProperty property : keyFramePropertyList) {
                if (TextUtils.equals(property.name, fxName)) {
                    property.value = newValue;
                    videoFx.setFloatValAtTime(fxName, newValue, keyFrameDraft.timePoint);
                }
            }
        }
    }

    /**
     * With false and an empty list this returns null and creates nothing; otherwise it returns the
     * keyframe near the playhead, creating one if none matches.
     */
    public KeyFrameDraft addKeyFrame(boolean addKeyFrameMode) {
        if (getDraft().keyFrameList.isEmpty() && !addKeyFrameMode) {
            return null;
        }
        long currentPos = TimelineContext.getInstance().getTimeline().getTimelineTime() - timePointProvider.getInPoint();
        KeyFrameDraft keyFrameDraft = null;
        for (KeyFrameDraft kd : getDraft().keyFrameList) {
            long keyFrameDraftTimePoint = kd.timePoint;
            if (currentPos > keyFrameDraftTimePoint - 100000 && currentPos < keyFrameDraftTimePoint + 100000) {
                keyFrameDraft = kd;
                break;
            }
        }
        // The new keyframe is added to the list before the getters run; in keyframe mode they read
        // the fx value at currentPos, so the snapshot is the value shown at the playhead.
        if (keyFrameDraft == null){
            List<KeyFrameProperty> keyFramePropertyList = new ArrayList<>();
            keyFrameDraft = new KeyFrameDraft(currentPos, keyFramePropertyList);
            getDraft().keyFrameList.add(keyFrameDraft);

            keyFramePropertyList.add(new KeyFrameProperty(FX_TRANSFORM_2D_TRANSITION_X, getTransitionX()));
            keyFramePropertyList.add(new KeyFrameProperty(FX_TRANSFORM_2D_TRANSITION_Y, getTransitionY()));
            keyFramePropertyList.add(new KeyFrameProperty(FX_TRANSFORM_2D_SCALE_X, getScaleX()));
            keyFramePropertyList.add(new KeyFrameProperty(FX_TRANSFORM_2D_SCALE_Y, getScaleY()));
            keyFramePropertyList.add(new KeyFrameProperty(FX_TRANSFORM_2D_ROTATE, getAngle()));
        }
        // The list is never empty here, so this always turns keyframe mode on and writes the
        // current values back through the setters into the keyframe at the playhead.
        setKeyFrameMode(!getDraft().keyFrameList.isEmpty());
        return keyFrameDraft;
    }

    /**
     * In keyframe mode only the fx keyframes are scaled, using the draft values, which stay
     * unchanged; a draft X of 100 with ratio 0.5 gives 50 again on every call. Static mode
     * compounds instead: 100, then 50, then 25.
     */
    public void changeTransitionByRatio(float ratio) {
        if (keyFrameMode) {
            for (KeyFrameDraft kd : getDraft().keyFrameList) {
                List<KeyFrameProperty> keyFramePropertyList = kd.property;
                for (KeyFrameProperty property : keyFramePropertyList) {
                    if (property.name.equals(FX_TRANSFORM_2D_TRANSITION_X) || property.name.equals(FX_TRANSFORM_2D_TRANSITION_Y)) {
                        videoFx.setFloatValAtTime(property.name, property.value * ratio, kd.timePoint);
                    }
                }
            }
        } else {
            transitionX((float) (getTransitionX() * ratio));
            transitionY((float) (getTransitionY() * ratio));
        }
    }

    /**
     * 清空关键帧列表
     */
    public void clearKeyFrame() {
        // The flag and the draft list change, and the fx keyframes of the five parameters are removed.
        keyFrameMode = false;
        // The map values are the five parameter names, so every transform keyframe on the fx is
        // removed.
        for (String name : getKeyFrameName().values()) {
            videoFx.removeAllKeyFrame(name);
        }
        // A null list is replaced with an empty one so the later loops over keyFrameList work.
        if (getDraft().keyFrameList == null) {
            getDraft().keyFrameList = new ArrayList<>();
        } else {
            getDraft().keyFrameList.clear();
        }
    }

    /**
     * 获取旋转角度值
     */
    public double getAngle() {
        // In keyframe mode this returns the fx value at the playhead rather than the static
        // parameter value; the other getters follow the same rule.
        if (keyFrameMode) {
            long currentPos = TimelineContext.getInstance().getTimeline().getTimelineTime() - timePointProvider.getInPoint();
            return videoFx.getFloatValAtTime(FX_TRANSFORM_2D_ROTATE, currentPos);
        }
        return videoFx.getFloatVal(FX_TRANSFORM_2D_ROTATE);
    }

    /**
     * 获取片段的额外旋转值，非视频片段特效时返回 -1
     */
    public int getExtraAngle() {
        // Extra rotation lives on the clip host; -1 marks an fx that is not a clip effect.
        if (videoFx instanceof VideoClipFx){
            return ((VideoClipFx) videoFx).getHost().getExtraVideoRotation();
        }else {
            return -1;
        }

    }

    @Override
    public Map<String, String> getKeyFrameName() {
        // A new map is built on each call; its keys are property names and its values are the fx
        // parameter names, and this class only uses the values.
        HashMap<String, String> nameMap = new HashMap<>();
        nameMap.put("translationX", FX_TRANSFORM_2D_TRANSITION_X);
        nameMap.put("translationY", FX_TRANSFORM_2D_TRANSITION_Y);
        nameMap.put("scaleX", FX_TRANSFORM_2D_SCALE_X);
        nameMap.put("scaleY", FX_TRANSFORM_2D_SCALE_Y);
        nameMap.put("rotation", FX_TRANSFORM_2D_ROTATE);
        return nameMap;
    }

    /**
     * 获取 x 坐标缩放值
     */
    public double getScaleX() {
        if (keyFrameMode) {
            long currentPos = TimelineContext.getInstance().getTimeline().getTimelineTime() - timePointProvider.getInPoint();
            return videoFx.getFloatValAtTime(FX_TRANSFORM_2D_SCALE_X, currentPos);
        }
        return videoFx.getFloatVal(FX_TRANSFORM_2D_SCALE_X);
    }

    /**
     * 获取 y 坐标缩放值
     */
    public double getScaleY() {
        if (keyFrameMode) {
            long currentPos = TimelineContext.getInstance().getTimeline().getTimelineTime() - timePointProvider.getInPoint();
            return videoFx.getFloatValAtTime(FX_TRANSFORM_2D_SCALE_Y, currentPos);
        }
        return videoFx.getFloatVal(FX_TRANSFORM_2D_SCALE_Y);
    }

    @Override
    public TransformData getTransformData() {
        // Unlike the getters, this reads static scale values whatever keyFrameMode is, and it
        // casts videoFx to VideoClipFx without a type check.
        int extraAngle = ((VideoClipFx) videoFx).getHost().getExtraVideoRotation();
        double scaleX = videoFx.getFloatVal(FX_TRANSFORM_2D_SCALE_X);
        double scaleY = videoFx.getFloatVal(FX_TRANSFORM_2D_SCALE_Y);
        return new TransformData(extraAngle, scaleX, scaleY);
    }

    /**
     * 获取 x 坐标位移值
     */
    public double getTransitionX() {
        if (keyFrameMode) {
            long currentPos = TimelineContext.getInstance().getTimeline().getTimelineTime() - timePointProvider.getInPoint();
            return videoFx.getFloatValAtTime(FX_TRANSFORM_2D_TRANSITION_X, currentPos);
        }
        return videoFx.getFloatVal(FX_TRANSFORM_2D_TRANSITION_X);
    }

    /**
     * 获取 y 坐标位移值
     */
    public double getTransitionY() {
        if (keyFrameMode) {
            long currentPos = TimelineContext.getInstance().getTimeline().getTimelineTime() - timePointProvider.getInPoint();
            return videoFx.getFloatValAtTime(FX_TRANSFORM_2D_TRANSITION_Y, currentPos);
        }
        return videoFx.getFloatVal(FX_TRANSFORM_2D_TRANSITION_Y);
    }

    @Override
    public void horizontalFlap() {
        // Every keyframe's scale X is negated in both the draft and the fx, so all frames flip and
        // not only the one at the playhead.
        if (keyFrameMode) {
            for (KeyFrameDraft kd : getDraft().keyFrameList) {
                List<KeyFrameProperty> keyFramePropertyList = kd.property;
                for (KeyFrameProperty property : keyFramePropertyList) {
                    if (TextUtils.equals(property.name, FX_TRANSFORM_2D_SCALE_X)) {
                        property.value *= -1;
                        setFloatValAtTime(FX_TRANSFORM_2D_SCALE_X, property.value, kd.timePoint);
                    }
                }
            }
        } else {
            // For example, scale 1.2 becomes -1.2, and a second flip restores 1.2.
            double scaleX = getScaleX();
            scaleX *= -1;
            scaleX(scaleX);
        }
        EventBus.getDefault().post(new EventTimelinePreviewRefresh());
    }

    public boolean isHorizontalFlap() {
        // A negative X scale marks a flip; in keyframe mode it is checked at the playhead only.
        return getScaleX() < 0;
    }

    /**
     * 是否为关键帧模式
     */
    public boolean isKeyFrameMode() {
        return keyFrameMode;
    }

    /**
     * Removes the keyframe lying within 100000 of the given clip-relative position; the fx
     * keyframes for all five parameters are removed at that keyframe's stored time.
     */
    public void removeKeyFrame(long timepointPos) {
        long keyFrameDraftTimePoint = -1;
        for (KeyFrameDraft kd : getDraft().keyFrameList) {
            if (timepointPos > kd.timePoint - 100000 && timepointPos < kd.timePoint + 100000){
                keyFrameDraftTimePoint = kd.timePoint;
                // The break right after the remove ends the iteration, so the for-each loop never
                // advances over the modified list.
                getDraft().keyFrameList.remove(kd);
                break;
            }
        }
        if (keyFrameDraftTimePoint != -1) {
            videoFx.removeKeyFrame(FX_TRANSFORM_2D_TRANSITION_X, keyFrameDraftTimePoint);
            videoFx.removeKeyFrame(FX_TRANSFORM_2D_TRANSITION_Y, keyFrameDraftTimePoint);
            videoFx.removeKeyFrame(FX_TRANSFORM_2D_SCALE_X, keyFrameDraftTimePoint);
            videoFx.removeKeyFrame(FX_TRANSFORM_2D_SCALE_Y, keyFrameDraftTimePoint);
            videoFx.removeKeyFrame(FX_TRANSFORM_2D_ROTATE, keyFrameDraftTimePoint);
            EventBus.getDefault().post(new EventTimelinePreviewRefresh());
        }
    }

    @Override
    public void reset() {

        // Reset only undoes flips and quarter turns; translation and rotation angle are left as
        // they are. In keyframe mode the sign is tested at the playhead, but when either scale is
        // negative there, both scales of every keyframe are made positive.
        if (keyFrameMode) {
            if (getScaleX() < 0 || getScaleY() < 0) {
                for (KeyFrameDraft kd : getDraft().keyFrameList) {
                    List<KeyFrameProperty> keyFramePropertyList = kd.property;
                    for (KeyFrameProperty property : keyFramePropertyList) {
                        if (!TextUtils.equals(property.name, FX_TRANSFORM_2D_SCALE_X)
                                && !TextUtils.equals(property.name, FX_TRANSFORM_2D_SCALE_Y)) {
                            continue;
                        }
                        property.value = Math.abs(property.value);
                        videoFx.setFloatValAtTime(property.name, property.value, kd.timePoint);
                    }
                }
            }
        } else {
            float scaleX = (float) getScaleX();
            if (scaleX < 0) {
                videoFx.setFloatVal(FX_TRANSFORM_2D_SCALE_X, Math.abs(scaleX));
            }
            float scaleY = (float) getScaleY();
            if (scaleY < 0) {
                videoFx.setFloatVal(FX_TRANSFORM_2D_SCALE_Y, Math.abs(scaleY));
            }
        }
        // Quarter-turn rotation is cleared only for clip effects.
        if (videoFx instanceof VideoClipFx){
            ((VideoClipFx) videoFx).getHost().setExtraVideoRotation(0);
        }
        EventBus.getDefault().post(new EventTimelinePreviewRefresh());
    }

    /**
     *  额外旋转 90°，超过 3 后回到 0
     */
    @Override
    public void rotate() {
        // Cycles the quarter turns 0, 1, 2, 3 and back to 0; for a non-clip fx nothing changes and
        // no refresh is posted.
        if (videoFx instanceof VideoClipFx){
            VideoClipFx videoClipFx = (VideoClipFx) this.videoFx;
            int extraAngle = videoClipFx.getHost().getExtraVideoRotation();
            extraAngle++;
            if (extraAngle > 3) {
                extraAngle = 0;
            }
            videoClipFx.getHost().setExtraVideoRotation(extraAngle);
            EventBus.getDefault().post(new EventTimelinePreviewRefresh());
        }
    }

    /**
     * Multiplies both scales by the same factor: scales 1.0 and 0.8 with factor 1.5 become 1.5 and
     * 1.2, and a positive factor keeps any flip sign.
     */
    public void scaleOffsetXY(double offsetX) {
        double scaleX = getScaleX();
        double scaleY = getScaleY();
        scaleX(scaleX * offsetX);
        scaleY(scaleY * offsetX);
    }

    /**
     * In keyframe mode, going through refreshKeyFrame can create a keyframe at the playhead; the
     * other setters do the same.
     */
    public void scaleX(double scaleX) {
        if (keyFrameMode) {
            refreshKeyFrame(FX_TRANSFORM_2D_SCALE_X, scaleX);
        } else {
            videoFx.setFloatVal(FX_TRANSFORM_2D_SCALE_X, scaleX);
        }
    }

    public void scaleY(double scaleY) {
        if (keyFrameMode) {
            refreshKeyFrame(FX_TRANSFORM_2D_SCALE_Y, scaleY);
        } else {
            videoFx.setFloatVal(FX_TRANSFORM_2D_SCALE_Y, scaleY);
        }
    }

    /**
     * Ignored for a non-clip fx, so the -1 that syncToDraft stores for such an fx has no effect
     * when read back.
     */
    public void setExtraAngle(int angle) {
        if (videoFx instanceof VideoClipFx){
            ((VideoClipFx) videoFx).getHost().setExtraVideoRotation(angle);
        }
    }

    /**
     * Old fx keyframes are cleared first so none outlive the new list. The given list then becomes
     * the draft's list and is replayed onto the fx; keyFrameMode is not changed.
     */
    public void setKeyFrameList(List<KeyFrameDraft> keyFrameList) {
        Collection<String> keyFrameNameList = getKeyFrameName().values();
        for (String name : keyFrameNameList) {
            videoFx.removeAllKeyFrame(name);
        }
        getDraft().keyFrameList = keyFrameList;
        for (KeyFrameDraft kd : keyFrameList) {
            List<KeyFrameProperty> keyFramePropertyList = kd.property;
            for (KeyFrameProperty property : keyFramePropertyList) {
                setFloatValAtTime(property.name, property.value, kd.timePoint);
            }
        }
    }

    public void setKeyFrameMode(boolean keyFrameMode) {
        // Values are read before the flag changes, so they come from the source the old mode uses.
        float translationX = (float) getTransitionX();
        float translationY = (float) getTransitionY();
        float angle = (float) getAngle();
        float scaleX = (float) getScaleX();
        float scaleY = (float) getScaleY();
        this.keyFrameMode = keyFrameMode;
        // Turning the mode on writes the captured values through the setters, which stores them in
        // a keyframe at the playhead; turning it off only clears the flag.
        if (keyFrameMode) {
            transitionX(translationX);
            transitionY(translationY);
            rotate(angle);
            scaleX(scaleX);
            scaleY(scaleY);
        }
    }

    @Override
    public void setTransformData(TransformData data) {
        // Writes static values only, casts videoFx to VideoClipFx without a check, and always
        // posts a refresh.
        videoFx.setFloatVal(FX_TRANSFORM_2D_SCALE_X, data.scaleX);
        videoFx.setFloatVal(FX_TRANSFORM_2D_SCALE_Y, data.scaleY);
        ((VideoClipFx) videoFx).getHost().setExtraVideoRotation(data.extraAngle);
        EventBus.getDefault().post(new EventTimelinePreviewRefresh());
    }

    public void transitionX(float x) {
        if (keyFrameMode) {
            refreshKeyFrame(FX_TRANSFORM_2D_TRANSITION_X, x);
        } else {
            videoFx.setFloatVal(FX_TRANSFORM_2D_TRANSITION_X, x);
        }
    }

    public void transitionY(float y) {
        if (keyFrameMode) {
            refreshKeyFrame(FX_TRANSFORM_2D_TRANSITION_Y, y);
        } else {
            videoFx.setFloatVal(FX_TRANSFORM_2D_TRANSITION_Y, y);
        }
    }

    @Override
    public void verticalFlap() {
        // Mirrors horizontalFlap on the Y scale.
        if (keyFrameMode) {
            for (KeyFrameDraft kd : getDraft().keyFrameList) {
                List<KeyFrameProperty> keyFramePropertyList = kd.property;
                for (KeyFrameProperty property : keyFramePropertyList) {
                    if (TextUtils.equals(property.name, FX_TRANSFORM_2D_SCALE_Y)) {
                        property.value *= -1;
                        setFloatValAtTime(FX_TRANSFORM_2D_SCALE_Y, property.value, kd.timePoint);
                    }
                }
            }
        } else {
            double scaleY = getScaleY();
            scaleY *= -1;
            scaleY(scaleY);
        }
        EventBus.getDefault().post(new EventTimelinePreviewRefresh());
    }

    @Override
    protected void syncFromDraft(Transform2DFxDraft draft) {
        if (draft == null) return;
        // The mode comes from the draft alone: a null or empty list means static mode.
        keyFrameMode = draft.keyFrameList != null && !draft.keyFrameList.isEmpty();
        // Extra rotation is applied first and does nothing for a non-clip fx.
        setExtraAngle(draft.extraAngle);
        if (!keyFrameMode) {
            // keyFrameMode is false here, so these setters write plain fx values.
            rotate((float) draft.angle);
            scaleX(draft.scaleX);
            scaleY(draft.scaleY);
            transitionX((float) draft.transitionX);
            transitionY((float) draft.transitionY);
        } else {
            List<KeyFrameDraft> keyFrameDrafts = draft.keyFrameList;
            for (KeyFrameDraft keyFrameDraft : keyFrameDrafts) {
                List<KeyFrameProperty> properties = keyFrameDraft.property;
                for (KeyFrameProperty property : properties) {
                    // Keyframes are written straight to the fx rather than through
                    // refreshKeyFrame, so no keyframe is added at the playhead and the draft's
                    // static fields are not used.
                    videoFx.setFloatValAtTime(property.name, property.value, keyFrameDraft.timePoint);
                }
            }
        }
    }

    @Override
    protected void syncToDraft(Transform2DFxDraft draft) {
        // In keyframe mode the stored values are the ones at the playhead, not per-keyframe data.
        draft.extraAngle = getExtraAngle();
        draft.angle = getAngle();
        draft.scaleX = getScaleX();
        draft.scaleY = getScaleY();
        draft.transitionX = getTransitionX();
        draft.transitionY = getTransitionY();
    }

    /**
     * Sets the rotation angle parameter, unlike rotate(), which changes only the host's quarter
     * turns.
     */
    public void rotate(float angle) {
        if (keyFrameMode) {
            refreshKeyFrame(FX_TRANSFORM_2D_ROTATE, angle);
        } else {
            videoFx.setFloatVal(FX_TRANSFORM_2D_ROTATE, angle);
        }
    }

    @Override
    protected String getId() {
        return FX_TRANSFORM_2D;
    }
}
