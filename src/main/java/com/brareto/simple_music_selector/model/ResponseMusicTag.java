/*
 * Holder for one music tag: its tag value and name.
 */
package com.brareto.simple_music_selector.model;

public class ResponseMusicTag {
    public String tag;
    public String tagName;
}
