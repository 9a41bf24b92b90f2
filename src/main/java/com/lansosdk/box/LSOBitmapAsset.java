/*
 * Wraps an image given either as a file path, loaded lazily, or as a Bitmap from the caller. For
 * paths, the constructor fixes the dimensions up front: from EXIF for jpg/jpeg, with width and
 * height swapped for 90° and 270° rotation, and through LayerShader otherwise. getBitmap() decodes
 * and rotates the file on first use, and only path-based assets recycle their bitmap in
 * recycleBitmap().
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class LSOBitmapAsset extends LSOAsset {

    private String filePath;
    private int width;
    private int height;
    private int exifWidth, exifHeight;// 读取jpg时可能有旋转角度的jpeg的原始宽高.
    private int rotationDegrees = 0;// 读取jpg时可能有旋转角度的jpeg的角度.

    private Bitmap bitmap;
    /**
     * True only for path-based assets; it decides whether recycleBitmap() may recycle the held
     * bitmap.
     */
    private final boolean ownsBitmap;


    /**构造函数
     * @param filePath 图片的文件路径.
     * @throws Exception 如果该文件不存在, 会抛出异常
     */
    public LSOBitmapAsset(String filePath) throws Exception {
        if (!FileUtil.fileExist(filePath)) {
            LSOLog.e("LSOBitmapAsset ERROR. File not exist. file path is :"+filePath);
            throw new Exception("LSOBitmapAsset ERROR. File not exist. file path is :"+filePath);
        }else{
            this.filePath = filePath;
            this.ownsBitmap = true;
        }
        // The extension is the text after the last dot; with no dot it stays null and matches
        // neither jpg nor jpeg, while "a.JPG" matches because the comparison ignores case.
        String end = null;
        if (filePath != null) {
            int pop = filePath.lastIndexOf('.');
            if (pop >= 0) {
                end = filePath.substring(pop + 1);
            }
        }

        if ("jpg".equalsIgnoreCase(end) || "JPEG".equalsIgnoreCase(end)) {// 这里应该不区分大小写.

            ExifInterface exif = null;
            try {
                exif = new ExifInterface(filePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (exif != null) {
                // If the EXIF read failed, exif is null and both sizes stay 0, so the zero check
                // below throws. A missing size tag makes parseInt throw NumberFormatException out
                // of the constructor.
                exifWidth = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
                exifHeight = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));

                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    rotationDegrees = 90;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    rotationDegrees = 180;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    rotationDegrees = 270;
                }
            }

            // Example: a 4000x3000 image stored with ROTATE_90 reports a width of 3000 and a
            // height of 4000, matching the upright bitmap that getBitmap() produces.
            if (rotationDegrees == 90 || rotationDegrees == 270) {
                this.width = exifHeight;
                this.height = exifWidth;
            } else {
                this.width = exifWidth;
                this.height = exifHeight;
            }

        } else {
            this.width = LayerShader.getImageWidth(filePath);
            this.height = LayerShader.getImageHeight(filePath);
        }

        if (this.width == 0 || this.height == 0) {
            LSOLog.e("LSOBitmapAsset ERROR.width or height is zero");
            throw new Exception("LSOBitmapAsset ERROR.width or height is zero");
        }
    }

    /**构造函数
     * @param inputBitmap 要使用到的bmp对象. 与构造函数(filePath)不同的是, 该函数不会做回收; 而filePath初始化的, 回收资源回有区别.
     * @throws Exception 打开的bmp对象异常.
     */
    public LSOBitmapAsset(Bitmap inputBitmap) throws Exception {
        // The bitmap must be non-null and not recycled; this asset never recycles it.
        if (inputBitmap != null && !inputBitmap.isRecycled()) {
            this.filePath = null;
            this.ownsBitmap = false;
            this.bitmap = inputBitmap;
            this.width = inputBitmap.getWidth();
            this.height = inputBitmap.getHeight();
        } else {
            throw new Exception("LSOBitmapAsset ERROR. input bmp error :");
        }
    }

    /**调试打印jpeg图片的大小和旋转角度
     * @param imagePath 文件路径
     */
    static public void getImageInfo(String imagePath) {
        // Only logs the EXIF size and rotation; nothing is stored or returned.
        final ExifInterface exif;
        try {
            exif = new ExifInterface(imagePath);
            int exifWidth = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
            int exifHeight = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));
            int mdegrees = 0;
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                mdegrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                mdegrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                mdegrees = 270;
            }
            LSOLog.i(" image Path info . size: " + exifWidth + " x " + exifHeight
                    + " degree:" + mdegrees);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取图片本身的Bitmap句柄
     * @return Bitmap 图片句柄
     */
    public Bitmap getBitmap() {
        // Synchronized with recycleBitmap(). A path-based asset decodes again after a recycle,
        // while a bitmap-based one has no path and returns the bitmap it holds.
        synchronized (this) {
            if (this.bitmap == null || bitmap.isRecycled()) {
                if (filePath != null) {
                    Bitmap rotatedBitmap = null;
                    bitmap = BitmapFactory.decodeFile(filePath);
                    if (rotationDegrees != 0 && bitmap != null) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotationDegrees);
                        // Rotation creates a new bitmap, and the unrotated decode is recycled at
                        // once; if the decode fails, bitmap stays null and null is returned.
                        rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                bitmap.getHeight(), matrix, true);
                        bitmap.recycle();
                        bitmap = rotatedBitmap;
                    }
                }
            }
            return this.bitmap;
        }
    }


    /**返回图片的高度
     * @return 图片高度
     */
    public int getHeight() {
        return this.height;
    }

    /**返回图片的宽度
     *@return 图片宽度
     */
    public int getWidth() {
        return this.width;
    }


    /**保留兼容性<br>
     * 由于Bitmap在本SDK中都为内部使用,不作回收处理<br>
     * 使用recycleBitmap()函数<br>
     */
    public void recycle() {
    }


    /**回收使用过程中的bitmap<br>
     * 仅仅是通过构造函数(String ...)的方式.会被回收, 而通过(Bitmap...)的方式是不会被回收的;
     */
    public void recycleBitmap(){
        synchronized (this) {
            // The bitmap is nulled after the recycle, so the next getBitmap() decodes the file
            // again.
            if (ownsBitmap) {
                if (this.bitmap != null) {
                    if (!this.bitmap.isRecycled()) {
                        this.bitmap.recycle();
                        this.bitmap = null;
                    }
                }
            }
        }
    }

    /**
     * 释放该图片资源.
     */
    @Override
    public void release() {
        // Only marks the asset released; the held bitmap is not recycled here.
        super.release();
        LSOLog.d(tag !=null? tag +":":"LSOBitmapAsset is released...");
    }

}
