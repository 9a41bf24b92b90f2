/*
 * Public-field record for one voice effect; selected starts false and no other field has a
 * default.
 */
package com.syriRa.VCore.entity;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class ChangOfVoiceDTO implements Serializable{
    public String fxName;
    public String fxID;
    public int    index;
    public Drawable image_drawable;
    public boolean selected = false;

}
