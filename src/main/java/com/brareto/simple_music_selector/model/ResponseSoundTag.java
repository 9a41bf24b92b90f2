package com.brareto.simple_music_selector.model;

/**
 * A sound effect category; its id selects the sounds of the tab.
 */
public class ResponseSoundTag {
    public int id;
    public String name;
}
