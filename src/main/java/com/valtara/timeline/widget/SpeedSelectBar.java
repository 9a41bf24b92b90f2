/*
 * Builds a horizontal speed picker with five nodes for the ratios 0.2, 1, 2, 3 and 4, placed along
 * a container with equal spacers between them. Each NodeInfo owns its inflated view and its own
 * active flag. Releasing a touch on a node activates it, and the node reports this through
 * NodeActiveChangeListener. The bar then deactivates the previously active node, records the new
 * one as the current selection and forwards it to the outside NodeChangeListener. getRatio and
 * setRatio read and change the selection through that same path.
 */
package com.valtara.timeline.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtara.timeline.R;

import java.util.ArrayList;

public class SpeedSelectBar extends LinearLayout {
    private int mDefaultIndex = 0;
    private ArrayList<Float> mRatios;
    /**
     * Holds the starting active flag for each ratio, by index. Only index 4 is true, so the 4x
     * node starts selected.
     */
    private ArrayList<Boolean> mNodeActiveState;
    private ArrayList<NodeInfo> mNodeInfos;
    private NodeInfo mLastActiveNodeInfo = null;
    private LinearLayout mNodeContainer;
    private NodeChangeListener mNodeChangeListener;

    public SpeedSelectBar(Context context) {
        super(context);
        init(context);
    }

    public SpeedSelectBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpeedSelectBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mRatios = new ArrayList<>();
        mRatios.add(0.2f);
        mRatios.add(1f);
        mRatios.add(2f);
        mRatios.add(3f);
        mRatios.add(4f);
        mDefaultIndex = 1;

        mNodeActiveState = new ArrayList<>();
        mNodeActiveState.add(false);
        mNodeActiveState.add(false);
        mNodeActiveState.add(false);
        mNodeActiveState.add(false);
        mNodeActiveState.add(true);

        mNodeInfos = new ArrayList<>();
        View rootView = LayoutInflater.from(context).inflate(R.layout.speed_select_bar, null);
        // The layout is inflated without a parent and then added as a child. The nodes go into its
        // node_container, not into the bar itself.
        addView(rootView);
        mNodeContainer = rootView.findViewById(R.id.node_container);
        for (int i = 0; i < mRatios.size(); i++) {
            addNode(context, i);
        }
    }

    private void addNode(Context context, int index) {
        // Each node after the first gets a zero-width spacer with weight 1 in front of it. Five
        // nodes therefore get four equal gaps that share the spare width.
        if (index > 0) {
            LayoutParams lineLayoutParam = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            lineLayoutParam.weight = 1;
            mNodeContainer.addView(new View(context), lineLayoutParam);
        }
        // only every other node shows its label
        boolean isShow = index % 2 == 0;
        // The label shows the float followed by "x". Indexes 0, 2 and 4 read "0.2x", "2.0x" and
        // "4.0x".
        NodeInfo nodeInfo = new NodeInfo(context, mRatios.get(index), isShow);
        boolean isActive = mNodeActiveState.get(index);
        // The starting state is set before the listener is attached, so it fires no callback. The
        // starting selection is therefore recorded directly in mLastActiveNodeInfo.
        nodeInfo.setActive(isActive);
        if (isActive) {
            mLastActiveNodeInfo = nodeInfo;
        }
        nodeInfo.setActiveChangeListener(mNodeClickListener);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        mNodeContainer.addView(nodeInfo.getView(), layoutParams);
        // Nodes are added in index order, so this appends and keeps mNodeInfos aligned with
        // mRatios.
        mNodeInfos.add(index, nodeInfo);
    }

    public interface NodeChangeListener {
        void onChange(NodeInfo nodeInfo);
    }

    public void setmNodeChangeListener(NodeChangeListener nodeChangeListener) {
        this.mNodeChangeListener = nodeChangeListener;
    }

    private NodeActiveChangeListener mNodeClickListener = new NodeActiveChangeListener() {
        @Override
        public void onActiveChange(NodeInfo nodeInfo) {
            // Deactivating the old node calls setActive(false), which never fires this listener,
            // so the handler cannot re-enter itself.
            if (mLastActiveNodeInfo == nodeInfo) {
                return;
            }
            if (mLastActiveNodeInfo != null) {
                mLastActiveNodeInfo.setActive(false);
            }
            mLastActiveNodeInfo = nodeInfo;
            if (mNodeChangeListener != null) {
                mNodeChangeListener.onChange(nodeInfo);
            }
        }
    };

    public float getRatio() {
        if (mLastActiveNodeInfo == null) {
            // Falls back to normal speed when no node is recorded as active.
            return 1f;
        }
        return mLastActiveNodeInfo.getRatio();
    }

    public void setRatio(float ratio) {
        // Uses exact float equality, so setRatio(2f) matches index 2. A value such as 1.5f matches
        // no node and falls back to mDefaultIndex, the 1x node. Activating a node that is already
        // active changes nothing.
        for (NodeInfo nodeInfo : mNodeInfos) {
            if (nodeInfo.getRatio() == ratio) {
                nodeInfo.setActive(true);
                return;
            }
        }
        mNodeInfos.get(mDefaultIndex).setActive(true);
    }

    public static class NodeInfo {
        private Context context;
        private float ratio = 1f;
        private boolean isActive;
        private View view;
        private TextView nodeLabelView;
        private boolean isShow;
        private View hLine;
        private View activeView;
        private float lastX;
        private NodeActiveChangeListener mActiveChangeListener;

        public NodeInfo(Context context, float ratio, boolean isShow) {
            this.context = context;
            this.ratio = ratio;
            this.isShow = isShow;
            createView();
        }

        private void createView() {
            // Ensures the node view is inflated and wired only once.
            if (this.view != null) {
                return;
            }
            this.view = LayoutInflater.from(context).inflate(R.layout.speed_select_node, null);
            this.hLine = this.view.findViewById(R.id.h_line);
            this.nodeLabelView = this.view.findViewById(R.id.bottomSpeed);
            if (this.isShow) {
                nodeLabelView.setText(ratio + "x");
                // Only labelled nodes get this colour on their h_line. Unlabelled nodes keep the
                // colour from the layout.
                this.hLine.setBackgroundColor(Color.parseColor("#FFF50D86"));
            }
            this.activeView = this.view.findViewById(R.id.active_view);
            this.activeView.setVisibility(GONE);
            view.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            lastX = event.getX();
                            break;
                        case MotionEvent.ACTION_UP: {
                            setActive(true);
                            break;
                        }
                    }
                    // Returning true consumes ACTION_DOWN, which lets the same view receive the
                    // ACTION_UP that activates the node.
                    return true;
                }
            });
        }

        public float getRatio() {
            return ratio;
        }

        public View getView() {
            return this.view;
        }

        public void setActive(boolean active) {
            // Repeated calls with the same state return early, so listeners hear about a node only
            // when it switches from inactive to active.
            if (isActive == active) {
                return;
            }
            isActive = active;
            activeView.setVisibility(isActive ? VISIBLE : GONE);
            if (isActive) {
                if (mActiveChangeListener != null) {
                    mActiveChangeListener.onActiveChange(this);
                }
            }
        }

        public void setActiveChangeListener(NodeActiveChangeListener activeChangeListener) {
            this.mActiveChangeListener = activeChangeListener;
        }
    }

    public interface NodeActiveChangeListener {
        void onActiveChange(NodeInfo nodeInfo);
    }
}
