/*
 * Short sound effect draft: an audio file path, a name and a volume.
 */
package com.valtara.timeline.refactor.bean.draft;

public class ShortSoundFxDraft extends FxElementDraft {
    public String audioPath;
    public String name;
    public float volume;
}
