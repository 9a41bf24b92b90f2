/*
 * Wraps an SDK animated sticker as a transformable timeline element, passing timing, keyframe,
 * volume, layer and geometry calls straight to the wrapped sticker while holding three capability
 * flags and a file path. The standard transform hooks read and change the sticker's translation,
 * rotation and single scale value. Keyframe actions and flips end with save() so the draft follows
 * the sticker, while setFilePath calls syncToDraft directly. Deletion goes through the shared fx
 * manager instead of acting on the sticker itself.
 */
package com.valtara.timeline.refactor.fx_element.fx;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsVolume;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.draft.TransformableFxDraft;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseStickerFx<D extends TransformableFxDraft<?>> extends TransformableFxElement<NvsTimelineAnimatedSticker, D> {
    public static final String ATTACHMENT_PARAM = "attachmentParam";
    /**
     * The capability flags are fixed at construction; horizontalFlip() checks canHorizontalFlip
     * before acting, while the other two are only reported to callers.
     */
    private final boolean canEdit;
    private final boolean canHorizontalFlip;
    private final boolean canOutputVoice;
    private String filePath;

    public BaseStickerFx(NvsTimelineAnimatedSticker fx, boolean canEdit, boolean canHorizontalFlip, boolean canOutputVoice, D d) {
        super(fx, d);
        this.canEdit = canEdit;
        this.canHorizontalFlip = canHorizontalFlip;
        this.canOutputVoice = canOutputVoice;
    }

    @Override
    public boolean canEdit() {
        return canEdit;
    }

    @Override
    public void delete() {
        TimelineContext.getInstance().getFxManager().removeFxElement(this);
    }

    @Override
    public List<PointF> getCanonicalLocation() {
        List<PointF> canonicalLocation = super.getCanonicalLocation();
        // When the sticker is flipped, vertices 0 and 3 and vertices 1 and 2 trade places in the
        // list from the parent, so callers get the corners in flipped order.
        if (fx.getHorizontalFlip()) {
            Collections.swap(canonicalLocation, 0, 3);
            Collections.swap(canonicalLocation, 1, 2);
        }
        return canonicalLocation;
    }

    @Override
    public boolean canHorizontalFlip() {
        return canHorizontalFlip;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public double getFloatValAtTime(String name, long time) {
        return fx.getFloatValAtTime(name, time);
    }

    @Override
    public long getInPoint() {
        return fx.getInPoint();
    }

    @Override
    public Map<String, String> getKeyFrameName() {
        // Keys are the generic property names and values are the SDK parameter names used for
        // keyframes; scale is keyed through a single scaleX entry.
        Map<String, String> map = new HashMap<>();
        map.put("translationX", "Sticker TransX");
        map.put("translationY", "Sticker TransY");
        map.put("scaleX", "Sticker Scale");
        map.put("rotation", "Sticker RotZ");
        return map;
    }

    @Override
    protected RectF getOriginalBoundingRect() {
        return fx.getOriginalBoundingRect();
    }

    @Override
    public long getOutPoint() {
        return fx.getOutPoint();
    }

    @Override
    protected List<PointF> getStandardLocation() {
        return fx.getBoundingRectangleVertices();
    }

    @Override
    protected float getStandardRotate() {
        return fx.getRotationZ();
    }

    @Override
    protected float getStandardScale() {
        return fx.getScale();
    }

    @Override
    protected PointF getStandardTranslate() {
        return fx.getTranslation();
    }

    @Override
    public Pair<Float, Float> getVolume() {
        // A missing sticker reports silence as (0, 0), and a null gain from the SDK is treated the
        // same way.
        if (fx == null) {
            return Pair.create(0f, 0f);
        }
        NvsVolume volumeGain = fx.getVolumeGain();
        if (volumeGain == null) {
            volumeGain = new NvsVolume(0, 0);
        }
        return Pair.create(volumeGain.leftVolume, volumeGain.rightVolume);
    }

    @Override
    public boolean canOutputVoice() {
        return canOutputVoice;
    }

    @Override
    public float getZ() {
        return fx.getZValue();
    }

    @Override
    public void handle(AppCompatActivity activity, int type) {
        // Each pair of action codes shares one behaviour: the first pair adds or updates the key
        // frame at the current point, the second removes it, and both save afterwards; any other
        // code is ignored.
        switch (type) {
            case 603:
            case 303:
                addOrUpdateKeyFrame();
                save();
                break;
            case 604:
            case 304:
                removeKeyFrame();
                save();
                break;
            default:
                break;
        }
    }

    @Override
    public void horizontalFlip() {
        if (canHorizontalFlip) {
            fx.setHorizontalFlip(!fx.getHorizontalFlip());
            save();
        }
    }

    @Override
    public void moveInOutPoint(long start, long end, boolean isPreview) {
        // The order depends on direction: when the new start lies past the current out point, the
        // out point moves first so the in point is never set beyond it; otherwise the in point
        // moves first.
        if (start > fx.getOutPoint()) {
            fx.changeOutPoint(end);
            fx.changeInPoint(start);
        } else {
            fx.changeInPoint(start);
            fx.changeOutPoint(end);
        }
    }

    @Override
    public void removeAllKeyFrame() {
        // Clears keyframes for every SDK parameter name in the map, so a name added to
        // getKeyFrameName is covered here too.
        for (Map.Entry<String, String> entry : getKeyFrameName().entrySet()) {
            fx.removeAllKeyframe(entry.getValue());
        }
    }

    @Override
    public void removeKeyframeAtTime(String name, long time) {
        fx.removeKeyframeAtTime(name, time);
    }

    public void setFilePath(String path) {
        this.filePath = path;
        // The new path is written into the draft at once; CustomStickerFx copies it there in its
        // syncToDraft.
        syncToDraft(getDraft());
    }

    @Override
    public void setFloatValAtTime(String name, double val, long time) {
        fx.setFloatValAtTime(name, val, time);
    }

    @Override
    public void setInPoint(long tp, boolean isPreview) {
        // Only preview calls reach the sticker; a non-preview call leaves the in point unchanged,
        // and setOutPoint below follows the same rule.
        if (isPreview) {
            fx.changeInPoint(tp);
        }
    }

    @Override
    public void setOutPoint(long tp, boolean isPreview) {
        if (isPreview) {
            fx.changeOutPoint(tp);
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // A missing sticker makes this a no-op.
        if (fx == null) {
            return;
        }
        fx.setVolumeGain(leftVolume, rightVolume);
    }

    @Override
    public void setZ(float z) {
        fx.setZValue(z);
    }

    @Override
    protected void standardRotate(float angle) {
        fx.rotateAnimatedSticker(angle);
    }

    @Override
    protected void standardScale(float scale) {
        // The scale centre is the midpoint of vertices 0 and 2, for example (0, 0) and (100, 50)
        // give (50, 25), so the sticker scales about that point.
        List<PointF> locationList = fx.getBoundingRectangleVertices();
        centerPoint.set((locationList.get(0).x + locationList.get(2).x) / 2.0f,
                (locationList.get(0).y + locationList.get(2).y) / 2.0f);
        fx.scaleAnimatedSticker(scale, centerPoint);
    }

    @Override
    protected void standardTranslate(PointF translation) {
        fx.translateAnimatedSticker(translation);
    }
}
