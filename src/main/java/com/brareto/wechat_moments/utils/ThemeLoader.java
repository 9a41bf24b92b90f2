/*
 * loadTheme runs read on a new worker thread and then posts the outcome to the main handler. read
 * unpacks each zip entry into a folder named after the zip plus "_files" and takes the first .json
 * entry found. It parses that entry with Gson and rewrites picture names with resolve against the
 * JSON's folder. A null result, caused by an error, by no JSON or by an empty JSON, becomes
 * onFailed.
 */
package com.brareto.wechat_moments.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brareto.wechat_moments.bean.ThemeBean;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Opens a theme package: a zip with one JSON file of the theme's texts (ThemeBean's fields) and
 * the pictures it names. The package is unpacked beside itself, the picture names become paths
 * of the unpacked files, and a missing list reads empty. The callback runs on the main thread.
 */
public class ThemeLoader {
    private final Context context;
    /**
     * Bound to the main looper, so callbacks run there whatever thread called loadTheme.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public ThemeLoader(Context context) {
        this.context = context;
    }

    public void loadTheme(String zipPath, LoadCallback callback) {
        // Each call starts a thread of its own.
        new Thread(() -> {
            ThemeBean theme = null;
            try {
                theme = read(zipPath);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
            // An effectively final copy is needed for the lambda, because theme is reassigned
            // above.
            ThemeBean result = theme;
            main.post(() -> {
                if (result != null) {
                    callback.onLoaded(result);
                } else {
                    callback.onFailed();
                }
            });
        }).start();
    }

    private ThemeBean read(String zipPath) throws IOException {
        // Example: /x/t.zip unpacks into /x/t.zip_files.
        File dir = new File(zipPath + "_files");
        File json = null;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File out = new File(dir, entry.getName());
                // Entries whose canonical path falls outside dir, such as ../a.png, are skipped.
                // The added separator also stops a sibling folder such as t.zip_files2 from
                // passing the prefix test.
                if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are made here for files whose directory entry came later or is
                // absent.
                out.getParentFile().mkdirs();
                try (FileOutputStream os = new FileOutputStream(out)) {
                    // zip.read reads only the current entry and returns -1 at its end.
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        os.write(buffer, 0, n);
                    }
                }
                // Only the first .json entry in zip order becomes the theme; later ones are still
                // unpacked but not read.
                if (json == null && out.getName().endsWith(".json")) {
                    json = out;
                }
            }
        }
        if (json == null) {
            return null;
        }
        ThemeBean theme;
        try (InputStream in = new FileInputStream(json); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            // Gson returns null for an empty file; that case is checked just below.
            theme = new Gson().fromJson(reader, ThemeBean.class);
        }
        if (theme == null) {
            return null;
        }
        // Picture names are relative to the JSON's own folder, which can be a subfolder of dir.
        File base = json.getParentFile();
        theme.setProfile_photo(resolve(base, theme.getProfile_photo()));
        theme.setBackground_photo(resolve(base, theme.getBackground_photo()));
        List<String> images = new ArrayList<>();
        if (theme.getContent_image() != null) {
            for (String image : theme.getContent_image()) {
                images.add(resolve(base, image));
            }
        }
        // After read, the content image list always exists, and it is empty when the JSON had
        // none.
        theme.setContent_image(images);
        if (theme.getLike_text() == null) {
            theme.setLike_text(new ArrayList<>());
        }
        if (theme.getReview() == null) {
            theme.setReview(new ArrayList<>());
        }
        return theme;
    }

    private static String resolve(File base, String name) {
        // Null, empty, absolute and http-prefixed names are returned unchanged. Example: with base
        // /x/t.zip_files, a.png becomes /x/t.zip_files/a.png.
        if (name == null || name.isEmpty() || name.startsWith("/") || name.startsWith("http")) {
            return name;
        }
        return new File(base, name).getAbsolutePath();
    }

    public interface LoadCallback {
        void onLoaded(ThemeBean theme);

        void onFailed();
    }
}
