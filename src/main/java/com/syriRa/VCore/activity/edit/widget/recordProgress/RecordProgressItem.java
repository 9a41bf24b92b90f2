/*
 * Plain data holder pairing a count with a long time, with no behaviour.
 */
package com.syriRa.VCore.activity.edit.widget.recordProgress;

public class RecordProgressItem {
    public int count;

    public long time;
}
