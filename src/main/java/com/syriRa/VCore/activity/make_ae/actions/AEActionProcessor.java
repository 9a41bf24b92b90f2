/*
 * Runs the extra image operations that an AE template asks for on each of its elements: a packaged
 * or built-in filter, a Gaussian blur, or a beautify or cutout task, over up to two steps per
 * element. processAll chains one flatMap stage per element onto a single Observable, so elements
 * are handled one after another, and each stage rewrites the element's image or video path in
 * place before passing the same source object on. Each element's source picture comes from its
 * related main element: a video's last frame, an original or image file, or, for the second step,
 * the first step's output. Filter, blur and frame grabbing all build a throwaway timeline on the
 * shared NvsStreamingContext singleton and release it afterwards. Each element records the main
 * path whose result it already holds, so later runs can skip it.
 */
package com.syriRa.VCore.activity.make_ae.actions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.TextUtils;

import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.activity.make_ae.AeTemplateManager;
import com.syriRa.VCore.activity.make_ae.FiltersEntity2;
import com.syriRa.VCore.activity.make_ae.bean.AEActionType;
import com.syriRa.VCore.activity.make_ae.bean.BrareToAeSource;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ApiException;
import com.syriRa.VCore.net.Result1Info;
import com.syriRa.VCore.net.RxSchedulers;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.tools.ZipUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.LogUtils;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.List;

/**
 *
 * <p>
 * Description :处理活动各种操作 如截图 滤镜 模糊等等
 */
public class AEActionProcessor {
    /**
     * Used to show the progress dialog and handed to the beautify and cutout tasks, which need an
     * activity.
     */
    final BaseActivity activity;

    public AEActionProcessor(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 获取模版插入的图片 处理滤镜 模糊等参数信息
     */
    public Observable<BrareToAeSource> processAll() {
        // Elements are skipped unless they have a non-empty action type and a related main
        // element. Each element that qualifies wraps the Observable built so far, so with elements
        // A and B the chain is just(source) → A's steps → B's steps, and B starts only after A
        // emits.
        BrareToAeSource brareToAeSource = AeTemplateManager.getInstance().getSource();
        // A null source still emits an empty BrareToAeSource. In that case no element is processed.
        Observable<BrareToAeSource> observable = Observable.just(brareToAeSource == null ? new BrareToAeSource() : brareToAeSource);
        if (brareToAeSource != null) {
            for (BrareToAeSource.ElementsBean elementsBean : brareToAeSource.getElements()) {
                if (!TextUtils.isEmpty(elementsBean.getActionType()) && elementsBean.getExtraImgInfo().getRelateMainElement() != null) {
                    observable = processElement(observable, elementsBean);
                }
            }
        }
        return observable;
    }

    /**
     * 处理单个元素全部操作 e.g 滤镜 模糊 美图
     * 根据相同主图处理一次
     */
    private Observable<BrareToAeSource> processElement(Observable<BrareToAeSource> observable, BrareToAeSource.ElementsBean bean) {
        // The related element's video wins over its image. If neither file exists, mainPath is
        // null and the element is left untouched.
        final String mainPath = FileUtils2.isFileExists(bean.getExtraImgInfo().getRelateMainElement().getVideoName()) ?
                bean.getExtraImgInfo().getRelateMainElement().getVideoName() :
                FileUtils2.isFileExists(bean.getExtraImgInfo().getRelateMainElement().getImageName()) ? bean.getExtraImgInfo().getRelateMainElement().getImageName() : null;
        if (TextUtils.isEmpty(mainPath)) {
            return observable;
        }
        // For example, if an earlier run ended with actionMainElePath equal to this mainPath and
        // the element still has an image or video file, that result is reused as it is.
        if (mainPath.equals(bean.getExtraImgInfo().getActionMainElePath()) &&
                (FileUtils2.isFileExists(bean.getImageName()) || FileUtils2.isFileExists(bean.getVideoName()))) {
            //可复用 说明前面已经处理过 且 文件存在 不用重新处理
            return observable;
        }
        // The reuse marker is cleared before work starts, so a run that fails or is cancelled
        // partway cannot be mistaken for a finished one on the next call.
        bean.getExtraImgInfo().setActionMainElePath("");
        // Step one reads actionType/actionParam and step two reads the Step2 fields. Both steps
        // are chained, so step two sees the paths step one wrote.
        Observable<BrareToAeSource> stepOne = processAction(observable, bean, true);
        Observable<BrareToAeSource> result = processAction(stepOne, bean, false).flatMap(new Function<BrareToAeSource, ObservableSource<BrareToAeSource>>() {
            @Override
            public ObservableSource<BrareToAeSource> apply(BrareToAeSource brareToAeSource) throws Exception {
                if (FileUtils2.isFileExists(bean.getImageName()) || FileUtils2.isFileExists(bean.getVideoName())) {
                    //结果文件存在 置已经生效的主图地址 下一次可复用
                    bean.getExtraImgInfo().setActionMainElePath(mainPath);
                }
                return Observable.just(brareToAeSource);
            }
        }).compose(RxSchedulers.getSchedulerTransformer());
        // This runs while the chain is being assembled, not when it is subscribed, so the progress
        // dialog appears once for each element that needs processing.
        activity.showProgressCancelable(false);
        return result;
    }

    /**
     * 按第一步或第二步的操作类型处理
     */
    private Observable<BrareToAeSource> processAction(Observable<BrareToAeSource> upStream, BrareToAeSource.ElementsBean bean, boolean isMain) {
        // isMain picks which pair of fields drives this step: true means step one, false means
        // step two.
        String type = isMain ? bean.getActionType() : bean.getActionTypeStep2();
        String param = isMain ? bean.getActionParam() : bean.getActionParamStep2();
        AEActionType action = AEActionType.getAction(type, param);
        // Unsupported or unparsable actions pass the upstream through unchanged. Any action other
        // than filter or blur falls to the beautify branch.
        if (action == AEActionType.UNSPPORT || action == AEActionType.ERROR) {
            return upStream;
        } else if (action == AEActionType.MS_FILTERS) {
            return upStream.flatMap(new Function<BrareToAeSource, ObservableSource<BrareToAeSource>>() {
                @Override
                public ObservableSource<BrareToAeSource> apply(BrareToAeSource brareToAeSource) throws Exception {
                    return applyFilters(brareToAeSource, bean, isMain);
                }
            });
        } else if (action == AEActionType.APP_BLUR) {
            return upStream.flatMap(new Function<BrareToAeSource, ObservableSource<BrareToAeSource>>() {
                @Override
                public ObservableSource<BrareToAeSource> apply(BrareToAeSource brareToAeSource) throws Exception {
                    return applyBlur(brareToAeSource, bean, isMain);
                }
            });
        } else {
            //图片美化
            return upStream.flatMap(new Function<BrareToAeSource, ObservableSource<BrareToAeSource>>() {
                @Override
                public ObservableSource<BrareToAeSource> apply(BrareToAeSource brareToAeSource) throws Exception {
                    return applyMeitu(brareToAeSource, bean, isMain);
                }
            });
        }
    }

    /**
     * 获取美图处理的原图片路径
     */
    private Observable<String> resolveMeituSource(BrareToAeSource.ElementsBean bean, boolean isMain) {
        // Produces the path that the beautify task starts from, worked out on the Android main
        // thread. The result is an empty string when no usable file is found, and MeituFunction
        // then skips the task.
        return Observable.just(bean).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<BrareToAeSource.ElementsBean, String>() {
                    @Override
                    public String apply(BrareToAeSource.ElementsBean bean) throws Exception {
                        String path = "";
                        if (!isMain) {
                            // Step two works on the element's current image, which is the file
                            // step one wrote.
                            path = bean.getImageName();
                        } else {
                            //取主元素操作的原始图片 如果是视频则取最后一帧
                            if (FileUtils2.isFileExists(bean.getExtraImgInfo().getRelateMainElement().
                                    getVideoName())) {
                                // A video main element is turned into a still: its last frame is
                                // grabbed and saved as a PNG. A null frame aborts the chain with
                                // error code 320.
                                Bitmap cBitmap = grabLastFrame(bean.getExtraImgInfo().getRelateMainElement().
                                        getVideoName());
                                if (cBitmap == null) {
                                    LogUtils.e("AE-ActionType处理=>获取视频最后一帧异常 videoPath=" + bean.getExtraImgInfo().getRelateMainElement().
                                            getVideoName());
                                    throw new ApiException(320, "视频处理异常，建议先热门工具里转码下哦");
                                }
                                path = DirectoryManager.getFileCachePathFor
                                        (".png");
                                ImageUtils.save(cBitmap, path, Bitmap.CompressFormat.PNG);
                                LogUtils.e("AE-ActionType处理=> 视频最后一帧 videoPath=" + path + " mainThread=" + isMainThread());
                            } else if (FileUtils2.isFileExists(bean.getExtraImgInfo().getRelateMainElement().getExtraImgInfo().getOrgPath())) {
                                // If there is no video, the beautify step prefers the related
                                // element's original picture path, not its current image name.
                                path = bean.getExtraImgInfo().getRelateMainElement().getExtraImgInfo().getOrgPath();
                            }
                        }
                        return path;
                    }
                });
    }

