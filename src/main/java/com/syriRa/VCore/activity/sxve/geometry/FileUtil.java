package com.syriRa.VCore.activity.sxve.geometry;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads a template's config file as UTF-8 text.
 */
public class FileUtil {

    public static String readText(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    public static String readFile(File file) throws IOException {
        return readText(file);
    }
}
