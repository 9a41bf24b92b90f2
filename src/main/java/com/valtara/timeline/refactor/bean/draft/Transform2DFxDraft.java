/*
 * Clip 2D transform draft: scale starts at 1.0, angle and translation at zero, and keyframes as an
 * empty list.
 */
package com.valtara.timeline.refactor.bean.draft;

import java.util.ArrayList;
import java.util.List;

public class Transform2DFxDraft extends FxDraft {
    public double scaleX = 1.0;
    public double scaleY = 1.0;
    public double angle;
    public double transitionX;
    public double transitionY;
    public int extraAngle;
    public List<KeyFrameDraft> keyFrameList = new ArrayList<>();


}
