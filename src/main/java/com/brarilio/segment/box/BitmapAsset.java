/*
 * Wraps one image, either as an in-memory Bitmap or as a file path, and reports a width and height
 * capped at 2,764,800 pixels (1920x1440). For JPEG and HEIC files, the constructor reads the EXIF
 * size and orientation and swaps the sides for quarter turns. If the result is over the cap, it
 * starts a BitmapFrameGrabber whose callback later stores the scaled bitmap. getBitmap returns the
 * cached bitmap, first waiting on that resize task when one exists, and otherwise decodes and
 * rotates the file on demand. releaseBitmap recycles only a bitmap the asset was told it owns.
 */
package com.brarilio.segment.box;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.brarilio.segment.LayerShader2;

import java.io.IOException;

/**
 * 图片资源封装类
 * 负责加载和管理Bitmap图片资源，处理EXIF旋转和超大图片缩放
 */
public final class BitmapAsset extends TLAPIObject {
    private String path;                // 图片文件路径
    Bitmap bitmap;               // 缓存的Bitmap对象
    private int width;          // 图片宽度（缩放后）
    private int height;         // 图片高度（缩放后）
    private int rotationDegrees = 0;    // EXIF旋转角度
    private int exifWidth;      // EXIF中的原始宽度
    private int exifHeight;     // EXIF中的原始高度
    /**
     * Set only from the Bitmap constructor's flag; path-based assets leave it false, so
     * releaseBitmap never recycles their decoded bitmaps.
     */
    private boolean ownsBitmap = false; // 是否由此类管理bitmap生命周期
    private BitmapFrameGrabber resizeTask = null;  // 大图缩放任务

    public BitmapAsset(Bitmap b, boolean n) throws Exception {
        if (b == null || b.isRecycled()) {
            throw new Exception("LSOBitmapAsset ERROR. input bmp error :");
        } else if (b.getWidth() * b.getHeight() > 2764800) {  // 超过1920x1440大小
            throw new Exception("LSOBitmapAsset ERROR. input bmp Consume memory, please use String Path :");
        } else {
            ownsBitmap = n;
            path = null;
            bitmap = b;
            width = b.getWidth();
            height = b.getHeight();
        }
    }

    public BitmapAsset(String filePath) throws Exception {
        int rotation;
        if (!TextUtils2.fileExists(filePath)) {
            TLAPILog.e("LSOBitmapAsset ERROR. File not exist. file videoPath is :" + filePath);
            throw new Exception("LSOBitmapAsset ERROR. File not exist. file videoPath is :" + filePath);
        }
        path = filePath;
        String ext = ThreadUtils2.getFileExtension(filePath);
        // 判断是否为JPEG/HEIC格式，需读取EXIF获取旋转信息
        if ("jpg".equalsIgnoreCase(ext) || "JPEG".equalsIgnoreCase(ext) || "heic".equalsIgnoreCase(ext)) {
            ExifInterface exif = null;
            try {
                exif = new ExifInterface(filePath);  // 读取EXIF信息
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (exif != null) {
                // If either tag is absent or not numeric, parseInt throws and the constructor
                // fails with that exception.
                exifWidth = Integer.parseInt(exif.getAttribute("ImageWidth"));
                exifHeight = Integer.parseInt(exif.getAttribute("ImageLength"));
                int o = exif.getAttributeInt("Orientation", 0);  // 读取旋转方向
                if (o != 3) {
                    if (o == 6) {
                        rotation = 90;      // 顺时针旋转90度
                    } else if (o == 8) {
                        rotation = 270;     // 顺时针旋转270度
                    } else {
                        rotation = 0;
                    }
                } else {
                    rotation = 180;     // 旋转180度
                }
                rotationDegrees = rotation;
            }
            // If EXIF could not be read, exifWidth and exifHeight stay 0 and the zero-size check
            // below throws. A 90 or 270 degree rotation swaps the sides, so 4000x3000 with
            // orientation 6 is reported as 3000x4000.
            if (rotationDegrees == 90 || rotationDegrees == 270) {
                width = exifHeight;
                height = exifWidth;
            } else {
                width = exifWidth;
                height = exifHeight;
            }
            // The target box is 1440x1920, or 1920x1440 when the image is wider than tall. The
            // fitted size becomes the reported size at once, before the background task has
            // produced any bitmap.
            if (width * height > 2764800) { // 大于1920x1440
                Vector2 size = ThreadUtils2.fitSizeExact(width, height, 1440, 1920);
                if (width > height) {
                    size = ThreadUtils2.fitSizeExact(width, height, 1920, 1440);
                }
                resizeTask = new BitmapFrameGrabber(path, 360 - rotationDegrees, (int) size.x, (int) size.y); // 创建缩放任务
                width = (int) size.x;
                height = (int) size.y;
                resizeTask.setCallback(new BitmapResizeCallback(this));
                resizeTask.start();
            }
        } else {
            // 其他格式直接获取宽高
            width = LayerShader2.queryGg2(filePath);
            height = LayerShader2.queryGg3(filePath);
        }
        if (width == 0 || height == 0) {
            TLAPILog.e("LSOBitmapAsset ERROR.width or height is zero");
            throw new Exception("LSOBitmapAsset ERROR.width or height is zero");
        }
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final Bitmap getBitmap() {
        synchronized (this) {
            Bitmap bmp = bitmap;
            if (bmp == null || bmp.isRecycled()) {
                // The resize callback writes bitmap, so a non-null value after the wait is the
                // scaled image.
                if (resizeTask != null) {
                    resizeTask.awaitIfRunning();    // 等待缩放任务完成
                    // 缩放完成后bitmap会被赋值
                    bmp = bitmap;
                    if (bmp != null) {
                        return bmp;
                    }
                }
                // Falls back to a full-size decode of the file; an oversized image is only logged
                // here, not scaled.
                if (path != null) {
                    if (this.width * this.height > 2764800) {
                        TLAPILog.d("Bitmap asset get bitmap error. too bigger....");
                    }
                    Bitmap decoded = BitmapFactory.decodeFile(path);
                    // Rotation builds a new bitmap and recycles the unrotated one, so only the
                    // rotated copy is cached.
                    if (decoded != null && rotationDegrees != 0) {
                        Matrix m = new Matrix();
                        m.postRotate(rotationDegrees);  // 应用旋转
                        Bitmap rotatedBmp = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), m, true);
                        // 释放旧bitmap
                        decoded.recycle();
                        decoded = rotatedBmp;
                    }
                    bitmap = decoded;
                }
            }
            return bitmap;
        }
    }

    public final void releaseBitmap() {
        synchronized (this) {
            if (ownsBitmap) {
                Bitmap bitmap = this.bitmap;
                if (bitmap != null && !this.bitmap.isRecycled()) {
                    this.bitmap.recycle();
                    this.bitmap = null;
                    return;
                }
            }
        }
    }

    @Override
    public final void release() {
    }
}
