// Stand-in for DKPlayer's PlayerConfig (com.dueeeke.videoplayer, not served): how a video view plays:
// looping, SurfaceView or TextureView, and which engine (null: IjkPlayer).
package com.dueeeke.videoplayer.player;

public class PlayerConfig {
    public boolean isLooping;
    public boolean usingSurfaceView;
    public AbstractPlayer mAbstractPlayer;

    private PlayerConfig(Builder builder) {
        isLooping = builder.isLooping;
    }

    public static class Builder {
        private boolean isLooping;

        public Builder setLooping() {
            isLooping = true;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