    /**
     * 美图秀秀/阿里云美化优化
     */
    private ObservableSource<BrareToAeSource> applyMeitu(final BrareToAeSource brareToAeSource,
                                             final BrareToAeSource.ElementsBean bean, final boolean isMain) {
        // Resolves the source path, then MeituFunction either reuses an earlier result or starts
        // the remote task.
        return resolveMeituSource(bean, isMain).flatMap(new MeituFunction(this, brareToAeSource, isMain, bean));
    }

    /**
     * 高斯模糊
     */
    private ObservableSource<BrareToAeSource> applyBlur(final BrareToAeSource brareToAeSource,
                                            final BrareToAeSource.ElementsBean bean, final boolean isMain) {
        // Resolves the source path the same way as filters do, then BlurFunction blurs it and
        // stores a new PNG.
        return resolveImageSource(bean, isMain).flatMap(new BlurFunction(this, isMain, bean, brareToAeSource));
    }

    /**
     * 素材滤镜
     */
    private ObservableSource<BrareToAeSource> applyFilters(final BrareToAeSource brareToAeSource, final BrareToAeSource.ElementsBean bean, final boolean isMain) {
        // sourceType "1" feeds the existing image or video straight into the filter without taking
        // a frame; the default "0" goes through resolveImageSource.
        String sourceType = AEActionType.getParamValue(bean.getActionParam(), "sourceType", "0");
        if ("1".equals(sourceType)) {
            //直接使用现有的图片或视频
            String path = isMain
                    ? (FileUtils2.isFileExists(bean.getExtraImgInfo().getRelateMainElement().getImageName()) ?
                    bean.getExtraImgInfo().getRelateMainElement().getImageName() : bean.getExtraImgInfo().getRelateMainElement().getVideoName())
                    : (FileUtils2.isFileExists(bean.getImageName()) ? bean.getImageName() : bean.getVideoName());
            // Here an existing image is preferred over a video, which is the reverse of the
            // priority used in processElement.
            return applyFilterEffect(brareToAeSource, bean, path, isMain);
        } else {
            return resolveImageSource(bean, isMain).flatMap(new Function<String, ObservableSource<BrareToAeSource>>() {
                @Override
                public ObservableSource<BrareToAeSource> apply(String imageSrc) throws Exception {
                    return applyFilterEffect(brareToAeSource, bean, imageSrc, isMain);
                }
            });
        }
    }

