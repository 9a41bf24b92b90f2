package com.brarilio.segment.box;

/**
 * A sound of the composition: a file played from a time of the composition, for its length (or
 * the composition's), at a volume, looping or not. Its PCM is made on prepare and played while
 * the composition plays.
 */
public class TLAPIAudioLayer {
    private final String path;
    private String pcmPath;
    private long originalDurationUs;
    private long startTimeOfComp;
    private long compDurationUs = Long.MAX_VALUE;
    private float audioVolume = 1.0f;
    private boolean looping;
    private boolean muted;
    private PcmAudioPlayer player;

    public TLAPIAudioLayer(String path) {
        this.path = path;
    }

    /** Reads the length and converts the sound to PCM; false when the file has no sound. */
    public boolean prepare() {
        BoxAssetInfo info = new BoxAssetInfo(path);
        if (!info.prepare() || !info.hasAudio()) {
            TLAPILog.e("TLAPIAudioLayer error. no audio in " + path);
            return false;
        }
        originalDurationUs = info.getDurationUs();
        pcmPath = AudioConverter.convertToPcm(path);
        if (pcmPath != null) {
            player = new PcmAudioPlayer(pcmPath, startTimeOfComp);
            player.setVolume(audioVolume);
        }
        return pcmPath != null;
    }

    /** The PCM file mixed into an export; the original file until prepared. */
    public String getSource() {
        return pcmPath != null ? pcmPath : path;
    }

    public String getPath() {
        return path;
    }

    public long getOriginalDurationUs() {
        return originalDurationUs;
    }

    public long getStartTimeOfComp() {
        return startTimeOfComp;
    }

    public void setStartTimeOfComp(long timeUs) {
        this.startTimeOfComp = Math.max(0, timeUs);
    }

    public void setCompDurationUs(long durationUs) {
        this.compDurationUs = durationUs;
    }

    /** How long the sound plays in the composition: its length, or to the composition's end when looping. */
    public long getDisplayDurationUs() {
        long rest = compDurationUs - startTimeOfComp;
        return looping ? Math.max(0, rest) : Math.max(0, Math.min(originalDurationUs, rest));
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isLooping() {
        return looping;
    }

    public float getAudioVolume() {
        return audioVolume;
    }

    public void setAudioVolume(float volume) {
        if (volume >= 0) {
            this.audioVolume = volume;
            if (player != null) {
                player.setVolume(muted ? 0f : volume);
            }
        }
    }

    void play(boolean playing) {
        if (player != null) {
            if (playing) {
                player.resume();
            } else {
                player.pause();
            }
        }
    }

    void seekTo(long compTimeUs) {
        if (player != null) {
            player.seekTo(Math.max(0, compTimeUs - startTimeOfComp));
        }
    }

    void setMuted(boolean muted) {
        this.muted = muted;
        if (player != null) {
            player.setVolume(muted ? 0f : audioVolume);
        }
    }

    void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
