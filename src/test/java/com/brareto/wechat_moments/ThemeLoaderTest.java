/*
 * Builds a theme package zip in the cache directory with a config JSON and two picture entries
 * under theme/. It hands the zip's path to ThemeLoader and waits on the main looper for the
 * callback to deliver a ThemeBean. The checks require the text fields to come from the JSON. The
 * picture names must have become paths of files that exist on disk, and the reviews must be empty
 * when the config has none.
 */
package com.brareto.wechat_moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.brareto.wechat_moments.bean.ThemeBean;
import com.brareto.wechat_moments.utils.ThemeLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * WeChat moments: a downloaded theme package fills a post (name, text, pictures, likes) with its
 * pictures unpacked to files the editor can show.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeLoaderTest {

    @Test
    public void aThemePackageFillsAPost() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File zip = new File(context.getCacheDir(), "storyThemeRes_1.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The config names its pictures without a folder while every entry sits under theme/,
            // so the loader must resolve each name beside config.json.
            out.putNextEntry(new ZipEntry("theme/config.json"));
            out.write(("{\"name_text\":\"小王\",\"content_text\":\"今天去爬山\",\"profile_photo\":\"head.png\","
                    + "\"content_image\":[\"p1.png\"],\"like_text\":[\"小李\"]}").getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("theme/head.png"));
            out.write(new byte[]{1, 2, 3});
            out.putNextEntry(new ZipEntry("theme/p1.png"));
            out.write(new byte[]{4, 5, 6});
        }

        // A one-slot array lets the anonymous callback hand its result out, since a local captured
        // by an inner class must be effectively final.
        ThemeBean[] loaded = new ThemeBean[1];
        new ThemeLoader(context).loadTheme(zip.getAbsolutePath(), new ThemeLoader.LoadCallback() {
            @Override
            public void onLoaded(ThemeBean theme) {
                loaded[0] = theme;
            }

            @Override
            public void onFailed() {
            }
        });
        // Sleeps briefly and drains the paused main looper until the callback has fired or the
        // Screens patience bound runs out. onFailed leaves the slot null, so a failed load shows
        // up as a NullPointerException at the first check.
        for (long end = System.currentTimeMillis() + com.syriRa.VCore.activity.Screens.PATIENCE_MS; System.currentTimeMillis() < end && loaded[0] == null; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ThemeBean theme = loaded[0];
        assertEquals("小王", theme.getName_text());
        assertEquals("今天去爬山", theme.getContent_text());
        // isFile passes only if a file exists at the returned path, so a bare name copied from the
        // config would fail here.
        assertTrue(new File(theme.getProfile_photo()).isFile());
        assertTrue(new File(theme.getContent_image().get(0)).isFile());
        assertEquals("小李", theme.getLike_text().get(0));
        assertEquals(0, theme.getReview().size());
    }
}
