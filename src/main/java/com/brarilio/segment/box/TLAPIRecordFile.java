/*
 * Pairs a file path with a duration; both fields are public and mutable.
 */
package com.brarilio.segment.box;

public class TLAPIRecordFile {
    public String path;
    public long duration;

    public TLAPIRecordFile(long duration, String path){
        this.path = path;
        this.duration = duration;
    }
}
