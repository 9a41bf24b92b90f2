/*
 * Holds a media path and a float volume that defaults to 1.
 */
package com.brareto.visualchart.utils;

public class MusicConfig {
    public float volume = 1;
    public String path;
}
