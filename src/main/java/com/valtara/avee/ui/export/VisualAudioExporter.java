package com.valtara.avee.ui.export;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.valtara.avee.bean.VisualAudioBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a visualizer template as the theme packages come: config.json (with the picture named
 * by its file name) and the picture, zipped together.
 */
public class VisualAudioExporter {

    /**
     * Writes the bean to configPath and zips it with the picture at imagePath into zipPath.
     * Returns false, leaving the bean as it was, when a file cannot be read or written.
     */
    public static boolean exportTemplate(VisualAudioBean bean, String configPath, String imagePath, String zipPath) {
        if (bean == null || bean.getImageLayer() == null || TextUtils.isEmpty(imagePath) || !new File(imagePath).isFile()) {
            return false;
        }
        File image = new File(imagePath);
        String imageInBean = bean.getImageLayer().getImage();
        bean.getImageLayer().setImage(image.getName());
        File config = new File(configPath);
        try {
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(config), StandardCharsets.UTF_8)) {
                writer.write(new Gson().toJson(bean));
            }
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath))) {
                add(zip, config, "config.json");
                add(zip, image, image.getName());
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            bean.getImageLayer().setImage(imageInBean);
        }
    }

    private static void add(ZipOutputStream zip, File file, String name) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                zip.write(buffer, 0, n);
            }
        }
        zip.closeEntry();
    }
}
