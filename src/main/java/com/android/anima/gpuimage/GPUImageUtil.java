/*
 * Static bitmap helpers built on RenderScript and the GPUImage library. They offer two Gaussian
 * blurs that take strength as a percentage, loaders that read a bitmap from a file path or the
 * assets folder, and a mapping from FilterType codes to filter instances. The getGPUImage
 * overloads and getGPUImageFromAssets pass the decoded bitmap through GPUImage with the chosen
 * filter, and fall back to a plain GPUImageFilter for codes that have none. No state is kept
 * between calls; gsBlur reads its context from SceneManager.GlobalAppContext.
 */
package com.android.anima.gpuimage;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

import com.android.anima.api.SceneManager;
import com.android.anima.gpuimage.filter.IF1977Filter;
import com.android.anima.gpuimage.filter.IFAmaroFilter;
import com.android.anima.gpuimage.filter.IFHudsonFilter;
import com.android.anima.gpuimage.filter.IFImageFilter;
import com.android.anima.gpuimage.filter.IFInkwellFilter;
import com.android.anima.gpuimage.filter.IFNashvilleFilter;
import com.android.anima.gpuimage.filter.IFRiseFilter;
import com.android.anima.gpuimage.filter.IFSierraFilter;
import com.android.anima.gpuimage.filter.IFWaldenFilter;
import com.android.anima.gpuimage.filter.IFXprollFilter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;

public class GPUImageUtil {

