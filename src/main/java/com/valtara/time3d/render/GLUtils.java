/*
 * Reads an image file from disk and uploads it as a new OpenGL ES 2.0 2D texture. It returns the
 * texture name, or 0 when no usable bitmap was obtained. The call has to run on a thread with a
 * current GL context, and the new texture is left bound to GL_TEXTURE_2D.
 */
package com.valtara.time3d.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Android OpenGL工具类.
 */
public class GLUtils {

    private static Map<String, Integer> texMap = new ConcurrentHashMap<String, Integer>();

    /**
     * Returns 0 for a null or recycled bitmap. Because glGenTextures never produces 0 as a texture
     * name, callers can treat 0 as failure.
     */
    private static int createTexture(Bitmap bitmap) {

        int[] texture = new int[1];

        if (bitmap != null && !bitmap.isRecycled()) {
            //生成纹理
            GLES20.glGenTextures(1, texture, 0);
            //绑定纹理
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
            //设置缩小过滤为使用纹理中坐标最接近的一个像素的颜色作为需要绘制的像素颜色
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            //设置放大过滤为使用纹理中坐标最接近的若干个颜色，通过加权平均算法得到需要绘制的像素颜色
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            //设置环绕方向S，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            //设置环绕方向T，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            //根据以上指定的参数，生成一个2D纹理
            android.opengl.GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

            return texture[0];
        }
        return 0;
    }

    private static Bitmap getDiskBitmap(String pathString) {
        Bitmap bitmap = null;
        // Yields null when the file is absent, when decodeFile cannot decode it, or when any
        // exception is thrown, since such exceptions are swallowed here.
        try {
            File file = new File(pathString);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(pathString);
            }
        } catch (Exception e) {

        }
        return bitmap;
    }

    public static int getTextureIdFromPath(String path) {

        return createTexture(getDiskBitmap(path));

    }

}
