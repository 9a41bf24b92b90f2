package com.valtara.timeline.controller;

/**
 * One effect package of the Meishe engine (sticker, transition, caption style, font): where it
 * comes from and where it is.
 */
public class NvAsset {
    public static final int DOWNLOAD_STATUS_NONE = 0;
    public static final int DOWNLOAD_STATUS_DOWNLOADING = 2;
    public static final int DOWNLOAD_STATUS_FINISHED = 4;
    /**
     * All aspect ratios (the bit mask the lists filter by).
     */
    public static final int ASPECT_RATIO_ALL = 31;

    public int assetType;
    public String uuid;
    public String name;
    public String coverUrl;
    public String remotePackageUrl;
    public int remotePackageSize;
    public int aspectRatio = ASPECT_RATIO_ALL;
    public int categoryId;
    public int downloadStatus;
    /**
     * The installed package file; for a package inside the app, its path under the app's assets.
     */
    public String localDirPath;
    /**
     * Whether the package ships inside the app.
     */
    public boolean reserved;

    public boolean isReserved() {
        return reserved;
    }

    public boolean isUsable() {
        return reserved || localDirPath != null;
    }

    public void copyAsset(NvAsset other) {
        assetType = other.assetType;
        uuid = other.uuid;
        name = other.name;
        coverUrl = other.coverUrl;
        remotePackageUrl = other.remotePackageUrl;
        remotePackageSize = other.remotePackageSize;
        aspectRatio = other.aspectRatio;
        categoryId = other.categoryId;
        downloadStatus = other.downloadStatus;
        localDirPath = other.localDirPath;
        reserved = other.reserved;
    }
}
