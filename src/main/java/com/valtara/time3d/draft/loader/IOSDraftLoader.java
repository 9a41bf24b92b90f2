/*
 * Loads 3D drafts kept in the iOS template format and saves Android drafts back into that format.
 * Loading accepts an http(s) URL, a zip or a folder. A URL is downloaded into a cache folder, and
 * a zip is unpacked next to it once. Then template.json is parsed on an io thread, replacement
 * images from the caller's JSON are copied in and patched onto materials, and video materials not
 * yet in edit mode are re-encoded one after another. The result becomes a Time3dDraft delivered on
 * the main thread. Saving writes template.json and an optional JPEG cover into a new folder and
 * zips that folder's files.
 */
package com.valtara.time3d.draft.loader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.videoeditor.EditModeVideo;
import com.lansosdk.videoeditor.VideoOneDo2;
import com.brareto.magic_common.VCore.net.download.DownloadManager;
import com.brareto.magic_common.ui.dialog.ZipUtils;
import com.brareto.magic_common.common.utils.util.CollectionUtils;
import com.brareto.magic_common.common.utils.util.AppContext;
import com.brareto.magic_common.common.utils.util.FileUtils2;
import com.brareto.magic_common.common.utils.util.FolderZipper;
import com.brareto.magic_common.common.utils.util.ImageUtils;
import com.brareto.magic_common.common.utils.util.JsonUtils;
import com.brareto.magic_common.common.utils.util.TextFileUtils;
import com.valtara.time3d.ModuleAppUtil;
import com.valtara.time3d.Time3DConfig;
import com.valtara.time3d.bean.Time3dDraft;
import com.valtara.time3d.bean.effect.EffectBase;
import com.valtara.time3d.bean.effect.EffectCutPath;
import com.valtara.time3d.bean.effect.EffectSaber;
import com.valtara.time3d.draft.DraftConvertUtil;
import com.valtara.time3d.draft.bean.DraftFlag;
import com.valtara.time3d.draft.bean.IOSDirParam;
import com.valtara.time3d.draft.bean.IOSDraftTemplate;
import com.valtara.time3d.draft.bean.IOSMaterial;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;

public class IOSDraftLoader implements BaseDraftLoader {

    public static final String DRAFT_NAME = "template.json";
    /**
     * Used only to construct the DownloadManager when a remote draft must be fetched.
     */
    Activity activity;

