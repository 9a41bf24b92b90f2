/*
 * Adapts one NvsTrackCaption to the CaptionClip interface by mapping each interface setter and
 * getter onto a caption style property. A CaptionOverlayItem, a CaptionAnimationManager and a
 * CaptionKeyFrameTrack are built over the same caption and handle geometry, animation and key
 * frames. Times crossing the interface are 1000 times smaller than the caption's own values, so
 * setters multiply by 1000 and getters divide. bindDraft and outputDraft move style, timing,
 * transform, animation and key frames to and from a CaptionDraft, sending each draft field through
 * a matching setter and getter pair. Key-frame values are applied lazily when bounds are read,
 * unless reset2 has locked them until the next refresh.
 */
package com.brareto.animation_video.clip;

import android.graphics.Color;
import android.graphics.PointF;

import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsTrackCaption;
import com.brareto.animation_video.d.caption.CaptionAnimationManager;
import com.brareto.animation_video.d.asset.AssetPackageLoader;
import com.brareto.animation_video.d.keyframe.CaptionKeyFrameTrack;
import com.brareto.animation_video.d.keyframe.KeyFrameTrack;
import com.brareto.animation_video.overlay.BaseOverlayItem;
import com.brareto.animation_video.overlay.CaptionOverlayItem;
import com.brareto.animation_video.d.audio.EditListener;
import com.brareto.animation_video.task.element.CaptionClip;
import com.brareto.animation_video.task.element.CaptionTrack;
import com.brareto.animation_video.h.m.track.TypedTimedItem;
import com.brareto.animation_video.engine.draft.CaptionDraft;
import com.brareto.animation_video.engine.draft.base.AnimationDraft;
import com.brareto.animation_video.engine.draft.base.AxisDraft;
import com.brareto.animation_video.engine.draft.base.TransformDraft;
import com.brareto.animation_video.model.ColorBean;
import com.brareto.animation_video.preview.ElementFlags;
import com.brareto.utils_standard.util.ColorFormatUtils;
import com.brareto.utils_standard.util.ToastUtils2;

import java.io.File;
import java.util.List;

public class CaptionItem extends BaseOverlayItem implements CaptionClip {
    private final NvsTrackCaption caption;
    private final CaptionOverlayItem preview;
    private final CaptionAnimationManager animation;
    private final KeyFrameTrack keyFrames;
    private final CaptionTrack group;
    private final CaptionHost host;
    /**
     * Last shadow preset passed to setStrokeColor; outputDraft exports this stored value instead
     * of deriving it from the caption's shadow settings.
     */
    private int projectionType;
    /**
     * Set by reset2 and cleared by refresh; while it is set, getBound skips applying key-frame
     * values, so the preview keeps its current geometry.
     */
    private boolean boundsLocked;
    /**
     * Asset file paths are recorded only after a successful package install, and outputDraft
     * exports them next to the package ids the caption reports.
     */
    private String bubbleAsset;
    private String richWordAsset;

    /**
     * Builds the preview overlay, animation manager and key-frame track over the given caption;
     * the host is consulted later for the current time, timeline notifications and removal.
     */
    public CaptionItem(NvsTrackCaption caption, CaptionTrack group,
                       CaptionHost host) {
        this.caption = caption;
        this.host = host;
        this.preview = new CaptionOverlayItem(caption);
        this.group = group;
        this.animation = new CaptionAnimationManager(caption);
        this.keyFrames = new CaptionKeyFrameTrack(caption);
    }

    @Override
    public List<TypedTimedItem> getItems() {
        return animation.getItems();
    }

    @Override
    public int getColor() {
        // Returns the caption's shadow colour as a packed int; outputDraft stores it as
        // projectionColor and bindDraft restores it through setShadowAlpha.
        return new ColorBean(caption.getShadowColor()).getIntColor();
    }

    @Override
    public void setInPoint(long startTimeUs) {
        // The argument is scaled by 1000 into caption units, and the key-frame shift is measured
        // from the in point before and after the move, so key frames follow however far the
        // caption actually moved.
        long inPoint = caption.getInPoint();
        caption.movePosition(startTimeUs * 1000);
        long delta = caption.getInPoint() - inPoint;
        keyFrames.shiftKeyFrames(delta);
        // The timeline listener may be absent, in which case the change is not announced.
        if (host.getTimeline() != null) {
            host.getTimeline().notifyChanged();
        }
    }

    @Override
    public String getText() {
        // Package id of the applied modular caption renderer, which outputDraft saves as
        // richWordId.
        return caption.getModularCaptionRendererPackageId();
    }

