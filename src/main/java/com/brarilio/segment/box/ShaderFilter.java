package com.brarilio.segment.box;

import com.brarilio.segment.TLFilter.TLAPIFilter;

/**
 * A filter whose shaders are given at run time; the renderers build a new program whenever a new
 * pair is set.
 */
public class ShaderFilter extends TLAPIFilter {
    private String customVertexShader;
    private String customFragmentShader;
    private boolean changed;

    public ShaderFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        setShader(vertexShader, fragmentShader);
    }

    public synchronized void setShader(String vertexShader, String fragmentShader) {
        this.customVertexShader = vertexShader;
        this.customFragmentShader = fragmentShader;
        this.changed = true;
    }

    public synchronized boolean isShaderChanged() {
        return changed;
    }

    public synchronized boolean hasPendingShader() {
        return changed;
    }

    public synchronized void clearShaderChanged() {
        changed = false;
    }

    public void clearPendingShader() {
        clearShaderChanged();
    }

    public synchronized String getCustomVertexShader() {
        return customVertexShader;
    }

    public synchronized String getCustomFragmentShader() {
        return customFragmentShader;
    }

    public String getPendingVertexShader() {
        return getCustomVertexShader();
    }

    public String getPendingFragmentShader() {
        return getCustomFragmentShader();
    }
}
