package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which renders nothing: a clip of an audio
 * track with its effects.
 */
public class NvsAudioClip extends NvsClip {
    private final List<NvsFx> fxList = new ArrayList<>();

    NvsAudioClip(String filePath, long fileDuration, long trimIn, long trimOut) {
        super(filePath, fileDuration, trimIn, trimOut);
    }

    public NvsFx appendFx(String name) {
        NvsFx fx = new NvsFx();
        fxList.add(fx);
        return fx;
    }

    public boolean removeFx(int fxIndex) {
        if (fxIndex < 0 || fxIndex >= fxList.size()) {
            return false;
        }
        fxList.remove(fxIndex);
        return true;
    }
}
