/*
 * Contract for a clip that lists items of type T and has an index, a layer and a track index, with
 * setters that take both the old and the new label, text or title.
 */
package com.brareto.animation_video.h.m.track;

import java.util.List;

public interface TrackClip<T> {

    List<T> getItems();

    int getIndex();
    
    int getCount();
    
    void setIndex(int index);
    
    void setLayer(int layer);
    
    int getLayer();
    
    int getTrackIndex();

    void setLabel(String oldLabel, String newLabel);
    
    void setText(String oldText, String newText);
    
    void setSpeed(int speed);
    
    void setTitle(String oldTitle, String newTitle);
    
}
