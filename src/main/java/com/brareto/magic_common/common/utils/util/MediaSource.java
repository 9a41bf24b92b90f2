/*
 * Each of the three methods makes the same AssetUtils2 call, so they differ only in name. The
 * result is that call's boolean, passed through unchanged.
 */
package com.brareto.magic_common.common.utils.util;

import com.syrira.common.utils.util.AssetUtils2;

/** Copies bundled assets to files. */
public final class MediaSource {
    private MediaSource() {
    }

    public static boolean copyFromAssets(String assetPath, String destPath) {
        return AssetUtils2.copyFileFromAssets(assetPath, destPath);
    }

    public static boolean copyAssetToFile(String assetPath, String destPath) {
        return AssetUtils2.copyFileFromAssets(assetPath, destPath);
    }

    public static boolean copyFileFromAssets(String assetPath, String destPath) {
        return AssetUtils2.copyFileFromAssets(assetPath, destPath);
    }
}
