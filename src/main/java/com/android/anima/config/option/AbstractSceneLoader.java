/*
 * Supplies a slideshow theme's photos, text styles and timing to scene builders, working from a
 * snapshot of the shared AV project taken at construction. Shot index 0 is the title shot, so
 * photo (scene) index i maps to shot i+1 throughout the path, filter and timing helpers.
 * setListener starts a worker thread that runs startParse, the subclass's buildScenes and
 * finishParse in that order, and parseCount tells callers whether such a run is active. Image
 * helpers look first for filtered or blurred copies cached beside the original file, named by
 * ImagePathBuilder. Failing that, they decode and filter the original, or else take any decodable
 * photo.
 */
package com.android.anima.config.option;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.anima.api.SceneManager;
import com.android.anima.gpuimage.GPUImageUtil;
import com.android.anima.model.AV;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.scene.SceneDurations;
import com.android.anima.utils.PackageChecker;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractSceneLoader implements ScenePreparable {
    /**
     * Number of parse threads currently between startParse and finishParse. It is raised and
     * lowered on the worker thread itself, so it can still read zero for a moment after
     * setListener returns.
     */
    private final AtomicInteger parseCount = new AtomicInteger();
    protected ParseCallback listener;
    protected Context context;
    /**
     * Wall-clock start of the current parse, written by startParse and read by finishParse to pad
     * the run to one second.
     */
    private long startTime;

    /**
     * Shot 0 is the title shot and shots 1..n are photos. The list is this loader's own, but it
     * holds the same ShotImage objects as the AV.
     */
    private List<ShotImage> shotImages = new ArrayList<>();
    /**
     * Indexed like shotImages by raw shot index, as getTextStyle shows; each entry is a fresh
     * ShotImageTextStyle filled by cloneValue.
     */
    private List<ShotImageTextStyle> shotImageTextStyles = new ArrayList<>();

    private String titleDesc = "";
    private boolean hideTitleShot;

    public AbstractSceneLoader() {
        // The AV is read once here, so later additions or removals in its shot list do not reach
        // this loader; only scaleTransiteDurations and scaleAniDurations read the AV again.
        AV av = SceneManager.getInstance().getAV();
        shotImages.addAll(av.getShotImages());
        List<ShotImageTextStyle> textStyles = av.getShotImageTextStyleList();
        for (ShotImageTextStyle textStyle : textStyles) {
            ShotImageTextStyle textStyle1 = new ShotImageTextStyle();
            textStyle1.cloneValue(textStyle, true);
            shotImageTextStyles.add(textStyle1);
        }

        hideTitleShot = av.isHideTitleShot();
        titleDesc = av.getTitleDesc();
        context = SceneManager.GlobalAppContext;
        PackageChecker.checkGlobalPackage();
    }

    /**
     * Caches a filtered copy of each photo whose filtered file is missing, so later loads read
     * that copy instead of filtering again. With filter type 0 the filtered path is the original
     * file itself, so nothing is written when it exists.
     */
    protected void saveMissingImages() {
        for (int i = 0; i < getPhotoCount(); i++) {
            String path = getFilteredPath(i);
            if (!FileUtils2.isFileExists(path)) {
                Bitmap bitmap = loadBitmapDefault(i);
                if (bitmap != null) {
                    ImageUtils.save(bitmap, path, Bitmap.CompressFormat.PNG);
                }
            }
        }
    }

    /**
     * Photos exclude the title shot: a list of 4 shots gives 3 photos with scene indexes 0 to 2,
     * and an empty list gives -1.
     */
    public int getPhotoCount() {
        return shotImages.size() - 1;
    }

    public List<ShotImage> getShotImages() {
        return shotImages;
    }

    public String getTitleDesc() {
        return titleDesc;
    }

    /**
     * Uses shot 0 only when the title is shown and shot 0 has a description; otherwise the first
     * photo, shot 1, stands in as the title.
     */
    public ShotImage getTitleShot() {
        if (hideTitleShot) {
            return getShotImage(1);
        } else {
            if (!TextUtils.isEmpty(titleDesc)) {
                return getShotImage(0);
            } else {
                return getShotImage(1);
            }
        }
    }

    /**
     * Makes the same choice as getTitleShot, so the title shot and its text style always come from
     * the same index.
     */
    public ShotImageTextStyle getTitleTextStyle() {
        if (hideTitleShot) {
            return getTextStyle(1);
        } else {
            if (!TextUtils.isEmpty(titleDesc)) {
                return getTextStyle(0);
            } else {
                return getTextStyle(1);
            }
        }
    }

    public boolean isHideTitleShot() {
        return hideTitleShot;
    }

    /**
     * True while at least one worker thread started by setListener is inside its parse run.
     */
    public boolean isParsing() {
        return parseCount.get() > 0;
    }

    @Override
    public void prepare() {
    }

    public abstract void buildScenes();

    /**
     * Seconds that the photo of scene index plays in this theme; 0 where the theme gives none.
     */
    public float getSceneDuration(int index) {
        return 0;
    }

    /**
     * 获得一段时间的比例
     */
    public float getTimeRadio2(int sceneId) {
        // The scene index is shifted past the title shot, so scene 0 reads shot 1's ratio.
        return shotImages.get(sceneId + 1).getTimeRadio();
    }

    /**
     * Each call starts a new thread. The finally block lowers parseCount even if buildScenes
     * throws, so isParsing does not stay true.
     */
    public final void setListener(ParseCallback listener) {
        this.listener = listener;
        new Thread() {
            @Override
            public void run() {
                parseCount.incrementAndGet();
                try {
                    startParse();
                    buildScenes();
                    finishParse();
                } finally {
                    parseCount.decrementAndGet();
                }
            }
        }.start();
    }

    public String getImagePath(int sceneId) {
        // Takes a scene index, not a shot index: scene 2 returns the path of shot 3.
        return shotImages.get(sceneId + 1).getContentImage().getPath();
    }

    /**
     * Takes a raw shot index with the title shot as 0, unlike the scene-indexed path and filter
     * helpers.
     */
    public ShotImage getShotImage(int shotId) {
        return shotImages.get(shotId);
    }

    public ShotImageTextStyle getTextStyle(int shotId) {
        return shotImageTextStyles.get(shotId);
    }

    public void finishParse() {
        // Pads every parse to at least one second: a build of 300 ms sleeps a further 700 ms.
        // onParseEnd runs on this worker thread rather than being posted to the main looper like
        // onParseStart.
        long now = System.currentTimeMillis() - startTime;
        if (now < 1000) {
            try {
                Thread.sleep(1000 - now);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (listener != null) {
            listener.onParseEnd();
        }
    }

    /**
     * The start time must be recorded before buildScenes() runs, since finishParse measures from it.
     * onParseStart is posted to the main looper.
     */
    public void startParse() {
        startTime = System.currentTimeMillis();
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onParseStart();
                }
            });
        }
    }

    protected void saveFilteredImage(int i) {
        saveBlurredImage(i, getDefaultBlur(i));
    }

    /**
     * Accepts only scene indexes 0 to photoCount-1 and skips the work when the blurred file is
     * already cached. Otherwise it blurs the default (possibly filtered) bitmap and saves it as
     * PNG under getBlurPath's name.
     */
    protected void saveBlurredImage(int i, float blurFactor) {
        if (i < 0 || i >= shotImages.size() - 1) {
            return;
        }
        if (FileUtils2.isFileExists(getBlurPath(i, blurFactor))) {
            return;
        }
        Bitmap bitmap = loadBitmapDefault(i);
        if (bitmap == null) {
            return;
        }
        Bitmap bmp = GPUImageUtil.gsBlur(bitmap, blurFactor);
        ImageUtils.save(bmp, getBlurPath(i, blurFactor), Bitmap.CompressFormat.PNG);
    }

    /**
     * 输出滤镜效果!
     */
    public String getFilteredPath(int id) {
        // Filter type 0 means no filter, so the original path is used as is; otherwise /d/pic.jpg
        // with type 3 becomes /d/pic_ftype_3_.jpg.
        if (getFilterType(id) == 0) {
            return getImagePath(id);
        }
        return new ImagePathBuilder(getImagePath(id)).setFilterType(getFilterType(id)).
                toString();
    }

    /**
     * Blur strength used by the default filtered-image helpers; the method is public and
     * non-final, so a subclass can return per-photo values.
     */
    public float getDefaultBlur(int id) {
        return 50;
    }

    public Bitmap getBlurBitmap(int id, float blurFactor) {
        // When no blurred copy has been saved, this falls back to the unblurred default bitmap
        // rather than returning null.
        Bitmap bitmap = ImageUtils.getBitmap(getBlurPath(id, blurFactor));
        if (bitmap != null) {
            return bitmap;
        }
        return loadBitmapDefault(id);
    }

    public String getBlurPath(int id, float blurFactor) {
        // Always carries both the blur and ftype tags, even for type 0, so the name never
        // coincides with the original file. The order of the two tags follows HashMap iteration.
        return new ImagePathBuilder(getImagePath(id)).setBlur(blurFactor).setFilterType(getFilterType(id)).toString();
    }

    public Bitmap getFilteredBitmap(int id) {
        return getBlurBitmap(id, getDefaultBlur(id));
    }

    public Bitmap decodeFilteredBitmap(int shotId, BitmapFactory.Options opts) {
        // The fallback ignores opts, so a sample size or config set there applies only to the
        // cached blurred file.
        Bitmap bitmap = BitmapFactory.decodeFile(getBlurPath(shotId, getDefaultBlur(shotId)), opts);
        if (bitmap == null) {
            bitmap = loadBitmapDefault(shotId);
        }
        return bitmap;
    }

    public Bitmap decodeOriginal(int shotId) {
        // Only an upper bound is checked; scene indexes at or beyond getPhotoCount give null
        // instead of throwing.
        if (shotId < shotImages.size() - 1) {
            return BitmapFactory.decodeFile(getImagePath(shotId));
        }
        return null;
    }

    public int getFilterType(int id) {
        return shotImages.get(id + 1).getImageFilterType();
    }

    /**
     * Takes a scene index despite the parameter name. It tries the cached filtered file, then the
     * original run through the GPU filter when its type is nonzero, then the plain original. As a
     * last resort it takes the first decodable file among all shots, title included, so the result
     * may show a different photo. It returns null only when nothing decodes.
     */
    public Bitmap loadBitmapDefault(int shotId) {
        Bitmap bitmap = null;
        if (shotId < shotImages.size() - 1) {
            boolean hasFilter = FileUtils2.isFileExists(getFilteredPath(shotId));
            if (hasFilter) {//先读滤镜的图，用来做滤镜功能
                bitmap = BitmapFactory.decodeFile(getFilteredPath(shotId));
            } else {
                bitmap = BitmapFactory.decodeFile(getImagePath(shotId));
                int filterType = getFilterType(shotId);
                if (filterType != 0) {
                    if (bitmap != null) {
                        bitmap = GPUImageUtil.getGPUImage(context, bitmap, filterType);
                    }
                }
            }
            // Covers a cached file that fails to decode, or a null filter result, by retrying the
            // unfiltered original.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeFile(getImagePath(shotId));
            }
        }
        // Also reached for out-of-range indexes, as well as when every decode above failed.
        if (bitmap == null) {
            for (ShotImage image : shotImages) {
                String path = image.getContentImage().getPath();
                if (!TextUtils.isEmpty(path) && FileUtils2.isFileExists(path)) {
                    bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap != null)
                        break;
                }
            }
        }
        return bitmap;
    }

    /**
     * Follows the same fallback order as loadBitmapDefault but decodes with opts when given; the
     * last-resort scan over all shots ignores opts.
     */
    public Bitmap loadBitmap(int shotId, BitmapFactory.Options opts) {
        Bitmap bitmap = null;
        if (shotId < shotImages.size() - 1) {
            boolean hasFilter = FileUtils2.isFileExists(getFilteredPath(shotId));
            if (hasFilter) {
                if (opts == null) {
                    bitmap = BitmapFactory.decodeFile(getFilteredPath(shotId));
                } else {
                    bitmap = BitmapFactory.decodeFile(getFilteredPath(shotId), opts);
                }
            } else {
                if (opts == null) {
                    bitmap = BitmapFactory.decodeFile(getImagePath(shotId));
                } else {
                    bitmap = BitmapFactory.decodeFile(getImagePath(shotId), opts);
                }
                int filterType = getFilterType(shotId);
                if (filterType != 0) {
                    if (bitmap != null) {
                        bitmap = GPUImageUtil.getGPUImage(context, bitmap, filterType);
                    }
                }
            }
            if (bitmap == null) {
                if (opts == null) {
                    bitmap = BitmapFactory.decodeFile(getImagePath(shotId));
                } else {
                    bitmap = BitmapFactory.decodeFile(getImagePath(shotId), opts);
                }
            }
        }
        if (bitmap == null) {
            for (ShotImage image : shotImages) {
                String path = image.getContentImage().getPath();
                if (!TextUtils.isEmpty(path) && FileUtils2.isFileExists(path)) {
                    bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap != null)
                        break;
                }
            }
        }
        return bitmap;
    }

    /**
     * Builds sibling file names for derived images by inserting _key_value_ tags between the base
     * name and the extension; for example, /d/pic.jpg with ftype 2 becomes /d/pic_ftype_2_.jpg.
     */
    public static class ImagePathBuilder {
        private String dirPath;
        private String fileName;
        private String extension;
        private HashMap<String, String> params;

        /**
         * The path must contain a '/' with a '.' after it. Otherwise substring receives -1 or a
         * reversed range and throws StringIndexOutOfBoundsException.
         */
        public ImagePathBuilder(String path) {
            dirPath = path.substring(0, path.lastIndexOf("/"));
            fileName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
            extension = path.substring(path.lastIndexOf(".") + 1);
            params = new HashMap<>();
        }

        public ImagePathBuilder putParam(String key, String value) {
            // A repeated key replaces its earlier value, so each tag appears once.
            params.put(key, value);
            return this;
        }

        @Override
        public String toString() {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(dirPath + "/");
            stringBuffer.append(fileName);
            Set<Map.Entry<String, String>> entrySet = params.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                stringBuffer.append("_" + entry.getKey() + "_" + entry.getValue() + "_");
            }
            stringBuffer.append("." + extension);
            return stringBuffer.toString();
        }

        public ImagePathBuilder setBlur(float blurFactor) {
            // The float uses Java's default formatting, so 50 becomes 50.0 in the file name.
            return putParam("blur", "" + blurFactor);
        }

        public ImagePathBuilder setFilterType(int filterType) {
            return putParam("ftype", "" + filterType);
        }

        public boolean exists2() {
            String imagePath = toString();
            File file = new File(imagePath);
            return file.exists();
        }

    }

    /**
     * Multiplies each scene's transition timings by the time ratio of the matching photo, read
     * fresh from the shared AV; a ratio of 1.5 turns a 2-second transition into 3. The list must
     * not hold more scenes than there are photos, or get(i + 1) throws.
     */
    public <T extends SceneDurations> void scaleTransiteDurations(List<T> scenes) {
        AV av = SceneManager.getInstance().getAV();
        int size = scenes.size();
        for (int i = 0; i < size; i++) {
            float timeRadio = av.getShotImages().get(i + 1).getTimeRadio();
            SceneDurations sceneDurations = scenes.get(i);
            sceneDurations.setTransiteDuration(sceneDurations.getTransiteDuration() * timeRadio);
            sceneDurations.setTransiteAniDuration(sceneDurations.getTransiteAniDuration() * timeRadio);
        }
    }

    /**
     * Applies the same per-photo scaling as scaleTransiteDurations to the animation and full
     * durations.
     */
    public <T extends SceneDurations> void scaleAniDurations(List<T> scenes) {
        AV av = SceneManager.getInstance().getAV();
        int size = scenes.size();
        for (int i = 0; i < size; i++) {
            float timeRadio = av.getShotImages().get(i + 1).getTimeRadio();
            SceneDurations sceneDurations = scenes.get(i);
            sceneDurations.setAniDuration(sceneDurations.getAniDuration() * timeRadio);
            sceneDurations.setFullDuration(sceneDurations.getFullDuration() * timeRadio);
        }
    }

    public float getDefaultOffset(int aid) {
        return 0;
    }

    /**
     * Single-scene form of scaleAniDurations that reads this loader's own shot list through
     * getTimeRadio2.
     */
    public void scaleSceneDurations(SceneDurations sceneDurations, int sceneId) {
        sceneDurations.setAniDuration(sceneDurations.getAniDuration() * getTimeRadio2(sceneId));
        sceneDurations.setFullDuration(sceneDurations.getFullDuration() * getTimeRadio2(sceneId));
    }
}
