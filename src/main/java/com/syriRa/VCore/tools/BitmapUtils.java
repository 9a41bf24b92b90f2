/*
 * Helpers for bitmaps: scaling, capping size, EXIF-aware decoding, cropping, blurring, alpha,
 * flipping, writing PNGs to given or cache paths, a URL-keyed download cache and video-frame
 * thumbnails. Many methods free their input with recycle(), so a caller must not touch the source
 * bitmap after such a call. decodeBitmapWithMaxSide is the shared decode path behind
 * loadScaledBitmap and loadSmallScaledBitmap. compressToCacheFile runs limitBitmapSize and then
 * resizeBitmap. downloadBitmapCached uses md5Hex and saveBitmapAsPng to keep one PNG per URL in
 * the cache directory.
 */
package com.syriRa.VCore.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.core.DirectoryManager;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.ScreenUtils;
import com.lansosdk.videoeditor.LanSongFileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BitmapUtils {

    static {
        String savePath = Environment.getExternalStorageDirectory() + "/JWZT_PHOTOS/test/ShuiYin/";
    }

    public static void saveBitmapAsPng(Bitmap bitmap, String filePath) {
        // An existing file is deleted first, so the stream always starts an empty file. Failures
        // are only printed, and the caller cannot tell that the write failed.
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 缩放Bitmap，支持回收老的Bitmap
     */
    public static Bitmap scaleBitmapXY(Bitmap origin, float factorX, float factorY, boolean recycleOld) {
        if (origin == null) {
            return null;
        }

        // Create new matrix for manipulation
        Matrix matrix = new Matrix();
        // Set the size to zoom
        matrix.setScale(factorX, factorY);
        // Create new bitmap
        Bitmap newBitmap = Bitmap.createBitmap(origin, 0, 0,
                origin.getWidth(), origin.getHeight(), matrix, true);

        // Recycling is skipped when createBitmap hands back origin itself, so the returned bitmap
        // is never one that was just recycled.
        if (recycleOld && newBitmap != origin && !origin.isRecycled()) {
            origin.recycle();
        }
        return newBitmap;
    }

    public static Bitmap resizeBitmap(Bitmap origin, int newWidth, int newHeight, boolean recycleOld) {
        if (origin == null) {
            return null;
        }

        // Filtering is on, so the result is smoothed instead of using nearest-neighbour pixels.
        Bitmap newBitmap = Bitmap.createScaledBitmap(origin, newWidth, newHeight, true);
        if (recycleOld && newBitmap != origin && !origin.isRecycled()) {
            origin.recycle();
        }
        return newBitmap;

    }

    public static Bitmap scaleBitmapUniform(Bitmap bm, float scale) {
        if (bm == null) {
            return null;
        }
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // Matrix
        Matrix matrix = new Matrix();
        // 设置他的缩放比例
        matrix.preScale(scale, scale);
        // 记得更新图片
        Bitmap newBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        // Unlike the other scalers, this one has no flag: bm is always recycled whenever a
        // distinct bitmap comes back.
        if (newBitmap.equals(bm)) {
            return newBitmap;
        }
        bm.recycle();
        return newBitmap;
    }

    /**
     * 将图片调整到最长宽度（高度）1920
     */
    public static Bitmap limitBitmapSize(Bitmap bitmap){
        int originW = bitmap.getWidth();
        int originH = bitmap.getHeight();
        int MAX_BITMAP_WELL = 1920;
        float factor = 1f;
        // The longer side sets the factor, so the aspect ratio is kept. For example, 3840x2160
        // gives a factor of 2.0 and a target of 1920x1080.
        if(Math.max(originW,originH) > MAX_BITMAP_WELL){
            factor = (float)Math.max(originW,originH)/MAX_BITMAP_WELL;//缩小参数
        }
        // Division, then /2*2, rounds each side down to an even number even when no shrinking
        // happens. A 1001x600 input becomes 1000x600.
        int toW = (int)(originW / factor)/2*2;
        int toH = (int)(originH / factor)/2*2;
        // With recycleOld set to true, the input is recycled unless it is returned as is, so
        // callers must use only the returned bitmap.
        bitmap = BitmapUtils.resizeBitmap(bitmap, toW,toH,true);
        return bitmap;
    }
    /**
     * 保存Bitmap到缓存目录，为了保证高质量，一律使用png格式保存
     */
    public static String saveBitmapToCache(Bitmap bitmap) {
        return saveBitmapToCacheFile(bitmap, false);
    }

    /**
     * 以png格式保存Bitmap到指定路径
     */
    public static String saveBitmapToPath(Bitmap bitmap, String savePath) {
        // Try-with-resources closes the stream on every path, including the early null return.
        try (OutputStream output = new FileOutputStream(savePath)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) {
                return null;
            }
            output.flush();
        } catch (Exception e) {
            Log.e("TAG", "", e);
            return null;
        }

        // Returns null when writing failed; errors are only logged.
        return savePath;
    }

    /**
     * 保存Bitmap到文件，为了保证高质量，一律使用png格式保存
     */
    public static String saveBitmapToCacheFile(Bitmap bitmap, boolean recycleOld) {
        String filePath = DirectoryManager.getFileCachePathFor(".png");
        // recycleOld is passed straight to ImageUtils.save. The generated path is returned
        // whatever that save call did.
        ImageUtils.save(bitmap, filePath, Bitmap.CompressFormat.PNG, recycleOld);
        return filePath;
    }

    /**
     * 压缩Bitmap到缓存文件
     */
    public static String compressToCacheFile(Bitmap origin) {
        String filePath = DirectoryManager.getFileCachePathFor(".png");
        // Caps the longer side at 1920 and evens both sides before encoding.
        Bitmap bitmap = limitBitmapSize(origin);
        try (OutputStream output = new FileOutputStream(filePath)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) {
                filePath = null;
            }
        }catch (Exception e){
            filePath = null;
        }
        // The bitmap from limitBitmapSize is either a new one, with origin already recycled there,
        // or origin itself. After this call origin is therefore always recycled. Null is
        // returned when writing failed.
        if (!bitmap.isRecycled()){
            bitmap.recycle();
        }
        return filePath;
    }

    /**
     * 高斯模糊 Gaussian blur  高斯模糊 主要是依据正太分布的公式规则来处理，所以也叫做高斯模糊。
     *
     @param bitmap  原位图
     @param radius 模糊程度 0~100，换算为0~25的模糊半径
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        return blurBitmapWithRenderScript(context, bitmap, radius, true);
    }

    public static Bitmap blurBitmapWithRenderScript(Context context, Bitmap bitmap, int radius, boolean recycleOld) {
        //define this only once if blurring multiple times
        RenderScript rs = RenderScript.create(context);
        // The blur writes into a mutable ARGB_8888 copy, so the caller's bitmap config does not
        // matter and its pixels are never changed.
        Bitmap outBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        //create an Intrinsic Blur Script using the Renderscript
        Allocation inAlloc = Allocation.createFromBitmap(rs, outBitmap, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SHARED);
        Allocation outAlloc = Allocation.createTyped(rs, inAlloc.getType());
        // U8_4 is four unsigned bytes per pixel, which matches the ARGB_8888 copy.
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        //Set the blur radius and use the inAlloc for the input!
        theIntrinsic.setInput(inAlloc);
        // Maps the 0..100 scale onto the intrinsic's 25 maximum: radius 40 gives 10.0, and 100
        // gives 25.0.
        theIntrinsic.setRadius((float)(25*radius)/(float)100); // 0 < r <= 25
        //perform the Renderscript
        theIntrinsic.forEach(outAlloc);

        // The result is copied back into the copy before the allocations and the context are
        // destroyed, because they are unusable after destroy().
        outAlloc.copyTo(outBitmap);
        inAlloc.destroy();
        outAlloc.destroy();
        theIntrinsic.destroy();
        rs.destroy();


        // The copy is always returned, so freeing the input here does not affect the result.
        if (recycleOld){
            bitmap.recycle();
        }
        return outBitmap;
    }


    /**
     * 加载源图，可能会自动适配大小到合理的范围，以免OOM
     */
    public static Bitmap loadScaledBitmap(String filePath) {
        Bitmap bitmap = null;
        //适配最大bitmap大小
        int maxBitmapSize = ScreenUtils.BitmapLoader.calculateMaxBitmapSize(BaseApplication.getAppContext()) / 2*2;
        maxBitmapSize = Math.min(maxBitmapSize, 1920);
        bitmap = decodeBitmapWithMaxSide(filePath, maxBitmapSize);
        return bitmap;
    }

    public static Bitmap decodeBitmapWithMaxSide(String filePath, int maxBitmapSize) {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        //先查看大小
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        //根据得到的原始图片的大小，对它进行缩放
        int outW = options.outWidth;
        int outH = options.outHeight;

        int maxSide = Math.max(outW, outH);
        int scale = 1;
        //图片过大，进行二次采样
        options.inJustDecodeBounds = false;
        if (maxSide > maxBitmapSize) {
            // The integer quotient plus one always brings maxSide below the limit. For example,
            // 4000x3000 with a limit of 1920 gives 4000/1920+1 = 3.
            scale = maxSide/maxBitmapSize+1;
            options.inSampleSize = scale;
            bitmap = BitmapFactory.decodeFile(filePath, options);
        } else {
            bitmap = BitmapFactory.decodeFile(filePath, options);
        }
        // The target size uses the same scale: 4000x3000 with scale 3 gives 1333x1000, then
        // 1332x1000 after evening. The resize forces this size whatever sample size the decoder
        // actually applied.
        int bitmapW = outW / scale;
        int bitmapH = outH / scale;

        //缩放
        bitmap = BitmapUtils.resizeBitmap(bitmap, bitmapW/2*2, bitmapH/2*2,true);
        int orientation = LanSongFileUtil.getBitmapDegree(filePath);
        // 90 and 270 both have remainder 90. 270 turns by -90 and 90 turns by +90, about the
        // centre, and the source is recycled.
        if (orientation%180 == 90) {
            bitmap = ImageUtils.rotate(bitmap, orientation == 270 ? -90 : 90, bitmap.getWidth()/2f, bitmap.getHeight()/2f, true);
        } else if (orientation == 180) {
            bitmap = ImageUtils.rotate(bitmap, 180, bitmap.getWidth()/2f, bitmap.getHeight()/2f, true);
        }
        return bitmap;
    }

    /**
     * 加载少许缩放过的源图，用于GLBitmapReader等
     */
    public static Bitmap loadSmallScaledBitmap(String filePath) {
        Bitmap bitmap = null;
        //适配最大bitmap大小
        int maxBitmapSize = ScreenUtils.BitmapLoader.calculateMaxBitmapSize(BaseApplication.getAppContext()) / 2*2;
        // The same path as loadScaledBitmap, but with a 1024 cap instead of 1920.
        maxBitmapSize = Math.min(maxBitmapSize, 1024);
        bitmap = decodeBitmapWithMaxSide(filePath, maxBitmapSize);
        return bitmap;
    }

    /**
     * 裁剪Bitmap
     * @param origin 原图
     * @param x 剪切起点x坐标
     * @param y 剪切起点y坐标
     * @param w 剪切宽度
     * @param h 剪切高度
     */
    public static Bitmap cropBitmap(Bitmap origin, int x, int y, int w, int h) {
       return Bitmap.createBitmap(origin, x, y, w, h);
    }

    /**
     * 设置Bitmap的透明度
     */
    public static Bitmap setBitmapAlpha(Bitmap sourceImg, int number) {
        int[] argb = new int[sourceImg.getWidth() * sourceImg.getHeight()];
        sourceImg.getPixels(argb, 0, sourceImg.getWidth(), 0, 0, sourceImg.getWidth(), sourceImg.getHeight());// 获得图片的ARGB值
        // number is a percentage: 50 becomes 50*255/100 = 127, and 100 becomes 255.
        number = number * 255 / 100;
        for (int i = 0; i < argb.length; i++) {
            // The alpha byte of every pixel is replaced, and red, green and blue are kept. The
            // source bitmap is left as it is.
            argb[i] = (number << 24) | (argb[i] & 0x00FFFFFF);// 修改最高8位（alpha）的值
        }
        return Bitmap.createBitmap(argb, sourceImg.getWidth(), sourceImg.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /**
     * 加载源图，可能会自动适配大小到合理的范围，以免OOM
     */
    public static Bitmap decodeRotatedBitmap(String filePath) {
        Bitmap bitmap = null;
        int maxSize = 1920;
        bitmap = ImageUtils.getBitmap(filePath, maxSize, maxSize);
        int orientation = LanSongFileUtil.getBitmapDegree(filePath);
        // The null checks let a failed decode pass through as null without rotating.
        if (orientation%180 == 90 && bitmap != null) {
            bitmap = ImageUtils.rotate(bitmap, orientation == 270 ? -90 : 90, bitmap.getWidth()/2f, bitmap.getHeight()/2f, true);
        } else if (orientation == 180 && bitmap != null) {
            bitmap = ImageUtils.rotate(bitmap, 180, bitmap.getWidth()/2f, bitmap.getHeight()/2f, true);
        }
        return bitmap;
    }

    //获取默认封面的路径， 若应用目录无默认封面则保存到应用目录中
    public static String getDefaultCoverPath(){
        String filesDir = BaseApplication.getAppContext().getFilesDir()+ File.separator;
        String defFile = filesDir+"bg_default_cover.png";
        // The cover is copied out once, and later calls return the existing file.
        if (FileUtils2.isFileExists(defFile)){
            return defFile;
        }
        Drawable drawable = BaseApplication.getAppContext().getResources().getDrawable(R.mipmap.bg_default_cover);
        // A copy is saved and recycled, so the drawable's own bitmap is never recycled.
        Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        saveBitmapToPath(bitmap, defFile);
        bitmap.recycle();
        return defFile;
    }
    /**
     * 获取方形剪切图
     */
    public static Bitmap cropBitmapFromFile(String filePath, Rect bounds) {
        Bitmap bitmap = decodeRotatedBitmap(filePath);
        if (bitmap == null) {
            return null;
        }
        int x = bounds.left;
        int y = bounds.top;
        int w = bounds.width();
        int h = bounds.height();
        // Width and height are trimmed so the rectangle ends at the bottom and right edges. For
        // example, left 800 and width 300 on a 1000-wide image give w = 200.
        if (y+h > bitmap.getHeight()){
            h = bitmap.getHeight()-y;
        }
        if (x+w > bitmap.getWidth()){
            w = bitmap.getWidth()-x;
        }
        Bitmap newBitmap = ImageUtils.clip(bitmap, x, y,w,h);
        // The decoded bitmap is freed unless clip returned that same object.
        if (bitmap != newBitmap){
            bitmap.recycle();
        }
        return newBitmap;
    }

    /**
     * 加载网络图片
     */
    public static Bitmap downloadBitmapCached(String urlString, Context context) throws Exception {
        if (TextUtils.isEmpty(urlString)) {
            return null;
        }

        try {
            // The URL's MD5 hex names the cache file, so each distinct URL gets one PNG under
            // cache/images.
            String urlMD5 = md5Hex(urlString);
            // try find local file
            File localFile = new File(context.getCacheDir().getAbsolutePath() + "/images/" + urlMD5 + ".png");
            // On a cache hit no network request is made.
            if (localFile.exists()) {
                return BitmapFactory.decodeFile(localFile.toString());
            }

            java.net.URL url = new java.net.URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
                // Only the connect phase is bounded at 5000 ms.
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("GET");
                // Only status 200 is decoded. Any other status returns null and caches nothing.
                if (conn.getResponseCode() == 200) {
                    Bitmap bitmap;
                    try (InputStream is = conn.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(is);
                    }

                    //create cache directory
                    new File(context.getCacheDir().getAbsolutePath() + "/images/").mkdirs();
                    if (bitmap != null) {
                        saveBitmapAsPng(bitmap, localFile.getAbsolutePath());
                    }

                    return bitmap;
                } else {
                    return null;
                }
            } finally {
                // The connection is released on every exit from the request block.
                conn.disconnect();
            }
        } catch (Exception e) {
            // Every exception reaches the caller unchanged.
            throw e;
        }
    }


    public static Bitmap flipHorizontal(Bitmap sourceBitmap) {
        Matrix matrix = new Matrix();
        // The -1 x-scale mirrors left to right. createBitmap puts the result into a new bitmap of
        // the same size, and the source is not recycled.
        matrix.preScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
    }

    /**
     * 加载压缩过的原图，用于分割算法
     */
    public static Bitmap loadCompressedBitmap(String imagePath) {
        final int BMP_SIZE_WIDTH = 600;
        final int BMP_SIZE_HEIGHT = 600;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int w = options.outWidth;
        int h = options.outHeight;
        // Calculate inSampleSize
        int inSamplePerViewport = 1;

        int bmpSizeW = BMP_SIZE_WIDTH;
        int bmpSizeH = BMP_SIZE_HEIGHT;
        // The longer side is fitted to 600 and the other side follows the ratio. 4000x3000 gives a
        // box of 600x450.
        if (w > h) {
            bmpSizeH = BMP_SIZE_WIDTH * h / w;
        } else {
            bmpSizeW = BMP_SIZE_HEIGHT * w / h;
        }


        if (h > bmpSizeH || w > bmpSizeW) {
            int halfHeight = h / 2;
            int halfWidth = w / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSamplePerViewport) > bmpSizeH
                    && (halfWidth / inSamplePerViewport) > bmpSizeW) {
                inSamplePerViewport *= 2;
            }
        }
        try {

            // Decode bitmap with inSampleSize set
            options.inSampleSize = inSamplePerViewport;
            options.inJustDecodeBounds = false;
            Matrix mat = new Matrix();
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotation tags change the matrix. Mirror tags and unknown tags
            // leave the bitmap unrotated.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    mat.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    mat.postRotate(270);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    mat.postRotate(180);
                    break;
                default:
                    break;
            }
            // The rotated bitmap replaces the decoded one, which is not recycled here.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), mat, true);
            return bitmap;
        } catch (IOException e) {
        }

        return null;
    }

    /**
     * 加载缩略图，用于视频编辑
     */
    public static Bitmap loadEditBitmap(Context context, String videoPath){
        // Decodes whatever file FFmpegUtil extracted at full size.
        String thumbPath = FFmpegUtil.extractFirstFrame(videoPath);
        return BitmapFactory.decodeFile(thumbPath);
    }

    public static  Bitmap loadEditBitmapScaled(String videoPath,float scale){
        String thumbPath = FFmpegUtil.extractFrameAt(videoPath, scale);
        return BitmapFactory.decodeFile(thumbPath);
    }

    public static  Bitmap loadEditBitmapSized(String videoPath,float scale,int w,int h){
        String thumbPath = FFmpegUtil.extractScaledFrameAt(videoPath, scale,w,h);
        return BitmapFactory.decodeFile(thumbPath);
    }
    /**
     * 获取起始位置缩略图的文件路径
     */
    public static String getEditBitmapPath(String videoPath){
        String thumbPath = FFmpegUtil.extractFirstFrame(videoPath);
        return thumbPath;
    }

    public static void resetImageView(ImageView imageView) {
    }



    public static boolean isGifType(String imagePath){
        ImageUtils.ImageType imageType = ImageUtils.getImageType(imagePath);
        if (imageType == null){
            return false;
        }
        // Detection is by the type ImageUtils reports for the file, not by its name. An unknown
        // type counts as not GIF.
        return imageType.getValue().equals(ImageUtils.ImageType.TYPE_GIF.getValue());
    }

    public static boolean isGifFile(String filePath){
        if (TextUtils.isEmpty(filePath)){
            return false;
        }

        //本地文件直接按后缀判断
        String fileExt = FileUtils2.getFileExtension(filePath).toLowerCase();
        return "gif".equals(fileExt);
    }


    public static String md5Hex(String instr) {
        String re_md5 = "";
        // Null or empty input returns the empty string without hashing.
        if (TextUtils.isEmpty(instr)){
            return re_md5;
        }

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform's default charset, so the hash depends on it for
            // non-ASCII input.
            byte[] b = md.digest(instr.getBytes());

            int i;


            for (int offset=0; offset<b.length; offset++) {
                i = b[offset];
                // Bytes are signed, so negative values are moved to 0..255: -1 becomes 255, which
                // gives "ff".
                if (i < 0) {
                    i += 256;
                }
                // Pads single hex digits, so 10 gives "0a" and every byte yields two characters,
                // 32 in all.
                if (i < 16) {
                    re_md5 += "0";
                }
                re_md5 += Integer.toHexString(i);
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return re_md5;
    }
}
