/*
 * Integer codes for output aspect ratios, the pixel size of each, and fitting a ratio into a
 * bounding box.
 */
package com.valtara.time3d.util;

public class SizeType {
  public static final int SIZE_16_9 = 2;
  
  public static final int SIZE_1_1 = 3;
  
  public static final int SIZE_3_4 = 4;
  
  public static final int SIZE_4_3 = 5;
  
  public static final int SIZE_9_16 = 1;
  
  // Largest size with the aspect ratio width:height that fits into maxWidth x maxHeight.
  public static int[] getMaxWH(int width, int height, int maxWidth, int maxHeight) {
    float f = width * 1.0F / height;
    int resultWidth = maxWidth;
    int resultHeight = maxHeight;
    // If the box is relatively wider than the ratio, height is the limit. For 1080x1920 into
    // 1000x1000: f = 0.5625, box ratio 1 > f, so width = (int)(1000 × 0.5625) = 562 and height =
    // 1000. The int cast truncates.
    if (maxWidth * 1.0F / maxHeight > f) {
      resultWidth = (int)(maxHeight * f);
      resultHeight = maxHeight;
    } else {
      resultHeight = (int)(maxWidth / f);
      resultWidth = maxWidth;
    } 
    return new int[] { resultWidth, resultHeight };
  }
  
  public static int[] getSizeWH(int sizeType) {
    if (sizeType == 1)
      return new int[] { 1080, 1920 }; 
    if (sizeType == 2)
      return new int[] { 1920, 1080 }; 
    if (sizeType == 3)
      return new int[] { 1080, 1080 }; 
    if (sizeType == 4)
      return new int[] { 1080, 1440 }; 
    if (sizeType == 5)
      return new int[] { 1440, 1080 }; 
    // Unknown codes fall back to 1080x1920, the same size as SIZE_9_16.
    return new int[] { 1080, 1920 };
  }
}
