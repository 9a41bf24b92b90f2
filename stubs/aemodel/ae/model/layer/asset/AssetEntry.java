package ae.model.layer.asset;

/** Stand-in for the AE template model library (ae.*) that the LanSong SDK reads templates with: one asset of a composition (a picture or video put in), with its size. */
public class AssetEntry {
    private final String id;
    private final int width;
    private final int height;

    public AssetEntry(String id, int width, int height) {
        this.id = id;
        this.width = width;
        this.height = height;
    }

    public String getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
