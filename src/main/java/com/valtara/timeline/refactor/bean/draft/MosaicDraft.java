/*
 * Mosaic draft adding a level and a point list to the transformable state; readFromDraft pushes
 * both into the MosaicFx after the superclass step, and writeToDraft reads them back.
 */
package com.valtara.timeline.refactor.bean.draft;

import android.graphics.PointF;

import com.valtara.timeline.refactor.fx_element.fx.MosaicFx;

import java.util.List;

public class MosaicDraft extends TransformableFxDraft<MosaicFx> {
    private int level;
    private List<PointF> position;
    @Override
    public void readFromDraft(MosaicFx fx) {
        super.readFromDraft(fx);
        fx.setLevel(level);
        fx.setPosition(position);
    }

    @Override
    public void writeToDraft(MosaicFx fx) {
        super.writeToDraft(fx);
        this.level = fx.getLevel();
        this.position = fx.getPosition();
    }
}
