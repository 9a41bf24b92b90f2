/*
 * Supplies the position MusicPlayer2 seeks to once its media is prepared.
 */
package com.brareto.visualchart.utils;

public interface PositionProvider {
    long getPosition();
}
