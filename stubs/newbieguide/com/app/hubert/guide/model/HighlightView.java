package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

/**
 * Stand-in for NewbieGuide's HighlightView: a highlight around a view of the activity, grown by a
 * padding.
 */
public class HighlightView implements HighLight {
    private final View mHole;
    private final Shape mShape;
    private final int mRound;
    private final int mPadding;

    public HighlightView(View hole, Shape shape, int round, int padding) {
        mHole = hole;
        mShape = shape;
        mRound = round;
        mPadding = padding;
    }

    @Override
    public RectF getRectF(View guideView) {
        int[] hole = new int[2];
        int[] guide = new int[2];
        mHole.getLocationInWindow(hole);
        guideView.getLocationInWindow(guide);
        float left = hole[0] - guide[0];
        float top = hole[1] - guide[1];
        return new RectF(left - mPadding, top - mPadding,
                left + mHole.getWidth() + mPadding, top + mHole.getHeight() + mPadding);
    }

    @Override
    public Shape getShape() {
        return mShape;
    }

    @Override
    public int getRound() {
        return mRound;
    }
}
