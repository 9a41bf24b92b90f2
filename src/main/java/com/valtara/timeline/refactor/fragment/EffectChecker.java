/*
 * Implemented by FilterColorAdjustFragment, which answers from its effectAll check box.
 */
package com.valtara.timeline.refactor.fragment;

/**
 * 是否所有片段使用该滤镜
 */
public interface EffectChecker {
    boolean effectAll();
}