    /**
     * 使用 RenderScript 高斯模糊
     *
     * @param image   Bitmap 原图
     * @param r       模糊程度（百分比）
     * @return Bitmap
     */
    public static Bitmap bitmapGaussBlur(Context context, Bitmap image,
                                         float r, boolean recycle) {
        // A new RenderScript context is created per call and destroyed before returning.
        RenderScript rs = RenderScript.create(context);
        // Works on a mutable ARGB_8888 copy, which also receives the result, so the pixels of the
        // input bitmap are left unchanged.
        Bitmap bitmap = image.copy(Bitmap.Config.ARGB_8888, true);
        final Allocation input = Allocation.createFromBitmap(rs, bitmap,
                Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SHARED);
        final Allocation output = Allocation.createTyped(rs, input.getType());
        final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs,
                Element.U8_4(rs));
        script.setInput(input);
        // ScriptIntrinsicBlur accepts radii in (0, 25], so r maps a percentage onto that range: r
        // = 40 gives 10, which means r must be above 0 and at most 100.
        script.setRadius(25f * r / 100f);
        script.forEach(output);
        output.copyTo(bitmap);
        input.destroy();
        output.destroy();
        script.destroy();
        rs.destroy();
        // The caller's bitmap is recycled only when asked, and only when it is not the returned
        // object.
        if (recycle && image != bitmap) {
            image.recycle();
        }
        return bitmap;
    }

    /**
     * 使用 GPUImage 滤镜模糊
     *
     * @param image   Bitmap 原图
     * @param r       模糊程度（百分比）
     * @return Bitmap
     */
    public static Bitmap createBlur(Context context, Bitmap image,
                                    float r, boolean recycle) {
        GPUImageGaussianBlurFilter gfilter = new GPUImageGaussianBlurFilter();
        // Blur size is r percent of 11, so r = 50 gives 5.5.
        float sigValue = 11f * r / 100f;
        gfilter.setBlurSize(sigValue);
        GPUImage mgpuImage = new GPUImage(context);
        mgpuImage.setImage(image);
        mgpuImage.setFilter(gfilter);
        Bitmap bitmap = mgpuImage.getBitmapWithFilterApplied();
        if (recycle && image != bitmap) {
            image.recycle();
        }
        return bitmap;
    }

    /**
     * Returns null when the file is missing or decoding throws; BitmapFactory.decodeFile also
     * returns null for data it cannot decode.
     */
    private static Bitmap getBitmap(String path) {
        Bitmap bm = null;
        try {
            boolean isExist = (new File(path)).exists();
            if (!isExist) {
                return null;
            }
            bm = BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            bm = null;
        }
        return bm;
    }

    /**
     * 根据类型创建滤镜
     *
     * @param filterType 滤镜类型
     * @return 滤镜，无对应类型时为 null
     */
    public static GPUImageFilter getFilter(int filterType,Context context) {
        IFImageFilter filter = null;
        // Codes without a case here, including type0 and 1, leave filter null.
        switch (filterType) {
            case FilterType.type2:
                filter = new IFInkwellFilter(context);
                break;
            case FilterType.type3:
                filter = new IFNashvilleFilter(context);
                break;
            case FilterType.type4:
                filter = new IFSierraFilter(context);
                break;
            case FilterType.type5:
                filter = new IFWaldenFilter(context);
                break;
            case FilterType.type6:
                filter = new IFRiseFilter(context);
                break;
            case FilterType.type7:
                filter = new IF1977Filter(context);
                break;
            case FilterType.type8:
                filter = new IFXprollFilter(context);
                break;
            case FilterType.type9:
                filter = new IFAmaroFilter(context);
                break;
            case FilterType.type10:
                filter = new IFHudsonFilter(context);
                break;
            case FilterType.type0:
                break;
        }
        return filter;
    }

    /**
     * 从路径取得图片，并获得滤镜效果
     *
     * @param path       路径
     * @param filterType 滤镜类型
     * @return 原图基础上的滤镜Bitmap
     */
    public static Bitmap getGPUImage(Context context, String path,
                                     int filterType) {
        // A missing or undecodable file yields null instead of a filtered bitmap.
        Bitmap baseBmp = getBitmap(path);
        if (baseBmp != null) {
            return getGPUImage(context, baseBmp, filterType);
        } else {
            return baseBmp;
        }
    }

    /**
     * 取得assets中的图片，并获得滤镜效果
     *
     * @param assetsName assets中的文件路径
     * @param filterType 滤镜类型
     * @return 原图基础上的滤镜Bitmap
     */
    public static Bitmap getGPUImageFromAssets(Context context, String assetsName,
                                               int filterType) {
        final AssetManager am = context.getAssets();
        InputStream is;
        Bitmap image = null;
        try {
            is = am.open(assetsName);
            image = BitmapFactory.decodeStream(is);
            // The stream is closed only when opening and decoding did not throw.
            is.close();
        } catch (IOException e) {
            // On IOException the image stays null and the method returns null.
            Log.e("GPUImage", "Error");
        }
        if (image == null) {
            return null;
        }

        GPUImage mgpuImage = new GPUImage(context);
        mgpuImage.setImage(image);
        GPUImageFilter filter = getFilter(filterType,context);
        // A plain GPUImageFilter renders the image without changing it, so codes with no filter
        // still return a GPUImage-rendered bitmap.
        mgpuImage.setFilter(filter != null ? filter : new GPUImageFilter());
        return mgpuImage.getBitmapWithFilterApplied();
    }

    /**
     * 获得滤镜效果
     *
     * @param bitmap     原图
     * @param filterType 滤镜类型
     * @return 原图基础上的滤镜Bitmap
     */
    public static Bitmap getGPUImage(Context context, Bitmap bitmap,
                                     int filterType) {
        GPUImage mgpuImage = new GPUImage(context);
        mgpuImage.setImage(bitmap);
        // For type0 or an unknown type, getFilter returns null and a plain GPUImageFilter is used.
        GPUImageFilter filter = getFilter(filterType,context);
        mgpuImage.setFilter(filter != null ? filter : new GPUImageFilter());
        return mgpuImage.getBitmapWithFilterApplied();
    }

    /**
     * Delegates to createBlur with the process-wide context held by SceneManager.
     */
    public static Bitmap gsBlur(Bitmap p, float r, boolean recycle) {
        return createBlur(SceneManager.GlobalAppContext, p, r, recycle);
    }

    /**
     * Recycles p by default, unless p is the returned bitmap.
     */
    public static Bitmap gsBlur(Bitmap p, float r) {
        return createBlur(SceneManager.GlobalAppContext, p, r, true);
    }
}
