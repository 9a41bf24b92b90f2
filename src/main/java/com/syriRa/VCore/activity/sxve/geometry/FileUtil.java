/*
 * Reads the whole file into memory in 8 KB chunks and decodes it as UTF-8 only at the end, so
 * multi-byte characters split across chunks stay intact. readFile is the same call.
 */
package com.syriRa.VCore.activity.sxve.geometry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a template's config file as UTF-8 text.
 */
public class FileUtil {

    public static String readText(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    public static String readFile(File file) throws IOException {
        return readText(file);
    }
}
