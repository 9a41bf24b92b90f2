package com.meicam.sdk;

import java.util.List;

/**
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which renders nothing: an effect on a video
 * clip, built in (by name) or from an installed package (by id).
 */
public class NvsVideoFx extends NvsFx {
    static final int TYPE_BUILTIN = 0;
    static final int TYPE_PACKAGE = 1;

    private final String builtinName;
    private final String packageId;
    private final int type;
    List<NvsVideoFx> owner;

    NvsVideoFx(String builtinName, String packageId, int type) {
        this.builtinName = builtinName;
        this.packageId = packageId;
        this.type = type;
    }

    public String getBuiltinVideoFxName() {
        return builtinName;
    }

    public String getVideoFxPackageId() {
        return packageId;
    }

    public int getIndex() {
        return owner == null ? -1 : owner.indexOf(this);
    }
}
