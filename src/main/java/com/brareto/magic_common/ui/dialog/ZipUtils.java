/*
 * Extracts zip archives, trying plain extraction before password-protected extraction. unzipFile
 * first runs extractEntries with the default charset and retries with GBK if that throws. If the
 * GBK attempt fails with an IOException, it derives a password from the archive's file name
 * through applyKey. It then hands the archive to zip4j, first with GBK entry names and then with
 * UTF-8.
 */
package com.brareto.magic_common.ui.dialog;

import android.os.Build;
import android.util.Log;

import com.brareto.magic_common.common.utils.util.FileUtils2;
import com.brareto.magic_common.common.utils.util.StringCipher;
import com.brareto.magic_common.common.utils.util.StringUtils2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.lingala.zip4j.exception.ZipException;

public class ZipUtils {

    /**
     * A failure to close is printed, and the remaining closeables are still closed.
     */
    private static void closeAll(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Encodes source with StringCipher under a fixed key; unzipFile lowercases the result and uses
     * it as the archive password.
     */
    public static String applyKey(String source){
        return StringCipher.encode(source,"ZIP_KEY_PLACEHOLDER");
    }

    /**
     * Returns false on any failure, including an invalid archive or a wrong password, instead of
     * throwing. The password is set only when the archive reports that it is encrypted, and
     * codingFormat sets the charset used to decode entry names.
     */
    public static boolean unzipWithPassword(String input, String outPutDirectory, String password, String codingFormat) {

        boolean result;
        File file = new File(input);
        File outDirFile = new File(outPutDirectory);
        try {
            net.lingala.zip4j.ZipFile zipFile = new net.lingala.zip4j.ZipFile(file);

            zipFile.setCharset(java.nio.charset.Charset.forName(codingFormat));
            if (!zipFile.isValidZipFile()) {
                throw new ZipException("压缩文件不合法,可能被损坏.");

            }
            if (outDirFile.isDirectory() && !outDirFile.exists()) {
                outDirFile.mkdir();
            }
            if (zipFile.isEncrypted()) {
                zipFile.setPassword(password.toCharArray());
            }
            zipFile.extractAll(outPutDirectory);
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Returns true when extraction finishes. Returns false when extractEntries could not create a
     * file or directory, or when both password attempts fail.
     */
    public static boolean unzipFile(String input, String outPutDirectory) {
        try {
            List<File> files = extractEntries(new File(input), new File(outPutDirectory), null, null);
            return files != null;
        }catch (Exception ex){
            Log.i("RarUtils","unzipFile: "+ex.getMessage());
            try {
                // Before API 24, extractEntries ignores the charset, so on those devices this
                // retry repeats the first attempt.
                List<File> files = extractEntries(new File(input), new File(outPutDirectory), null, Charset.forName("GBK"));
                return files != null;
            } catch (IOException e) {
                // The password comes from the archive's file name as
                // FileUtils2.getFileNameFromPath returns it, so renaming the archive changes the
                // password.
                String utf8Str = new String(FileUtils2.getFileNameFromPath(input).getBytes(), Charset.forName("utf-8")) ;
                String password = applyKey(utf8Str).toLowerCase();
                String format="GBK";
                boolean result = unzipWithPassword(input, outPutDirectory, password, format);
                if(!result){
                    format="utf-8";
                    result = unzipWithPassword(input, outPutDirectory, password, format);
                }
                return result;
            }
        }
    }

    /**
     * Writes each entry under targetDirectory and returns the files and directories it placed.
     * Returns null if either argument is null, or if a file or directory could not be created;
     * files written before that failure stay on disk. When subPath is non-empty, only entries
     * whose file name contains it, ignoring case, are extracted: for example, subPath "PNG" keeps
     * an entry named "icon.png".
     */
    public static List<File> extractEntries(File zipFile, File targetDirectory, String subPath, Charset charset) throws IOException
    {
        if (zipFile == null || targetDirectory == null) {
            return null;
        }

        List<File> resultFileList = new ArrayList<>();
        ZipFile file;
        // The ZipFile constructor that takes a Charset exists only from API 24, so older devices
        // always decode entry names with the platform default.
        if (Build.VERSION.SDK_INT >= 24 && charset != null) {
            file = new ZipFile(zipFile, charset);
        } else {
            file = new ZipFile(zipFile);
        }
        try {
            Enumeration<?> enumeration = file.entries();

            while (enumeration.hasMoreElements())
            {
                ZipEntry entry = (ZipEntry) enumeration.nextElement();
                String name = entry.getName();
                if(!StringUtils2.isEmpty(subPath)&&!FileUtils2.getFileName(name).toLowerCase().contains(subPath.toLowerCase())){
                    continue;
                }
                String destinationPath = targetDirectory + File.separator + name;
                File destinationFile = new File(destinationPath);

                // skip entries whose path would leave the target directory
                if (!destinationFile.getCanonicalPath().startsWith(targetDirectory.getCanonicalPath() + File.separator)) {
                    continue;
                }

                resultFileList.add(destinationFile);

                if (!entry.isDirectory()) {
                    if (!FileUtils2.createOrExistsFile(destinationFile)) {
                        return null;
                    }
                    InputStream input = null;
                    OutputStream output = null;
                    try {
                        input = new BufferedInputStream(file.getInputStream(entry));
                        output = new BufferedOutputStream(new FileOutputStream(destinationFile));

                        // Copies in 1 KB chunks; closeAll runs in finally, so both streams close
                        // even when a read or write throws.
                        byte data[] = new byte[1024];
                        int read;
                        while ((read = input.read(data)) != -1) {
                            output.write(data, 0, read);
                        }
                    } finally {
                        closeAll(input, output);
                    }
                }else {
                    if (!FileUtils2.createOrExistsDir(destinationFile))
                        return null;

                }
            }

            return resultFileList;
        } finally {
            closeAll(file);
        }
    }
}
