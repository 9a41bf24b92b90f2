/*
 * Records installed package versions in memory only, without reading any package content.
 */
package com.meicam.sdk;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which renders nothing: it records which
 * packages are installed, by type, id and version. A package file is named
 * "ID.VERSION.ext" (or "ID.ext", version 1); one under "assets:/" is taken as shipped with the app.
 */
public class NvsAssetPackageManager {
    public static final int ASSET_PACKAGE_TYPE_VIDEOFX = 0;
    public static final int ASSET_PACKAGE_TYPE_VIDEOTRANSITION = 1;
    public static final int ASSET_PACKAGE_TYPE_CAPTIONSTYLE = 2;
    public static final int ASSET_PACKAGE_TYPE_ANIMATEDSTICKER = 3;

    public static final int ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR = 0;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_NAME = 1;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED = 2;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_NOT_INSTALLED = 4;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_UPGRADE_VERSION = 12;

    public static final int ASSET_PACKAGE_STATUS_NOTINSTALLED = 0;
    public static final int ASSET_PACKAGE_STATUS_READY = 2;

    /** All picture shapes, as the flags of 16:9, 1:1, 9:16, 4:3 and 3:4. */
    private static final int ALL_ASPECT_RATIOS = 1 | 2 | 4 | 8 | 16;

    /** Installed version by "type/id". */
    private final Map<String, Integer> installed = new HashMap<>();

    private static String key(String id, int type) {
        return type + "/" + id;
    }

    public String getAssetPackageIdFromAssetPackageFilePath(String path) {
        if (path == null) {
            return null;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public int getAssetPackageVersionFromAssetPackageFilePath(String path) {
        if (path == null) {
            return 0;
        }
        String[] parts = path.substring(path.lastIndexOf('/') + 1).split("\\.");
        if (parts.length >= 3) {
            try {
                return Integer.parseInt(parts[parts.length - 2]);
            } catch (NumberFormatException ignored) {
            }
        }
        return 1;
    }

    private static boolean packageThere(String path) {
        return path != null && (path.startsWith("assets:/") || new File(path).isFile());
    }

    /** Installs the package and puts its id into packageId (when given). */
    public int installAssetPackage(String path, String licensePath, int type, boolean synchronous, StringBuilder packageId) {
        // licensePath and synchronous are ignored here, and each install is complete before the
        // method returns, whereas the SDK checks the licence file and can install in the
        // background.
        String id = getAssetPackageIdFromAssetPackageFilePath(path);
        if (!packageThere(path) || id == null || id.isEmpty()) {
            return ASSET_PACKAGE_MANAGER_ERROR_NAME;
        }
        if (packageId != null) {
            packageId.setLength(0);
            packageId.append(id);
        }
        if (installed.containsKey(key(id, type))) {
            return ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED;
        }
        installed.put(key(id, type), getAssetPackageVersionFromAssetPackageFilePath(path));
        return ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR;
    }

    /** Replaces an installed package with a newer version. */
    public int upgradeAssetPackage(String path, String licensePath, int type, boolean synchronous, StringBuilder packageId) {
        String id = getAssetPackageIdFromAssetPackageFilePath(path);
        if (!packageThere(path) || id == null || id.isEmpty()) {
            return ASSET_PACKAGE_MANAGER_ERROR_NAME;
        }
        Integer old = installed.get(key(id, type));
        if (old == null) {
            return ASSET_PACKAGE_MANAGER_ERROR_NOT_INSTALLED;
        }
        int version = getAssetPackageVersionFromAssetPackageFilePath(path);
        if (version <= old) {
            return ASSET_PACKAGE_MANAGER_ERROR_UPGRADE_VERSION;
        }
        if (packageId != null) {
            packageId.setLength(0);
            packageId.append(id);
        }
        installed.put(key(id, type), version);
        return ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR;
    }

    public int getAssetPackageStatus(String id, int type) {
        return installed.containsKey(key(id, type)) ? ASSET_PACKAGE_STATUS_READY : ASSET_PACKAGE_STATUS_NOTINSTALLED;
    }

    /** 0 when not installed. */
    public int getAssetPackageVersion(String id, int type) {
        Integer v = installed.get(key(id, type));
        return v == null ? 0 : v;
    }

    /**
     * Every installed package reports all five aspect ratios here, whereas the SDK reports only
     * those that the package itself supports.
     */
    public int getAssetPackageSupportedAspectRatio(String id, int type) {
        return installed.containsKey(key(id, type)) ? ALL_ASPECT_RATIOS : 0;
    }
}
