/*
 * Shows a rubbish-bin drop target with a mask over it. Callers pass pointer coordinates to
 * isCovered, which hides the mask while the point is inside the bin and shows it otherwise, and
 * setCutEnable sets the bin's selected state, which is off at creation.
 */
package com.valtara.timeline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valtara.timeline.R;

public class Deleter extends RelativeLayout {

    private ImageView mRubbishBin;
    private View mMask;

    public Deleter(Context context) {
        this(context, null);
    }

    public Deleter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflates straight into this layout, so the bin and mask become its children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_deleter, this);
        mRubbishBin = (ImageView) view.findViewById(R.id.rubbish_bin);
        mMask = view.findViewById(R.id.mask);
        setCutEnable(false);
    }

    private void onHover(boolean isHover) {
        if (isHover) {
            mMask.setVisibility(View.GONE);
        } else {
            mMask.setVisibility(View.VISIBLE);
        }
    }

    /**
     * if clip covered the rubbish bin
     */
    public boolean isCovered(float rawX, float rawY) {
        // Strict comparisons against the bin's bounds in its parent's coordinates, so a point
        // exactly on an edge counts as outside.
        boolean coverd = (rawX > mRubbishBin.getLeft() &&
                rawX < mRubbishBin.getRight() &&
                rawY > mRubbishBin.getTop() &&
                rawY < mRubbishBin.getBottom());
        if (coverd) {
            onHover(true);
            return true;
        }
        onHover(false);
        return false;
    }

    /**
     * Marks the rubbish bin as selected when cutting is enabled.
     */
    public void setCutEnable(boolean enable) {
        mRubbishBin.setSelected(enable);
    }
}
