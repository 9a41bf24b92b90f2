/*
 * Extracts ZIP archives into a directory through a chain of attempts. unzipFile first tries the
 * JDK ZipFile through unzipFileByKeyword with default entry-name decoding, then retries with GBK.
 * As a last resort it hands the archive to zip4j with a password derived from the archive's file
 * name, trying GBK names and then UTF-8. unzipFileByKeyword also does keyword-filtered extraction
 * and returns the files it wrote, or null on failure.
 */
package com.syrira.common.tools;

import android.os.Build;
import android.util.Log;

import com.syrira.common.utils.util.CloseUtils;
import com.syrira.common.utils.util.EncryptUtils;
import com.syrira.common.utils.util.FileUtils;
import com.syrira.common.utils.util.StringUtils;



import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.lingala.zip4j.exception.ZipException;

/**
 * <pre>
 *     desc   : 压缩解压工具
 * </pre>
 */
public class ZipUtils {
    private static final String TAG = "RarUtils";

    /**
     * 自定义的MD5用于压缩解压
     */
    public static String getString(String sourceData) {
        // Returns EncryptUtils.encryptMD5ToString of the input with a fixed second argument;
        // unzipFile lowercases the result to form archive passwords.
        return EncryptUtils.encryptMD5ToString(sourceData, "MD5_SALT_PLACEHOLDER");
    }

    /**
     * 使用压缩包转密码的情况下使用的工具类
     */
    public static boolean uncompressZip4j(String fullPath, String outputDir, String password, String encodingCharset) {
        boolean zipPath = false;
        File unzipPath = new File(fullPath);
        File outFilePath = new File(outputDir);//输出路径
        try {
            net.lingala.zip4j.ZipFile zipFile = new net.lingala.zip4j.ZipFile(unzipPath);//新建压缩文件对象
            // The charset applies to entry names. An unsupported charset name throws here, and the
            // method returns false.
            zipFile.setCharset(java.nio.charset.Charset.forName(encodingCharset));
            // A false from isValidZipFile() aborts with ZipException, which the catch turns into false.
            if (!zipFile.isValidZipFile()) {
                throw new ZipException("压缩文件不合法,可能被损坏.");
            }
            if (outFilePath.isDirectory() && !outFilePath.exists()) {//判断文件夹是否存在
                outFilePath.mkdir();//创建文件夹
            }
            // The password is applied only to encrypted archives; a null password then throws and
            // ends in false.
            if (zipFile.isEncrypted()) {//判断压缩文件是否需要密码
                zipFile.setPassword(password.toCharArray());//设置密码
            }
            zipFile.extractAll(outputDir);//解压到指定路径
            zipPath = true;
        } catch (Exception e) {
            zipPath = false;
        }
        return zipPath;
    }

    /**
     * 外层使用的解压方法!包括解压不了的话的备用方案!
     */
    public static boolean unzipFile(String fullPath, String outputDir) {
        try {
            // A null result from this first attempt, such as a failed directory or file creation,
            // returns false without trying the fallbacks; only an exception moves on to them.
            if (unzipFileByKeyword(new File(fullPath), new File(outputDir), null, null) != null) {
                return true;
            }
        } catch (Exception e) {
            Log.i(TAG, "unzipFile: " + e.getMessage());
            try {
                // Below API 24 the charset is ignored, so there this retry repeats the first
                // attempt. Only an IOException from it leads on to zip4j; any other exception
                // leaves unzipFile.
                if (unzipFileByKeyword(new File(fullPath), new File(outputDir), null, Charset.forName("GBK")) != null) {
                    return true;
                }
            } catch (IOException ioException) {
                // The password is the lowercased getString of the file name without its extension.
                // For "/a/b/data.zip" that is getString("data") in lower case.
                String password = getString(new String(FileUtils.getFileNameNoExtension(fullPath).getBytes(), Charset.forName("utf-8"))).toLowerCase();
                // Tries GBK names first, then UTF-8, and returns the result of the last try as is.
                boolean isSuccess = ZipUtils.uncompressZip4j(fullPath, outputDir, password, "GBK");
                if (!isSuccess) {
                    isSuccess = ZipUtils.uncompressZip4j(fullPath, outputDir, password, "utf-8");
                }
                return isSuccess;
            }
        }
        return false;
    }

    /**
     * Unzip the file by keyword.
     *
     * @param zipFile  The ZIP file.
     * @param destDir  The destination directory.
     * @param keywords The keywords.
     * @param charset  The charset of the entry names, used on API 24 and above.
     * @return the files' path name in zip if unzip successfully, null otherwise
     * @throws IOException if an I/O error occurs
     */
    public static List<File> unzipFileByKeyword(File zipFile, File destDir, String keywords, Charset charset) throws IOException {
        // Null arguments return null rather than throwing.
        if (zipFile == null || destDir == null) {
            return null;
        }

        List<File> files = new ArrayList<>();
        ZipFile zf;
        // The ZipFile constructor that takes a charset exists only from API 24. A null charset
        // also uses the default constructor, which decodes names as UTF-8.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || charset == null) {
            zf = new ZipFile(zipFile);
        } else {
            zf = new ZipFile(zipFile, charset);
        }

        try {
            Enumeration<?> entries = zf.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                // Matching is case-insensitive and checks only the entry's file name, not its
                // directories; a null or empty keywords value extracts every entry.
                if (StringUtils.isEmpty(keywords) || (FileUtils.getFileName(entryName).toLowerCase()).contains(keywords.toLowerCase())) {

                    String filePath = destDir + File.separator + entryName;
                    File file = new File(filePath);
                    // 跳过解压后会落在目标目录之外的条目
                    if (!file.getCanonicalPath().startsWith(destDir.getCanonicalPath() + File.separator)) {
                        // The check requires a separator after destDir, so an entry that resolves
                        // to destDir itself also fails it. Both "../x.txt" and "./" are skipped
                        // without being listed.
                        continue;
                    }
                    // The list includes directory entries, and each file is listed before its
                    // contents are written.
                    files.add(file);
                    if (entry.isDirectory()) {
                        if (!FileUtils.createOrExistsDir(file)) {
                            // A failed directory or file creation aborts with null, and entries
                            // already extracted stay on disk.
                            return null;
                        }
                    } else {
                        if (!FileUtils.createOrExistsFile(file)) {
                            return null;
                        }
                        BufferedInputStream bis = null;
                        OutputStream os = null;
                        try {
                            bis = new BufferedInputStream(zf.getInputStream(entry));
                            os = new BufferedOutputStream(new FileOutputStream(file));
                            byte data[] = new byte[1024];
                            int count;
                            while ((count = bis.read(data)) != -1) {
                                os.write(data, 0, count);
                            }
                        } finally {
                            CloseUtils.closeIO(bis, os);
                        }
                    }
                }
            }
            return files;
        } finally {
            // Closes the archive on every exit, including the early null returns and exceptions.
            CloseUtils.closeIO(zf);
        }
    }

}
