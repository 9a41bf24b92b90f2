/*
 * Owns one SDK timeline and coordinates everything built on it. The constructor creates the
 * timeline with one video track and one audio track, then builds the scene manager, preview
 * controller, frame grabber, time converter and draft manager around it. Playback, seeking, frame
 * grabs and export all go through the shared NvsStreamingContext singleton, whose callbacks this
 * class installs and clear() removes. Undo history is a sequence of scene group drafts: release()
 * saves the current state, while undo() and redo() fetch a draft and apply it through
 * applyDraft(), then report availability to the state listener. The public API uses milliseconds
 * and the SDK uses microseconds.
 */
package com.brareto.animation_video.clip;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.brareto.animation_video.task.ExportListener;
import com.brareto.animation_video.task.FrameSource;
import com.brareto.animation_video.task.PathCallback;
import com.brareto.animation_video.task.Player;
import com.brareto.animation_video.task.SliderListener;
import com.brareto.animation_video.task.StateListener;
import com.brareto.animation_video.task.ToggleListener;
import com.brareto.animation_video.task.Viewer;
import com.brareto.animation_video.task.storage.CacheFiles;
import com.brareto.animation_video.task.element.BackgroundClip;
import com.brareto.animation_video.task.element.Scene;
import com.brareto.animation_video.d.asset.AnimatedImageConverter;
import com.brareto.animation_video.d.audio.SceneManager2;
import com.brareto.animation_video.overlay.TimelineFrameGrabber;
import com.brareto.animation_video.overlay.TimelinePreviewController;
import com.brareto.animation_video.engine.draft.DraftManager;
import com.brareto.animation_video.engine.draft.SceneGroupDraft;
import com.brareto.utils_standard.util.AppContext;
import com.brareto.utils_standard.util.FileUtils2;

import java.io.File;
import java.util.List;

/**
 * 场景编辑器的主协调类。
 *
 * <p>管理所有核心组件：时间轴、场景、预览、导出、撤销/重做等。</p>
 */
public class TimelineEditor implements Player {

    /** 帧抓取器 */
    private final FrameSource fxPort;

    /** 时间轴预览控制器 */
    private final Viewer previewPort;

    /** 草稿管理器，负责撤销/重做功能 */
    private final DraftManager draftManager;

    /** 播放状态监听器，监听播放状态变化 */
    private ToggleListener listener;

    /** 时间转换器，用于帧和时间的相互转换 */
    private final TimeConverter converter;

    /** NLE SDK 时间轴核心实例 */
    private final NvsTimeline timeline;

    /** 撤销/重做状态监听器 */
    private StateListener timelineListener;

    /** 是否正在播放 */
    private boolean playing;

    /** 场景管理器，管理时间轴上的所有场景 */
    private final SceneManager2 sceneManager;

    public TimelineEditor() {
        // With no arguments the timeline is 720x1280 at 30 frames per second.
        this(720, 1280, 30);
    }

