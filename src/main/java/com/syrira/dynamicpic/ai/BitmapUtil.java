/*
 * Writes bitmaps to JPEG files in the app cache, and decodes image files at a reduced size turned
 * upright according to their recorded rotation.
 */
package com.syrira.dynamicpic.ai;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.appcompat.app.AppCompatActivity;

import com.syrira.common.utils.util.ImageUtils;
import com.lansosdk.videoeditor.LanSongFileUtil;

public class BitmapUtil {
  /**
   * The file path comes from DynamicPicPathUtil.newCachePath with a .jpg suffix, and isRecycle is
   * passed straight through to ImageUtils.save.
   */
  public static String saveBitmap(AppCompatActivity activity, Bitmap bitmap, boolean isRecycle) {
    String localImage = DynamicPicPathUtil.newCachePath(activity, ".jpg");
    ImageUtils.save(bitmap, localImage, Bitmap.CompressFormat.JPEG, isRecycle);
    return localImage;
  }

  public static Bitmap loadScaledBitmap(String filePath, int targetSize) {
    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    bitmapOptions.inJustDecodeBounds = true;
    // This first pass reads only the dimensions and allocates no pixels.
    BitmapFactory.decodeFile(filePath, bitmapOptions);

    int bitmapWidth = bitmapOptions.outWidth;
    int bitmapHeight = bitmapOptions.outHeight;
    // 在加载之前获原图或缩小图的尺寸，并计算实际缩放的倍数
    int maxSize = Math.max(bitmapWidth, bitmapHeight);
    int scale = 1;
    bitmapOptions.inJustDecodeBounds = false;
    Bitmap originalBitmap;
    if (maxSize > targetSize) {
      // Example: a 4000x3000 file with targetSize 1280 gives 4000/1280 + 1 = 4. The even-size step
      // below then yields 1000x750, so the longer side always ends at or below targetSize.
      scale = (maxSize / targetSize) + 1;
      bitmapOptions.inSampleSize = scale;
      originalBitmap = BitmapFactory.decodeFile(filePath, bitmapOptions);
    } else {
      originalBitmap = BitmapFactory.decodeFile(filePath, bitmapOptions);
    }

    // 保证宽高都是偶数
    int outWidth = (bitmapWidth / scale) / 2 * 2;
    int outHeight = (bitmapHeight / scale) / 2 * 2;
    Bitmap scaledBitmap = ImageUtils.scale(originalBitmap, outWidth, outHeight, true);
    int degree = LanSongFileUtil.getBitmapDegree(filePath);
    // Both 90 and 270 leave 90 here. A 270 rotation is undone by turning -90, a 90 rotation by
    // turning 90, and 180 by turning 180.
    int rotateDegree = degree % 180;
    if (rotateDegree == 90) {
      scaledBitmap = ImageUtils.rotate(scaledBitmap, degree == 270 ? -90 : 90, scaledBitmap.getWidth() / 2F, scaledBitmap.getHeight() / 2F, true);
    } else if (degree == 180) {
      scaledBitmap = ImageUtils.rotate(scaledBitmap, 180, scaledBitmap.getWidth() / 2F, scaledBitmap.getHeight() / 2F, true);
    }
    return scaledBitmap;
  }
}
