/*
 * Returns a blurred, smaller copy of a bitmap using RenderScript's intrinsic Gaussian blur. Every
 * RenderScript object is created and destroyed within the one call.
 */
package com.brareto.changeface.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BitmapBlurUtils {
    public static Bitmap blur(Context context, Bitmap bitmap, float intensity) {
        // 缩小图片后再进行模糊
        Bitmap src = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * 0.4f), Math.round(bitmap.getHeight() * 0.4f), false);
        Bitmap newImg = Bitmap.createBitmap(src);
        //init
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation blurInput = Allocation.createFromBitmap(rs, src);
        Allocation blurOutput = Allocation.createFromBitmap(rs, newImg);

        //准备处理
        float fixedIntensity = intensity * 25.0f / 100.0f;
        blurScript.setRadius(fixedIntensity);
        blurScript.setInput(blurInput);

        //开始处理
        blurScript.forEach(blurOutput);
        //将数据填充进图片
        blurOutput.copyTo(newImg);
        blurInput.destroy();
        blurOutput.destroy();
        blurScript.destroy();
        rs.destroy();
        return newImg;
    }
}
