/*
 * Controls the single Degree parameter of the Vignette effect and copies it to and from the
 * vignette field of a ColorFxDraft.
 */
package com.valtara.timeline.refactor.video_clip.video_fx_controller;

import com.valtara.timeline.refactor.bean.draft.ColorFxDraft;
import com.valtara.timeline.refactor.video_clip.video_fx_controller.video_fx.VideoFx;

public class VignetteFxController extends FxController<ColorFxDraft> {
    public static final String FX_ID = "Vignette";
    // 暗角
    public static final String FX_VIGNETTE_DEGREE = "Degree";

    public VignetteFxController(int lastVideoFxListIndex, VideoFx<?> videoFx, ColorFxDraft draft) {
        // The draft is passed on as given, with no replacement for null.
        super(lastVideoFxListIndex, videoFx, draft);
    }

    /**
     * 获取暗角
     */
    public double getVignette() {return videoFx.getFloatVal(FX_VIGNETTE_DEGREE);}

    /**
     * 设置暗角
     */
    public void setVignette(double degree) {videoFx.setFloatVal(FX_VIGNETTE_DEGREE, degree);}

    @Override
    protected void syncFromDraft(ColorFxDraft draft) {
        // Restoring from the draft sets the fx parameter directly, and syncToDraft reads it back
        // the same way.
        setVignette(draft.vignette);
    }

    @Override
    protected void syncToDraft(ColorFxDraft draft) {
        draft.vignette = getVignette();
    }

    @Override
    protected String getId() {
        return FX_ID;
    }
}
