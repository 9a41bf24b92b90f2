/*
 * Static image and file helpers. Large images are decoded down to a size limit, with the file's
 * own rotation applied. An image can be redrawn rotated onto a canvas with its width and height
 * swapped. Bitmaps are saved as PNG under the cache path that the app service supplies, and files
 * can be copied into a directory. createSmallPic and createRotatePic both finish through
 * bitmap2Path, so each returns a new PNG in the cache and recycles its working bitmap. The class
 * also reports whether either of two fixed class names can be loaded, and whether a path holds a
 * GIF.
 */
package com.valtara.time3d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.lansosdk.videoeditor.LanSongFileUtil;
import com.brareto.magic_common.common.utils.util.FileUtils;
import com.brareto.magic_common.common.utils.util.ImageUtils;
import com.brareto.route.ServiceRouter;

import java.io.File;

public class ModuleAppUtil {
    /**
     * 在外部缓存目录下生成指定后缀的文件路径
     *
     * @param fileType
     * @return
     */
    public static String createFileInOutCacheDir(String fileType) {
        return ServiceRouter.getInstance().getAppService().getCacheFilePath(fileType);
    }

    /**
     * Saves the bitmap as PNG to a freshly generated cache path and returns that path. needRecycle
     * is passed straight through to the save call.
     */
    public static String bitmap2Path(Bitmap bitmap, boolean needRecycle) {
        String path = createFileInOutCacheDir(".png");
        ImageUtils.save(bitmap, path, Bitmap.CompressFormat.PNG, needRecycle);
        return path;
    }

    /**
     * 拷贝文件到指定目录
     *
     * @param srcPath
     * @param destParentDir
     * @return
     */
    public static String copyFileToDir(String srcPath, String destParentDir) {
        // A separator is appended only when the directory lacks one, so "/a/b" and "/a/b/" both
        // give "/a/b/x.png" for a source named x.png.
        String dstPath = destParentDir + (destParentDir.endsWith(File.separator) ? "" : File.separator) + FileUtils.getFileName(srcPath);
        // An existing file with the same name is kept as it is, not overwritten, and its path is
        // still returned.
        if (!FileUtils.exists(dstPath)) {
            FileUtils.copyFile(srcPath, dstPath);
        }
        return dstPath;
    }

    /**
     * 缩放图片
     *
     * @param source
     * @param newWidth
     * @param newHeight
     * @param recycle
     * @return
     */
    public static Bitmap scale(Bitmap source, int newWidth, int newHeight, boolean recycle) {
        if (source == null) return null;
        Bitmap target = Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
        // The identity check matters because createScaledBitmap can hand back the source itself,
        // which must not be recycled.
        if (recycle && target != source && !source.isRecycled()) source.recycle();
        return target;
    }

    public static Bitmap createSmallBitmap(String imagePath, int limitSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int bmpWidth = options.outWidth;
        int bmpHeight = options.outHeight;
        int longerSide = Math.max(bmpWidth,bmpHeight);

        // 计算缩放比例
        int zoom = 1;
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        if (longerSide > limitSize) {
            // Example: a longer side of 4000 with a limit of 1080 gives zoom 4000/1080+1 = 4. The
            // +1 keeps longerSide/zoom strictly under the limit.
            zoom = longerSide / limitSize + 1;
            options.inSampleSize = zoom;
            bitmap = BitmapFactory.decodeFile(imagePath, options);
        } else {
            bitmap = BitmapFactory.decodeFile(imagePath, options);
        }

        // The decoder rounds inSampleSize down to a power of two, so a zoom of 3 decodes at half
        // size. This rescale brings each side to exactly size/zoom, rounded down to an even
        // number; for example, 3000x2000 with zoom 3 becomes 1000x666.
        if (zoom != 1)
            bitmap = scale(bitmap, bmpWidth / zoom / 2 * 2, bmpHeight / zoom / 2 * 2, true);

        // 旋转图片
        int degree = LanSongFileUtil.getBitmapDegree(imagePath);
        // A rotation of 90 or 270 turns the bitmap a quarter in opposite directions, and 180 flips
        // it. Any other degree, including 0, leaves the bitmap untouched. Each rotation is around
        // the bitmap's center.
        if (degree % 180 == 90) {
            int rotaion = degree == 270 ? -90 : 90;
            bitmap = ImageUtils.rotate(bitmap, rotaion, bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F, true);
        } else if (degree == 180) {
            bitmap = ImageUtils.rotate(bitmap, 180, bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F, true);
        }

        return bitmap;
    }

    public static String createSmallPic(String imagePath, int limitSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int bmpWidth = options.outWidth;
        int bmpHeight = options.outHeight;

        // Images already within the limit on both sides come back by their original path, with no
        // decoding or copying.
        if (bmpWidth <= limitSize && bmpHeight <= limitSize) {
            return imagePath;
        }

        Bitmap bitmap = createSmallBitmap(imagePath, limitSize);
        // The reduced bitmap is written as a new PNG and recycled after saving.
        return bitmap2Path(bitmap, true);
    }

    public static String createRotatePic(String imagePath, int addRotate) {
        // 按图片自身角度加上额外角度重新绘制，新图宽高互换
        int degree = LanSongFileUtil.getBitmapDegree(imagePath);
        int rotaion = 0;
        // Maps the file's rotation the same way createSmallBitmap does: 90 to 90, 270 to -90, 180
        // to 180, anything else to 0.
        if (degree % 180 == 90) {
            rotaion = degree == 270 ? -90 : 90;
        } else if (degree == 180) {
            rotaion = 180;
        }
        Bitmap srcBitmap = ImageUtils.readBitmap(imagePath);
        // The canvas always has the source's sides swapped. For example, a 400x300 source is drawn
        // centered at (-50, 50) on a 300x400 canvas, and a quarter turn about the canvas center
        // then fills it exactly.
        Bitmap bitmap = Bitmap.createBitmap(srcBitmap.getHeight(), srcBitmap.getWidth(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        // The file's own rotation and addRotate are summed into a single canvas rotation.
        canvas.rotate(rotaion + addRotate,
                canvas.getWidth() / 2,
                canvas.getHeight() / 2);
        canvas.drawBitmap(srcBitmap,
                canvas.getWidth() / 2 - srcBitmap.getWidth() / 2,
                canvas.getHeight() / 2 - srcBitmap.getHeight() / 2,
                null);
        canvas.restore();
        // The source is recycled once it has been drawn; the drawn copy is recycled by bitmap2Path
        // after saving.
        srcBitmap.recycle();
        return bitmap2Path(bitmap, true);
    }


    public static boolean isBraretoModule() {
        boolean isBrareto = false;
        try {
            // The result depends only on whether this class can be loaded in the running app.
            Class.forName("com.syriRa.VCore.BuildConfig");
            isBrareto = true;
        } catch (ClassNotFoundException e) {
            isBrareto = false;

        }
        return isBrareto;
    }

    public static boolean isMoXiuModule() {
        boolean isBrareto = false;
        try {
            Class.forName("com.syriRa.moshow.BuildConfig");
            isBrareto = true;
        } catch (ClassNotFoundException e) {
            isBrareto = false;

        }
        return isBrareto;
    }

    public static boolean isModule(){
        // True when either class is present; Time3DConfig.RELEASE is fixed from this value.
        return isMoXiuModule() || isBraretoModule();
    }
    public static boolean isGif(String path) {
        ImageUtils.ImageType type = ImageUtils.getImageType(path);
        // An unrecognised type comes back as null and counts as not a GIF.
        return type != null && type.getValue().equals(ImageUtils.ImageType.TYPE_GIF.getValue());
    }
}
