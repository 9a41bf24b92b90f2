/*
 * Process-wide singleton that drives both on-screen preview and movie export for an AV. For
 * preview, a scene loader is chosen from the theme index and given a MyParserListener, whose
 * onParseEnd starts the PreviewPlayer with that loader. For export, generateMovie releases the
 * preview, fills an ImageCache with the AV's image paths, builds a scene player with newScene
 * (which reads mCurParser), and composes the file on a new thread. The current AV, player, loader,
 * watermark settings and the isCompose flag live on the instance and are shared by all these
 * calls.
 */
package com.android.anima.api;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.android.anima.ImageCache;
import com.android.anima.ThemeSettings;
import com.android.anima.config.BlurShotScenes;
import com.android.anima.config.MediaSource;
import com.android.anima.config.BusinessShowScenes;
import com.android.anima.config.ColorSceneBuilder;
import com.android.anima.config.DayUpScenes;
import com.android.anima.config.FadeFrameSequence;
import com.android.anima.config.FreshScene;
import com.android.anima.config.GrapefruitScene;
import com.android.anima.config.HappyNewYearScene;
import com.android.anima.config.ImageBlurCache;
import com.android.anima.config.ImageScene;
import com.android.anima.config.ParisFashionPreset;
import com.android.anima.config.PieceDiamondPreset;
import com.android.anima.config.PlainFrameSequence;
import com.android.anima.config.PngFrameCache;
import com.android.anima.config.QuickPassPreset;
import com.android.anima.config.RandomTransScene;
import com.android.anima.config.RandomTransitionBuilder;
import com.android.anima.config.SceneTimelineBase;
import com.android.anima.config.SceneTransPreset;
import com.android.anima.config.SceneTransitionBuilder;
import com.android.anima.config.ShakeSoulSceneBuilder;
import com.android.anima.config.SlideSceneBuilder;
import com.android.anima.config.TextFlashScene;
import com.android.anima.config.TogetherMoveSceneBuilder;
import com.android.anima.config.TxtPropertyBuilder;
import com.android.anima.config.WalkShowTransScene;
import com.android.anima.config.WeekendScene;
import com.android.anima.config.WhiteGridPreset;
import com.android.anima.config.option.AbstractSceneLoader;
import com.android.anima.config.option.ParseCallback;
import com.android.anima.model.AV;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotTxtAppStyle;
import com.android.anima.player.PreviewPlayer;
import com.android.anima.scene.BaseScenePlayer;
import com.android.anima.scene.PhotoTimelineScene;
import com.android.anima.scene.RotatePhotoScene;
import com.android.anima.scene.TimelineScene;
import com.android.anima.scene.background.BackgroundScene;
import com.android.anima.scene.composer.VideoComposer;
import com.android.anima.scene.day.DayUpScene;
import com.android.anima.scene.flashtext.FlashTextScene;
import com.android.anima.scene.transition4.ParisFashionScene;
import com.android.anima.scene.caption.PhotoDescScene;
import com.android.anima.scene.transition3.PhotoStackScene;
import com.android.anima.scene.effects3.QuickPassScene;
import com.android.anima.scene.slide2.SlideScene;
import com.android.anima.scene.effect.TileSceneContainer;
import com.android.anima.scene.tile.WalkScene;
import com.android.anima.scene.festive.YearScene;
import com.android.anima.utils.PackageChecker;
import com.syrira.common.utils.util.EncryptUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SceneManager {
    public static final float BIT_RATE_RATIO = 6.5f;
    public static final int MIN_PIC_NUM = 4; // 每个模板最少四张图
    /**
     * Holds the last AV passed to setAv or to a preview start that parses; setMute writes the mute
     * flag into it.
     */
    private AV mAV;
    private PreviewPlayer mPreviewPlayer;
    private static SceneManager mInstance;
    /**
     * Stays -1, with null content, until setWartMark is called; both values are handed to the
     * scene player in generateMovie.
     */
    private int mWaterMarkType = -1;
    private String mWaterMarkContent;
    /**
     * Loader for the current theme, replaced on every preview start that parses. newScene builds
     * players from it, so export uses whatever loader the last preview set up.
     */
    private AbstractSceneLoader mCurParser;

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static SceneManager getInstance() {
        if (mInstance == null) {
            mInstance = new SceneManager();
        }
        return mInstance;
    }

    public void setWartMark(int waterMarkType, String waterMarkContent) {
        this.mWaterMarkType = waterMarkType;
        this.mWaterMarkContent = waterMarkContent;
    }

    ShotTxtAppStyle globalSetStyle;

    public ShotTxtAppStyle getGlobalSetStyle() {
        return globalSetStyle;
    }

    public void setGlobalSetStyle(ShotTxtAppStyle globalSetStyle) {
        this.globalSetStyle = globalSetStyle;
    }

    public void setAv(AV mAV) {
        this.mAV = mAV;
    }

    public void previewPause() {
        if (mPreviewPlayer == null) return;
        mPreviewPlayer.setStatePause();
    }

    // 设置上下文
    public static Context GlobalAppContext;

    /**
     * Returns 0 when no loader exists yet or the index is negative; otherwise returns the loader's
     * duration for that scene.
     */
    public float getPicPlayTimeInCurTheme(int sceneIndex) {
        if (mCurParser == null) {
            return 0;
        }
        if (sceneIndex >= 0) {
            return mCurParser.getSceneDuration(sceneIndex);
        }
        return 0;
    }

    /**
     * Like the other preview controls, this does nothing until a preview player is set, and again
     * after the preview is released.
     */
    public void changeMusicOffsetS(int index) {
        if (mPreviewPlayer == null) {
            return;
        }
        mPreviewPlayer.changeMusicOffsetS(index);
    }

    // 切换音乐
    public void changeMusicPath(String musicFilePath) {
        if (mPreviewPlayer == null) {
            return;
        }
        mPreviewPlayer.changeMusicPath(musicFilePath);
    }

    /**
     * Volatile so that the worker thread's reset to false is seen by later generateMovie calls on
     * other threads.
     */
    private volatile boolean isCompose = false;

    /**
     * @param callback 接口回调，注意，回调函数在子线程
     */
    public void generateMovie(final Context context, final AV av, final String path,
                              final MovieGeneratorProgressCallback callback,
                              final boolean useHard, final float bitRatio, VideoConfig videoConfig) {
        // Cheap early exit; the check is repeated under the lock below because two callers can
        // both get past this one.
        if (isCompose) {
            return;
        }
        // Releasing the preview clears mPreviewPlayer, so preview controls do nothing during and
        // after export until a new preview starts. The boolean argument makes no difference to
        // what previewRelease does.
        previewRelease(true);

        // A null AV returns here, after the preview has already been released.
        if (av == null) return;
        ArrayList<String> paths = getPathsFromAV(av);
        // Needs at least one shot image, since get(0) throws on an empty list; only the first
        // image's filter type is passed to the cache.
        int imageFilterType = av.getShotImages().get(0).getImageFilterType();
        // The application context is used so the cache holds no reference to an Activity passed
        // in.
        final ImageCache imageCache = new ImageCache(context.getApplicationContext());
        imageCache.setPathsWithCacheSize(paths, imageFilterType);
        // No SurfaceView is given here. The theme index must match the loader in mCurParser, or
        // the casts in newScene throw for themes 0, 4, 6 and 10.
        final BaseScenePlayer s = newScene(context.getApplicationContext(), imageCache,
                null, av.getTheme().getIndex());
        s.setImage(mWaterMarkType, mWaterMarkContent);
        s.setMusic(av.getTheme().getMusicFilePath(), av.getTheme().getMusicPlayPosition());
        // The output file name is fixed: a path of "/data/out" yields "/data/out/app-movie.mp4".
        final VideoComposer creator = new VideoComposer(path + "/app-movie.mp4",
                s, callback, useHard, bitRatio, videoConfig);
        // Composition runs on its own thread, so this method returns before the file is written;
        // results reach the caller only through the callback.
        // The flag is set before the thread starts, and while it is set a new generateMovie
        // call returns at once.
        synchronized (this) {
            // Only one caller can switch the flag from false to true. A second caller that got
            // past the first check returns here, with its cache and player already built.
            if (isCompose) {
                return;
            }
            isCompose = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                PackageChecker.checkGlobalPackage();
                creator.compose();
                // Frames are cleared only after compose returns. If compose or clearFrames throws,
                // the flag is not reset and every later generateMovie call returns at once.
                s.clearFrames();
                isCompose = false;
            }
        }).start();
    }

    /**
     * Keeps shot-image paths in order but drops null or empty ones, so the list can be shorter
     * than the shot-image list.
     */
    private ArrayList<String> getPathsFromAV(AV av) {
        ArrayList<String> paths = new ArrayList<>();
        for (ShotImage shotImage : av.getShotImages()) {
            String path = shotImage.getContentImage().getPath();
            if (!TextUtils.isEmpty(path))
                paths.add(path);
        }
        return paths;
    }

    /**
     * Only releases the preview player; the loader, the AV and any running export are left as they
     * are.
     */
    public void release() {
        previewRelease();
    }

    /**
     * Returns the MD5 digest of s combined with a fixed salt, as a string, through the library
     * helper.
     */
    public static String getString(String s) {
        return EncryptUtils.encryptMD5ToString(s, "SALT_PLACEHOLDER");
    }

    /**
     * Does nothing for a null AV, an AV with no shot images, or while the current loader is still
     * parsing. Playback is not started here: the listener starts it in onParseEnd and reports 0
     * and then 1 to callBack.
     */
    public void previewStart(AV av, PreviewPlayer previewPlayer, TCallBack<Integer> callBack) {
        if (av == null || av.getShotImages().isEmpty()) return;
        if (mCurParser != null && mCurParser.isParsing()) {
            return;
        }
        this.mPreviewPlayer = previewPlayer;
        this.mAV = av;
        // A new loader replaces the old one on each call that gets this far, so later newScene
        // calls see this theme's loader.
        mCurParser = getSceneParser(av.getTheme().getIndex());
        mCurParser.setListener(new MyParserListener(av, previewPlayer, mCurParser, callBack));
    }

    /**
     * Maps a theme index to a loader. Unlisted indexes, among them 5 and 20, which newScene does
     * handle, get a SceneTimelineBase.
     */
    private AbstractSceneLoader getSceneParser(int index) {
        AbstractSceneLoader sceneConfigParser;
        switch (index) {
            case 11:
                sceneConfigParser = new RandomTransitionBuilder();
                break;
            case 12:
                sceneConfigParser = new ColorSceneBuilder();
                break;
            case 1:
                sceneConfigParser = new HappyNewYearScene();
                break;
            case 21:
                sceneConfigParser = new WeekendScene();
                break;
            case 3:
                sceneConfigParser = new WhiteGridPreset();
                break;
            case 4:
                sceneConfigParser = new PlainFrameSequence();
                break;
            case 13:
                sceneConfigParser = new ImageBlurCache();
                break;
            case 9:
                sceneConfigParser = new FreshScene();
                break;
            case 7:
                sceneConfigParser = new PieceDiamondPreset();
                break;
            case 15:
                sceneConfigParser = new GrapefruitScene();
                break;
            case 17:
                sceneConfigParser = new SceneTransPreset();
                break;
            case 25:
                sceneConfigParser = new TextFlashScene();
                break;
            case 10:
                sceneConfigParser = new PngFrameCache();
                break;
            case 18:
                sceneConfigParser = new ShakeSoulSceneBuilder();
                break;
            case 22:
                sceneConfigParser = new SlideSceneBuilder();
                break;
            case 0:
                sceneConfigParser = new MediaSource();
                break;
            case 6:
                sceneConfigParser = new FadeFrameSequence();
                break;
            case 24:
                sceneConfigParser = new SceneTransitionBuilder();
                break;
            case 26:
                sceneConfigParser = new QuickPassPreset();
                break;
            case 14:
                sceneConfigParser = new ImageScene();
                break;
            case 16:
                sceneConfigParser = new WalkShowTransScene();
                break;
            case 8:
                sceneConfigParser = new TogetherMoveSceneBuilder();
                break;
            case 19:
                sceneConfigParser = new BusinessShowScenes();
                break;
            case 23:
                sceneConfigParser = new RandomTransScene();
                break;
            case 2:
                sceneConfigParser = new BlurShotScenes();
                break;
            case 100:
                sceneConfigParser = new TxtPropertyBuilder();
                break;
            case 27:
                sceneConfigParser = new ParisFashionPreset();
                break;
            case 28:
                sceneConfigParser = new DayUpScenes();
                break;
            default:
                sceneConfigParser = new SceneTimelineBase();
                break;
        }
        return sceneConfigParser;
    }


    /**
     * Maps a theme index to a scene player; most players receive the loader from mCurParser. For
     * indexes 0, 4, 6 and 10 the loader only supplies image paths, which replace those already set
     * on the cache, and the player is built without it. Unlisted indexes get a TimelineScene.
     */
    private BaseScenePlayer newScene(Context context, ImageCache displayContainer, SurfaceView surfaceView, int index) {
        BaseScenePlayer baseScenePlayer;
        switch (index) {
            case 11:
                baseScenePlayer = new com.android.anima.scene.decorate.PhotoScene(
                        context, displayContainer, surfaceView, mCurParser);
                break;
            case 12:
                baseScenePlayer = new com.android.anima.scene.effects2.TransitionScene(
                        context, displayContainer, surfaceView, mCurParser);
                break;
            case 1:
                baseScenePlayer = new YearScene(
                        context, displayContainer, surfaceView, mCurParser);
                break;
            case 21:
                baseScenePlayer = new com.android.anima.scene.sweep.PhotoScene(
                        context, displayContainer, surfaceView, mCurParser);
                break;
            case 3:
                baseScenePlayer = new com.android.anima.scene.effects.TransitionScene(
                        context, displayContainer, surfaceView, mCurParser);
                break;
            case 4:
                // The cast needs mCurParser to be the PlainFrameSequence that getSceneParser
                // creates for index 4. Any other loader type throws ClassCastException, and a null
                // loader throws NullPointerException.
                displayContainer.setPaths(((PlainFrameSequence) mCurParser).getFrames());
                baseScenePlayer = new com.android.anima.scene.PreviewScene(context, displayContainer, surfaceView);
                break;
            case 13:
                baseScenePlayer = new com.android.anima.scene.shot.ShotScene(
                        context, displayContainer, surfaceView, mCurParser);
                break;
            case 9:
                baseScenePlayer = new com.android.anima.scene.fresh.FreshScene(
                        context, displayContainer, surfaceView, mCurParser);
                break;
            case 7:
                baseScenePlayer = new com.android.anima.scene.layout.TransitionScene(
                        context, displayContainer, surfaceView, mCurParser);
                break;
            case 5:
                baseScenePlayer = new TileSceneContainer(
                        context, displayContainer, surfaceView, mCurParser);
                break;
            case 15:
                baseScenePlayer = new com.android.anima.scene.transition2.TransitionScene(
                        context, displayContainer, surfaceView, mCurParser);
                break;
            case 17:
                baseScenePlayer = new SlideScene(
                        context, displayContainer, surfaceView, mCurParser);
                break;
            case 25:
                baseScenePlayer = new FlashTextScene(
                        context, displayContainer, surfaceView, mCurParser);
                break;
            case 10:
                // Same requirement as index 4, here with a PngFrameCache loader supplying the
                // paths.
                displayContainer.setPaths(((PngFrameCache) mCurParser).getPaths());
                baseScenePlayer = new PhotoTimelineScene(
                        context, displayContainer, surfaceView);
                break;
            case 18:
                baseScenePlayer = new com.android.anima.scene.shatter.TransitionSceneBuilder(
                        context, displayContainer, surfaceView, mCurParser);
                break;
            case 20:
                baseScenePlayer = new com.android.anima.scene.grid.NineGridScene(
                        context, displayContainer, surfaceView, mCurParser);
                break;
            case 22:
                baseScenePlayer = new com.android.anima.scene.slide.SlideSceneBuilder(context, displayContainer, surfaceView, mCurParser);
                break;
            case 0:
                // 这些主题的图片来源由解析器提供
                displayContainer.setPaths(((MediaSource) mCurParser).getFrames());
                baseScenePlayer = new TimelineScene(context, displayContainer, surfaceView);
                break;
            case 6:
                displayContainer.setPaths(((FadeFrameSequence) mCurParser).getFrames());
                baseScenePlayer = new RotatePhotoScene(context, displayContainer, surfaceView);
                break;
            case 24:
                baseScenePlayer = new com.android.anima.scene.burst.TransitionScene(
                        context, displayContainer, surfaceView, mCurParser);
                break;
            case 26:
                baseScenePlayer = new QuickPassScene(
                        context, displayContainer, surfaceView, mCurParser);
                break;
            case 14:
                baseScenePlayer = new PhotoStackScene(
                        context, displayContainer, surfaceView, mCurParser);
                break;
            case 16:
                baseScenePlayer = new WalkScene(
                        context, displayContainer, surfaceView, mCurParser);
                break;
            case 8:
                baseScenePlayer = new com.android.anima.scene.transition5.TransitionSceneBuilder(
                        context, displayContainer, surfaceView, mCurParser);
                break;
            case 19:
                baseScenePlayer = new com.android.anima.scene.gradient.TransitionSceneBuilder(context, displayContainer, surfaceView, mCurParser);
                break;
            case 23:
                baseScenePlayer = new com.android.anima.scene.transition.TransitionScene(
                        context, displayContainer, surfaceView, mCurParser);
                break;
            case 2:
                baseScenePlayer = new PhotoDescScene(
                        context, displayContainer, surfaceView, mCurParser);
                break;
            case 27:
                baseScenePlayer = new ParisFashionScene(context, displayContainer, surfaceView, mCurParser);
                break;
            case 100:
                baseScenePlayer = new BackgroundScene(context, displayContainer, surfaceView, mCurParser);
                break;
            case 28:
                baseScenePlayer = new DayUpScene(context, displayContainer, surfaceView, mCurParser);
                break;
            default: // 默认的第一个
                baseScenePlayer = new TimelineScene(context, displayContainer, surfaceView);
                break;
        }
        return baseScenePlayer;
    }

    /**
     * Uses the same guards as previewStart. When the same player is passed again, parsing is
     * skipped and playback restarts at once with the current loader and a new ThemeSettings; in
     * that case mAV is not updated and callBack is not called. A different player takes the full
     * parse path.
     */
    public void previewStartNotDuplicateParse(
            AV av, PreviewPlayer previewPlayer, TCallBack<Integer> callBack) {
        if (av == null || av.getShotImages().isEmpty()) return;
        if (mCurParser != null && mCurParser.isParsing()) return;
        // Compares player references by identity, not with equals.
        if (mPreviewPlayer == previewPlayer) { // 如果是同一个mPreviewPlayer则不解析
            ThemeSettings simpleAv = new ThemeSettings(av);
            this.mPreviewPlayer.start(simpleAv, mCurParser);
        } else {
            this.mPreviewPlayer = previewPlayer;
            this.mAV = av;
            mCurParser = getSceneParser(av.getTheme().getIndex());
            mCurParser.setListener(new MyParserListener(av, previewPlayer, mCurParser, callBack));
        }
    }

    /**
     * 安全的播放工具
     */
    public static class MyParserListener implements ParseCallback {
        /**
         * Weak references keep the listener from holding the player and loader alive; if either
         * has been collected by the end of parsing, playback is simply not started. The callback
         * is held strongly.
         */
        private WeakReference<PreviewPlayer> mPlayerRef;
        private WeakReference<AbstractSceneLoader> mParserRef;
        private TCallBack<Integer> mCallback;
        private ThemeSettings mAVSimple;

        public MyParserListener(AV av, PreviewPlayer previewPlayer, AbstractSceneLoader abstractSceneParser, TCallBack<Integer> callBack) {
            this.mCallback = callBack;
            mPlayerRef = new WeakReference<>(previewPlayer);
            mParserRef = new WeakReference<>(abstractSceneParser);
            // Theme settings are built from the AV when the listener is made, and that object is
            // what the player starts with.
            this.mAVSimple = new ThemeSettings(av);
        }

        @Override
        public void onParseStart() {
            if (mCallback != null) {
                // 0 marks the start of parsing; onParseEnd sends 1.
                mCallback.call(0);
            }
        }

        @Override
        public void onParseEnd() {
            if (mCallback != null) {
                mCallback.call(1);
            }

            // The callback has already received 1 before this check, so it is notified even when
            // the player or loader is gone and playback does not start.
            if (mPlayerRef.get() != null && mParserRef.get() != null) {
                mPlayerRef.get().start(mAVSimple, mParserRef.get());
            }
        }
    }

    public void previewRelease() {
        previewRelease(false);
    }

    private void previewRelease(boolean isRelease) {
        if (mPreviewPlayer == null) return; // 多次调用的时候, 防止空指针
        mPreviewPlayer.release();
        // Clearing the reference turns the preview controls into no-ops until a preview start sets
        // a player again.
        mPreviewPlayer = null;
    }

    public float getSceneTotalTimeS() {
        // Needs a preview player: before a preview start, or after any release, mPreviewPlayer is
        // null and this throws NullPointerException.
        return mPreviewPlayer.getSceneTotalTimeS();
    }

    /**
     * Returns false without changing anything if either the player or the AV is missing. Otherwise
     * the mute flag is stored on the AV before the player's own result is returned.
     */
    public boolean setMute(boolean mute) {
        if (mPreviewPlayer == null || mAV == null) {
            return false;
        }
        mAV.setMute(mute);
        return mPreviewPlayer.setMute(mute);
    }


    public AV getAV() {
        return mAV;
    }

}
