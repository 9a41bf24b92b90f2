/*
 * A single-method contract that reports the editor area's height.
 */
package com.valtara.timeline.refactor;

/**
 * 此接口的实现应提供编辑器区域的高度
 */
public interface EditorHeightProvider {

    int getEditorHeight();
}