    /**
     * 获取滤镜/模糊处理的原图片路径
     */
    private Observable<String> resolveImageSource(BrareToAeSource.ElementsBean bean, boolean isMain) {
        // Same as resolveMeituSource except for the fallback. When the main element has no video,
        // this uses the related element's current image name rather than its original path.
        return Observable.just(bean).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<BrareToAeSource.ElementsBean, String>() {
                    @Override
                    public String apply(BrareToAeSource.ElementsBean bean) throws Exception {
                        String path = "";
                        if (!isMain) {
                            path = bean.getImageName();
                        } else {
                            //取主元素操作的原始图片 如果是视频则取最后一帧
                            if (FileUtils2.isFileExists(bean.getExtraImgInfo().getRelateMainElement().
                                    getVideoName())) {
                                Bitmap cBitmap = grabLastFrame(bean.getExtraImgInfo().getRelateMainElement().
                                        getVideoName());
                                if (cBitmap == null) {
                                    LogUtils.e("AE-ActionType处理=>获取视频最后一帧异常 videoPath=" + bean.getExtraImgInfo().getRelateMainElement().
                                            getVideoName());
                                    throw new ApiException(320, "视频处理异常，建议先热门工具里转码下哦");
                                }
                                path = DirectoryManager.getFileCachePathFor
                                        (".png");
                                ImageUtils.save(cBitmap, path, Bitmap.CompressFormat.PNG);
                                LogUtils.e("AE-ActionType处理=> 视频最后一帧 videoPath=" + path + " mainThread=" + isMainThread());
                            } else if (FileUtils2.isFileExists(bean.getExtraImgInfo().getRelateMainElement().getImageName())) {
                                // If neither the video nor the image exists, path stays empty, and
                                // applyFilterEffect then passes the element through unchanged.
                                path = bean.getExtraImgInfo().getRelateMainElement().getImageName();
                            }
                        }
                        return path;
                    }
                });
    }

    /**
     * 下载安装素材滤镜资源包
     */
    private static Observable<FiltersEntity2> loadFilterEntity(String filterId, boolean local) {
        // A local (built-in) filter needs no download: an entity carrying only the id is enough,
        // because the renderer adds it by name.
        if (local) {
            FiltersEntity2 filtersEntity1 = new FiltersEntity2();
            filtersEntity1.setSeId(filterId);
            return Observable.just(filtersEntity1);
        } else {
            // For a remote filter, the info is fetched, the package is downloaded unless it is
            // already on disk, and then it is unzipped and installed into the SDK before the
            // entity is emitted.
            return ApiClient.getFilterEntity(filterId).flatMap(new FilterInfoFunction(filterId))
                    .map(new Function<FiltersEntity2, FiltersEntity2>() {
                        @Override
                        public FiltersEntity2 apply(FiltersEntity2 filtersEntity2) throws Exception {
                            prepareFilterPackage(filtersEntity2);
                            return filtersEntity2;
                        }

                        //素材解压及安装
                        private FiltersEntity2 prepareFilterPackage(FiltersEntity2 filtersEntity2) {
                            // The package is unzipped into a folder named after the zip's base
                            // name. For example, …/pkg.zip unpacks into …/pkg inside the same
                            // directory.
                            String filterDir = DirectoryManager.getInstance().getCoverTransitionsDir() + "/" + FileUtils2.getFileNameNoExtension(filtersEntity2.getLocalPackgePath());
                            File filterDirPath = new File(filterDir);
                            if (!filterDirPath.exists()) {
                                FileUtils2.createOrExistsDir(filterDir);
                                ZipUtils.unzipFile(filtersEntity2.getLocalPackgePath(), filterDir);
                            }
                            List<File> files = FileUtils2.listFilesInDir(filterDir);
                            // An existing folder with fewer than two files is treated as a broken
                            // unzip, so it is emptied and unpacked again.
                            if (files == null || files.size() < 2) {
                                FileUtils2.deleteFilesInDir(filterDir);
                                ZipUtils.unzipFile(filtersEntity2.getLocalPackgePath(), filterDir);
                                files = FileUtils2.listFilesInDir(filterDir);
                            }
                            if (files != null && files.size() >= 2) {
                                String fxPaths = "";
                                String licPaths = "";
                                // Hidden files whose names start with a dot are ignored. If
                                // several .videofx or .lic files are present, the last one listed
                                // wins.
                                for (File file : files) {
                                    if ("videofx".equalsIgnoreCase(FileUtils2.getFileExtension(file))) {
                                        if (!FileUtils2.getFileName(file).startsWith(".")) {
                                            fxPaths = file.getAbsolutePath();
                                        }
                                    } else if ("lic".equalsIgnoreCase(FileUtils2.getFileExtension(file))) {
                                        if (!FileUtils2.getFileName(file).startsWith(".")) {
                                            licPaths = file.getAbsolutePath();
                                        }
                                    }
                                }
                                // Installation needs both the effect file and its licence. Without
                                // either one, the entity is still returned and only the later
                                // appendPackagedFx call will show whether the effect exists.
                                if (!TextUtils.isEmpty(fxPaths) && !TextUtils.isEmpty(licPaths)) {
                                    NvsAssetPackageManager packageManager = NvsStreamingContext.getInstance().getAssetPackageManager();
                                    String packageId = packageManager.getAssetPackageIdFromAssetPackageFilePath(fxPaths);
                                    int packageStatus = packageManager.getAssetPackageStatus(packageId, 0);
                                    // Status 0 leads to a fresh install. Status 2 is logged as
                                    // already installed and is upgraded only when the file's
                                    // version is higher than the installed one. Any other status
                                    // does nothing here.
                                    if (packageStatus == 0) {
                                        int code = packageManager.installAssetPackage(fxPaths, licPaths, 0, true, new StringBuilder());
                                        if (code == 0) {
                                            LogUtils.e("AE-ActionType处理=>滤镜资源包安装成功" + fxPaths);
                                        } else {
                                            LogUtils.e("AE-ActionType处理=>滤镜资源包安装失败" + filtersEntity2.getSeId());
                                        }
                                    } else if (packageStatus == 2) {
                                        LogUtils.e("AE-ActionType处理=>滤镜资源包已安装");
                                        int currentVersion = packageManager.getAssetPackageVersion(packageId, 0);
                                        int newVersion = packageManager.getAssetPackageVersionFromAssetPackageFilePath(fxPaths);
                                        if (newVersion > currentVersion) {
                                            int code = packageManager.upgradeAssetPackage(fxPaths, licPaths, 0, true, new StringBuilder());
                                            LogUtils.e("AE-ActionType处理=>滤镜资源包升级更新 code=" + code);
                                        }
                                    }
                                }
                            }
                            LogUtils.e("AE-ActionType处理=>滤镜安装 mainThread=" + isMainThread());
                            return filtersEntity2;
                        }
                    })
                    .compose(RxSchedulers.<FiltersEntity2>getSchedulerTransformer());
        }
    }

    /**
     * 滤镜应用 获取结果图
     */
    private Observable<BrareToAeSource> applyFilterEffect(final BrareToAeSource brareToAeSource, final BrareToAeSource.ElementsBean bean, final String srcImg, final boolean isMain) {
        // A zero or negative duration, or a missing source file, leaves the element as it was. The
        // chain still continues, with a log entry only.
        if (bean.getDuration() <= 0 || !FileUtils2.isFileExists(srcImg)) {
            LogUtils.e("AE-ActionType处理=>MS滤镜获取图片失败");
            return Observable.just(brareToAeSource);
        }
        // filterType "1" marks a built-in SDK effect; anything else is a downloaded package. The
        // id always comes from filterId in the parameters of the current step.
        String filterType = AEActionType.getParamValue(isMain ? bean.getActionParam() : bean.getActionParamStep2(), "filterType", "0");
        String seId = AEActionType.getParamValue(isMain ? bean.getActionParam() : bean.getActionParamStep2(), "filterId", "");
        // The filter entity must be ready, and any package installed, before rendering starts,
        // which is why rendering sits in the flatMap after loadFilterEntity.
        return loadFilterEntity(seId, "1".equals(filterType))
                .flatMap(new FilterApplyFunction(this, srcImg, bean, filterType, isMain, brareToAeSource))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 主线程判断
     */
    public static boolean isMainThread() {
        // Compares the main looper's thread with the calling thread; used only in log output.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * 高斯模糊图片 无法创建时间线时直接模糊原图
     *
     * @param srcPath 原始图片地址
     * @param radius  模糊半径
     */
    public static Bitmap blurImageFile(String srcPath, float radius) {
        // With inJustDecodeBounds set, only the image size is read, so no pixels are loaded just
        // to size the timeline.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        // Width and height are rounded down to a multiple of 4 for the timeline. For example, a
        // 1081×721 image becomes 1080×720.
        videoEditRes.imageWidth = (options.outWidth / 4) * 4;
        videoEditRes.imageHeight = (options.outHeight / 4) * 4;
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(30, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        NvsStreamingContext nvsStreamingContext = NvsStreamingContext.getInstance();
        //高斯模糊
        NvsTimeline timeline = nvsStreamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        if (timeline != null) {
            NvsVideoTrack videoTrack = timeline.appendVideoTrack();
            if (videoTrack != null) {
                NvsVideoClip srcClip = videoTrack.appendClip(srcPath);
                NvsVideoFx videoFx = srcClip.appendBuiltinFx("Gaussian Blur");
                // The SDK radius is twice the template value. The default "50" from BlurSubscriber
                // becomes 100.
                videoFx.setFloatVal("Radius", radius * 2);
            }
            // Grabs the frame at time 0, since a still image needs only one frame.
            Bitmap bmp = nvsStreamingContext.grabImageFromTimeline(timeline, 0, new NvsRational(1, 1));
            // The timeline is removed from the shared singleton context and the context is
            // stopped, so the next user of the context starts clean.
            nvsStreamingContext.removeTimeline(timeline);
            nvsStreamingContext.clearCachedResources(false);
            nvsStreamingContext.stop();
            return bmp;
        } else {
            // If the SDK cannot create a timeline, the full image is decoded and blurred by the
            // app's own helper with the radius cut to an int, not doubled.
            Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
            return BitmapUtils.blurBitmap(BaseApplication.getInstance(), bitmap, (int) radius);
        }
    }

    /**
     * 截帧获取视频最后一帧图片 转换成bitmap
     *
     * @param videoPath
     * @return
     */
    public static Bitmap grabLastFrame(String videoPath) {
        // FFmpeg metadata supplies the size and duration. Without metadata the result is null, and
        // callers turn that into error 320.
        FFmpegUtil.VideoMetadataInfo videoMetadataInfo = FFmpegUtil.probeMetadata(videoPath);
        Bitmap bitmap = null;
        if (videoMetadataInfo != null) {
            NvsVideoResolution videoEditRes = new NvsVideoResolution();
            // Rounded down to multiples of 4, as in blurImageFile.
            videoEditRes.imageWidth = (videoMetadataInfo.getVideoWidth() / 4) * 4;
            videoEditRes.imageHeight = (videoMetadataInfo.getVideoHeight() / 4) * 4;
            videoEditRes.imagePAR = new NvsRational(1, 1);
            NvsRational videoFps = new NvsRational(30, 1);
            NvsAudioResolution audioEditRes = new NvsAudioResolution();
            audioEditRes.sampleRate = 44100;
            audioEditRes.channelCount = 2;
            NvsStreamingContext nvsStreamingContext = NvsStreamingContext.getInstance();
            NvsTimeline timeline = nvsStreamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
            if (timeline != null) {
                NvsVideoTrack videoTrack = timeline.appendVideoTrack();
                if (videoTrack != null) {
                    videoTrack.appendClip(videoPath);
                }
                // Duration in ms × 1000 gives microseconds, minus 20000 µs (20 ms), to land just
                // before the end. For example, 5000 ms gives 4,980,000.
                bitmap = nvsStreamingContext.grabImageFromTimeline(timeline, videoMetadataInfo.getDurationMs() * 1000 - 20000, new NvsRational(1, 1));
                nvsStreamingContext.removeTimeline(timeline);
                nvsStreamingContext.clearCachedResources(false);
                nvsStreamingContext.stop();
            }
        }
        // Null if probing fails or no timeline could be made.
        return bitmap;
    }

    /**
     * Starts the remote image task when subscribed. It picks the cutout task for the actions that
     * isAliOpt accepts and the beautify task for all others, both sized to the element's width and
     * height cut to int.
     */
    static class MeituSubscriber implements ObservableOnSubscribe<BrareToAeSource> {
        final MeituFunction function;
        final String path;

        MeituSubscriber(MeituFunction function, String path) {
            this.function = function;
            this.path = path;
        }

        @Override
        public void subscribe(ObservableEmitter<BrareToAeSource> emitter) {
            MeituCallback callback = new MeituCallback(this, emitter);
            String type = function.isMain ? function.bean.getActionType() : function.bean.getActionTypeStep2();
            String param = function.isMain ? function.bean.getActionParam() : function.bean.getActionParamStep2();
            AEActionType action = AEActionType.getAction(type, param);
            // Both tasks report through the same MeituCallback, so the emitter is completed the
            // same way whichever service ran.
            if (AEActionType.isAliOpt(action)) {
                CutoutTask aliCutoutTask = new CutoutTask(action, function.processor.activity,
                        type,
                        param,
                        this.path,
                        (int) function.bean.getW(),
                        (int) function.bean.getH(), callback);
                aliCutoutTask.process();
            } else {
                MeituTask task = new MeituTask(function.processor.activity, type,
                        param, this.path,
                        (int) function.bean.getW(),
                        (int) function.bean.getH(), callback);
                task.start();
            }
        }
    }

    /**
     * Turns the task's result into an emission and updates the element's paths. Source and result
     * paths are kept separately for step one and step two so that MeituFunction can reuse them.
     */
    static class MeituCallback implements MeituTask.ResultListener {
        final MeituSubscriber subscriber;
        final ObservableEmitter emitter;

        MeituCallback(MeituSubscriber subscriber, ObservableEmitter emitter) {
            this.subscriber = subscriber;
            this.emitter = emitter;
        }

        @Override
        public void onSuccess(String destPath) {
            // An empty result keeps the source picture as the element image and records no reuse
            // pair, so the next run will call the task again.
            if (TextUtils.isEmpty(destPath)) {
                subscriber.function.bean.setImageName(this.subscriber.path);
            } else {
                subscriber.function.bean.setImageName(destPath);
                // The step-one and step-two pairs go to different fields. Storing a step-two
                // result in the step-one slots would make a later run reuse the wrong image.
                if (subscriber.function.isMain) {
                    subscriber.function.bean.getExtraImgInfo().setActionMeituDstPath(destPath);
                    subscriber.function.bean.getExtraImgInfo().setActionMeituSrcPath(this.subscriber.path);
                } else {
                    subscriber.function.bean.getExtraImgInfo().setActionMeituDstPath2(destPath);
                    subscriber.function.bean.getExtraImgInfo().setActionMeituSrcPath2(this.subscriber.path);
                }
            }
            // Clearing the video name marks the element as an image from now on, even if its main
            // element was a video.
            subscriber.function.bean.setVideoName("");
            this.emitter.onNext(subscriber.function.source);
            emitter.onComplete();
        }

        @Override
        public void onFailure(String msg) {
            //失败使用原图片
            LogUtils.e("AE-ActionType处理=>MT处理异常处理" + msg);
            // On failure the source picture, which may be an extracted frame, still becomes the
            // element image.
            subscriber.function.bean.setImageName(this.subscriber.path);
            subscriber.function.bean.setVideoName("");
            //如果有视频了 算了 不打断
            if (FileUtils2.isFileExists
                    (subscriber.function.bean.getExtraImgInfo().getRelateMainElement().getVideoName())) {
                this.emitter.onNext(subscriber.function.source);
            } else {
                // With no video to fall back on, the whole chain fails with code 310. The message
                // defaults to the generic text when the task gave none.
                this.emitter.onError(new ApiException(310, msg, TextUtils.isEmpty(msg) ? "图片处理失败，建议更换图片" : msg));
            }
            emitter.onComplete();
        }
    }

    /**
     * Decides for one step whether the beautify task must run. An empty source passes through. A
     * source equal to the recorded source for this step reuses the recorded result without another
     * remote call.
     */
    static class MeituFunction implements Function<String, ObservableSource<BrareToAeSource>> {
        final AEActionProcessor processor;
        final BrareToAeSource source;
        final boolean isMain;
        final BrareToAeSource.ElementsBean bean;

        MeituFunction(AEActionProcessor processor, BrareToAeSource brareToAeSource, boolean isMain, BrareToAeSource.ElementsBean bean) {
            this.processor = processor;
            this.source = brareToAeSource;
            this.isMain = isMain;
            this.bean = bean;
        }

        @Override
        public ObservableSource<BrareToAeSource> apply(String imageSrc) throws Exception {
            // An empty path means resolveMeituSource found no file, so nothing changes for this
            // step.
            if (TextUtils.isEmpty(imageSrc)) {
                return Observable.just(this.source);
            } else if (isMain && imageSrc.equals(bean.getExtraImgInfo().getActionMeituSrcPath())) {
                //复用处理过的图片
                bean.setImageName(bean.getExtraImgInfo().getActionMeituDstPath());
                bean.setVideoName("");
                return Observable.just(this.source);
            } else if (!isMain && imageSrc.equals(bean.getExtraImgInfo().getActionMeituSrcPath2())) {
                //复用处理过的图片
                bean.setImageName(bean.getExtraImgInfo().getActionMeituDstPath2());
                bean.setVideoName("");
                return Observable.just(this.source);
            } else {
                // Only a new source path reaches the remote task. Observable.create defers it
                // until the chain subscribes.
                return Observable.create(new MeituSubscriber(this, imageSrc));
            }
        }
    }

    /**
     * Blurs the resolved picture and saves it as a new cache PNG. It always emits the source, so a
     * blur failure never stops the chain.
     */
    static class BlurSubscriber implements ObservableOnSubscribe<BrareToAeSource> {
        final BlurFunction function;
        final String path;

        BlurSubscriber(BlurFunction function, String path) {
            this.function = function;
            this.path = path;
        }

        @Override
        public void subscribe(ObservableEmitter<BrareToAeSource> emitter) throws Exception {
            // The radius comes from the current step's parameters, with a default of "50". A value
            // that is not a number throws NumberFormatException from parseFloat, which becomes an
            // error in the chain.
            String blur = AEActionType.getParamValue(function.isMain ? function.bean.getActionParam() : function.bean.getActionParamStep2(),
                    "radius", "50");
            if (!TextUtils.isEmpty(blur)) {
                Bitmap bitmap = blurImageFile(this.path, Float.parseFloat(blur));
                String blurPath = DirectoryManager.getFileCachePathFor
                        (".png");
                // If no bitmap is produced, the element keeps its old image and video paths.
                if (bitmap != null) {
                    ImageUtils.save(bitmap, blurPath, Bitmap.CompressFormat.PNG);
                    this.function.bean.setImageName(blurPath);
                    this.function.bean.setVideoName("");
                }
            }
            emitter.onNext(this.function.source);
            emitter.onComplete();
        }
    }

    /**
     * Wraps each resolved path in a BlurSubscriber scheduled on the main thread. The processor
     * argument is not stored.
     */
    static class BlurFunction implements Function<String, ObservableSource<BrareToAeSource>> {
        final boolean isMain;
        final BrareToAeSource.ElementsBean bean;
        final BrareToAeSource source;

        BlurFunction(AEActionProcessor processor, boolean isMain, BrareToAeSource.ElementsBean bean, BrareToAeSource source) {
            this.isMain = isMain;
            this.bean = bean;
            this.source = source;
        }

        @Override
        public ObservableSource<BrareToAeSource> apply(String imageSrc) throws Exception {
            // Both subscription and delivery are on the main thread, so the SDK blur runs there.
            return Observable.create(new BlurSubscriber(this, imageSrc)).subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * Carries the source path, filter type, step flag and element from applyFilterEffect to the
     * render step, once the filter entity is ready.
     */
    static class FilterApplyFunction implements Function<FiltersEntity2, ObservableSource<BrareToAeSource>> {
        final String imagePath;
        final BrareToAeSource.ElementsBean bean;
        final String filterType;
        final boolean isMain;
        final BrareToAeSource source;

        FilterApplyFunction(AEActionProcessor processor, String string, BrareToAeSource.ElementsBean bean, String filterType, boolean isMain, BrareToAeSource source) {
            this.imagePath = string;
            this.bean = bean;
            this.filterType = filterType;
            this.isMain = isMain;
            this.source = source;
        }

        @Override
        public ObservableSource<BrareToAeSource> apply(FiltersEntity2 filtersEntity2) throws Exception {
            // A fresh subscriber is created for each entity, so each render builds its own
            // timeline.
            return Observable.create(new FilterRenderSubscriber(this, this.imagePath, filtersEntity2));
        }
    }

    /**
     * Renders the source through the filter on a new timeline. It writes either a still PNG or an
     * MP4, depending on destMediaType.
     */
    static class FilterRenderSubscriber implements ObservableOnSubscribe<BrareToAeSource> {
        final FilterApplyFunction function;
        final String path;
        final FiltersEntity2 entity;

        FilterRenderSubscriber(FilterApplyFunction function, String path, FiltersEntity2 entity) {
            this.function = function;
            this.path = path;
            this.entity = entity;
        }

        @Override
        public void subscribe(ObservableEmitter<BrareToAeSource> emitter) throws Exception {
            // Duration in seconds. It becomes the clip's length in microseconds below, so 2.5 s
            // gives 2,500,000.
            float length = function.bean.getDuration();
            // Output size is the element's size rounded down to a multiple of 4. For example,
            // 721.9×405 becomes 720×404.
            int w = (int) function.bean.getW() / 4 * 4;
            int h = (int) function.bean.getH() / 4 * 4;
            NvsStreamingContext nvsStreamingContext = NvsStreamingContext.getInstance();
            NvsVideoResolution videoEditRes = new NvsVideoResolution();
            videoEditRes.imageWidth = w;
            videoEditRes.imageHeight = h;
            videoEditRes.imagePAR = new NvsRational(1, 1);
            NvsRational videoFps = new NvsRational(30, 1);
            NvsAudioResolution audioEditRes = new NvsAudioResolution();
            audioEditRes.sampleRate = 44100;
            audioEditRes.channelCount = 2;
            NvsTimeline timeline = nvsStreamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
            if (timeline != null) {
                NvsVideoTrack videoTrack = timeline.appendVideoTrack();
                // Appending the clip with an explicit end time stretches a still image to the full
                // element duration.
                NvsVideoClip clip = videoTrack.appendClip(this.path, 0, (long) (length * 1000000));
                //无缩放动画
                clip.setImageMotionAnimationEnabled(false);
                //静音
                clip.setVolumeGain(0f, 0f);
                clip.setClipWrapMode(2);
                clip.setPanAndScan(0, 0);
                //白色背景
                clip.setSourceBackgroundColor(new NvsColor(1, 1, 1, 1));
                //无动作
                clip.setImageMotionMode(0);
                //内置滤镜或素材包滤镜
                if ("1".equals(function.filterType)) {
                    // A built-in effect is added by name, and a package effect by the id installed
                    // in loadFilterEntity.
                    clip.appendBuiltinFx(entity.getSeId());
                } else {
                    clip.appendPackagedFx(entity.getSeId());
                }
                // The destMediaType parameter of the current step chooses the output. "1" yields a
                // still PNG; anything else, including the default "0", compiles a video.
                String destType = AEActionType.getParamValue(function.isMain ? function.bean.getActionParam() : function.bean.getActionParamStep2(),
                        "destMediaType", "0");
                //动态图要转换成视频 否则直接从图片获取
                if ("1".equals(destType)) {
                    // The frame at 30000 µs (30 ms) is taken as the filtered still.
                    Bitmap resultBm = nvsStreamingContext.grabImageFromTimeline(timeline, 30000L, new NvsRational(1, 1));
                    String fxPath = DirectoryManager.getFileCachePathFor(".png");
                    ImageUtils.save(resultBm, fxPath, Bitmap.CompressFormat.PNG);
                    function.bean.setImageName(fxPath);
                    function.bean.setVideoName("");
                    LogUtils.e("AE-ActionType处理=>filterId=" + entity.getSeId() + "滤镜生成的图片=" + fxPath + " mainThread=" + isMainThread());
                    // For a still, the timeline is released right away. For video, release happens
                    // in FilterCompileCallback once compiling ends.
                    nvsStreamingContext.removeTimeline(timeline);
                    nvsStreamingContext.clearCachedResources(false);
                    nvsStreamingContext.stop();
                    nvsStreamingContext.setCompileCallback(null);
                    emitter.onNext(function.source);
                    emitter.onComplete();
                } else {
                    LogUtils.e("AE-ActionType处理=>filterId=" + entity.getSeId() + "滤镜视频原图片路径=" + path + " mainThread=" + isMainThread());
                    // Both compile callbacks share this emitter. The video callback emits the new
                    // file, and the other one releases resources or reports a failure.
                    String output = DirectoryManager.getFileCachePathFor(".mp4");
                    nvsStreamingContext.setCompileCallback2(new FilterVideoCompileCallback(this, output, emitter));
                    nvsStreamingContext.setCompileCallback(new FilterCompileCallback(this, nvsStreamingContext, emitter));
                    // Sets the compile height to the timeline height, so the video keeps the
                    // element's rounded size.
                    nvsStreamingContext.setCustomCompileVideoHeight(timeline.getVideoRes().imageHeight);
                    nvsStreamingContext.compileTimeline(timeline, 0, timeline.getDuration(), output, 256, 2, 1);
                }
            } else {
                // Without a timeline the chain ends with an error that includes the size used, for
                // example w=0 when the element has no width.
                emitter.onError(new Exception("生成滤镜视频失败 w=" + w + " h=" + h));
                emitter.onComplete();
            }
        }
    }

    /**
     * Handles finish and failure for the video compile. Finishing only frees the timeline and
     * unhooks the callback, because the new path is emitted by FilterVideoCompileCallback.
     */
    static class FilterCompileCallback implements NvsStreamingContext.CompileCallback {
        final FilterRenderSubscriber subscriber;
        final NvsStreamingContext context;
        final ObservableEmitter emitter;

        FilterCompileCallback(FilterRenderSubscriber subscriber, NvsStreamingContext context, ObservableEmitter emitter) {
            this.subscriber = subscriber;
            this.context = context;
            this.emitter = emitter;
        }

        @Override
        public void onCompileProgress(NvsTimeline timeline, int i) {
        }

        @Override
        public void onCompileFinished(NvsTimeline timeline) {
            //完成回调 释放
            context.removeTimeline(timeline);
            context.clearCachedResources(false);
            context.stop();
            context.setCompileCallback(null);
            LogUtils.e("AE-ActionType处理=>滤镜视频成功=" + "onCompileFinished");
        }

        /**
         * A failed compile emits the source unchanged, so the element keeps its earlier paths and
         * the following steps still run.
         */
        @Override
        public void onCompileFailed(NvsTimeline nvsTimeline) {
            LogUtils.e("AE-ActionType处理=>滤镜视频生成失败");
            //出错了
            this.emitter.onNext(subscriber.function.source);
            emitter.onComplete();
        }
    }

    static class FilterVideoCompileCallback implements NvsStreamingContext.CompileCallback2 {
        final FilterRenderSubscriber subscriber;
        final String videoPath;

        final ObservableEmitter emitter;

        FilterVideoCompileCallback(FilterRenderSubscriber subscriber, String videoPath, ObservableEmitter emitter) {
            this.subscriber = subscriber;
            this.videoPath = videoPath;
            this.emitter = emitter;
        }

        /**
         * Switches the element to the compiled MP4 and clears its image name, so later steps and
         * reuse checks see a video result.
         */
        @Override
        public void onCompileCompleted(NvsTimeline nvsTimeline, boolean b) {
            LogUtils.e("AE-ActionType处理=>滤镜视频路径" + "onCompileCompleted=" + videoPath);
            this.subscriber.function.bean.setVideoName(videoPath);
            this.subscriber.function.bean.setImageName("");
            emitter.onNext(this.subscriber.function.source);
            emitter.onComplete();
        }
    }

    /**
     * Checks the filter info and picks the local package path: the cover-transitions directory
     * plus the file name from the package URL, for example …/fx01.zip. The download starts only
     * when that file is missing.
     */
    static class FilterInfoFunction implements Function<Result1Info<FiltersEntity2>, ObservableSource<FiltersEntity2>> {
        final String filterId;

        FilterInfoFunction(String filterId) {
            this.filterId = filterId;
        }

        @Override
        public ObservableSource<FiltersEntity2> apply(Result1Info<FiltersEntity2> filtersEntity2Result1Info) throws Exception {
            // Missing data ends the chain with an error that names the filter id.
            if (filtersEntity2Result1Info.data == null) {
                throw new Exception("滤镜信息为空 filterId=" + filterId);
            }
            LogUtils.e("AE-ActionType处理=>滤镜信息详情" + " mainThread=" + isMainThread());
            // The local path is stored on the entity before any download, so the download request
            // and the unzip step both read it from there.
            String filterPackagePath = DirectoryManager.getInstance().getCoverTransitionsDir() + "/" + FileUtils2.getFileName(filtersEntity2Result1Info.data.getPackageUrl());
            filtersEntity2Result1Info.data.setLocalPackgePath(filterPackagePath);
            //本地已经存在的不下载
            if (FileUtils2.isFileExists(filterPackagePath)) {
                // An existing zip is reused as it is, and prepareFilterPackage then checks whether
                // its unpacked folder is complete.
                return Observable.just(filtersEntity2Result1Info.data);
            } else {
                return Observable.create(new FilterDownloadSubscriber(this, filtersEntity2Result1Info));
            }
        }
    }

    /**
     * Connects the download queue to the emitter. Only the error and finish events are used;
     * cancel, start and progress do nothing.
     */
    static class FilterDownloadCallback implements DownloadListener {
        final FilterDownloadSubscriber subscriber;
        final ObservableEmitter emitter;

        FilterDownloadCallback(FilterDownloadSubscriber subscriber, ObservableEmitter emitter) {
            this.subscriber = subscriber;
            this.emitter = emitter;
        }

        @Override
        public void onCancel(int what) {
        }

        /**
         * A download error fails the chain with the exception from the queue.
         */
        @Override
        public void onDownloadError(int what, Exception e) {
            this.emitter.onError(e);
            emitter.onComplete();
        }

        /**
         * Emits the entity whose local path was set before the download, not the filePath that the
         * queue reports.
         */
        @Override
        public void onFinish(int what, String filePath) {
            this.emitter.onNext(subscriber.info.data);
            emitter.onComplete();
        }

        @Override
        public void onProgress(int what, int progress, long fileCount, long speed) {
        }

        @Override
        public void onStart(int what, boolean resume, long rangeSize, Headers headers, long allCount) {
        }
    }

    /**
     * Downloads the package to its chosen local path through a new NoHttp queue for each
     * subscription.
     */
    static class FilterDownloadSubscriber implements ObservableOnSubscribe<FiltersEntity2> {
        final Result1Info info;

        FilterDownloadSubscriber(FilterInfoFunction filterInfoFunction, Result1Info info) {
            this.info = info;
        }

        @Override
        public void subscribe(ObservableEmitter<FiltersEntity2> emitter) throws Exception {
            // The queue is created with a size of 5 and started before the one request is added.
            final DownloadQueue queue1 = NoHttp.newDownloadQueue(5);//获取下载队列
            queue1.start();
            // Disposing the chain stops the queue, which ends the download.
            emitter.setCancellable(new Cancellable() {
                @Override
                public void cancel() throws Exception {
                    queue1.stop();
                }
            });
            // The target folder and file name are both taken from the local package path set in
            // FilterInfoFunction.
            queue1.add(1, new DownloadRequest(((FiltersEntity2) info.data).getPackageUrl(), RequestMethod.GET,
                    FileUtils2.getDirName(((FiltersEntity2) info.data).getLocalPackgePath()), FileUtils2.getFileName(((FiltersEntity2) info.data).getLocalPackgePath()), false, false), new FilterDownloadCallback(this, emitter));
        }
    }
}
