package com.valtara.timeline.bean;

/**
 * What a span on the timeline shows: its timeline type, label and time text.
 */
public class SpanInfo {
    private final int type;
    private final String label;
    private final String time;

    public SpanInfo(int type, String label, String time) {
        this.type = type;
        this.label = label;
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public String getTime() {
        return time;
    }
}
