/*
 * Binds the sharpen effect's "Amount" float parameter to the sharpen value of a color draft. Every
 * read and write goes straight through the VideoFx, so no separate copy of the value is kept here.
 * The base class moves values between the draft and the effect through syncFromDraft and
 * syncToDraft.
 */
package com.valtara.timeline.refactor.video_clip.video_fx_controller;

import com.valtara.timeline.refactor.bean.draft.ColorFxDraft;
import com.valtara.timeline.refactor.video_clip.video_fx_controller.video_fx.VideoFx;

public class SharpenFxController extends FxController<ColorFxDraft> {

    public static final String FX_ID = "Sharpen";
    public static final String FX_SHARPEN_AMOUNT = "Amount";

    public SharpenFxController(int id, VideoFx<?> videoFx, ColorFxDraft colorFxDraft) {
        super(id, videoFx, colorFxDraft);
        // Dereferences the draft, so a null draft throws; a zero value is still written to the
        // effect explicitly.
        if( colorFxDraft.sharpen == 0.0f ){
            setSharpen(0);
        }
    }

    @Override
    protected boolean initFromFx() {
        return false;
    }

    @Override
    protected String getId() {
        return FX_ID;
    }

    @Override
    protected void syncFromDraft(ColorFxDraft colorFxDraft) {
        setSharpen(colorFxDraft.sharpen);
    }

    @Override
    protected void syncToDraft(ColorFxDraft colorFxDraft) {
        colorFxDraft.sharpen = getSharpen();
    }

    public double getSharpen(){
        return videoFx.getFloatVal(FX_SHARPEN_AMOUNT);
    }

    public void setSharpen( double sharpen ) {
        videoFx.setFloatVal( FX_SHARPEN_AMOUNT, sharpen);
    }
}
