package com.syriRa.VCore.activity.phantom3d.model;

import com.syriRa.VCore.activity.sxve.geometry.Size;

/**
 * One replaceable slot of a phantom background. Path, original path and the replaced flag change
 * after construction. Size, fixed and dynamic cannot.
 */
public class PhantomSticker {
    private String path;
    private String originalPath;
    private Size size;

    private boolean replaced;
    private boolean fixed;

    private boolean dynamic;

    /**
     * The argument order differs from the field order: the original path comes after the size,
     * and the replaced and fixed flags come before the dynamic flag.
     */
    public PhantomSticker(String path, Size size, String originalPath, boolean replaced, boolean fixed, boolean isDynamic) {
        this.path = path;
        this.replaced = replaced;
        this.fixed = fixed;
        this.size = size;
        dynamic = isDynamic;
        this.originalPath = originalPath;
    }

    /** The file that is rendered (a cut or compressed copy once replaced). */
    public String getPath() {
        return path;
    }

    /** The file the user picked, shown as the thumbnail. */
    public String getOriginalPath() {
        return originalPath;
    }

    public Size getSize() {
        return size;
    }

    public boolean isReplaced() {
        return replaced;
    }

    /** A fixed slot always shows the template's own image. */
    public boolean isFixed() {
        return fixed;
    }

    public boolean isDynamic(){
        return dynamic;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public void setReplaced(boolean replaced){
        this.replaced = replaced;
    }
}
