/*
 * Turns a scene description into a list of locally stored images. loadSceneFile parses JSON into
 * SceneData and hands it to loadScene, which gathers the children of the top-level groups named
 * "素材" or "背景". downloadSceneImages then fetches each child's image into the scene cache folder.
 * On success, applySceneImages writes each saved path back onto its SceneData and calls onLoaded
 * with the document size. Null input, a JSON parse error, a download failure or cancel, and a
 * result mismatch each end in onFailed.
 */
package com.brareto.animation_video.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.brareto.animation_video.model.SceneData;
import com.brareto.animation_video.task.storage.CacheFiles;
import com.brareto.middle.download.DownloadListener;
import com.brareto.middle.download.DownloadListenerAdapter;
import com.brareto.middle.download.DownloadTask;
import com.brareto.network.optional.download.DownloadRequest;
import com.brareto.utils_standard.util.FileCopyUtils;
import com.brareto.utils_standard.util.ToastUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 场景图片下载
 */
public class SceneImageLoader {


    /**
     * One request is made per collected child, in sourceList order, each saving into
     * <cache>/anim_video/scene. applySceneImages pairs results with sources by index, so the list
     * passed to onSuccess must keep this order.
     */
    private static void downloadSceneImages(Context context, List<SceneData> sourceList, DownloadListener listener) {
        List<DownloadRequest> requestList = new ArrayList<>();
        File dir = new File(CacheFiles.getCacheDir(), "scene");
        for (SceneData data : sourceList) {
            requestList.add(DownloadRequest.createInDir(data.image, dir.getAbsolutePath()));
        }

        DownloadTask.Builder builder = new DownloadTask.Builder(requestList);
        builder.cancelAll();
        builder.setListener(listener);
        builder.build().start(context);
    }

    private static void applySceneImages(List<DownloadRequest> downloadRequests,
                                         List<SceneData> sourceList, SceneData.Document document,
                                         SceneLoadListener listener) {
        // A count mismatch fails the whole load instead of pairing entries by position with gaps.
        if (downloadRequests.size() != sourceList.size()) {
            listener.onFailed();
            return;
        }
        List<SceneData> dataList = new ArrayList<>();
        for (int i = 0; i < downloadRequests.size(); i++) {
            SceneData data = sourceList.get(i);
            DownloadRequest request = downloadRequests.get(i);
            File destFile = request.getDestFile();
            // One request without a destination file fails the whole load, though entries already
            // handled keep their new localImage.
            if (destFile == null) {
                listener.onFailed();
                return;
            }
            data.localImage = destFile.getAbsolutePath();
            // Inserting at the front reverses the order, so sources A, B, C reach onLoaded as C,
            // B, A.
            dataList.add(0, data);
        }
        listener.onLoaded(document.width, document.height, dataList);
    }

    public static void loadScene(Context context, SceneData root,
                                  SceneLoadListener listener) {
        if (root == null || root.children == null || root.document == null) {
            listener.onFailed();
            return;
        }
        List<SceneData> sourceList = new ArrayList<>();
        for (SceneData source : root.children) {
            String name = source.name;
            // Only children of these two named groups are kept, with groups in document order and
            // children in their own order; every other top-level entry is ignored.
            if (TextUtils.equals(name, "素材")
                    || TextUtils.equals(name, "背景")) {
                for (SceneData child : source.children) {
                    // Each kept child records the name of the group it came from.
                    child.typeName = source.name;
                    sourceList.add(child);
                }
            }
        }
        downloadSceneImages(context, sourceList, new DownloadListenerAdapter() {
            @Override
            public void onSuccess(List<DownloadRequest> requests) {
                applySceneImages(requests, sourceList, root.document, listener);
            }

            @Override
            public void onFailure() {
                listener.onFailed();
            }

            @Override
            public void onCancel() {
                listener.onFailed();
            }
        });

    }

    public static void loadSceneFile(Context context, File file, SceneLoadListener listener) {
        byte[] data = FileCopyUtils.readBytes(file);
        Gson gson = new Gson();
        SceneData sceneData;
        try {
            // new String(data) decodes with the platform default charset. Empty text makes Gson
            // return null, which loadScene reports through onFailed.
            sceneData = gson.fromJson(new String(data), SceneData.class);
            loadScene(context,sceneData, listener);
        } catch (JsonParseException e) {
            // Only JSON parse errors are caught here; the user sees a toast and the listener gets
            // onFailed.
            ToastUtils2.show("场景数据解析失败");
            listener.onFailed();
        }
    }

    public interface SceneLoadListener {
        void onLoaded(int videoWidth, int videoHeight, List<SceneData> dataList);

        void onFailed();
    }
}
