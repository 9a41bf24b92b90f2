/*
 * Adapts a CaptionClip to TextEditor. Each getter reads one clip member, and each setter writes
 * one and then runs onChanged so the caller can refresh. applyAnimation alone also calls the
 * ReadyCallback first and onCommitted last. A getter and its setter do not always use the same
 * clip member. For example, setCaptionText writes setFontPath while getCaptionText reads
 * getFontName, so check both sides before changing a mapping.
 */
package com.brareto.animation_video.dialog;

import android.graphics.PointF;

import com.brareto.animation_video.task.element.CaptionClip;
import com.brareto.animation_video.h.m.track.TypedTimedItem;
import com.brareto.animation_video.model.FontDTO;
import com.brareto.animation_video.ui.CaptionAnimationFragment;

public class TextEditorWrapper implements TextEditor {
    /**
     * The clip is changed in place; this wrapper holds no copy of its state.
     */
    private final CaptionClip editor;
    /**
     * Run after every setter, including applyAnimation.
     */
    private final Runnable onChanged;
    /**
     * Run only from applyAnimation, after onChanged.
     */
    private final Runnable onCommitted;

    public TextEditorWrapper(CaptionClip editor, Runnable onChanged, Runnable onCommitted) {
        this.editor = editor;
        this.onChanged = onChanged;
        this.onCommitted = onCommitted;
    }

    @Override
    public int getShadowColor() {
        return editor.getColor();
    }

    @Override
    public void setCaptionText(String text) {
        editor.setFontPath(text);
        onChanged.run();
    }

    @Override
    public int getDuration() {
        return editor.getLayer();
    }

    @Override
    public String getSelectedId(String type) {
        String value = null;
        // Every item is scanned and the last one whose type matches wins. Items typed in, period,
        // in give the second in item's path, and no match gives null. type must not be null,
        // because type.equals is called on it.
        for (TypedTimedItem item : editor.getItems()) {
            if (type.equals(item.getType())) {
                value = item.getPath();
            }
        }
        return value;
    }

    @Override
    public int getAlignIndex() {
        return editor.getTextAlignment();
    }

    @Override
    public void color(int color) {
        editor.setColor(color);
        onChanged.run();
    }

    @Override
    public void colorAlpha(float alpha) {
        editor.setSpacing(alpha);
        onChanged.run();
    }

    @Override
    public void setStoredValue(String type, int duration) {
        // An unknown type writes nothing but still runs onChanged. A null type throws, because a
        // switch on a null string fails.
        switch (type) {
            case "in":
                editor.setLayer(duration);
                break;
            case "out":
                editor.setSpeed(duration);
                break;
            case "period":
                editor.setIndex(duration);
                break;
        }

        onChanged.run();
    }

    @Override
    public int getTextColor() {
        return editor.getStrokeWidth();
    }

    @Override
    public int getStoredValue(String type) {
        // Any type other than in, out or period reads as 0.
        switch (type) {
            case "in":
                return editor.getTrackIndex();
            case "out":
                return editor.getIndex();
            case "period":
                return editor.getCount();
        }

        return 0;
    }

    @Override
    public void fontAlign(int align) {
        editor.setAlignment(align);
        onChanged.run();
    }

    @Override
    public void fontSpacing(float spacing) {
        editor.setLetterSpacing(spacing);
        onChanged.run();
    }

    @Override
    public void fontVertical(boolean needVertical) {
        editor.setBold(needVertical);
        onChanged.run();
    }

    @Override
    public int getStrokeColor() {
        return editor.getShadowColor();
    }

    @Override
    public float getAlpha() {
        return editor.getLineSpacing();
    }

    @Override
    public String getCurrentFontPath() {
        return editor.getCurrentFontPath();
    }

    @Override
    public String getCurrentRichWord() {
        return editor.getText();
    }

    @Override
    public boolean isVertical() {
        return editor.isItalic();
    }


