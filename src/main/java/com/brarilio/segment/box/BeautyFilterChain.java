/*
 * Runs a texture through an ordered list of filter renderers, starting with one wrapped beauty
 * filter at level 1.0. applyFilters feeds each renderer's output texture id into the next and
 * returns the last one. While the chain is disabled it returns the input untouched. setLevel also
 * turns the chain back on after disable. release frees every renderer and nulls the list, after
 * which applyFilters returns its input id.
 */
package com.brarilio.segment.box;

import com.brarilio.segment.TLFilter.LanSongBeautyAdvanceFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 美颜滤镜链
 * 管理美颜滤镜链的生命周期和参数调节
 * 提供 setLevel() 调节美颜强度，利用 AtomicBoolean 原子操作实现线程安全的启用/禁用控制
 */
public final class BeautyFilterChain {
    private List<FilterRenderer2> filters = new ArrayList<>();
    private AtomicBoolean enabled = new AtomicBoolean(true);
    private LanSongBeautyAdvanceFilter beautyFilter = new LanSongBeautyAdvanceFilter();

    // 构造器：初始化美颜滤镜链，包含美颜滤镜
    public BeautyFilterChain() {
        this.beautyFilter.setBeautyLevel(1.0f);

        this.filters.add(new FilterRenderer2(this.beautyFilter));
    }

    protected final int applyFilters(int w, int h, int inputTextureId) {
        if (!this.enabled.get()) {
            return inputTextureId;
        }
        int currentTextureId = inputTextureId;
        if (this.filters != null) {
            for (FilterRenderer2 c : this.filters) {
                currentTextureId = c.renderPassThrough(w, h, currentTextureId);
            }
        }
        return currentTextureId;
    }

    public final void disable() {
        this.enabled.set(false);
    }

    public final void setLevel(float level) {
        if (beautyFilter != null) {
            enabled.set(true);
            beautyFilter.setBeautyLevel(level);
        }
    }

    public final void release() {
        if (this.filters != null) {
            for (FilterRenderer2 c : this.filters) {
                c.releaseFilter();
            }
            this.filters.clear();
            // A later release call sees null and does nothing, so release may be called more than
            // once.
            this.filters = null;
        }
    }
}
