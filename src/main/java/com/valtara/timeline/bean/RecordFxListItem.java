/*
 * Plain public-field list entry for a record effect: its drawable, effect ID, name, position and
 * selection flag.
 */
package com.valtara.timeline.bean;

import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class RecordFxListItem implements Serializable{
    public Drawable image_drawable;
    public String fxID;
    public String fxName;
    public int index;
    public boolean selected = false;
}
