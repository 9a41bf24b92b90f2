/*
 * Holds one shared integer constant, DEFAULT_VALUE, fixed at zero.
 */
package com.brareto.animation_video;

public class AnimVideoConstants {
    public static final int DEFAULT_VALUE = 0;

}
