/*
 * An element bar for a clip track item that adds nothing to the base drawing or behaviour of
 * ElementBar.
 */
package com.brareto.animation_video.editor.bar.bar_impl;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brareto.animation_video.editor.bar.data.ClipTrackItem;

@SuppressLint("ViewConstructor")
public class PaletteBar extends ElementBar<ClipTrackItem> {

    public PaletteBar(Context context, ClipTrackItem barItem) {
        super(context, barItem);
    }
}
