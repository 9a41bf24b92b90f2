package com.brareto.magic_common.common.utils.util;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

public final class FolderZipper {
    private FolderZipper() {
    }

    /** Zips the files and folders (with their contents) into zipFile. */
    public static boolean zipFiles(Collection<File> files, File zipFile) throws IOException {
        return com.syrira.common.utils.util.ZipUtils.zipFiles(files, zipFile);
    }
}