    @Override
    public void setFontPath(String path) {
        // Writes the argument as the caption's displayed text, which getFontName reads back.
        caption.setText(path);
    }

    @Override
    public void setSpacing(float spacing) {
        // Changes only the alpha of the text colour, which getLineSpacing reads back; it must run
        // after setColor, because setColor replaces the whole text colour.
        NvsColor color = caption.getTextColor();
        color.a = spacing;
        caption.setTextColor(color);
    }

    @Override
    public void setColor(int color) {
        caption.setTextColor(new ColorBean(color).getNvsColor());
    }

    @Override
    public void setRange(long startTimeUs, long endTimeUs) {
        // Both arguments are offsets, scaled by 1000 and added to the current in and out points,
        // and a zero offset leaves that edge alone. For example, (-500, 2000) moves the in point
        // 500,000 earlier and the out point 2,000,000 later, and trimToRange then fits existing
        // key frames to the new span.
        startTimeUs = startTimeUs * 1000;
        endTimeUs = endTimeUs * 1000;
        if (startTimeUs != 0L) {
            caption.changeInPoint(caption.getInPoint() + startTimeUs);
        }
        if (endTimeUs != 0L) {
            caption.changeOutPoint(caption.getOutPoint() + endTimeUs);
        }
        keyFrames.trimToRange();
        if (host.getTimeline() != null) {
            host.getTimeline().notifyChanged();
        }
    }

    @Override
    public ElementFlags getFlags() {
        return preview.getFlags();
    }

    public boolean isDrawOutline() {
        return caption.getDrawOutline();
    }

    @Override
    public void setText(String path) {
        // Loads the font from a file path; getCurrentFontPath and outputDraft's fontAsset read it
        // back.
        caption.setFontByFilePath(path);
    }

    public void setShadowEnabled(boolean b) {
        // Every call resets the shadow offset to (7, -7) and the shadow colour to half-transparent
        // black, even when turning the shadow off, so a different offset or colour must be set
        // afterwards.
        caption.setShadowOffset(new PointF(7, -7));
        caption.setShadowColor(new NvsColor(0, 0, 0, 0.5f));
        caption.setDrawShadow(b);
    }

    @Override
    public void setStrokeColor(int projectionType) {
        // Stores the preset for outputDraft, then applies one of four looks: 0 is off with no
        // offset or feather, 1 is offset and feathered, 2 is offset and hard-edged, and 3 is
        // centred and feathered. Any other value is stored but leaves the shadow as it was, and
        // because setShadowEnabled resets the shadow colour, a custom colour must come after this
        // call.
        this.projectionType = projectionType;
        switch (projectionType) {
            case 0:
                setShadowEnabled(false);
                setShadowOffset(new PointF(0, 0));
                setShadowFeather(0.0f);
                break;
            case 1:
                setShadowEnabled(true);
                setShadowOffset(new PointF(6, -6));
                setShadowFeather(6.0f);
                break;
            case 2:
                setShadowEnabled(true);
                setShadowOffset(new PointF(6, -6));
                setShadowFeather(0.0f);
                break;
            case 3:
                setShadowEnabled(true);
                setShadowOffset(new PointF(0, 0));
                setShadowFeather(6.0f);
                break;
        }
    }

    public void setShadowFeather(float v) {
        caption.setShadowFeather(v);
    }

    @Override
    public void setBold(boolean b) {
        // Switches the caption's vertical layout; isItalic reads the same flag.
        caption.setVerticalLayout(b);
    }

    public void setShadowOffset(PointF pointF) {
        caption.setShadowOffset(pointF);
    }

    @Override
    public int getStrokeWidth() {
        // Returns the full text colour as a packed int, which outputDraft saves as textColor.
        return new ColorBean(caption.getTextColor()).getIntColor();
    }

    @Override
    public float getLineSpacing() {
        return new ColorBean(caption.getTextColor()).a;
    }

    @Override
    public void setAlignment(int i) {
        // Alignment is stored as given; bindDraft passes the draft's align minus one, and
        // outputDraft adds the one back.
        caption.setTextAlignment(i);
    }

    @Override
    public void setBgColor(int color) {
        // Sets the outline width; bindDraft passes the draft stroke width times 16, and getSpacing
        // returns this width.
        caption.setOutlineWidth(color);
    }

    @Override
    public int getIndex() {
        return animation.getIndex();
    }

    @Override
    public void setShadowColor(int color) {
        // Replaces the whole outline colour, so setShadowRadius must follow it to set the outline
        // alpha.
        caption.setOutlineColor(new ColorBean(color).getNvsColor());
    }

