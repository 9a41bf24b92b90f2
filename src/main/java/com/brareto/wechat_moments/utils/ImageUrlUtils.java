package com.brareto.wechat_moments.utils;

public class ImageUrlUtils {
    /** The address of a picture of the object store scaled to width pixels; other addresses stay. */
    public static String getThumbnailUrl(String url, int width) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://")) || url.contains("?")) {
            return url;
        }
        return url + "?x-oss-process=image/resize,w_" + width;
    }
}
