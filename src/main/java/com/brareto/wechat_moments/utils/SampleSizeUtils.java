package com.brareto.wechat_moments.utils;

public class SampleSizeUtils {
    /**
     * The largest width and height of the ratio widthRatio:heightRatio that fit in
     * maxWidth x maxHeight, as {width, height}.
     */
    public static int[] computeScaledSize(int widthRatio, int heightRatio, int maxWidth, int maxHeight) {
        if (maxWidth * (long) heightRatio <= maxHeight * (long) widthRatio) {
            return new int[]{maxWidth, (int) (maxWidth * (long) heightRatio / widthRatio)};
        }
        return new int[]{(int) (maxHeight * (long) widthRatio / heightRatio), maxHeight};
    }
}
