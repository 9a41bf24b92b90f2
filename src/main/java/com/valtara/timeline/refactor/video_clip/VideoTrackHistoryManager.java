/*
 * Keeps an undo and redo log of track-level clip changes. Each save appends a node tagged with the
 * current step nodeIndex, and commit moves to the next step, so nodes stay sorted by step.
 * revocation steps back one and replays that step's nodes inverted through VideoTrackInteractive;
 * remake replays the current step's nodes as recorded and steps forward. setTrackInteractive must
 * be called before any node is replayed.
 */
package com.valtara.timeline.refactor.video_clip;

import com.syrira.common.utils.util.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

public class VideoTrackHistoryManager {

    /**
     * Next step to record into; after an undo it points at the step just undone, which remake
     * replays.
     */
    private int nodeIndex;
    /**
     * Set by an undo that actually steps back and cleared by the next save; remake leaves it set.
     */
    private boolean undone;
    private List<VideoClipChangeNode> changeNodes = new ArrayList<>();
    private VideoTrackInteractive trackInteractive;

    public void commit() {
        nodeIndex += 1;
    }

    public void remake() {
        for (VideoClipChangeNode node : changeNodes) {
            if (node.getIndex() == nodeIndex) {
                switch (node.getEvent()) {
                    case VideoClipChangeNode.EVENT_ADD:
                        trackInteractive.resurgence(node.getClipId());
                        ToastUtils2.showLong("还原:添加视频");
                        break;
                    case VideoClipChangeNode.EVENT_DELETE:
                        trackInteractive.removeClip(node.getClipId());
                        ToastUtils2.showLong("还原:删除");
                        break;
                    case VideoClipChangeNode.EVENT_MOVE:
                        trackInteractive.move(node.getClipId(), false);
                        ToastUtils2.showLong("还原:拖移");
                        break;
                    case VideoClipChangeNode.EVENT_DISPATCH:
                        trackInteractive.historyDispatch(node.getClipId(), false);
                        break;
                }
            } else if (node.getIndex() > nodeIndex) {
                // Nodes are sorted by step, so the first node past the current step ends the scan.
                break;
            }
        }
        nodeIndex += 1;
    }

    public void revocation() {
        // E.g. step 0 adds clip 7, commit, step 1 moves clip 7, commit: nodeIndex is 2. Undo gives
        // 1 and calls move(7, true); a second undo gives 0 and removes clip 7; a third clamps at 0
        // and does nothing.
        if (--nodeIndex < 0) {
            nodeIndex = 0;
            return;
        }
        undone = true;
        for (VideoClipChangeNode node : changeNodes) {
            if (node.getIndex() == nodeIndex) {
                switch (node.getEvent()) {
                    case VideoClipChangeNode.EVENT_ADD:
                        trackInteractive.removeClip(node.getClipId());
                        ToastUtils2.showLong("撤销:添加视频");
                        break;
                    case VideoClipChangeNode.EVENT_DELETE:
                        trackInteractive.resurgence(node.getClipId());
                        ToastUtils2.showLong("撤销:删除");
                        break;
                    case VideoClipChangeNode.EVENT_MOVE:
                        trackInteractive.move(node.getClipId(), true);
                        ToastUtils2.showLong("撤销:拖移");
                        break;
                    case VideoClipChangeNode.EVENT_DISPATCH:
                        trackInteractive.historyDispatch(node.getClipId(), true);
                        break;
                }
            } else if (node.getIndex() > nodeIndex) {
                break;
            }
        }
    }

    /**
     * Records the change against the current step. Several saves before commit() are undone and
     * redone together. The first save after an undo drops the undone steps, so they can no longer
     * be redone.
     */
    public void save(int clip, int event) {
        if (undone) {
            undone = false;
            // E.g. nodes at steps 0, 1, 1 with nodeIndex 1: both step-1 nodes are dropped and the
            // new node takes step 1.
            while (!changeNodes.isEmpty() && changeNodes.get(changeNodes.size() - 1).getIndex() >= nodeIndex) {
                changeNodes.remove(changeNodes.size() - 1);
            }
        }
        changeNodes.add(new VideoClipChangeNode(nodeIndex, clip, event));
    }

    public void setTrackInteractive(VideoTrackInteractive trackInteractive) {
        this.trackInteractive = trackInteractive;
    }

}
