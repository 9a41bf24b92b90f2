package com.brareto.simple_music_selector.model;

/**
 * A sound effect of the online list: duration in whole seconds; filePath is set once the sound is
 * downloaded.
 */
public class ResponseSound {
    public int id;
    public String name;
    public String sourceUrl;
    public int duration;
    public String filePath;
}
