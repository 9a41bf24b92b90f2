/*
 * Returns the display width and height of a video or image, swapping the two when the media is
 * stored rotated. For video, the dimensions and rotation come from the Meicam SDK's file info. For
 * images, BitmapFactory decodes only the bounds and the rotation is read from EXIF.
 */
package com.valtara.timeline.refactor.utils;

import android.graphics.BitmapFactory;
import android.graphics.Point;

import androidx.exifinterface.media.ExifInterface;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsStreamingContext;

import java.io.IOException;

public class MediaUtils {
    private MediaUtils() {
    }

    /**
     * 获取素材的 Size, 主要是 width height
     *
     * @param isVideo 是否视频, 不是就是图片
     * @return 素材的 Size
     */
    public static Point getMediaSize(boolean isVideo, String mediaPath) {
        int width;
        int height;
        if (isVideo) {
            NvsAVFileInfo avFileInfo = NvsStreamingContext.getAVInfoFromFile(mediaPath, 0);
            int rotation = avFileInfo.getVideoStreamRotation(0);
            width = avFileInfo.getVideoStreamDimension(0).width;
            height = avFileInfo.getVideoStreamDimension(0).height;
            // Rotation codes 1 and 3 swap the sides. For example, a 1920x1080 stream with code 1
            // returns Point(1080, 1920).
            if (rotation == 1 || rotation == 3) {
                int temp = width;
                width = height;
                height = temp;
            }
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds fills outWidth and outHeight without allocating pixels. If the
            // file cannot be decoded, both stay at -1.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mediaPath, options);
            width = options.outWidth;
            height = options.outHeight;
            try {
                ExifInterface exifInterface = new ExifInterface(mediaPath);
                // 需要旋转 平面交换width和height
                switch (exifInterface.getRotationDegrees()) {
                    case 90:
                    case 270:
                        int temp = width;
                        width = height;
                        height = temp;
                        break;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new Point(width, height);
    }
}
