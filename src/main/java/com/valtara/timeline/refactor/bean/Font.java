/*
 * Font that derives its local asset file and download state from the name and URL inherited from
 * FontDTO.
 */
package com.valtara.timeline.refactor.bean;

import com.syrira.common.utils.util.AppInitializer;
import com.valtara.timeline.refactor.utils.AssetUtils;

import java.io.File;

public class Font extends FontDTO {

    public static final int DOWNLOAD_NONE = 1;
    public static final int DOWNLOAD_DOWNLOADING = 2;
    public static final int DOWNLOAD_DOWNLOADED = 3;

    public int getDownloadStatus() {
        File assetFile = getFile();
        // A missing file reports length 0, so only an existing non-empty file counts as
        // downloaded. This method never returns DOWNLOAD_DOWNLOADING.
        return (assetFile == null || assetFile.length() == 0) ? Font.DOWNLOAD_NONE : Font.DOWNLOAD_DOWNLOADED;
    }

    public File getFile() {
        File rootDir = AssetUtils.getDir(AppInitializer.getApp(), "font");
        // The file sits in the app's "font" asset directory, named from the font name combined
        // with the URL's suffix.
        final File file = new File(rootDir, AssetUtils.concatNameWithUrlSuffix(getFont_name(), getFont_library_url()));

        return file;
    }
}
