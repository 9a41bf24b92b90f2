/*
 * Holds the fixed set of mode ids 0, 1 and 2 in one shared array.
 */
package com.valtara.timeline.config;

public class ModeIds {
    public static final int[] modes = new int[]{0, 1, 2};
}
