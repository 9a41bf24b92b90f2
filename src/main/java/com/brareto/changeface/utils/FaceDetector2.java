/*
 * Loads an image from a path, detects face landmarks on it and wraps the path, the landmarks and
 * the index array from MorpherApi.a into a FaceImage; any failure along the way yields null
 * instead.
 */
package com.brareto.changeface.utils;

import android.graphics.Bitmap;
import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hzy.face.morpher.MorpherApi;
import com.hzy.face.morpher.Seeta2Api;
import com.brareto.changeface.bean.FaceImage;
import com.brareto.utils_standard.util.ImageUtils2;

public class FaceDetector2 {

    @Nullable
    public static FaceImage loadFaceImage(@NonNull final String path) {
        try {
            final Bitmap bitmap = ImageUtils2.getBitmap(path);
            final PointF[] points = Seeta2Api.INSTANCE.detectLandmarks(bitmap, true);

            // No landmarks, a null or empty index array, or any exception (for example a null
            // bitmap or landmark array) ends in the null return below.
            if (points.length > 0) {
                final int[] indices = MorpherApi.a(bitmap.getWidth(), bitmap.getHeight(),
                        points);

                if (null != indices && indices.length > 0) {
                    final FaceImage faceImage = new FaceImage(path, points, indices);
                    return faceImage;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
