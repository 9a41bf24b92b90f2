/*
 * Compares the file's current MD5 with the hash stored for its absolute path and returns true only
 * on a match. Records are kept in step: a missing record is created when the file exists, a
 * changed hash is saved, and a record for a vanished file is deleted, each returning false.
 */
package com.brareto.network.optional.download;

import android.text.TextUtils;

import com.brareto.network.model.FileMd5;
import com.brareto.network.model.FileMd5Dao;
import com.brareto.network.optional.NetworkHub;

import com.brareto.utils_standard.util.FileHashes;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 比较文件Md5是否相同
 */
public class FileMd5Checker implements DownloadChecker {

    @Override
    public boolean check(String url, File file, Map<String, List<String>> responseHeader) {
        FileMd5Dao fileMd5Dao = NetworkHub.getInstance().getFileMd5Dao();
        FileMd5 fileMd5 = fileMd5Dao.findByFilePath(file.getAbsolutePath());
        if (fileMd5 == null) {
            FileMd5 newFileMd5 = new FileMd5();
            newFileMd5.filePath = file.getAbsolutePath();
            if (file.exists() && file.isFile()) {
                newFileMd5.md5 = FileHashes.md5OfFile(file);
                newFileMd5.link = url;
                fileMd5Dao.insert(newFileMd5);
            }
            return false;
        }

        // Together with Downloader.saveRecord after each run, this lets a later, unchanged file
        // match here.
        if (file.exists() && file.isFile()) {
            String curMd5 = FileHashes.md5OfFile(file);
            if (TextUtils.equals(fileMd5.md5, curMd5)) {
                return true;
            }
            fileMd5.md5 = curMd5;
            fileMd5Dao.update(fileMd5);
        } else {
            fileMd5Dao.delete(fileMd5);
        }
        return false;
    }
}
