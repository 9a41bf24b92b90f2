package ae.composition.model;

/** Stand-in for the AE template model library (ae.*) that the LanSong SDK reads templates with: a replaceable asset of a composition: its key (asset id), file and the time it shows. */
public class AeLayerEntry {
    private final String key;
    private String path;
    private final int width;
    private final int height;
    long durationUs;

    AeLayerEntry(String key, String path, int width, int height) {
        this.key = key;
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public String getKey() {
        return key;
    }

    /** The asset's file name in the template. */
    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** How long the layers showing it last, in microseconds. */
    public long getDuration() {
        return durationUs;
    }
}
