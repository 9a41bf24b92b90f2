package com.valtara.timeline.controller;

import android.content.Context;
import android.text.TextUtils;

import com.valtara.timeline.bean.api.TransitionEntity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Meishe effect packages the editor knows, by asset type: those shipped in the app's assets,
 * those installed in the app's files (files/asset/TYPE/UUID.*), and those the server lists.
 */
public class NvAssetManager {
    private static NvAssetManager instance;

    public interface NvAssetManagerListener {
        void onRemoteAssetsChanged(boolean success);

        void onGetRemoteAssetsFailed();

        void onDonwloadAssetSuccess(String itemUuid);

        void onDonwloadAssetFailed(String itemUuid);

        void onDownloadAssetProgress(String itemUuid, int fProgress);

        void onFinishAssetPackageInstallation(String itemUuid);

        void onFinishAssetPackageUpgrading(String itemUuid);
    }

    /**
     * A sticker the user made from a picture.
     */
    public static class NvCustomStickerInfo {
        public String uuid;
        public String imagePath;
    }

    private final Context context;
    /**
     * Per asset type, the packages by uuid, in the order they became known.
     */
    private final Map<Integer, Map<String, NvAsset>> assets = new LinkedHashMap<>();
    private NvAssetManagerListener listener;

    private NvAssetManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new NvAssetManager(context);
        }
    }

    public static NvAssetManager sharedInstance() {
        return instance;
    }

    public void setManagerlistener(NvAssetManagerListener listener) {
        this.listener = listener;
    }

    private Map<String, NvAsset> assetsOf(int type) {
        Map<String, NvAsset> map = assets.get(type);
        if (map == null) {
            map = new LinkedHashMap<>();
            assets.put(type, map);
        }
        return map;
    }

    private static String uuidOf(String fileName) {
        int dot = fileName.indexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    private NvAsset known(int type, String uuid) {
        NvAsset asset = assetsOf(type).get(uuid);
        if (asset == null) {
            asset = new NvAsset();
            asset.assetType = type;
            asset.uuid = uuid;
            assetsOf(type).put(uuid, asset);
        }
        return asset;
    }

    /**
     * The folder where packages of the type are installed.
     */
    public File getAssetDir(int type) {
        return new File(context.getFilesDir(), "asset/" + type);
    }

    /**
     * Takes in the packages installed in the type's folder (license files aside).
     */
    public void searchLocalAssets(int type) {
        File[] files = getAssetDir(type).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && !file.getName().endsWith(".lic")) {
                NvAsset asset = known(type, uuidOf(file.getName()));
                asset.localDirPath = file.getAbsolutePath();
                asset.downloadStatus = NvAsset.DOWNLOAD_STATUS_FINISHED;
            }
        }
    }

    /**
     * Takes in the packages shipped in the app's assets folder bundlePath.
     */
    public void searchReservedAssets(int type, String bundlePath) {
        String[] names;
        try {
            names = context.getAssets().list(bundlePath);
        } catch (IOException e) {
            return;
        }
        if (names == null) {
            return;
        }
        for (String name : names) {
            if (name.endsWith(".lic") || name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".webp")) {
                continue;
            }
            NvAsset asset = known(type, uuidOf(name));
            asset.reserved = true;
            asset.localDirPath = "assets:/" + bundlePath + "/" + name;
        }
    }

    /**
     * Installed and shipped packages of the type whose aspect ratios meet the mask; categoryId 0
     * means every category.
     */
    public ArrayList<NvAsset> getUsableAssets(int type, int aspectRatio, int categoryId) {
        ArrayList<NvAsset> list = new ArrayList<>();
        for (NvAsset asset : assetsOf(type).values()) {
            if (asset.isUsable() && (asset.aspectRatio & aspectRatio) != 0
                    && (categoryId == 0 || asset.categoryId == categoryId)) {
                list.add(asset);
            }
        }
        return list;
    }

    /**
     * Page page (from 0) of the packages of the type that the server lists.
     */
    public ArrayList<NvAsset> getRemoteAssetsWithPage(int type, int aspectRatio, int categoryId, int page, int pageSize) {
        ArrayList<NvAsset> remote = new ArrayList<>();
        for (NvAsset asset : assetsOf(type).values()) {
            if (!TextUtils.isEmpty(asset.remotePackageUrl) && (asset.aspectRatio & aspectRatio) != 0
                    && (categoryId == 0 || asset.categoryId == categoryId)) {
                remote.add(asset);
            }
        }
        int from = Math.min(page * pageSize, remote.size());
        return new ArrayList<>(remote.subList(from, Math.min(from + pageSize, remote.size())));
    }

    /**
     * Takes in packages that the server lists; a known package keeps its installed file.
     */
    public void addRemoteAsset(List<NvAsset> list, int type) {
        for (NvAsset remote : list) {
            if (TextUtils.isEmpty(remote.uuid)) {
                continue;
            }
            NvAsset asset = known(type, remote.uuid);
            String localDirPath = asset.localDirPath;
            boolean reserved = asset.reserved;
            int status = asset.downloadStatus;
            asset.copyAsset(remote);
            asset.assetType = type;
            asset.localDirPath = localDirPath;
            asset.reserved = reserved;
            asset.downloadStatus = status;
        }
    }

    public void addRemoteTransitonData(List<TransitionEntity> list, int type) {
        List<NvAsset> remote = new ArrayList<>();
        for (TransitionEntity entity : list) {
            NvAsset asset = new NvAsset();
            asset.uuid = entity.getTransitionId();
            asset.name = entity.getName();
            asset.coverUrl = entity.getCoverUrl();
            asset.remotePackageUrl = entity.getPackageUrl();
            remote.add(asset);
        }
        addRemoteAsset(remote, type);
    }

    /**
     * Tells the listener how the remote list of the type stands: changed when the server has
     * listed packages of the type (see addRemoteAsset), failed otherwise.
     */
    public void downloadRemoteAssetsInfo(int type, int aspectRatio, int categoryId, int page, int pageSize) {
        boolean any = !getRemoteAssetsWithPage(type, aspectRatio, categoryId, page, pageSize).isEmpty();
        if (listener != null) {
            if (any) {
                listener.onRemoteAssetsChanged(true);
            } else {
                listener.onGetRemoteAssetsFailed();
            }
        }
    }

    /**
     * The stickers made from pictures, kept as images in files/customSticker.
     */
    public ArrayList<NvCustomStickerInfo> getUsableCustomStickerAssets() {
        ArrayList<NvCustomStickerInfo> list = new ArrayList<>();
        File[] files = new File(context.getFilesDir(), "customSticker").listFiles();
        if (files != null) {
            for (File file : files) {
                NvCustomStickerInfo info = new NvCustomStickerInfo();
                info.uuid = uuidOf(file.getName());
                info.imagePath = file.getAbsolutePath();
                list.add(info);
            }
        }
        return list;
    }
}
