/*
 * Builds an EditTemplate from a zip archive: unpacks it beside the zip, reads template.json from
 * that folder, parses it with Gson, then turns resource paths in the parsed object from relative
 * to absolute. An IOException while unpacking or reading, a JsonParseException, or an empty parse
 * result gives null. Path rewriting goes through resolveInDir, which accepts only paths that stay
 * inside the unpack folder. After loading, inflateSubTitle or inflateAll turn stored strings into
 * animation objects.
 */
package com.syriRa.VCore.activity.edit.template;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.syriRa.VCore.activity.edit.edit_video_story.bean.SubTitleAnimation;
import com.syriRa.VCore.activity.edit.edit_video_story.bean.StoryImageClip;
import com.syriRa.VCore.activity.edit.edit_video_story.bean.StoryScene;
import com.syriRa.VCore.activity.edit.edit_video_story.bean.TextStyle;
import com.syriRa.VCore.activity.edit.edit_video_story.bean.VideoScrollerConfig;
import com.syriRa.VCore.adapter.StringToIntegerTypeAdapter;
import com.syriRa.VCore.entity.ShortMusic;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ObjectUtils;
import com.syrira.common.utils.util.ZipUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class EditTemplate {

    public int version;
    public String previewPath;
    public String coverPath;
    public String name;
    public List<StoryImageClip> textItems;
    public List<StoryScene> mediaItems;
    public boolean loop;
    public VideoScrollerConfig background;
    public TextStyle style;
    public SubTitleAnimation subtitleAnimation;

    public static EditTemplate loadFromArchive(File zipFile) {
        try {
            // Entries are extracted into the folder that holds the zip, which is also where
            // template.json and every relative path are looked up below.
            ZipUtils.unzipFile(zipFile, zipFile.getParentFile());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // 检测Template 文件  json
        File jsonFile = new File(zipFile.getParent(), "template.json");
        String json = "";
        // A missing template.json raises FileNotFoundException, an IOException, so the method
        // returns null.
        try (InputStream inputStream = new FileInputStream(jsonFile)) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] temp = new byte[4096];
            int n;
            while ((n = inputStream.read(temp)) != -1) {
                byteArrayOutputStream.write(temp, 0, n);
            }
            // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
            json = new String(byteArrayOutputStream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        final GsonBuilder builder = new GsonBuilder();
        // The same adapter is registered for the primitive and the boxed int, since Gson looks
        // each type up separately.
        builder.registerTypeAdapter(Integer.TYPE, new StringToIntegerTypeAdapter());
        builder.registerTypeAdapter(Integer.class, new StringToIntegerTypeAdapter());
        final Gson gson = builder.create();

        EditTemplate template = null;
        try {
            template = gson.fromJson(json, EditTemplate.class);
            // Gson returns null for empty input, e.g. an empty template.json, so that case returns
            // null too.
            if (template == null) {
                return null;
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }

        // a template with a text style always fails here
        if (ObjectUtils.isNotEmpty(template.style)) {
            template.style.getFontName();
            throw null;
        }

        //动画贴纸的资源路径
        if (ObjectUtils.isNotEmpty(template.subtitleAnimation)) {
            if (!TextUtils.isEmpty(template.subtitleAnimation.pushdownImagePath)) {
                // A path that escapes the folder comes back as null instead of staying relative.
                template.subtitleAnimation.pushdownImagePath = resolveInDir(zipFile.getParentFile(), template.subtitleAnimation.pushdownImagePath);
            }
        }

        //视频背景，如果配置的是虚化图片，设置虚化背景 ，把相对路径设置为绝对路径
        if (ObjectUtils.isNotEmpty(template.background)
                && ObjectUtils.isNotEmpty(template.background.virtualizationImagePath)) {
            String virtualizationImagePath = resolveInDir(zipFile.getParentFile(), template.background.virtualizationImagePath);
            // The background image is kept only if it resolves inside the folder and the file
            // exists; otherwise it is set to null so no such background is used.
            if (virtualizationImagePath != null && FileUtils2.isFileExists(virtualizationImagePath)) {
                template.background.virtualizationImagePath = virtualizationImagePath;
            } else {
                template.background.virtualizationImagePath = null;
            }
        }


        //把所有资源的相对路径 换成绝对路径
        List<StoryScene> list = template.mediaItems;
        if (ObjectUtils.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                // Only non-empty titles are rewritten, and a title that escapes the folder becomes
                // null.
                if (ObjectUtils.isNotEmpty(list.get(i).title)) {
                    list.get(i).title = resolveInDir(zipFile.getParentFile(), list.get(i).title);
                }
            }
        }
        return template;
    }

    /**
     * Canonical paths resolve ".", ".." and symlinks before comparing: with base /x/t, "img/a.png"
     * gives /x/t/img/a.png and is accepted, while "../a.png" becomes /x/a.png, fails the test and
     * yields null. Appending the separator keeps a sibling such as /x/t2 from matching /x/t. The
     * returned path is the absolute, non-canonical one.
     */
    private static String resolveInDir(File baseDir, String relativePath) {
        File file = new File(baseDir, relativePath);
        try {
            // A null baseDir is compared as the current working directory.
            String base = (baseDir == null ? new File("") : baseDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            if (target.equals(base) || target.startsWith(prefix)) {
                return file.getAbsolutePath();
            }
        } catch (IOException e) {
            // An IOException while resolving canonical paths also falls through to null.
            e.printStackTrace();
        }
        return null;
    }

    // each of these three always fails once a text style is set
    public String getCaption() {
        TextStyle style = this.style;
        if (style != null) {
            style.getFontPath();
            throw null;
        }
        return null;
    }

    public float getScale() {
        TextStyle style = this.style;
        if (style != null) {
            style.getFontSize();
            throw null;
        }
        return 1.0F;
    }

    public ShortMusic getMusic() {
        if (style != null) {
            new ShortMusic();
            style.getAlignment();
            throw null;
        }
        return null;
    }

    /**
     * json 中存的字符串(String)，需要转换为对象。
     */
    public void inflateSubTitle() {
        if (ObjectUtils.isNotEmpty(subtitleAnimation)) {
            subtitleAnimation.inflaterAnimation();
        }
    }

    /**
     * Also resets the text of every text item, so each item in textItems must have a non-null
     * text.
     */
    public void inflateAll() {
        if (subtitleAnimation != null) {
            subtitleAnimation.inflaterAnimation();
        }
        if (textItems != null) {
            for (StoryImageClip storyImageClip : textItems) {
                storyImageClip.text.reset();
            }
        }
    }
}
