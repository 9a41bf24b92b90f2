/*
 * Decides where a download is written: either a fixed file, or a directory whose file name comes
 * from the Content-Disposition header, the URL's last segment, or the current time in
 * milliseconds. resolveFileName must run before the first getDestFile call, because getDestFile
 * fixes a timestamp name and resolveFileName returns early once any file is set.
 */
package com.brareto.network.optional.download;

import android.net.Uri;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

public class DownloadFile {
    private File destDir;
    private File destFile;

    public File getDestFile() {
        if (destFile == null && destDir != null) {
            destFile = new File(destDir, Long.toString(System.currentTimeMillis()));
        }
        return destFile;
    }

    public void resolveFileName(String url, Map<String, List<String>> headers) {
        if (destFile != null) {
            return;
        }
        String contentDisposition = null;
        // Header names match case-insensitively, and only the first value of the first matching
        // entry is used.
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (!"content-disposition".equals(entry.getKey().toLowerCase()))
                continue;

            if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                contentDisposition = entry.getValue().get(0);
            }
            break;
        }

        String fileName = null;
        if (contentDisposition == null) {
            // Without the header, the name is everything from the last '/', e.g.
            // ".../files/a%20b.zip" gives "/a%20b.zip", which decodes to "/a b.zip"; baseName
            // later drops the leading slash.
            int index = url.lastIndexOf("/");
            if (index != -1) {
                fileName = url.substring(index);
                try {
                    fileName = URLDecoder.decode(fileName, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // index1 marks 'filename="', so the name starts 10 characters later. For 'attachment;
            // filename="a.txt"; size=3' the semicolon sits one past the closing quote, so ending
            // at semicolon - 1 yields a.txt.
            int index1 = contentDisposition.indexOf("filename=\"");
            int index2 = -1;
            if (index1 != -1) {
                // 文件名后没有分号时，截取到最后一个引号之前
                int semicolon = contentDisposition.indexOf(';', index1);
                if (semicolon != -1) {
                    index2 = semicolon - 1;
                } else {
                    // Without a semicolon, the closing quote ends the name; if no quote lies past
                    // the opening quote at index1 + 9, the name runs to the end of the header.
                    int quote = contentDisposition.lastIndexOf('"');
                    if (quote > index1 + 9) {
                        index2 = quote;
                    }
                }
            }
            if (index1 != -1) {
                index2 = index2 == -1 ? contentDisposition.length() : index2;
                fileName = contentDisposition.substring(index1 + 10, index2);
            }
            if (fileName == null) {
                fileName = Uri.parse(url).getLastPathSegment();
                fileName = URLDecoder.decode(fileName);
            }
        }

        if (fileName != null) {
            fileName = baseName(fileName);
        }

        if (fileName != null) {
            // A plain file at the directory path is deleted so the directory can be created in its
            // place.
            if (destDir.isFile()) {
                destDir.delete();
            }
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            destFile = new File(destDir, fileName);
        }
    }

    /**
     * Keeps only the last path component, e.g. "a/../b.txt" gives "b.txt". Empty, "." or ".." give
     * null, which leaves getDestFile to use a timestamp.
     */
    private static String baseName(String name) {
        String base = new File(name).getName();
        if (base.isEmpty() || ".".equals(base) || "..".equals(base)) {
            return null;
        }
        return base;
    }

    public void setDestDir(File destDir) {
        this.destDir = destDir;
    }

    public void setDestFile(File destFile) {
        this.destFile = destFile;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof DownloadFile) {
            DownloadFile file = (DownloadFile) obj;
            if (destFile != null && file.destFile != null) {
                return destFile.equals(file.destFile);
            }
            if (destDir != null && file.destDir != null) {
                return destDir.equals(file.destDir);
            }
            return false;
        }
        return false;
    }

    @Override
    public String toString() {
        return "DownloadFile{" +
                "destDir=" + destDir +
                ", destFile=" + destFile +
                '}';
    }
}