    @Override
    public int getCount() {
        return this.animation.getCount();
    }

    @Override
    public float getShadowRadius() {
        // Returns the background colour's alpha as written by setScale; outputDraft saves it as
        // bgAlpha.
        return caption.getBackgroundColor().a;
    }

    @Override
    public void setShadowRadius(float re) {
        // Changes only the outline colour's alpha, which getBgAlpha reads back.
        NvsColor outlineColor = caption.getOutlineColor();
        outlineColor.a = re;
        caption.setOutlineColor(outlineColor);
    }

    @Override
    public void setLetterSpacing(float i) {
        caption.setLetterSpacing(i);
    }

    @Override
    public int getShadowColor() {
        return new ColorBean(caption.getOutlineColor()).getIntColor();
    }

    @Override
    public void bindDraft(CaptionDraft draft) {
        if (draft == null) {
            return;
        }
        // For each colour, the full-colour setter runs before the alpha setter, since the colour
        // setters replace alpha too. If Color.parseColor cannot read a colour string it throws,
        // stopping the binding partway with earlier properties already changed.
        setItalic(draft.enableStroke);
        setShadowColor(Color.parseColor(draft.strokeColor));
        // Stroke width is stored as an outline width 16 times larger: 0.5 becomes 8, and
        // outputDraft divides by 16 to get 0.5 back.
        setBgColor((int) (draft.strokeWidth * 16));
        setShadowRadius(draft.strokeAlpha);
        setStrokeAlpha(Color.parseColor(draft.bgColor));
        setScale(draft.bgAlpha);
        // The projection preset runs before the projection colour, because setStrokeColor resets
        // the shadow colour to half-transparent black.
        setStrokeColor(draft.projectionType);
        setShadowAlpha(Color.parseColor(draft.projectionColor));

        // Word space is centred on 100: a draft value of 0.2 becomes letter spacing 120, and
        // outputDraft's (120 - 100) / 100 gives 0.2 again.
        setLetterSpacing(100 + draft.wordSpace * 100);
        // Draft align values of 4 or more turn on vertical layout, and the caption alignment is
        // align minus one, so align 4 gives alignment 3 with vertical layout.
        setBold(draft.align >= 4);
        setAlignment(draft.align - 1);
        setColor(Color.parseColor(draft.textColor));
        setSpacing(draft.textAlpha);
        if (draft.fontAsset != null) {
            setText(draft.fontAsset);
        }
        // A package is installed only when both its id and its asset path are present; if either
        // is missing, the caption keeps whatever it already has.
        if (draft.richWordId != null && draft.richWordAsset != null) {
            setFontPaths(draft.richWordId, draft.richWordAsset);
        }
        if (draft.bubbleId != null && draft.bubbleAsset != null) {
            setFonts(draft.bubbleId, draft.bubbleAsset);
        }
        // Axis values are applied unscaled, unlike the offsets given to setRange and setInPoint.
        if (draft.axis != null) {
            caption.changeOutPoint(draft.axis.outPoint);
            caption.changeInPoint(draft.axis.inPoint);
        }
        if (draft.transform != null) {
            // The visible flag becomes full or zero alpha, and a mirrored transform flips the
            // preview once.
            preview.setAlpha(draft.transform.visible ? 1 : 0);
            preview.setId(draft.transform.z);
            preview.translate(draft.transform.scaleX, draft.transform.scaleY);
            preview.rotate(draft.transform.rotate);
            preview.setCenter(draft.transform.translateX, draft.transform.translateY);
            if (draft.transform.mirror) {
                preview.flip();
            }
        }
        AnimationDraft animationDraft = draft.animationDraft;
        if (animationDraft != null) {
            animation.applyDraft(animationDraft);
        }
        keyFrames.restoreKeyFrames(draft.keyFrame);
    }

    @Override
    public void setIndex(int i) {
        animation.setIndex(i);
    }

    @Override
    public void setLayer(int layer) {
        animation.setLayer(layer);
    }

    @Override
    public float getLetterSpacing() {
        return caption.getLetterSpacing();
    }

    @Override
    public boolean isItalic() {
        return caption.getVerticalLayout();
    }

    @Override
    public float getBgAlpha() {
        return caption.getOutlineColor().a;
    }

    @Override
    public int getLayer() {
        // Reports the caption's length in interface units, the same value getDuration computes;
        // for example, an in point of 2,000,000 and an out point of 5,000,000 give 3000.
        return (int) ((caption.getOutPoint() - caption.getInPoint()) / 1000);
    }

