package com.shixing.sxvideoengine;

/** Stand-in for the SXVideoEngine (com.shixing.sxvideoengine), a template video renderer that is not rebuilt here: plays a template (nothing is shown); it keeps whether it plays. */
public class SXTemplatePlayer {
    private final SXTemplate template;
    private boolean playing;

    SXTemplatePlayer(SXTemplate template) {
        this.template = template;
    }

    /** The template's length in seconds. */
    public float getDuration() {
        return template.getDuration();
    }

    public void start() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }
}
