package ae.composition.model;

/** Stand-in for the AE template model library (ae.*) that the LanSong SDK reads templates with: how a video put into a composition is used. */
public class VideoLayerOptions {
    /** Whether the video's own sound is kept. */
    public boolean useSourceAudio = true;
}
