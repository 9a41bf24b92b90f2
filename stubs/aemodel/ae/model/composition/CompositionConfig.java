package ae.model.composition;

import java.util.ArrayList;

import ae.model.layer.asset.AssetEntry;

/** Stand-in for the AE template model library (ae.*) that the LanSong SDK reads templates with: a composition's timing and its assets, as the AE preview takes them. */
public class CompositionConfig {
    /** The assets of a composition. */
    public static class AssetInfo {
        private final ArrayList<AssetEntry> assets = new ArrayList<>();

        public ArrayList<AssetEntry> getAssets() {
            return assets;
        }
    }

    private final AssetInfo assetInfo = new AssetInfo();
    private final long durationUs;
    private final int frameCount;
    private final float frameRate;

    public CompositionConfig(long durationUs, int frameCount, float frameRate) {
        this.durationUs = durationUs;
        this.frameCount = frameCount;
        this.frameRate = frameRate;
    }

    public AssetInfo getAssetInfo() {
        return assetInfo;
    }

    public long getDurationUs() {
        return durationUs;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public float getFrameRate() {
        return frameRate;
    }
}
