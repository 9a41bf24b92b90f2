/*
 * Pre-download test that Downloader.probeHead runs in list order. The first false stops the loop
 * and forces a full overwrite.
 */
package com.brareto.network.optional.download;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 下载前检查。全部{@link DownloadChecker#check(String, File, Map)}返回true时沿用已有文件，
 * 任一返回false则覆盖下载
 */
public interface DownloadChecker {
    boolean check(String url, File file, Map<String, List<String>> responseHeader);
}
