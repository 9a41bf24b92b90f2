/*
 * Groups an element's selected, hidden, flipped and locked states as mutable public booleans.
 */
package com.brareto.animation_video.preview;

public class ElementFlags {
    public boolean selected;
    public boolean hidden;
    public boolean flipped;
    public boolean locked;
}
