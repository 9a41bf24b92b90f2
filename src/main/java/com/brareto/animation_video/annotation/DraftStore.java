/*
 * Moves animation-draft resources between a packaged zip and the local cache, and saves the
 * current edit as a new video draft. unzipResources walks a draft's public fields by reflection,
 * copying or downloading each @DraftResource file into its cache folder and rewriting the field to
 * that absolute path. collectResourcePaths goes the other way: it gathers local paths for zipping
 * and rewrites fields to a remote link or a bare file name. cacheAssets swaps material and sticker
 * assets for exported cache files and records their MD5s in middle.json. saveAsVideoDraft undoes
 * that swap, then writes a cover, a draft entry, template.json and the zip.
 */
package com.brareto.animation_video.annotation;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.syrira.common.draft.DraftUtils;
import com.syrira.common.draft.VideoDraft;
import com.brareto.animation_video.clip.TimelineEditor;
import com.brareto.animation_video.engine.draft.MaterialDraft;
import com.brareto.animation_video.engine.draft.SceneDraft;
import com.brareto.animation_video.engine.draft.SceneGroupDraft;
import com.brareto.animation_video.engine.draft.StickerDraft;
import com.brareto.animation_video.engine.draft.row.MaterialRowDraft;
import com.brareto.animation_video.engine.draft.row.StickerRowDraft;
import com.brareto.animation_video.model.DraftMiddle;
import com.brareto.animation_video.task.Player;
import com.brareto.animation_video.task.storage.CacheFiles;
import com.brareto.network.model.FileMd5;
import com.brareto.network.optional.NetworkHub;
import com.brareto.network.optional.download.DownloadDefaults;
import com.brareto.network.optional.download.DownloadListenerAdapter;
import com.brareto.network.optional.download.DownloadRequest;
import com.brareto.network.optional.download.Downloader;
import com.brareto.utils_standard.util.AppContext;
import com.brareto.utils_standard.util.FileCopyUtils;
import com.brareto.utils_standard.util.FileHashes;
import com.brareto.utils_standard.util.FileUtils2;
import com.brareto.utils_standard.util.LogUtils;
import com.brareto.utils_standard.util.PrefsStore;
import com.brareto.utils_standard.util.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static helpers, which work on the draft object graph they are given or on files under
 * the cache and files directories.
 */
public class DraftStore {

