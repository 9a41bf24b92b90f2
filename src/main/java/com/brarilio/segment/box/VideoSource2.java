package com.brarilio.segment.box;

/**
 * A video decoded on the GL thread into a texture: readFrame decodes up to a time, updateTexImage
 * latches the decoded frame and draws it into the decoder's texture.
 */
final class VideoSource2 {
    private final BoxAssetInfo info;
    private VideoDecoder2 decoder;
    private int textureId = -1;
    private long lastTimeUs = -1;

    VideoSource2(String path) {
        this.info = new BoxAssetInfo(path);
    }

    boolean open() {
        if (!info.prepare() || !info.hasVideo()) {
            return false;
        }
        decoder = new VideoDecoder2(info, info.getWidth(), info.getHeight());
        if (!decoder.prepare()) {
            decoder.release();
            decoder = null;
            return false;
        }
        decoder.start();
        return true;
    }

    /** Decodes until the frame at or after timeUs (or the end); false when none came. */
    boolean readFrame(long timeUs, boolean seek) {
        if (decoder == null) {
            return false;
        }
        for (int tries = 0; tries < 200 && !decoder.isEndOfStream(); tries++) {
            long t = decoder.readNextFrameTime();
            if (t >= 0) {
                lastTimeUs = t;
                if (!seek || t >= timeUs) {
                    return true;
                }
            }
        }
        return lastTimeUs >= 0 && decoder.isEndOfStream();
    }

    void updateTexImage() {
        if (decoder != null && decoder.waitForFrame(false)) {
            textureId = decoder.drawFrame();
        }
    }

    int getTextureId() {
        return textureId;
    }

    void stop() {
        release();
    }

    void release() {
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
    }
}