    @Override
    public void refresh() {
        // Unlocks bounds after reset2 and re-evaluates key frames at the host's current time as
        // given, whereas getBound first converts to caption-local time.
        boundsLocked = false;
        long currentTime = host.getCurrentTime();
        keyFrames.refreshValuesAt(currentTime);
    }

    @Override
    public PointF getPosition() {
        return caption.getShadowOffset();
    }

    @Override
    public void delete() {
        // Removal is left to the host, which receives both this wrapper and its caption.
        host.removeItem(this, caption);
    }

    @Override
    public void addKeyframe(long timeMs) {
        // Key-frame times arrive in interface units and are scaled by 1000, like the caption's in
        // and out points.
        keyFrames.addKeyframe(timeMs * 1000);
    }

    @Override
    public void removeKeyframe(long timeMs) {
        keyFrames.removeKeyframe(timeMs * 1000);
    }

    @Override
    public int getTrackIndex() {
        return animation.getTrackIndex();
    }

    @Override
    public int getType() {
        return 106;
    }

    @Override
    public List<PointF> getBound() {
        if (!boundsLocked) {
            // Unless reset2 has locked them, key-frame values are applied at the time since the
            // caption's in point: a host time of 3,000,000 with the in point at 1,000,000 uses
            // local time 2,000,000.
            long localTime = host.getCurrentTime() - caption.getInPoint();
            keyFrames.applyValuesAt(localTime);
        }
        return preview.getBound();
    }

    @Override
    public String getCurrentFontPath() {
        return caption.getFontFilePath();
    }

    @Override
    public long getDuration() {
        // Integer division truncates, so a caption time of 1,234,567 reads as 1234.
        return (caption.getOutPoint() - caption.getInPoint()) / 1000L;
    }

    @Override
    public long getInPoint() {
        return caption.getInPoint() / 1000L;
    }

    @Override
    public long getOutPoint() {
        return caption.getOutPoint() / 1000L;
    }

    @Override
    public float getRotate() {
        return preview.getRotate();
    }

    @Override
    public float getScaleX() {
        return preview.getScaleX();
    }

    @Override
    public float getScaleY() {
        return preview.getScaleY();
    }

    @Override
    public int getTextAlignment() {
        return caption.getTextAlignment();
    }

    @Override
    public void setLabel(String label, String value) {
        animation.setLabel(label, value);
    }

    @Override
    public void setItalic(boolean italic) {
        // Turns the outline on or off; isDrawOutline reads the flag back.
        caption.setDrawOutline(italic);
    }

    @Override
    public void setScale(float scale) {
        // Changes only the background colour's alpha; setStrokeAlpha replaces the whole background
        // colour, so it must run first.
        NvsColor backgroundColor = caption.getBackgroundColor();
        backgroundColor.a = scale;
        caption.setBackgroundColor(backgroundColor);
    }

    @Override
    public void reset2() {
        // Locks the preview geometry and clears every key frame; bounds stay as they are until
        // refresh unlocks them.
        boundsLocked = true;
        keyFrames.removeAllKeyFrames();
    }


    @Override
    public void setFontPaths(String richWordId, String richWordAssetPath) {
        // With an id, the package is unpacked and installed, and only on success are the renderer
        // applied and the asset path recorded. On failure the error text is shown as a toast and
        // the previous renderer and path stay; a null id removes the renderer and forgets the
        // path.
        if (richWordId != null) {
            AssetPackageLoader.unpackAndInstall(9, richWordId, new File(richWordAssetPath),
                    new AssetPackageLoader.AssetPackageCallback() {
                        @Override
                        public void onError(String errorMsg) {
                            ToastUtils2.showShort(errorMsg);
                        }

                        @Override
                        public void onSuccess(String packageId) {
                            richWordAsset = richWordAssetPath;
                            caption.applyModularCaptionRenderer(richWordId);
                        }
                    });
        } else {
            richWordAsset = null;
            caption.applyModularCaptionRenderer(null);
        }
    }

    @Override
    public void setFonts(String fontPath2, String fontPath3) {
        // The recorded bubble path is cleared first and set again only when installation succeeds.
        // After a failed install, outputDraft therefore exports no bubbleAsset, while the caption
        // still reports whatever context it had; a null package id clears the context.
        bubbleAsset = null;
        if (fontPath2 != null) {
            AssetPackageLoader.unpackAndInstall(8, fontPath2,
                    new File(fontPath3),
                    new AssetPackageLoader.AssetPackageCallback() {
                        @Override
                        public void onError(String errorMsg) {
                            ToastUtils2.showShort(errorMsg);
                        }

                        @Override
                        public void onSuccess(String packageId) {
                            caption.applyModularCaptionContext(fontPath2);
                            bubbleAsset = fontPath3;
                        }
                    });
        } else {
            caption.applyModularCaptionContext(fontPath2);
        }
    }

