/*
 * Holds four button rows (replace, zoom in, zoom out, re-edit) and switches which of them show
 * between mode 1 and video mode 2. measureHW must be called twice from an Activity context. The
 * first call records the width in the current layout and the second switches to video mode and
 * records that width. Both calls set the shared height. getEditPanelWidth then returns the cached
 * width for whichever mode is active.
 */
package com.syriRa.VCore.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.syriRa.VCore.R;

public class AEEditPanel extends LinearLayout {
    /**
     * 1 is the starting mode and 2 is set by setShowMode(true); getEditPanelWidth uses this value
     * to choose which cached width to return.
     */
    private int editPanelModel = 1;
    private int editPanelHeight;
    /**
     * Both widths stay 0 until measureHW fills them, and isHasMeasure treats 0 as "not measured".
     */
    private int editPanelIModeWidth;
    private int editPanelVModeWidth;

    private OnClickListener onClickListener;
    private LinearLayout llReplace;
    private LinearLayout llZoomIn;
    private LinearLayout llZoomOut;
    private LinearLayout llReEdit;

    public AEEditPanel(Context context) {
        super(context);
        init();
    }

    public AEEditPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AEEditPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // attachToRoot is true, so the layout's views become children of this panel and the
        // findViewById lookups below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_aeedit_panel, this, true);
        llReplace = findViewById(R.id.view_aeedit_panel_ll_replace);
        llZoomIn = findViewById(R.id.view_aeedit_panel_ll_zoomin);
        llZoomOut = findViewById(R.id.view_aeedit_panel_ll_zoomout);
        llReEdit = findViewById(R.id.view_aeedit_panel_ll_reedit);
    }

    public int getEditPanelHeight() {
        return editPanelHeight;
    }

    /**
     * Returns 0 if the active mode has not been measured yet.
     */
    public int getEditPanelWidth() {
        if (editPanelModel == 2)
            return editPanelVModeWidth;
        else
            return editPanelIModeWidth;
    }

    /**
     * Becomes true only after measureHW has run twice and both measured widths were non-zero.
     */
    public boolean isHasMeasure() {
        return editPanelVModeWidth != 0 && editPanelIModeWidth != 0;
    }

    public void measureHW() {
        // With a non-Activity context nothing is measured and every size stays 0.
        if (getContext() instanceof Activity) {
            Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);

            // The first call measures whatever mode is active, mode 1 unless changed. The second
            // call switches to video mode and leaves the panel in that mode afterwards.
            if (editPanelIModeWidth == 0) {
                measure(point.x, point.y);
                editPanelIModeWidth = getMeasuredWidth();
                editPanelHeight = getMeasuredHeight();
            } else {
                setShowMode(true);
                measure(point.x, point.y);
                editPanelVModeWidth = getMeasuredWidth();
                editPanelHeight = getMeasuredHeight();
            }
        }
    }

    /**
     * The same listener goes to all four rows rather than to the panel itself, so the View passed
     * to onClick is the row that was tapped.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.onClickListener = l;
        llReplace.setOnClickListener(l);
        llZoomIn.setOnClickListener(l);
        llZoomOut.setOnClickListener(l);
        llReEdit.setOnClickListener(l);
    }

    /**
     * Video mode shows re-edit and hides both zoom rows, and the other mode does the reverse; the
     * replace row is never changed here.
     */
    public void setShowMode(boolean isVideoMode) {
        if (isVideoMode) {
            editPanelModel = 2;
            llReEdit.setVisibility(View.VISIBLE);
            llZoomIn.setVisibility(View.GONE);
            llZoomOut.setVisibility(View.GONE);
        } else {
            editPanelModel = 1;
            llReEdit.setVisibility(View.GONE);
            llZoomIn.setVisibility(View.VISIBLE);
            llZoomOut.setVisibility(View.VISIBLE);
        }
    }
}
