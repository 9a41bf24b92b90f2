/*
 * Keeps the timeline's tracks, effects, stickers and captions in plain lists and renders none of
 * them, where the real SDK draws them when it plays or compiles.
 */
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which renders nothing: a timeline keeps its
 * video and audio tracks, effects, stickers and captions as they are set. Its length is that of
 * its longest video track.
 */
public class NvsTimeline {
    private final NvsVideoResolution videoRes;
    private final NvsRational fps;
    private final NvsAudioResolution audioRes;
    final List<NvsVideoTrack> videoTracks = new ArrayList<>();
    final List<NvsAudioTrack> audioTracks = new ArrayList<>();
    private final List<NvsTimelineVideoFx> videoFxs = new ArrayList<>();
    private final List<NvsTimelineAnimatedSticker> stickers = new ArrayList<>();
    private final List<NvsTimelineCaption> captions = new ArrayList<>();
    private boolean renderOrderByZValue;
    /** Where playback or the last seek left the timeline, in microseconds. */
    long position;

    NvsTimeline(NvsVideoResolution videoRes, NvsRational fps, NvsAudioResolution audioRes) {
        this.videoRes = new NvsVideoResolution();
        this.videoRes.imageWidth = videoRes.imageWidth;
        this.videoRes.imageHeight = videoRes.imageHeight;
        this.videoRes.imagePAR = videoRes.imagePAR;
        this.fps = fps;
        this.audioRes = audioRes;
    }

    public NvsVideoResolution getVideoRes() {
        return videoRes;
    }

    public NvsRational getVideoFps() {
        return fps;
    }

    public long getDuration() {
        long d = 0;
        for (NvsVideoTrack track : videoTracks) {
            d = Math.max(d, track.getDuration());
        }
        return d;
    }

    /** Changes the picture size; both sides must be positive. */
    public boolean changeVideoSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            return false;
        }
        videoRes.imageWidth = width;
        videoRes.imageHeight = height;
        return true;
    }

    public void enableRenderOrderByZValue(boolean enable) {
        // Only stores the flag, and nothing here reads it; in the SDK it makes effects and
        // stickers render in order of their z values.
        renderOrderByZValue = enable;
    }

    public NvsVideoTrack appendVideoTrack() {
        NvsVideoTrack track = new NvsVideoTrack(this);
        videoTracks.add(track);
        return track;
    }

    public NvsAudioTrack appendAudioTrack() {
        NvsAudioTrack track = new NvsAudioTrack(this);
        audioTracks.add(track);
        return track;
    }

    public NvsVideoTrack getVideoTrackByIndex(int index) {
        return index >= 0 && index < videoTracks.size() ? videoTracks.get(index) : null;
    }

    public NvsAudioTrack getAudioTrackByIndex(int index) {
        return index >= 0 && index < audioTracks.size() ? audioTracks.get(index) : null;
    }

    public boolean removeVideoTrack(int index) {
        if (index < 0 || index >= videoTracks.size()) {
            return false;
        }
        videoTracks.remove(index);
        return true;
    }

    public boolean removeAudioTrack(int index) {
        if (index < 0 || index >= audioTracks.size()) {
            return false;
        }
        audioTracks.remove(index);
        return true;
    }

    public NvsTimelineVideoFx addBuiltinTimelineVideoFx(long inPoint, long duration, String name) {
        return addFx(new NvsTimelineVideoFx(name, null, inPoint, duration));
    }

    public NvsTimelineVideoFx addPackagedTimelineVideoFx(long inPoint, long duration, String packageId) {
        return addFx(new NvsTimelineVideoFx(null, packageId, inPoint, duration));
    }

    private NvsTimelineVideoFx addFx(NvsTimelineVideoFx fx) {
        videoFxs.add(fx);
        return fx;
    }

    /** @return the effect that came after it, or null */
    public NvsTimelineVideoFx removeTimelineVideoFx(NvsTimelineVideoFx fx) {
        int i = videoFxs.indexOf(fx);
        if (i < 0) {
            return null;
        }
        videoFxs.remove(i);
        return i < videoFxs.size() ? videoFxs.get(i) : null;
    }

    public NvsTimelineAnimatedSticker addAnimatedSticker(long inPoint, long duration, String packageId) {
        return addCustomAnimatedSticker(inPoint, duration, packageId, null);
    }

    public NvsTimelineAnimatedSticker addCustomAnimatedSticker(long inPoint, long duration, String packageId, String customImagePath) {
        NvsTimelineAnimatedSticker sticker = new NvsTimelineAnimatedSticker(this, packageId, customImagePath, inPoint, duration);
        stickers.add(sticker);
        return sticker;
    }

    /** @return the sticker that came after it, or null */
    public NvsTimelineAnimatedSticker removeAnimatedSticker(NvsTimelineAnimatedSticker sticker) {
        int i = stickers.indexOf(sticker);
        if (i < 0) {
            return null;
        }
        stickers.remove(i);
        return i < stickers.size() ? stickers.get(i) : null;
    }

    /** A caption in the given style package (null: the plain style). */
    public NvsTimelineCaption addCaption(String text, long inPoint, long duration, String captionStylePackageId) {
        // The style package id is ignored in this stub, so every caption keeps the plain style;
        // the SDK applies the given style package.
        NvsTimelineCaption caption = new NvsTimelineCaption(text, inPoint, duration);
        captions.add(caption);
        return caption;
    }

    /** @return the caption that came after it, or null */
    public NvsTimelineCaption removeCaption(NvsTimelineCaption caption) {
        int i = captions.indexOf(caption);
        if (i < 0) {
            return null;
        }
        captions.remove(i);
        return i < captions.size() ? captions.get(i) : null;
    }
}