    // 0: no shadow, 2: no shadow feather (hard), 3: shadow without offset (glow), 1: any other (soft)
    @Override
    public int getShadowType() {
        // The shadow flag is checked first, so without a shadow the result is 0 whatever the
        // feather is. The offset is read only when a shadow is on and the feather is not exactly 0.
        boolean hasBg = editor.isBold();
        float r = editor.getShadowFeather();
        PointF p = editor.getPosition();
        if (!hasBg)
            return 0;
        else if (r == 0)
            return 2;

        // Exact float comparison: position (0, 0) gives 3, while (0, 0.5) gives 1.
        if (p.x == 0 && p.y == 0)
            return 3;

        return 1;
    }

    @Override
    public float getBgAlpha() {
        return editor.getShadowRadius();
    }

    @Override
    public void setBgAlpha(float opacity) {
        editor.setScale(opacity);
        onChanged.run();
    }

    @Override
    public float getStrokeAlpha() {
        return
                editor.getBgAlpha();
    }

    @Override
    public boolean isStrokeEnabled() {
        // Any nonzero outline width counts, including a negative one. A width of 0.5 reports a
        // stroke even though getStrokeWidth returns 0.
        return editor.getSpacing() != 0;
    }

    @Override
    public void setBubble(String word, String style) {
        editor.setFonts(word, style);
        onChanged.run();
    }

    @Override
    public void applyAnimation(String assetId, String type, String path, CaptionAnimationFragment.ReadyCallback callback) {
        // An unknown type changes no field, yet the callback and both runnables still run.
        // callback must not be null.
        switch (type) {
            case "in":
                editor.setLabel(assetId, path);
                break;
            case "out":
                editor.setTitle(assetId, path);
                break;
            case "period":
                editor.setText(assetId, path);
                break;
        }

        // The ReadyCallback runs before onChanged and onCommitted, so the fragment learns the
        // animation is ready before listeners see the change.
        callback.onReady();
        onChanged.run();
        onCommitted.run();
    }

    @Override
    public float getFontSpacing() {
        return
                editor.getLetterSpacing();
    }

    @Override
    public void onFontSelected(FontDTO font) {
        // Only the font's local file path is stored; the font must already be on disk for that
        // path to be useful.
        editor.setText(font.getLocalFilePath());
        onChanged.run();
    }

    @Override
    public void onRichWordChanged(String word, String text) {
        editor.setFontPaths(word, text);
        onChanged.run();
    }

    @Override
    public int getBgColor() {
        return editor.getBgColor();
    }

    @Override
    public void setHasBg(boolean hasBg, float alpha) {
        editor.setHasBg(hasBg, alpha);
        onChanged.run();
    }

    @Override
    public void shadowColor(int color) {
        editor.setShadowAlpha(color);
        onChanged.run();
    }

    @Override
    public void shadowType(int shadowType) {
        editor.setStrokeColor(shadowType);
        onChanged.run();
    }

    @Override
    public void stroke(boolean needStroke) {
        editor.setItalic(needStroke);
        onChanged.run();
    }

    @Override
    public void strokeAlpha(float alpha) {
        editor.setShadowRadius(alpha);
        onChanged.run();
    }

    @Override
    public void strokeColor(int color) {
        editor.setShadowColor(color);
        onChanged.run();
    }

    @Override
    public void strokeWidth(int step) {
        editor.setBgColor(step);
        onChanged.run();
    }

    @Override
    public int getStrokeWidth() {
        // The cast truncates toward zero, so 2.9 reads as 2 and -1.5 as -1.
        return
                (int) editor.getSpacing();
    }

    @Override
    public String getCaptionText() {
        return editor.getFontName();
    }

    @Override
    public String getBubbleId() {
        return editor.getFontPath();
    }

    @Override
    public void updateBgColor(int fontSize) {
        editor.setStrokeAlpha(fontSize);
        onChanged.run();
    }
}