    public IOSDraftLoader(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void loadDraft(final String inputPaht, String replaceInfo, ILoadCallBack back) {
        if (inputPaht.startsWith("http://") || inputPaht.startsWith("https://")) {
            downloadDraft(inputPaht, replaceInfo, back);
        } else {
            loadDraftNext(inputPaht, replaceInfo, back);
        }
    }

    private void downloadDraft(final String inputPaht, final String replaceInfo, final ILoadCallBack back) {
        // The local file name is the URL's last path part inside the download base dir, so the
        // same URL always maps to the same file. For example ".../a/demo.zip" becomes
        // "<base>/file_cache/draft/demo.zip".
        final String localPath = getDraftBaseDir(true) + FileUtils2.getFileName(inputPaht);

        DownloadManager.DownloadTask downloadTask = new DownloadManager.DownloadTask();
        downloadTask.setUrl(inputPaht);
        downloadTask.setFilePath(localPath);

        // An already present file skips the network, and loading then starts on the calling
        // thread.
        if (FileUtils2.exists(localPath)) {
            loadDraftNext(localPath, replaceInfo, back);
        } else {
            DownloadManager downloadManager = new DownloadManager(activity);

            downloadManager.downloadTask(downloadTask, new DownloadManager.DownloadCallback() {
                @Override
                public void onSuccess() {
                    loadDraftNext(localPath, replaceInfo, back);
                }

                @Override
                public void onFail() {
                    // Code 1 marks a download failure; no loading is attempted.
                    back.onLoadFail(1, "下载失败");
                }
            });

        }
    }

    private void loadDraftNext(String inputPaht, final String replaceInfo, final ILoadCallBack back) {

        String draftDir_v2 = inputPaht;
        // A zip is unpacked into the non-download base dir under its name without extension, for
        // example "/x/demo.zip" to "<cache>/file_cache/draft/demo". An existing folder of that
        // name is reused without unpacking again.
        if (inputPaht.endsWith(".zip")) {
            draftDir_v2 = getDraftBaseDir(false) + FileUtils2.getFileNameWithoutExtension(inputPaht);
            if (!FileUtils2.exists(draftDir_v2)) {
                ZipUtils.unzipFile(inputPaht, draftDir_v2);
            }
        }

        // For a folder input the path itself must exist; for a zip it is the unpacked folder, so a
        // failed unzip ends here with code 2.
        if (FileUtils2.exists(draftDir_v2)) {

            File jsonFile = getIosTemplateJsonFile(draftDir_v2);

            if (jsonFile == null) {
                back.onLoadFail(3, DRAFT_NAME + "没找到" + inputPaht);
                return;
            }

            // draftDir_v2 is reassigned above, so the anonymous classes below need this final
            // copy.
            final String draftDir = draftDir_v2;
            Observable.create(new ObservableOnSubscribe<IOSDraftTemplate>() {
                @Override
                public void subscribe(ObservableEmitter<IOSDraftTemplate> emitter) throws Exception {
                    String templateJson = TextFileUtils.readText(jsonFile);
                    // The custom parser is required so EffectBase fields are built as their
                    // concrete subclasses.
                    emitter.onNext(getIosDraftParser().fromJson(templateJson, IOSDraftTemplate.class));
                    emitter.onComplete();
                }
            }).flatMap(new Function<IOSDraftTemplate, ObservableSource<Time3dDraft>>() {

                @Override
                public ObservableSource<Time3dDraft> apply(IOSDraftTemplate iosTemplate) throws Exception {
                    return formateTemplate(iosTemplate, replaceInfo, draftDir);
                }

            }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new DisposableObserver<Time3dDraft>() {
                // subscribeOn puts reading, parsing, replacement and conversion on an io thread;
                // observeOn moves these callbacks to the main thread.
                @Override
                public void onNext(Time3dDraft time3dDraft) {
                    back.onLoadSucess(time3dDraft);
                }

                @Override
                public void onError(Throwable e) {
                    // Any exception from reading, parsing, replacing or converting ends here as
                    // code 3 with its message.
                    back.onLoadFail(3, e.getMessage());
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            back.onLoadFail(2, "草稿路径没找到：" + draftDir_v2 + " inputPaht=" + inputPaht);
        }
    }

    /**
     * 格式化模板json
     */

    private Observable<Time3dDraft> formateTemplate(final IOSDraftTemplate iosTemplate, final String replaceInfo, final String draftDir) {
        // Three stages run in order: replacements, then video conversion, then conversion to the
        // Android model. Replacement can change materialPath first, so a replaced video file is
        // the one checked and converted.
        return Observable.just(iosTemplate).flatMap(new Function<IOSDraftTemplate, ObservableSource<IOSDraftTemplate>>() {

            @Override
            public ObservableSource<IOSDraftTemplate> apply(IOSDraftTemplate iosDraftTemplate) throws Exception {
                // replaceInfo is JSON for a DraftFlag; with empty replaceInfo, no materials or an
                // empty flagList, the template passes through unchanged.
                if (!TextUtils.isEmpty(replaceInfo) && CollectionUtils.isNotEmpty(iosTemplate.materialList)) {
                    //外部需要的替换图信息
                    DraftFlag draftFlag = JsonUtils.fromJson(replaceInfo, DraftFlag.class);
                    //按照uid 进行生成替换图地址
                    if (CollectionUtils.isNotEmpty(draftFlag.flagList)) {
                        //覆盖草稿相关替换图
                        return convertReplaceInfo(iosTemplate, draftFlag, draftDir);
                    }
                }
                return Observable.just(iosDraftTemplate);

            }
        }).flatMap(new Function<IOSDraftTemplate, ObservableSource<IOSDraftTemplate>>() {
            //IOS 视频兼容处理
            @Override
            public ObservableSource<IOSDraftTemplate> apply(IOSDraftTemplate iosDraftTemplate) throws Exception {
                return formatVideo(iosDraftTemplate, draftDir);
            }

        }).map(new Function<IOSDraftTemplate, Time3dDraft>() {

            @Override
            public Time3dDraft apply(IOSDraftTemplate iosDraftTemplate) throws Exception {
                // Every earlier stage emits the same template object it mutated in place, so
                // iosTemplate already carries the replacements.
                return DraftConvertUtil.convertIos_To_Android(iosTemplate, draftDir);
            }
        });
    }


    /**
     * Each flag is matched to a material by uid, and its file is copied into the draft folder and
     * referenced by bare file name, because material paths are relative to draftDir. Flags whose
     * uid is unknown or whose file is empty or absent are skipped silently.
     */
    private Observable<IOSDraftTemplate> convertReplaceInfo(final IOSDraftTemplate iosDraftTemplate, final DraftFlag draftFlag, final String draftDir) {
        return Observable.create(new ObservableOnSubscribe<IOSDraftTemplate>() {
            @Override
            public void subscribe(ObservableEmitter<IOSDraftTemplate> emitter) throws Exception {
                //覆盖草稿相关替换图
                for (DraftFlag.FlagInfo flagInfo : draftFlag.flagList) {
                    IOSMaterial iosMaterial = getMaterialById(iosDraftTemplate, flagInfo.materialUid);
                    if (iosMaterial != null && !TextUtils.isEmpty(flagInfo.replaceFilePath) && FileUtils2.exists(flagInfo.replaceFilePath)) {
                        String newImg = draftDir + "/" + FileUtils2.getFileName(flagInfo.replaceFilePath);
                        // A same-named file already in the draft folder is kept and not
                        // overwritten.
                        if (!FileUtils2.exists(newImg)) {
                            FileUtils2.copyFile(flagInfo.replaceFilePath, newImg);
                        }
                        // dirType -1 replaces the material's own file; any other value targets the
                        // mapList entry with that directionType.
                        if (flagInfo.dirType == -1) {
                            iosMaterial.materialPath = FileUtils2.getFileName(flagInfo.replaceFilePath);

                            //处理videoGif ， 普通格式的封面，都改成0
                            if (ModuleAppUtil.isGif(flagInfo.replaceFilePath)) {
                                if (iosMaterial.materialType == 0) {
                                    iosMaterial.materialType = 6;
                                }
                            } else {
                                if (iosMaterial.materialType == 6) {
                                    iosMaterial.materialType = 0;
                                }
                            }
                        } else {
                            // With no matching direction the flag has no effect on the template,
                            // though its file was already copied.
                            IOSDirParam iosDirParam = getIosDirParam(iosMaterial, flagInfo.dirType);
                            if (iosDirParam != null) {
                                iosDirParam.mapPath = FileUtils2.getFileName(flagInfo.replaceFilePath);
                            }
                        }
                    }
                }

                emitter.onNext(iosDraftTemplate);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());

    }

    /**
     * Returns the first entry whose directionType equals dirType, or null for an empty list or no
     * match.
     */
    private IOSDirParam getIosDirParam(IOSMaterial iosMaterial, int dirType) {
        if (CollectionUtils.isNotEmpty(iosMaterial.mapList)) {
            for (IOSDirParam iosDirParam : iosMaterial.mapList) {
                if (iosDirParam.directionType == dirType) {
                    return iosDirParam;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first material with this id, or null. The caller runs it only after materialList
     * was checked non-empty.
     */
    private IOSMaterial getMaterialById(final IOSDraftTemplate iosDraftTemplate, final String materialUid) {

        if (TextUtils.isEmpty(materialUid)) {
            return null;
        }
        for (IOSMaterial iosMaterial : iosDraftTemplate.materialList) {
            if (materialUid.equals(iosMaterial.materialId)) {
                return iosMaterial;
            }
        }
        return null;
    }

    /**
     * Returns null when no listed file has that name.
     */
    public static File getIosTemplateJsonFile(String dir) {
        for (File file : FileUtils2.listFiles(dir)) {
            if (DRAFT_NAME.equals(FileUtils2.getName(file))) {
                return file;
            }
        }
        return null;
    }

    /**
     * Each type-1 material whose file is inside draftDir, exists and is not yet an edit-mode video
     * adds one flatMap stage. The stages chain, so videos convert one at a time in list order.
     * With none qualifying, the template is emitted unchanged.
     */
    private Observable<IOSDraftTemplate> formatVideo(IOSDraftTemplate iosDraftTemplate, String draftDir) {
        Observable<IOSDraftTemplate> observable = Observable.just(iosDraftTemplate);
        if (CollectionUtils.isNotEmpty(iosDraftTemplate.materialList)) {
            for (IOSMaterial material : iosDraftTemplate.materialList) {
                if (material.materialType == 1) {
                    String inputPath = draftDir + File.separator + material.materialPath;
                    // The isInsideDir check rejects a materialPath such as "../x.mp4" that
                    // resolves outside the draft folder.
                    if (isInsideDir(draftDir, inputPath) && FileUtils2.exists(inputPath) && !EditModeVideo.checkEditModeVideo(inputPath)) {
                        observable = observable.flatMap(new Function<IOSDraftTemplate, ObservableSource<IOSDraftTemplate>>() {
                            @Override
                            public ObservableSource<IOSDraftTemplate> apply(IOSDraftTemplate iosDraftTemplate1) throws Exception {
                                return convertVideo(iosDraftTemplate1, material, draftDir);
                            }
                        });
                    }
                }
            }
        }
        return observable;
    }

    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The appended separator keeps "/a/draft2" from counting as inside "/a/draft", and the
            // folder itself, "/a/draft", does not count either. An IOException counts as outside.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Emission happens only from the completion listener, so the next stage waits until this video
     * is re-encoded. If construction or start throws, the template is emitted unchanged, so one
     * video cannot fail the whole load.
     */
    private Observable<IOSDraftTemplate> convertVideo(final IOSDraftTemplate iosDraftTemplate, final IOSMaterial material, final String draftDir) {
        return Observable.create(new ObservableOnSubscribe<IOSDraftTemplate>() {
            @Override
            public void subscribe(ObservableEmitter<IOSDraftTemplate> emitter) throws Exception {
                try {
                    final String videoPath = draftDir + File.separator + material.materialPath;
                    final VideoOneDo2 convertVideo = new VideoOneDo2(AppContext.getContext(), videoPath);
                    convertVideo.setEditModeVideo();
                    Log.d("ios_loader", "开始转换视频=" + videoPath);
                    convertVideo.setOnVideoOneDoCompletedListener(new OnLanSongSDKCompletedListener() {
                        @Override
                        public void onLanSongSDKCompleted(String outputPath) {
                            Log.d("ios_loader", "转换视频成功=" + outputPath);
                            // The output replaces the original at videoPath, so the material's
                            // relative path in the template stays valid.
                            FileUtils2.replaceFile(outputPath, videoPath);
                            emitter.onNext(iosDraftTemplate);
                            emitter.onComplete();
                        }
                    });
                    convertVideo.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onNext(iosDraftTemplate);
                    emitter.onComplete();
                }
            }
        });
    }

    @Override
    public void saveDraft(String draftBaseDir, Bitmap cover, ISaveCallBack back) {
        //草稿名称
        String draftName = "draft_" + System.currentTimeMillis();
        String dir = draftBaseDir + draftName + "/";
        //最终压缩文件
        String zipPath = draftBaseDir + draftName + ".zip";
        Time3dDraft time3dDraft = new Time3dDraft(dir);
        time3dDraft.createDraftModelForIos();

        //指定草稿封面
        if (cover != null) {
            String savePath = dir + "/coverImgPath.jpg";
            ImageUtils.saveBitmap(cover, savePath, Bitmap.CompressFormat.JPEG);
            time3dDraft.converImgPath = savePath;
        }
        //生成IOS 3D草稿文件
        IOSDraftTemplate iosDraftTemplate = DraftConvertUtil.convertAndroid_To_Ios(time3dDraft);

        //保存到json文件
        TextFileUtils.writeText(dir + DRAFT_NAME, JsonUtils.toJson(iosDraftTemplate));
        try {
            // A missing archive without an exception reports code 1; an IOException reports code
            // 2. On success the callback gets the zip path and the draft name.
            FolderZipper.zipFiles(FileUtils2.listFiles(dir), new File(zipPath));
            if (FileUtils2.exists(zipPath)) {
                back.onSaveSucee(zipPath, draftName);
            } else {
                back.onSaveFail(1, zipPath + "不存在");
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (back != null) {
                back.onSaveFail(2, "保存失败");
            }
        }
    }

    public static String getDraftBaseDir(boolean isDownload) {
        String parentDir;
        // Only downloads in a release build go to the internal files dir; unpacked zips, and
        // downloads in other builds, use the external cache dir.
        if (!isDownload || !Time3DConfig.RELEASE) {
            parentDir = AppContext.getContext().getExternalCacheDir().getAbsolutePath();
        } else {
            parentDir = AppContext.getContext().getFilesDir().getAbsolutePath();
        }

        // The result always ends in "file_cache/draft/" with a trailing separator, for example
        // "/cache" becomes "/cache/file_cache/draft/".
        if (parentDir.endsWith(File.separator)) {
            return parentDir + "file_cache/draft/";
        } else {
            return parentDir + "/file_cache/draft/";
        }
    }

    public static Gson getIosDraftParser() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(new TypeToken<EffectBase>() {
        }.getType(), new JsonDeserializer<EffectBase>() {
            @Override
            public EffectBase deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                // effectType 0 builds EffectSaber, 1 builds EffectCutPath, and any other value
                // yields null. An object without effectType throws a NullPointerException here,
                // which the load pipeline reports as code 3.
                int effectType = json.getAsJsonObject().get("effectType").getAsInt();
                if (effectType == 0) {
                    return context.deserialize(json, EffectSaber.class);
                } else if (effectType == 1) {
                    return context.deserialize(json, EffectCutPath.class);
                }
                return null;
            }
        });
        return builder.create();
    }

}
