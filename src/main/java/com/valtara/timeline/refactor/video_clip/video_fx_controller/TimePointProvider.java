/*
 * Supplies an in-point time as a long value.
 */
package com.valtara.timeline.refactor.video_clip.video_fx_controller;

public interface TimePointProvider {
    long getInPoint();
}