    @Override
    public List<Long> getKeyframes() {
        return keyFrames.getKeyframes();
    }


    @Override
    public void setText(String text, String cnText) {
        animation.setText(text, cnText);
    }

    @Override
    public CaptionDraft outputDraft() {
        // Each field is read through the getter paired with the setter that bindDraft uses for it,
        // so a given field maps to the same caption property in both directions.
        CaptionDraft draft = new CaptionDraft();
        draft.enableStroke = isDrawOutline();
        draft.text = getFontName();

        draft.textAlpha = getLineSpacing();
        draft.textColor = ColorFormatUtils.toHex(getStrokeWidth());
        draft.projectionType = projectionType;
        draft.projectionColor = ColorFormatUtils.toHex(getColor());
        // These are the inverse of the bindDraft mappings: letter spacing 150 gives wordSpace 0.5,
        // and outline width 8 gives strokeWidth 0.5.
        draft.wordSpace = (getLetterSpacing() - 100) / 100;
        draft.strokeColor = ColorFormatUtils.toHex(getShadowColor());
        draft.strokeWidth = getSpacing() / 16f;
        draft.strokeAlpha = getBgAlpha();
        draft.bgColor = ColorFormatUtils.toHex(getBgColor());
        draft.bgAlpha = getShadowRadius();
        draft.fontAsset = caption.getFontFilePath();
        draft.richWordId = getText();
        draft.richWordAsset = richWordAsset;
        draft.bubbleId = getFontPath();
        draft.bubbleAsset = bubbleAsset;
        // AxisDraft and TransformDraft are built from this item and its preview at the moment of
        // export.
        draft.axis = new AxisDraft(this);
        draft.transform = new TransformDraft(preview, preview);
        draft.keyFrame = keyFrames.exportKeyFrames();
        draft.animationDraft = animation.toDraft();
        // Stored alignment plus one, matching bindDraft's align minus one.
        draft.align = getTextAlignment() + 1;
        return draft;
    }

    @Override
    public void setSpeed(int speed) {
        animation.setSpeed(speed);
    }

    @Override
    public CaptionTrack getCaptionTrack() {
        return group;
    }

    @Override
    public void rotate(float rotation) {
        preview.rotate(rotation);
    }

    @Override
    public int getBgColor() {
        return new ColorBean(caption.getBackgroundColor()).getIntColor();
    }

    @Override
    public boolean isBold() {
        // Returns the shadow-drawing flag that setShadowEnabled sets.
        return caption.getDrawShadow();
    }

    @Override
    public float getSpacing() {
        return caption.getOutlineWidth();
    }

    @Override
    public void scale(float scale) {
        preview.scale(scale);
    }

    @Override
    public void setHasBg(boolean hasBg, float alpha) {
        // Without a background, only the background alpha drops to 0 and its colour is kept, so
        // turning it back on needs only a new alpha.
        if (hasBg) {
            setScale(alpha);
        } else {
            setScale(0f);
        }
    }

    @Override
    public void setCenter(double dx, double dy) {
        preview.setCenter(dx, dy);
    }

    @Override
    public String getFontName() {
        // Returns the caption's text, which setFontPath writes and outputDraft saves as text.
        return caption.getText();
    }

    @Override
    public float getShadowFeather() {
        return caption.getShadowFeather();
    }

    @Override
    public String getFontPath() {
        // Package id of the applied caption context, which outputDraft saves as bubbleId.
        return caption.getModularCaptionContextPackageId();
    }

    @Override
    public void setShadowAlpha(int color) {
        // Replaces the whole shadow colour, which getColor reads back.
        caption.setShadowColor(new ColorBean(color).getNvsColor());
    }

    @Override
    public void setStrokeAlpha(int color) {
        // Replaces the whole background colour, including its alpha.
        caption.setBackgroundColor(new ColorBean(color).getNvsColor());
    }

    @Override
    public void setTitle(String titleText, String cnText) {
        animation.setTitle(titleText, cnText);
    }

    /**
     * Callbacks into the owner: the timeline listener may be null, getCurrentTime is in the
     * caption's own units because getBound subtracts the raw in point from it, and removeItem
     * performs deletion.
     */
    public interface CaptionHost {
        EditListener getTimeline();

        long getCurrentTime();

        void removeItem(CaptionClip clip, NvsTrackCaption caption);
    }
}
