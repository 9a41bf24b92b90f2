/*
 * newClip turns a file into a clip: an unreadable file or an audio file gives null, a picture with
 * no trim out shows for the default picture time, and a video runs to its duration. Transitions
 * are stored by source clip and dropped when that clip is removed, and the last clip cannot take
 * one. Stickers, captions and effects are only kept in lists.
 */
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which renders nothing: a video track with
 * its clips, the transitions between them, and its own stickers, captions and effects.
 */
public class NvsVideoTrack extends NvsTrack<NvsVideoClip> {
    private final Map<NvsVideoClip, NvsVideoTransition> transitions = new HashMap<>();
    private final List<NvsTrackAnimatedSticker> stickers = new ArrayList<>();
    private final List<NvsTrackCaption> captions = new ArrayList<>();
    private final List<NvsTrackVideoFx> fxs = new ArrayList<>();

    NvsVideoTrack(NvsTimeline timeline) {
        super(timeline);
    }

    @Override
    NvsVideoClip newClip(String path, long trimIn, long trimOut) {
        NvsAVFileInfo info = NvsAVFileInfo.read(path);
        if (info == null || info.getAVFileType() == NvsAVFileInfo.AV_FILE_TYPE_AUDIO) {
            return null;
        }
        if (info.getAVFileType() == NvsAVFileInfo.AV_FILE_TYPE_IMAGE) {
            long out = trimOut < 0 ? trimIn + NvsVideoClip.DEFAULT_IMAGE_DURATION : trimOut;
            return new NvsVideoClip(path, NvsVideoClip.VIDEO_CLIP_TYPE_IMAGE, Long.MAX_VALUE, trimIn, out);
        }
        long out = trimOut < 0 ? info.getDuration() : trimOut;
        return new NvsVideoClip(path, NvsVideoClip.VIDEO_CLIP_TYPE_AV, NvsClip.limit(info), trimIn, out);
    }

    @Override
    void removed(NvsVideoClip clip) {
        transitions.remove(clip);
    }

    @Override
    public int getIndex() {
        return timeline.videoTracks.indexOf(this);
    }

    /** The transition after the clip at srcClipIndex; a null name takes it off. */
    public NvsVideoTransition setBuiltinTransition(int srcClipIndex, String name) {
        return setTransition(srcClipIndex, NvsVideoTransition.VIDEO_TRANSITION_TYPE_BUILTIN, name);
    }

    public NvsVideoTransition setPackagedTransition(int srcClipIndex, String packageId) {
        return setTransition(srcClipIndex, NvsVideoTransition.VIDEO_TRANSITION_TYPE_PACKAGE, packageId);
    }

    private NvsVideoTransition setTransition(int srcClipIndex, int type, String name) {
        NvsVideoClip clip = getClipByIndex(srcClipIndex);
        if (clip == null || srcClipIndex == clips.size() - 1) {
            return null;
        }
        if (name == null || name.isEmpty()) {
            transitions.remove(clip);
            return null;
        }
        NvsVideoTransition transition = new NvsVideoTransition(type, name);
        transitions.put(clip, transition);
        return transition;
    }

    public NvsVideoTransition getTransitionBySourceClipIndex(int srcClipIndex) {
        NvsVideoClip clip = getClipByIndex(srcClipIndex);
        return clip == null ? null : transitions.get(clip);
    }

    public NvsTrackAnimatedSticker addAnimatedSticker(long inPoint, long duration, String packageId) {
        return addCustomAnimatedSticker(inPoint, duration, packageId, null);
    }

    /** A sticker whose picture is the file at customImagePath. */
    public NvsTrackAnimatedSticker addCustomAnimatedSticker(long inPoint, long duration, String packageId, String customImagePath) {
        NvsTrackAnimatedSticker sticker = new NvsTrackAnimatedSticker(timeline, packageId, customImagePath, inPoint, duration);
        stickers.add(sticker);
        return sticker;
    }

    public boolean removeAnimatedSticker(NvsTrackAnimatedSticker sticker) {
        return stickers.remove(sticker);
    }

    public NvsTrackCaption addModularCaption(String text, long inPoint, long duration) {
        NvsTrackCaption caption = new NvsTrackCaption(text, inPoint, duration);
        captions.add(caption);
        return caption;
    }

    public boolean removeCaption(NvsTrackCaption caption) {
        return captions.remove(caption);
    }

    public boolean removeTrackVideoFx(NvsTrackVideoFx fx) {
        return fxs.remove(fx);
    }

    public NvsTrackVideoFx addBuiltinTrackVideoFx(long inPoint, long duration, String name) {
        NvsTrackVideoFx fx = new NvsTrackVideoFx(name, inPoint, duration, true);
        fxs.add(fx);
        return fx;
    }

    public NvsTrackVideoFx addPackagedTrackVideoFx(long inPoint, long duration, String packageId) {
        NvsTrackVideoFx fx = new NvsTrackVideoFx(packageId, inPoint, duration);
        fxs.add(fx);
        return fx;
    }
}