    /**
     * Rewrites the target tree in place, resolving relative resource names against srcDir, the
     * folder the draft package was extracted into. Returns false on a null target, an inaccessible
     * field, a null resource that may not be empty, a failed download, a path that leaves its
     * folder, or a failed copy. Fields handled before the failure keep their new values.
     */
    public static boolean unzipResources(Object target, final String srcDir) {
        if (target == null) {
            return false;
        }

        // getFields returns only public fields, inherited ones included, so non-public resource
        // fields are never visited.
        Field[] fields = target.getClass().getFields();
        for (final Field field : fields) {
            Object targetValue;
            try {
                targetValue = field.get(target);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return false;
            }
            DraftResource resAnnotation = field.getAnnotation(DraftResource.class);
            if (resAnnotation != null) {
                // A null resource is accepted only when canEmpty is true, and it is then left
                // null.
                if (targetValue == null) {
                    if (!resAnnotation.canEmpty()) {
                        LogUtils.i("此草稿资源不能为空:"+field);
                        return false;
                    }
                } else if (!(targetValue instanceof String)) {
                    // An annotated field that is not a String is a programming error, so it throws
                    // instead of returning false.
                    throw new IllegalArgumentException("参数错误，草稿资源字段必须是String类型");
                } else {
                    // Resolve the annotation's destDir through CacheFiles, and make sure that
                    // folder exists before anything is written into it.
                    File createDir = CacheFiles.getCacheFile(resAnnotation.destDir());
                    FileUtils2.createDir(createDir);
                    // 网络资源，直接下载
                    if (((String) targetValue).startsWith("http")) {
                        DownloadRequest request = DownloadRequest.createInDir(
                                (String) targetValue, createDir.getAbsolutePath());
                        DownloadDefaults.applyDefaults(request);
                        // The check after enqueueOn reads the field back to see whether onSuccess
                        // rewrote it, so it depends on the callback having run by then.
                        request.setSyncCallback(true);
                        request.setListener(new DownloadListenerAdapter() {
                            @Override
                            public void onSuccess(DownloadRequest download) {
                                // The field is switched to the downloaded local path only when the
                                // request reports a destination file; otherwise it keeps the URL.
                                if (download.getDestFile() != null) {
                                    try {
                                        field.set(target, download.getDestFile().getAbsolutePath());
                                    } catch (IllegalAccessException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        Downloader.getInstance().enqueueOn(request, null);
                        try {
                            // If the field still equals the original URL, onSuccess never replaced
                            // it, and this is treated as a failed download.
                            if (targetValue.equals(field.get(target))) {
                                LogUtils.i("草稿资源下载失败:"+field+","+targetValue);
                                return false;
                            }
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                            return false;
                        }
                    } else {
                        // 压缩包资源
                        File srcFile = new File(srcDir, (String) targetValue);
                        File destFile = new File(createDir, (String) targetValue);
                        // With no srcDir, the base is new File(""), whose canonical path is the
                        // working directory, so the source must then lie under it.
                        File srcBase = srcDir == null ? new File("") : new File(srcDir);
                        // Both paths are canonicalised before the prefix check, so a name such as
                        // "../x" that resolves outside either folder is rejected.
                        if (!isInsideDir(srcBase, srcFile) || !isInsideDir(createDir, destFile)) {
                            LogUtils.i("草稿资源路径异常:"+field+","+targetValue);
                            return false;
                        }
                        // A resource that may be empty and whose copy already exists in the cache
                        // is reused; one that may not be empty is copied again each time.
                        if (resAnnotation.canEmpty() && destFile.exists()) {
                            // 可为空且已经存在，则不需要重新解压
                        } else if (!FileUtils2.copyFile(srcFile, destFile)) {
                            LogUtils.i("草稿文件解压失败:"+srcFile+","+destFile);
                            return false;
                        }
                        try {
                            // From here on the field holds the absolute cached path instead of the
                            // relative name.
                            field.set(target, destFile.getAbsolutePath());
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                            return false;
                        }
                    }
                }
            } else {
                // Unannotated fields: primitives and Strings are leaves, Lists are walked element
                // by element, and any other value is recursed into as an object.
                Class<?> fieldType = field.getType();
                if (fieldType.isPrimitive() || targetValue instanceof String) {
                    // primitive data or string
                } else if (targetValue instanceof List) {
                    List listValue = (List) targetValue;
                    for (Object o : listValue) {
                        // A failure in any list element stops the whole walk with false.
                        boolean succeed = unzipResources(o, srcDir);
                        if (!succeed) {
                            return false;
                        }
                    }
                } else {
                    unzipResources(targetValue, srcDir);
                }
            }
        }
        return true;
    }

    /**
     * True only when the file's canonical path starts with the folder's canonical path plus a
     * separator. The folder itself therefore does not count, and neither does a sibling sharing a
     * name prefix, such as /a/bc against /a/b. If canonicalisation fails, the file counts as
     * outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Prepares a draft for packaging. Each annotated local path is either replaced by the remote
     * link recorded for that file, or added to list and replaced by its bare file name, which
     * unzipResources later resolves against the extraction folder. Returns false for a null
     * resource that may not be empty, or for a missing or directory path; earlier fields stay
     * rewritten. Reflection errors propagate as IllegalAccessException.
     */
    public static boolean collectResourcePaths(Object target, List<String> list)
            throws IllegalAccessException {
        if (target == null) {
            return false;
        }
        Field[] fields = target.getClass().getFields();
        for (Field field : fields) {
            Object targetValue = field.get(target);
            DraftResource resAnnotation = field.getAnnotation(DraftResource.class);
            if (resAnnotation != null) {
                if (targetValue == null) {
                    // 无效资源，不收集，但要判断可不可为空
                    if (!resAnnotation.canEmpty()) {
                        LogUtils.i("此草稿资源不能为空:"+field);
                        return false;
                    }
                } else if (!(targetValue instanceof String)) {
                    throw new IllegalArgumentException("参数错误，草稿资源字段必须是String类型");
                } else {
                    String filePath = (String) targetValue;
                    File file = new File(filePath);
                    // Each resource must be an existing regular file at packaging time.
                    if (!file.exists() || file.isDirectory()) {
                        LogUtils.i("草稿资源异常:"+field+","+filePath);
                        return false;
                    }
                    // A FileMd5 record with a link means the file is already available remotely.
                    // The field gets the URL and the file is not zipped; unzipResources will
                    // download it instead.
                    FileMd5 middle = NetworkHub.getInstance().getFileMd5Dao().findByFilePath(filePath);
                    if (middle != null && middle.link != null) {
                        field.set(target, middle.link);
                    } else {
                        // A path shared by several fields is zipped only once, but each of those
                        // fields is still set to the file name.
                        if (!list.contains(filePath)) {
                            list.add(filePath);
                        }
                        field.set(target, FileUtils2.getFileName(filePath));
                    }
                }
            } else {
                // Unannotated fields are traversed as in unzipResources: primitives and Strings
                // stop, while Lists and other objects are recursed into.
                Class<?> type = field.getType();
                if (type.isPrimitive() || targetValue instanceof String) {
                    // primitive data or string
                } else if (targetValue instanceof List) {
                    List listValue = (List) targetValue;
                    for (Object o : listValue) {
                        collectResourcePaths(o, list);
                    }
                } else {
                    collectResourcePaths(targetValue, list);
                }
            }
        }
        return true;
    }

    /**
     * Replaces each material asset, and each sticker asset that is not a zip, with its exported
     * cache file, keeping the original in previewPath or previewAsset so restorePreviewPaths can
     * swap it back. A cached file is reused only when middle.json lists it with an MD5 that still
     * matches the file on disk. Otherwise TimelineEditor.exportVideo produces the file, and its
     * callback records the new path and MD5. The cache list is then written to
     * draft/<draftId>/middle.json under the cache folder.
     */
    public static void cacheAssets(SceneGroupDraft sceneDraftGroup, String draftId) {
        if (sceneDraftGroup == null || sceneDraftGroup.sceneList == null) {
            return;
        }
        final File draftFile = new File(CacheFiles.getCacheFile("draft"), draftId);
        final File middleFile = new File(draftFile, "middle.json");
        final List<DraftMiddle> caches = new ArrayList<>();
        if (middleFile.exists()) {
            try {
                String text = FileCopyUtils.readText(middleFile);
                // JSON that cannot be parsed is logged and treated as an empty cache, so the
                // assets are exported again.
                List<DraftMiddle> exists = new Gson().fromJson(text, new TypeToken<List<DraftMiddle>>(){}.getType());
                if (exists != null) {
                    caches.addAll(exists);
                }
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

        // Cached entries are indexed by absolute path for the lookups below; if a path appears
        // twice, the later entry's MD5 wins.
        final Map<String, String> existsMap = new HashMap<>();
        for (DraftMiddle cache : caches) {
            existsMap.put(cache.filePath, cache.md5);
        }

        for (SceneDraft sceneDraft : sceneDraftGroup.sceneList) {
            if (sceneDraft.materialRowList == null) {
                // A null material row list is replaced with an empty one, so the draft ends with a
                // non-null list.
                sceneDraft.materialRowList = new ArrayList<>();
            }
            for (MaterialRowDraft row : sceneDraft.materialRowList) {
                if (row.materialList == null) {
                    continue;
                }
                for (MaterialDraft draft : row.materialList) {
                    // A null asset becomes the empty string before it is used to derive the cache
                    // file.
                    if (draft.asset == null) {
                        draft.asset = "";
                    }
                    // 此视频对应的输出路径
                    final File videoFile = TimelineEditor.audioCacheFile(draft.asset);
                    // A cache hit needs three things: an MD5 recorded for this output path, the
                    // file present on disk, and the file's current MD5 equal to the recorded one.
                    final String md5 = existsMap.get(videoFile.getAbsolutePath());
                    if (!TextUtils.isEmpty(md5) && videoFile.exists()
                            && TextUtils.equals(md5, FileHashes.getFileMd5(videoFile))) {
                        // On a cache hit, keep the original source as previewPath and point asset
                        // at the cached file.
                        draft.previewPath = draft.asset;
                        draft.asset = videoFile.getAbsolutePath();
                    } else {
                        // On a cache miss, the callback receives the exported path, makes the same
                        // swap, and records the path and MD5 in both caches and existsMap.
                        TimelineEditor.exportVideo(draft.asset, path -> {
                            draft.previewPath = draft.asset;
                            draft.asset = path;

                            DraftMiddle draftMiddle = new DraftMiddle();
                            draftMiddle.filePath = path;
                            draftMiddle.md5 = FileHashes.getFileMd5(new File(path));
                            caches.add(draftMiddle);
                            existsMap.put(draftMiddle.filePath, draftMiddle.md5);
                        });
                    }
                }
            }
            if (sceneDraft.stickerRowList != null) {
                for (StickerRowDraft row : sceneDraft.stickerRowList) {
                    if (row.stickerDraftList == null) {
                        continue;
                    }
                    for (StickerDraft draft : row.stickerDraftList) {
                        // Stickers with no asset, or whose asset ends in zip, are left untouched.
                        if (draft.asset == null || draft.asset.endsWith("zip")) {
                            continue;
                        }
                        // 此视频对应的输出路径
                        final File videoFile = TimelineEditor.audioCacheFile(draft.asset);
                        final String md5 = existsMap.get(videoFile.getAbsolutePath());
                        if (!TextUtils.isEmpty(md5) && videoFile.exists()
                                && TextUtils.equals(md5, FileHashes.getFileMd5(videoFile))) {
                            draft.previewAsset = draft.asset;
                            draft.asset = videoFile.getAbsolutePath();
                        } else {
                            TimelineEditor.exportVideo(draft.asset, path -> {
                                draft.previewAsset = draft.asset;
                                draft.asset = path;

                                DraftMiddle draftMiddle = new DraftMiddle();
                                draftMiddle.filePath = path;
                                draftMiddle.md5 = FileHashes.getFileMd5(new File(path));
                                caches.add(draftMiddle);
                                existsMap.put(draftMiddle.filePath, draftMiddle.md5);
                            });
                        }
                    }
                }
            }
        }
        // Writes the full cache list, the old entries plus any added by export callbacks, back to
        // middle.json.
        FileCopyUtils.writeText(middleFile, new Gson().toJson(caches));
    }

    /**
     * Returns the draft folder under the app's private files directory, creating it if needed;
     * getDraftFolder adds the id below it without creating that subfolder.
     */
    public static File getDraftRoot(Context context) {
        File draftRoot = new File(context.getFilesDir(), "draft");
        FileUtils2.createDir(draftRoot);
        return draftRoot;
    }

    public static File getDraftFolder(Context context, String draftId) {
        return new File(getDraftRoot(context), draftId);
    }

    /**
     * Returns null when the file is missing, when reading yields null, or when the JSON does not
     * parse.
     */
    public static SceneGroupDraft loadDraft(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            String json = FileCopyUtils.readText(file);
            if (json != null) {
                try {
                    return new Gson().fromJson(json, SceneGroupDraft.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Undoes cacheAssets before saving: material assets, and sticker assets that are not zips, are
     * set back from their preview field, and that field is cleared. Null lists on the way are
     * replaced by empty ones, so the serialised draft holds lists.
     */
    private static void restorePreviewPaths(SceneGroupDraft sceneDraftGroup) {
        if (sceneDraftGroup.sceneList == null) {
            sceneDraftGroup.sceneList = new ArrayList<>();
        }
        for (SceneDraft sceneDraft : sceneDraftGroup.sceneList) {
            if (sceneDraft.materialRowList == null) {
                sceneDraft.materialRowList = new ArrayList<>();
            }
            for (MaterialRowDraft row : sceneDraft.materialRowList) {
                if (row.materialList == null) {
                    row.materialList = new ArrayList<>();
                }
                for (MaterialDraft draft : row.materialList) {
                    draft.asset = draft.previewPath;
                    draft.previewPath = null;
                }
            }
            if (sceneDraft.stickerRowList == null) {
                sceneDraft.stickerRowList = new ArrayList<>();
            }
            for (StickerRowDraft row : sceneDraft.stickerRowList) {
                if (row.stickerDraftList == null) {
                    row.stickerDraftList = new ArrayList<>();
                }
                for (StickerDraft draft : row.stickerDraftList) {
                    // Zip stickers, which cacheAssets skipped, keep their asset.
                    if (draft.asset == null || draft.asset.endsWith(".zip")) {
                        continue;
                    }
                    draft.asset = draft.previewAsset;
                    draft.previewAsset = null;
                }
            }
        }
    }

    /**
     * Packages the edited draft as a new video draft under files/draft/<new id>. It writes a cover
     * JPEG from the player's first frame, a preferences store named by the id, and a VideoDraft
     * entry, then zips template.json with the collected resources as <id>.zip. Returns false if no
     * frame is available, the cover cannot be written, or resource collection fails.
     */
    public static boolean saveAsVideoDraft(SceneGroupDraft draft, Player player) {
        // Must run before collectResourcePaths, so that the original sources are packaged rather
        // than the exported cache files.
        restorePreviewPaths(draft);

        boolean result = false;
        File draftDirRoot = new File(AppContext.getApp().getFilesDir(), "draft");
        FileUtils2.createDir(draftDirRoot);

        String draftId = DraftUtils.INSTANCE.getNewDraftId();
        File draftDirFile = new File(draftDirRoot, draftId);

        FileUtils2.createDir(draftDirFile);

        // 草稿封面
        File coverFile = new File(draftDirFile, System.currentTimeMillis() + ".jpg");
        // The cover is taken from the frame at time zero; without it, nothing more is saved.
        Bitmap bitmap = player.getFrameAt(0L);
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream os = new FileOutputStream(coverFile)) {
            // The cover is saved as a JPEG at quality 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // The preferences store is named after the draft id and seeded with an empty JSON object
        // under that same key; setSpName links the VideoDraft to it.
        PrefsStore.getInstance(draftId).put(draftId, "{}");
        VideoDraft videoDraft = new VideoDraft();
        videoDraft.setName("动画视频_" + draftId);
        videoDraft.setSpName(draftId);
        videoDraft.setCanShare(true);
        videoDraft.setCoverImgPath(coverFile.getAbsolutePath());
        videoDraft.setType(VideoDraft.Type.VIDEO_ANIM_VIDEO);
        // Duration in milliseconds divided by 1000 gives seconds; for example, 12500 becomes 12.5.
        videoDraft.setDurationS(player.getDuration() / 1000f);
        DraftUtils.INSTANCE.addDraft(videoDraft);

        Gson gson = new Gson();
        File draftZipFile = new File(draftDirFile, draftId + ".zip");
        // template.json is written to a shared draft folder under CacheFiles' files location, and
        // only the zip lands in the per-draft folder.
        File templateFile = new File(CacheFiles.getFilesFile("draft"), "template.json");

        try {
            List<String> zips = new ArrayList<>();
            // This rewrites resource fields to links or bare names before serialisation, so
            // template.json refers to files by their names inside the zip.
            boolean b = collectResourcePaths(draft, zips);
            if (!b) {
                return false;
            }
            result = FileCopyUtils.writeText(templateFile, gson.toJson(draft));
            if (result) {
                // The template is zipped together with the collected resource files.
                zips.add(templateFile.getAbsolutePath());
                // The return value reflects both the template write and the zip.
                result = ZipUtils.zipFiles(zips, draftZipFile.getAbsolutePath());
            }
        } catch (IOException | IllegalAccessException e) {
            e.printStackTrace();
            return false;
        }
        return result;
    }
}
