/*
 * Imports a draft from a local zip or from an address starting with "http". An address maps to a
 * file in the download folder named by zipNameOf. That file is reused if it exists; otherwise it
 * is downloaded on a new thread. importFromZip unpacks on its own thread into a new cache folder
 * and finds draft.json at the top or one folder down. It then copies the preferences xml, the
 * draft folder and the font to their places and removes the work folder. Every callback is posted
 * to the main thread, and every failure reports one fixed reason per path.
 */
package com.syriRa.VCore.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.syriRa.VCore.core.DirectoryManager;
import com.syrira.common.draft.VideoDraft;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.TextFileUtils;
import com.syrira.common.utils.util.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Brings a shared draft into this app: the zip that the draft export writes (draft.json, the
 * draft's preferences file, its folder and its font) is unpacked into the draft folders. A draft
 * given by an address is downloaded first, once.
 */
public class DraftImporter {

    /**
     * On success onSuccess runs first and then onImported, both on the main thread, so an
     * implementer overrides whichever it needs. onFailed is the only required method.
     */
    public interface DraftCallback {
        default void onSuccess(VideoDraft draft, String newPath) {
        }

        default void onImported(VideoDraft draft, String rootDirInZip) {
        }

        void onFailed(String reason);
    }

    /**
     * Bound to the main looper once for the class, so callbacks from any worker thread run on the
     * UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void importDraft(Context context, String path, DraftCallback callback) {
        if (TextUtils.isEmpty(path)) {
            callback.onFailed("草稿不存在");
            return;
        }
        // Anything not starting with "http" is taken as a local zip path; "https" addresses also
        // pass this test.
        if (!path.startsWith("http")) {
            importFromZip(context, path, callback);
            return;
        }
        // Example: an address ending in "/drafts/d1?v=2" gives "d1.zip", so the same address
        // always maps to the same download file.
        final String zipPath = DirectoryManager.getDownloadFilePath(new File(zipNameOf(path)).getName());
        // An existing file at that path is imported directly, with no second download.
        if (FileUtils2.isFileExists(zipPath)) {
            importFromZip(context, zipPath, callback);
            return;
        }
        new Thread(() -> {
            try {
                download(path, zipPath);
                mainHandler.post(() -> importFromZip(context, zipPath, callback));
            } catch (Exception e) {
                // The partial file is deleted so the existence check above does not pick it up on
                // the next call.
                FileUtils2.delete(zipPath);
                mainHandler.post(() -> callback.onFailed("草稿下载失败"));
            }
        }).start();
    }

    public static void importFromZip(Context context, String zipPath, DraftCallback callback) {
        new Thread(() -> {
            // The millisecond timestamp gives each import its own folder. It is deleted on both
            // the success and the failure path.
            File work = new File(DirectoryManager.getInstance().getFileCacheDir(),
                    "import_" + System.currentTimeMillis());
            try {
                ZipUtils.unzipFile(new File(zipPath), work);
                File root = findDraftRoot(work);
                if (root == null) {
                    throw new IllegalStateException("no draft.json");
                }
                VideoDraft draft = JsonUtils.fromJson(TextFileUtils.readFile2String(new File(root, "draft.json")), VideoDraft.class);
                String spName = draft.getSpName();
                // Rejects names containing a path separator, and "..", so the copies below are
                // built from a bare name inside the prefs and draft folders.
                if (spName != null && (!spName.equals(new File(spName).getName()) || "..".equals(spName))) {
                    throw new IllegalStateException("bad draft name");
                }
                DirectoryManager dm = DirectoryManager.getInstance();
                // getSharedPrefsDir() is joined by plain concatenation, so it has to end with a
                // separator.
                FileUtils2.copy(new File(root, spName + ".xml").getAbsolutePath(), dm.getSharedPrefsDir() + spName + ".xml");
                String draftDir = dm.getDraftDir(spName);
                File contents = new File(root, spName);
                // The folder is copied only when the zip has one, so a draft without it still
                // imports.
                if (contents.isDirectory()) {
                    FileUtils2.copy(contents.getAbsolutePath(), draftDir);
                }
                if (!TextUtils.isEmpty(draft.getUsedFont())) {
                    // The font is looked up in the root by base name. For example, a recorded
                    // "/x/fonts/a.ttf" is read from root/a.ttf and copied back to the recorded
                    // path. getCanonicalFile resolves ".." and links before the parent folder is
                    // compared.
                    File font = new File(root, new File(draft.getUsedFont()).getName());
                    // The font goes back only into the app's own font folders.
                    String fontDir = new File(draft.getUsedFont()).getCanonicalFile().getParent();
                    if (font.exists() && (fontDir.equals(new File(dm.getFontsDir()).getCanonicalPath())
                            || fontDir.equals(new File(dm.getUserFontsDir()).getCanonicalPath()))) {
                        FileUtils2.copy(font.getAbsolutePath(), draft.getUsedFont());
                    }
                }
                // Empty when draft.json sat at the top of the zip; otherwise the name of the
                // subfolder that held it, e.g. "d1".
                String rootDirInZip = root.equals(work) ? "" : root.getName();
                // The work folder is gone before the callbacks run. They get draftDir, which is
                // outside it.
                FileUtils2.delete(work.getAbsolutePath());
                mainHandler.post(() -> {
                    callback.onSuccess(draft, draftDir);
                    callback.onImported(draft, rootDirInZip);
                });
            } catch (Exception e) {
                // Bad JSON, a rejected name, or an unzip or copy error all end here with the same
                // reason.
                FileUtils2.delete(work.getAbsolutePath());
                mainHandler.post(() -> callback.onFailed("无效的草稿"));
            }
        }).start();
    }

    /**
     * Looks only at dir itself and its direct children. The first child in listFiles order that
     * holds draft.json wins; the result is null when none does or the folder cannot be listed.
     */
    private static File findDraftRoot(File dir) {
        if (new File(dir, "draft.json").exists()) {
            return dir;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory() && new File(child, "draft.json").exists()) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Drops the query and everything up to the last '/'. For example, "…/d1.zip?t=5" gives
     * "d1.zip" and "…/d1" gives "d1.zip".
     */
    private static String zipNameOf(String url) {
        int query = url.indexOf('?');
        String name = query >= 0 ? url.substring(0, query) : url;
        name = name.substring(name.lastIndexOf('/') + 1);
        return name.endsWith(".zip") ? name : name + ".zip";
    }

    /**
     * Copies in 8 KB chunks. For an error status of 400 or more, getInputStream throws, which
     * importDraft turns into onFailed. The connection is closed whether or not the copy succeeds.
     */
    private static void download(String url, String dest) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            connection.disconnect();
        }
    }
}
