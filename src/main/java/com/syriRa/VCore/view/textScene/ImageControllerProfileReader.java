/*
 * Lets callers read an image controller's real pixel height and width.
 */
package com.syriRa.VCore.view.textScene;

/**
 * 读取图片真实尺寸
 */

public interface ImageControllerProfileReader{
    int getRealHeight();
    int getRealWidth();
}
