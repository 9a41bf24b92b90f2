/*
 * Describes a picture file placed in a scene by a source rectangle and a layout rectangle. It
 * reads the picture's pixel size without decoding the pixels. The one-path constructor and both
 * rectangle setters trim odd widths and heights to even, while offset and scale move the layout
 * rectangle.
 */
package com.syriRa.VCore.activity.edit.videoedit;

import android.graphics.BitmapFactory;
import android.graphics.Rect;

public class PicLayoutInfo extends LayoutInfo {

    private Rect srcRect = null; // 需要加载的图片的有效区域
    private Rect layoutRect = null; // 加载图片在电影场景的布局
    private String path = "";
    private int picRawWidth = 0;
    private int picRawHeight = 0;


    public PicLayoutInfo(String path) {
        this.path = path;
        readImageSize(); // 读取图片大小

        // An odd size drops one pixel, so 1081x721 becomes 1080x720; the > 0 checks leave a size
        // that could not be read untouched.
        if (picRawWidth > 0 && (picRawWidth % 2) != 0) {
            picRawWidth -= 1;
        }

        if (picRawHeight > 0 && (picRawHeight % 2) != 0) {
            picRawHeight -= 1;
        }
        this.srcRect = new Rect(0, 0, picRawWidth, picRawHeight);
        this.layoutRect = new Rect(0, 0, picRawWidth, picRawHeight);

    }

    /**
     * Reads the raw size but stores the given rectangles unchanged, without trimming them to even.
     */
    public PicLayoutInfo(String path, Rect srcRect, Rect layoutRect) {
        this.path = path;
        readImageSize(); // 读取图片大小
        this.srcRect = srcRect;
        this.layoutRect = layoutRect;
    }

    /**
     * 读取图片宽高
     */
    private void readImageSize() {
        //以BitmapFactory的被动模式读取位图的原始长宽
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Decoding only fills outWidth and outHeight; no bitmap is allocated.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        picRawWidth = opts.outWidth;
        picRawHeight = opts.outHeight;
    }


    @Override
    public Rect getLayoutRect() {
        return this.layoutRect;
    }

    @Override
    public String getPath() {
        return this.path;
    }

    public int getPicRawHeight() {
        return picRawHeight;
    }

    public int getPicRawWidth() {
        return picRawWidth;
    }


    @Override
    public Rect getSrcRect() {
        return this.srcRect;
    }


    @Override
    public void offset(int x, int y) {
        layoutRect.offset(x, y);
    }

    @Override
    public void scale(float factor) {
        // Each compound multiply truncates toward zero, so left 3 with factor 1.5 becomes 4; the
        // results are not trimmed to even again.
        layoutRect.left *= factor;
        layoutRect.top *= factor;
        layoutRect.right *= factor;
        layoutRect.bottom *= factor;
    }


    public void setLayoutRect(Rect layoutRect) {
        int width = layoutRect.width();
        int height = layoutRect.height();
        // Trims the caller's own Rect, so (0,0,101,50) becomes (0,0,100,50) before it is stored.
        if ((width % 2) != 0) {
            layoutRect.right = layoutRect.right - 1;
        }
        if ((height % 2) != 0) {
            layoutRect.bottom = layoutRect.bottom - 1;
        }
        this.layoutRect = layoutRect;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSrcRect(Rect srcRect) {

        int width = srcRect.width();
        int height = srcRect.height();
        if ((width % 2) != 0) {
            srcRect.right = srcRect.right - 1;
        }
        if ((height % 2) != 0) {
            srcRect.bottom = srcRect.bottom - 1;
        }
        this.srcRect = srcRect;
    }
}
