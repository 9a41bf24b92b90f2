/*
 * Serializable record for a filter entry, with public string fields plus a guarded mode. The mode
 * is one of two constants, 1 for built-in and 2 for package. setMode rejects any other value. The
 * no-argument constructor leaves mode at its default of 0, and the filterId constructor sets
 * package mode directly.
 */
package com.valtara.timeline.refactor.bean.response;

import java.io.Serializable;

public class ResponseFilterInfo implements Serializable {
    public static final int MODE_BUILTIN = 1;
    public static final int MODE_PACKAGE = 2;

    public String filterId;
    public String id;
    public String name;
    public String desc;
    public String category;
    public String coverUrl;
    public String coverUrl2;
    public String packageSize;
    public String packageUrl;
    public String suportedAspectRatio;
    public String version;
    public String minAppVersion;
    public String idx;
    public String seId;
    private int mode;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        // Only 1 or 2 is accepted; any other value, such as 0 or 3, throws
        // IllegalArgumentException and leaves the current mode unchanged.
        if (mode == MODE_BUILTIN || mode == MODE_PACKAGE)
            this.mode = mode;
        else
            throw new IllegalArgumentException("异常的mode类型:" + mode);
    }

    public ResponseFilterInfo() {
    }

    /**
     * Assigns the field directly instead of calling setMode, so this path always starts in package
     * mode.
     */
    public ResponseFilterInfo(String filterId) {
        this.filterId = filterId;
        mode = MODE_PACKAGE;
    }
}
