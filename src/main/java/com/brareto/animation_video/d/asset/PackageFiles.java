/*
 * Package and license files found by AssetPackageLoader's search; null until found.
 */
package com.brareto.animation_video.d.asset;

import java.io.File;

public class PackageFiles {
    public File packageFile;
    public File licenseFile;
}
