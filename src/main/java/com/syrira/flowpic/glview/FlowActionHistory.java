package com.syrira.flowpic.glview;

import android.graphics.Path;

import java.util.List;

/** One step of the flow editor, kept for undo and redo: a flow path or a protected area. */
public class FlowActionHistory {
    public enum FlowActionHistoryType {
        ADD_FLOW_PATH, DEL_FLOW_PATH, ADD_FLOW_PROTECT_PATH, DEL_FLOW_PROTECT_PATH
    }

    public FlowActionHistoryType type;
    /** The flow path's points (flow steps). */
    public List<FlowPicMotionLayout.FlowPoint> points;
    /** The brushed or erased stroke (protect steps) and its width. */
    public Path path;
    public float strokeWidth;
}
