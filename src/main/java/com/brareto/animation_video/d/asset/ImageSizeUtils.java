/*
 * Returns the displayed width and height of a video or image file as a Point, swapping the stored
 * dimensions when the file's rotation turns it on its side. A null path, or a video the SDK cannot
 * read, gives null.
 */
package com.brareto.animation_video.d.asset;

import android.graphics.BitmapFactory;
import android.graphics.Point;

import androidx.exifinterface.media.ExifInterface;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsStreamingContext;

import java.io.IOException;

public class ImageSizeUtils {
    public static Point getMediaSize(boolean isVideo, String mediaPath) {
        int mediaWidth;
        int mediaHeight;

        if (mediaPath == null) {
            return null;
        }

        if (isVideo) {
            NvsAVFileInfo avFileInfo = NvsStreamingContext.getAVInfoFromFile(mediaPath, 0);
            if (avFileInfo == null) {
                return null;
            }

            // Only stream 0 is read. Rotation values 1 and 3 swap the sides, so a 1920 by 1080
            // stream with rotation 1 gives Point(1080, 1920).
            int rotation = avFileInfo.getVideoStreamRotation(0);
            mediaWidth = avFileInfo.getVideoStreamDimension(0).width;
            mediaHeight = avFileInfo.getVideoStreamDimension(0).height;
            if (rotation == 1 || rotation == 3) {
                int temp = mediaHeight;
                mediaHeight = mediaWidth;
                mediaWidth = temp;
            }
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is decoded. If decoding fails, Android sets outWidth to -1, and that
            // value is returned.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mediaPath, options);
            mediaWidth = options.outWidth;
            mediaHeight = options.outHeight;

            // If EXIF cannot be read, the error is printed and the unrotated size is returned.
            try {
                ExifInterface exif = new ExifInterface(mediaPath);
                int orientation = exif.getRotationDegrees();
                // Only 90 or 270 from getRotationDegrees() swaps width and height.
                if (orientation != 90 && orientation != 270) {
                } else {
                    int temp = mediaHeight;
                    mediaHeight = mediaWidth;
                    mediaWidth = temp;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new Point(mediaWidth, mediaHeight);
    }

}
