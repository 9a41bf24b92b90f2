/*
 * Holds one rounded-corner selection box that stays hidden until a range is selected. Each
 * constructor adds the box as a full-height child; moveChild sets its left margin and width and
 * shows it, and goneChildView hides it again without removing it, so the same child serves every
 * selection.
 */
package com.valtara.timeline.widget.layers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valtara.timeline.widget.CircleCornerContainerNew;

/**
 * 选择框的draw层
 */

public class VideoSelectEditLayer extends TimeLineEditLayer{

    private CircleCornerContainerNew mChild;

    public VideoSelectEditLayer(Context context){
        super(context);
        addChild(context);
    }

    private void addChild(Context context) {
        mChild= new CircleCornerContainerNew(context);
        RelativeLayout.LayoutParams parma = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        addView(mChild,parma);
        mChild.setVisibility(GONE);
    }

    public VideoSelectEditLayer(Context context, AttributeSet attrs){
        super(context, attrs);
        addChild(context);
    }

    public VideoSelectEditLayer(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        addChild(context);
    }

    /**
     * leftMargin and width are pixels within this layer; the box is made visible on every call, so
     * this alone is enough to show a new selection.
     */
    public void moveChild(int leftMargin,int width){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mChild.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        layoutParams.width = width;
        mChild.setLayoutParams(layoutParams);
        mChild.setVisibility(VISIBLE);
    }

    public void goneChildView() {
        if(mChild != null) {
            mChild.setVisibility(GONE);
        }
    }
}
