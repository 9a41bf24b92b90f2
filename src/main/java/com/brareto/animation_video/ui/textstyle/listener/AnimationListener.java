package com.brareto.animation_video.ui.textstyle.listener;

/**
 * Marks a text target whose animations can be edited; the calls are in AlignmentListener.
 */
public interface AnimationListener {
}