    /**
     * 使用指定参数创建空时间轴。
     *
     * @param width     视频宽度（像素）
     * @param height    视频高度（像素）
     * @param frameRate 帧率
     */
    public TimelineEditor(int width, int height, int frameRate) {
        // createResolution sets a square pixel aspect ratio of 1:1.
        NvsVideoResolution resolution = createResolution(width, height);
        NvsAudioResolution resolution1 = new NvsAudioResolution();
        // Audio is fixed at 44100 Hz stereo whatever size or frame rate is requested.
        resolution1.sampleRate = 44100;
        resolution1.channelCount = 2;
        // The frame rate is given as the rational frameRate/1, so 30 becomes 30/1.
        this.timeline = NvsStreamingContext.getInstance().createTimeline(resolution, new NvsRational(frameRate, 1), resolution1);

        // Exactly one video track and one audio track are added. selectLayer() relies on the video
        // track being at index 0.
        this.timeline.appendVideoTrack();
        this.timeline.appendAudioTrack();
        // The scene manager is created first because the preview controller takes it as an
        // argument.
        this.sceneManager = new SceneManager2(this.timeline);
        this.previewPort = new TimelinePreviewController(this.timeline, this.sceneManager);
        this.fxPort = new TimelineFrameGrabber(this.timeline);
        this.converter = new TimeConverter();
        this.draftManager = new DraftManager();

        // 该回调仅用于播放停止通知，进度回调由 setSliderListener 设置
        NvsStreamingContext.getInstance().setPlaybackCallback(new NvsStreamingContext.PlaybackCallback() {

            @Override
            public void onPlaybackStopped(NvsTimeline nvsTimeline) {
                // playing is cleared before the listener is told, so a listener that calls
                // isPlaying() sees false.
                ToggleListener toggleListener = TimelineEditor.this.listener;
                TimelineEditor.this.playing = false;
                toggleListener.onToggle(false);
            }

            // Preloading completion and end of file are ignored; only a stop changes the playing
            // flag.
            @Override
            public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {
            }

            @Override
            public void onPlaybackEOF(NvsTimeline nvsTimeline) {
            }
        });
    }

    /**
     * 创建 NvsVideoResolution 实例。
     *
     * @param width  视频宽度（像素）
     * @param height 视频高度（像素）
     * @return 配置好的 NvsVideoResolution 实例
     */
    private NvsVideoResolution createResolution(int width, int height) {
        NvsVideoResolution resolution = new NvsVideoResolution();
        resolution.imageHeight = height;
        resolution.imageWidth = width;
        // A 1:1 pixel aspect ratio means each pixel is square.
        resolution.imagePAR = new NvsRational(1, 1);
        return resolution;
    }

    /**
     * 处理跳转事件，将跳转位置转换为进度并通知监听器。
     *
     * @param listener 进度监听器
     * @param timeline 时间轴实例
     * @param stamp    当前时间戳（微秒）
     */
    private void onSeekProgress(SliderListener listener, NvsTimeline timeline, long stamp) {
        // Converts a microsecond position into a fraction of the total duration; 5,000,000 µs on a
        // 20,000,000 µs timeline gives 0.25. The division is floating point, so a zero duration
        // yields NaN or infinity instead of throwing. The editor's own timeline is used, not the
        // parameter.
        listener.onStart(stamp * 1f / this.timeline.getDuration());
    }

    /**
     * 处理播放进度事件，将播放位置转换为进度并通知监听器。
     *
     * @param listener 进度监听器
     * @param timeline 时间轴实例
     * @param stamp    当前播放时间戳（微秒）
     */
    private void onPlaybackProgress(SliderListener listener, NvsTimeline timeline, long stamp) {
        // Uses the same fraction as for seeking, but reports it through onValueChanged instead of
        // onStart.
        listener.onValueChanged(stamp * 1f / this.timeline.getDuration());
    }

    /**
     * 从草稿恢复时间轴状态。
     *
     * <p>按草稿调整画面尺寸，并交由场景管理器重建场景。</p>
     *
     * @param draft 要恢复的场景组草稿
     */
    private void applyDraft(SceneGroupDraft draft) {
        // The size is changed before loading, so the resize loop in setSize() runs over the scenes
        // held before the draft's scenes are loaded.
        setSize(draft.width, draft.height);
        this.sceneManager.loadDraft(draft);
    }

    /**
     * 根据草稿创建时间轴并恢复其内容。
     *
     * @param draft 场景组草稿
     */
    public TimelineEditor(SceneGroupDraft draft) {
        // The frame rate comes from the draft only here at construction, because applyDraft()
        // restores only the size and the scenes.
        this(draft.width, draft.height, draft.frameRate);
        applyDraft(draft);
    }

    /**
     * 将当前状态保存为一个撤销步骤，并通知撤销/重做可用性。
     */
    @Override
    public void release() {
        // The step is saved before the listener is told, so the reported availability already
        // counts it.
        this.draftManager.saveStep(outputDraft());
        if (this.timelineListener != null) {
            this.timelineListener.onStateChanged(this.draftManager.canRevoke(), this.draftManager.canRemake());
        }
    }

