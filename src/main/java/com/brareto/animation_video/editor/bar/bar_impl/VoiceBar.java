/*
 * An element bar for an overlay item that relies entirely on the drawing and behaviour of
 * ElementBar.
 */
package com.brareto.animation_video.editor.bar.bar_impl;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brareto.animation_video.editor.bar.data.OverlayItem2;

@SuppressLint("ViewConstructor")
public class VoiceBar extends ElementBar<OverlayItem2> {
    public VoiceBar(Context context, OverlayItem2 barItem) {
        super(context, barItem);
    }

}
