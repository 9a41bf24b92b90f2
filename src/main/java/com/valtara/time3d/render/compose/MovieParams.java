package com.valtara.time3d.render.compose;

/** What CreateVideo makes: length, size, frame rate and the mp4 path. */
public class MovieParams {
    public float totalTimeS;
    public int width;
    public int height;
    public int frameRate = 30;
    public int bitRate;
    public String dstMp4Path;

    public static class Builder {
        private final MovieParams params = new MovieParams();

        public Builder setTotalTimeS(float totalTimeS) {
            params.totalTimeS = totalTimeS;
            return this;
        }

        public Builder setWidth(int width, int height) {
            params.width = width;
            params.height = height;
            return this;
        }

        public Builder setDstMp4Path(String dstMp4Path) {
            params.dstMp4Path = dstMp4Path;
            return this;
        }

        public MovieParams build() {
            if (params.bitRate <= 0) {
                params.bitRate = params.width * params.height * 4;
            }
            return params;
        }
    }
}