    /**
     * 释放编辑器资源。
     * <p>
     * 移除所有回调，从 StreamingContext 中移除时间轴，
     * 并清除所有监听器引用。
     * </p>
     */
    @Override
    public void clear() {
        // All five callback slots on the shared context are cleared, including those installed by
        // setSliderListener() and export(). After that the timeline is removed from the context.
        NvsStreamingContext.getInstance().setSeekingCallback(null);
        NvsStreamingContext.getInstance().setPlaybackCallback(null);
        NvsStreamingContext.getInstance().setPlaybackCallback2(null);
        NvsStreamingContext.getInstance().setCompileCallback(null);
        NvsStreamingContext.getInstance().setCompileCallback2(null);
        NvsStreamingContext.getInstance().removeTimeline(this.timeline);
        this.listener = null;
        this.timelineListener = null;
    }

    /**
     * 获取指定时间的帧图片。
     *
     * <p>抓取后恢复到原播放位置。</p>
     *
     * @param stamp 要抓取的时间戳（毫秒）
     * @return 指定时间戳的帧图片
     */
    @Override
    public Bitmap getFrameAt(long stamp) {
        // The current position is remembered so it can be restored once the frame has been
        // grabbed.
        long position = NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline);
        // The requested time is capped at the duration; 3000 ms on a 2 s timeline grabs at
        // 2,000,000 µs.
        Bitmap bitmap = NvsStreamingContext.getInstance().grabImageFromTimeline(timeline, Math.min(this.timeline.getDuration(), stamp * 1000), new NvsRational(1, 1));
        // Seeking back means grabbing a frame does not leave the playhead at the grabbed time.
        NvsStreamingContext.getInstance().seekTimeline(timeline, position, 1, 2);
        return bitmap;
    }

    /**
     * 返回当前时间轴尺寸（宽 x 高）。
     *
     * @return 包含宽高的 Point 对象
     */
    @Override
    public Point getSize() {
        // The resolution is read live from the timeline, so it reflects the latest setSize() or
        // applied draft.
        NvsVideoResolution resolution = this.timeline.getVideoRes();
        return new Point(resolution.imageWidth, resolution.imageHeight);
    }

    /**
     * 更改时间轴视频尺寸并更新所有片段。
     *
     * @param width  目标宽度（像素）
     * @param height 目标高度（像素）
     */
    @Override
    public void setSize(int width, int height) {
        timeline.changeVideoSize(width, height);
        // The resolution is read back from the timeline instead of reusing the arguments, so clips
        // are resized to the size the timeline actually holds.
        NvsVideoResolution videoRes = timeline.getVideoRes();
        for (Scene scene : getScenes()) {
            // Every background clip of every scene is resized, scene by scene.
            for (BackgroundClip clip : scene.getMaterialTrack().getClips()) {
                ((VideoClipItem) clip).resize(videoRes.imageWidth, videoRes.imageHeight);
            }
        }
    }

    /**
     * 设置撤销/重做状态的监听器。
     *
     * @param listener 状态监听器
     */
    @Override
    public void setStateListener(StateListener listener) {
        // A null listener turns off undo and redo notifications.
        this.timelineListener = listener;
    }

    /**
     * 获取时间轴总时长。
     *
     * @return 时长（毫秒）
     */
    @Override
    public long getDuration() {
        // Microseconds are truncated to whole milliseconds.
        return this.timeline.getDuration() / 1000;
    }

    /**
     * 获取时间轴中的所有场景。
     *
     * @return 场景列表
     */
    @Override
    public List<Scene> getScenes() {
        return this.sceneManager.getScenes();
    }

    @Override
    public com.brareto.animation_video.task.TimeConverter getTimeMap() {
        return converter;
    }

    /**
     * 检查播放是否正在进行。
     *
     * @return 正在播放时返回 true，否则返回 false
     */
    @Override
    public boolean isPlaying() {
        // The flag is set only by selectScene(), pause() and the stop callback, so playback
        // started elsewhere is not reflected.
        return playing;
    }

    /**
     * 导出完整的时间轴。
     *
     * <ol>
     *   <li>清理现有编译回调和配置</li>
     *   <li>为导出进度设置回调</li>
     *   <li>按时间轴高度设置自定义导出高度</li>
     *   <li>启动编译</li>
     * </ol>
     *
     * @param outputPath 导出路径
     * @param listener   导出进度监听器
     */
    @Override
    public void export(final String outputPath, final ExportListener listener) {
        // Leftover callbacks and configurations are cleared before the new callback is installed.
        releaseCompileCallbacks();
        NvsStreamingContext.getInstance().setCompileCallback(new NvsStreamingContext.CompileCallback() {
            @Override
            public void onCompileFinished(NvsTimeline nvsTimeline) {
                // On success the listener gets a file for the output path, then the compile
                // callbacks and configurations are reset for the next export.
                NvsStreamingContext.getInstance().setCompileCallback(null);
                listener.onFinish(new File(outputPath));
                releaseCompileCallbacks();
            }

            @Override
            public void onCompileFailed(NvsTimeline nvsTimeline) {
                // The failure path calls onStart with no file, then clears callbacks in the same
                // way as success.
                NvsStreamingContext.getInstance().setCompileCallback(null);
                listener.onStart();
                releaseCompileCallbacks();
            }

            @Override
            public void onCompileProgress(NvsTimeline nvsTimeline, int i) {
                // The SDK's integer progress value is passed on unchanged.
                listener.onProgress(i);
            }
        });
        // The export height is set to the timeline's current height.
        NvsStreamingContext.getInstance().setCustomCompileVideoHeight(timeline.getVideoRes().imageHeight);
        // Compiles the whole timeline, from 0 to the full duration in microseconds.
        NvsStreamingContext.getInstance().compileTimeline(timeline, 0, timeline.getDuration(), outputPath, 256, 2, 0);
    }

    /**
     * 释放编译回调资源。
     * <p>
     * 清理所有编译相关回调和配置。
     * </p>
     */
    private void releaseCompileCallbacks() {
        // Configurations and both compile callback slots are reset, which export() relies on both
        // before and after compiling.
        NvsStreamingContext.getInstance().setCompileConfigurations(null);
        NvsStreamingContext.getInstance().setCompileCallback(null);
        NvsStreamingContext.getInstance().setCompileCallback2(null);
    }

    /**
     * 为播放进度跟踪设置监听器回调。
     *
     * <p>配置 NLE SDK 的 seeking 和 playback 回调，
     * 将进度信息转发给监听器。</p>
     *
     * @param listener 进度监听器
     */
    @Override
    public void setSliderListener(SliderListener listener) {
        // Both lambdas capture this listener, and a later call replaces them on the shared
        // context. clear() removes both.
        NvsStreamingContext.getInstance().setSeekingCallback((nvsTimeline, l) -> onSeekProgress(listener, nvsTimeline, l));
        NvsStreamingContext.getInstance().setPlaybackCallback2((nvsTimeline, l) -> onPlaybackProgress(listener, nvsTimeline, l));
    }

    /**
     * 跳转到指定场景中的特定位置。
     *
     * @param index 场景索引
     * @param stamp 场景内的目标时间戳（毫秒）
     */
    @Override
    public void setSceneTime(int index, long stamp) {
        // An unknown index gives null, and the seek is then silently skipped.
        Scene scene = this.sceneManager.getScene(index);
        if (scene == null) {
            return;
        }
        // The offset within the scene is added to the scene's track in point, both in
        // milliseconds, then converted. A scene starting at 4000 ms with a stamp of 1500 seeks to
        // 5,500,000 µs.
        stamp = stamp * 1000 + scene.getMaterialTrack().getInPoint() * 1000;
        NvsStreamingContext.getInstance().seekTimeline(timeline, stamp, 1, 0);
    }

    /**
     * 交由场景管理器按标识创建场景。
     *
     * @param index 场景标识
     * @return 场景对象
     */
    @Override
    public Scene addScene(String index) {
        return this.sceneManager.addScene(index);
    }

    /**
     * 从当前位置播放到指定场景的出点。
     *
     * @param index 场景索引
     */
    @Override
    public void selectScene(int index) {
        // An unknown index returns without changing the playing flag.
        Scene scene = this.sceneManager.getScene(index);
        if (scene == null) {
            return;
        }
        // playing is set before playback starts, and the stop callback clears it again.
        this.playing = true;
        long inPoint = getCurrentTime() * 1000;
        // Plays from the current position to the scene's out point; a current time of 2000 ms and
        // an out point of 5000 ms play from 2,000,000 to 5,000,000 µs.
        long timeVal = scene.getMaterialTrack().getOutPoint() * 1000;
        NvsStreamingContext.getInstance().playbackTimeline(timeline, inPoint, timeVal, 1, true, 0);
    }

    /**
     * 重做之前撤销的操作。
     * <p>
     * 从草稿中恢复场景数据，
     * 并通知监听器撤销/重做的可用性。
     *
     * @return 是否仍可重做
     */
    @Override
    public boolean redo() {
        System.currentTimeMillis();
        // A null draft means there is nothing to redo. The timeline stays as it is, but the
        // listener is still notified.
        SceneGroupDraft sceneGroupDraft = this.draftManager.remake();
        if (sceneGroupDraft != null) {
            applyDraft(sceneGroupDraft);
        }

        if (this.timelineListener != null) {
            this.timelineListener.onStateChanged(this.draftManager.canRevoke(), this.draftManager.canRemake());
        }

        // The value is read after the step is taken, so it reports whether another redo is still
        // possible.
        return this.draftManager.canRemake();
    }

    /**
     * 将当前场景组导出为草稿。
     *
     * @return 场景组草稿
     */
    @Override
    public SceneGroupDraft outputDraft() {
        // The draft is built from the scene manager's current scenes.
        return this.sceneManager.buildDraft();
    }

    /**
     * 获取帧抓取器接口。
     *
     * @return FrameSource 接口实例
     */
    @Override
    public FrameSource getFrameSource() {
        return fxPort;
    }

    /**
     * 暂停播放。
     */
    @Override
    public void pause() {
        // The flag is cleared before pausing, and the stop callback clears it again if the SDK
        // reports a stop.
        this.playing = false;
        NvsStreamingContext.getInstance().pausePlayback();
    }

    /**
     * 设置场景管理器的当前场景索引。
     *
     * @param index 场景索引
     */
    @Override
    public void setLoop(int index) {
        // Only the scene manager's current index changes; the playhead does not move.
        this.sceneManager.setCurrentSceneIndex(index);
    }

    /**
     * 设置播放状态切换事件的监听器。
     *
     * @param toggleListener 播放状态监听器
     */
    @Override
    public void setToggleListener(ToggleListener toggleListener) {
        this.listener = toggleListener;
    }

    /**
     * 获取预览接口。
     *
     * @return Viewer 实例
     */
    @Override
    public Viewer getViewer() {
        return previewPort;
    }

    /**
     * 获取当前播放位置。
     *
     * @return 当前位置（毫秒）
     */
    @Override
    public long getCurrentTime() {
        // The position is truncated from microseconds to whole milliseconds.
        return NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline) / 1000;
    }

    /**
     * 获取当前选中的场景。
     *
     * @return 当前场景
     */
    @Override
    public Scene getSelectedScene() {
        // The current scene is the one set through setLoop().
        return this.sceneManager.getCurrentScene();
    }

    /**
     * 移除指定索引的场景，并清除视频轨道上所有片段之间的转场。
     *
     * @param index 场景索引
     */
    @Override
    public void selectLayer(int index) {
        // The scene is removed first, so the loop below sees the reduced clip count.
        this.sceneManager.removeScene(index);
        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(0);
        // Clears the transition between each adjacent pair of clips; 4 clips clear indexes 0, 1
        // and 2. With 0 or 1 clips the loop never runs.
        for (int j = 0; j < videoTrack.getClipCount() - 1; j++) {
            videoTrack.setBuiltinTransition(j, null);
        }
    }

    /**
     * 撤销上一步操作。
     * <p>
     * 恢复期间暂停预览刷新，并通知监听器撤销/重做的可用性。
     * </p>
     *
     * @return 是否仍可撤销
     */
    @Override
    public boolean undo() {
        ((TimelinePreviewController) this.previewPort).setRefreshPaused(true);
        System.currentTimeMillis();
        // As with redo(), a null draft leaves the timeline unchanged but still notifies the
        // listener. Preview refresh stays paused while the draft is applied.
        SceneGroupDraft sceneGroupDraft = this.draftManager.revoke();
        if (sceneGroupDraft != null) {
            applyDraft(sceneGroupDraft);
        }

        if (this.timelineListener != null) {
            this.timelineListener.onStateChanged(this.draftManager.canRevoke(), this.draftManager.canRemake());
        }
        ((TimelinePreviewController) this.previewPort).setRefreshPaused(false);
        // The value is read after the step is taken, so it reports whether another undo is still
        // possible.
        return this.draftManager.canRevoke();
    }

    @Override
    public Scene copyScene(int index) {
        // Duplication is left entirely to the scene manager, which returns the new scene.
        return this.sceneManager.duplicateScene(index);
    }

    /**
     * 将文件转换为 sticker 缓存目录下的 .caf 文件。
     *
     * @param path          源文件路径
     * @param audioCallback 完成回调，成功时为输出路径，失败时为 null
     */
    public static void exportAudio(String path, PathCallback audioCallback) {
        // The output name is the source name without its extension, a hash of the full source
        // path, and .caf, so a/x.gif and b/x.png map to different cached files.
        File audioCache = audioCacheFile(path);

        // The conversion runs even when the callback is null; its result is then simply not
        // delivered.
        AnimatedImageConverter.convert(AppContext.getContext(), path, audioCache.getAbsolutePath(),
                (resp, input, output) -> {
                    if (audioCallback != null) {
                        // A successful conversion passes the output path, and a failed one passes
                        // null.
                        audioCallback.onPathReady(resp ? output : null);
                    }
                });

    }

    /**
     * Public so that callers can find the cached file for a path without converting anything.
     */
    public static File audioCacheFile(String path) {
        // The base name is kept with a hash of the full path, so folder and extension count.
        String cacheName = FileUtils2.getFileNameWithoutExtension(path) + "_"
                + Integer.toHexString(String.valueOf(path).hashCode()) + ".caf";
        // The file goes into the cache subdirectory named "sticker".
        File videoDir = CacheFiles.getCacheFile("sticker");
        return new File(videoDir, cacheName);
    }

    /**
     * 将文件转换为 sticker 缓存目录下的 .caf 文件（另一种转换方式）。
     *
     * @param path          源文件路径
     * @param audioCallback 完成回调，成功时为输出路径，失败时为 null
     */
    public static void exportVideo(String path, PathCallback audioCallback) {
        // For a given source path this produces the same file as exportAudio(), so both methods
        // write to one cached file.
        File audioCache = audioCacheFile(path);

        // Same as exportAudio() but through the scheduler-based conversion, with both extra
        // arguments passed as null.
        AnimatedImageConverter.convertWithScheduler(AppContext.getContext(), path, audioCache.getAbsolutePath(),
                null, null, (resp, input, output) -> {
                    if (audioCallback != null) {
                        audioCallback.onPathReady(resp ? output : null);
                    }
                });

    }
}
