/*
 * Describes an inclusive span of frames from start to end, with an anchor used as a key and
 * cut-in, cut-out, marker and offset values that are only stored and default to 0. Example: start
 * 10 and end 19 give a length of 10, contain 10 through 19, and toRelative(15) returns 5. getEnd
 * and getEndFrame return the same field, as do getStart and getStartFrame.
 */
package com.android.anima.scene;

public class FrameRange {

    private int anchor;

    private int start;

    private int end;

    private int cutIn;

    private int cutOut;

    private int marker;

    private int offset;

    /**
     * The anchor stays 0 with this constructor.
     */
    public FrameRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public FrameRange(int anchor, int start, int end) {
        this.anchor = anchor;
        this.start = start;
        this.end = end;
    }

    public boolean contains(int position) {
        return position >= start && position <= end;
    }

    public int getAnchor() {
        return anchor;
    }

    public int getLength() {
        return end - start + 1;
    }

    public int getCutIn() {
        return cutIn;
    }

    public int getCutOut() {
        return cutOut;
    }

    public int getEndFrame() {
        return end;
    }

    public int getEnd() {
        return end;
    }

    public int getMarker() {
        return marker;
    }

    public int getStartFrame() {
        return start;
    }

    public int getOffset() {
        return offset;
    }

    public int toRelative(int absolute) {
        // Positions before start give negative results; nothing is clamped.
        return absolute - start;
    }

    public void setCutIn(int cutIn) {
        this.cutIn = cutIn;
    }

    public void setCutOut(int cutOut) {
        this.cutOut = cutOut;
    }

    public void setMarker(int marker) {
        this.marker = marker;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getStart() {
        return start;
    }
}
