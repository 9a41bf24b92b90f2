/*
 * Builds the track managers for one scene on a single NvsTimeline and keeps the background track
 * at least as long as the scene's content. One edit listener is shared by all nine managers and is
 * the only path by which length changes come back. Its updateTime stretches the background tail
 * only when the given time passes the current scene end. Its notifyChanged sets the tail to the
 * current end on every call. In both cases the scene-change listener receives the old and new tail
 * when the tail moved. Drafts are restored and written by handing each list to its manager, and
 * lastOutPoint is the state shared by the listener, the constructor and bindDraft.
 */
package com.brareto.animation_video.clip;

import com.meicam.sdk.NvsTimeline;
import com.brareto.animation_video.d.audio.AnimatedStickerEditor;
import com.brareto.animation_video.d.audio.AudioTrackManager;
import com.brareto.animation_video.d.audio.BackgroundTrackManager;
import com.brareto.animation_video.d.audio.CaptionEditor;
import com.brareto.animation_video.d.audio.EditListener;
import com.brareto.animation_video.d.audio.FilterEditor;
import com.brareto.animation_video.d.audio.PaintBoardEditor;
import com.brareto.animation_video.d.audio.PipManager;
import com.brareto.animation_video.d.audio.RoleManager;
import com.brareto.animation_video.d.audio.SceneManager2;
import com.brareto.animation_video.d.audio.StickerManager;
import com.brareto.animation_video.task.element.MusicClip;
import com.brareto.animation_video.task.element.Scene;
import com.brareto.animation_video.task.element.Track;
import com.brareto.animation_video.task.timeline.draft.AudioTrackDraft;
import com.brareto.animation_video.task.timeline.draft.CaptionTrackDraft;
import com.brareto.animation_video.task.timeline.draft.FilterTrackDraft;
import com.brareto.animation_video.task.timeline.draft.MaterialTrackDraft;
import com.brareto.animation_video.task.timeline.draft.PaintTrackDraft;
import com.brareto.animation_video.task.timeline.draft.RoleTrackDraft;
import com.brareto.animation_video.task.timeline.draft.StickerTrackDraft;
import com.brareto.animation_video.task.timeline.draft.VideoTrackDraft;
import com.brareto.animation_video.engine.draft.SceneDraft;

import java.util.List;

/**
 * <p>场景 Scene</p>
 * 持有单份工程在 NvsTimeline 上的所有轨道
 **/
public class SceneTimeline implements Scene {
    private final VideoTrackDraft backgroundTrack;
    private final AudioTrackDraft soundTrack;
    private final RoleTrackDraft roleTrack;
    private final MaterialTrackDraft materialTrack;
    private final StickerTrackDraft stickerTrack;
    private final CaptionTrackDraft captionTrack;
    private final PaintTrackDraft paintBoardTrack;
    private final FilterTrackDraft effectTrack;
    private final Track textTrack;
    /**
     * The last scene end seen by notifyChanged, used to decide whether to fire a range event. The
     * constructor and bindDraft seed it.
     */
    private long lastOutPoint = 0;

    /**
     * 初始化Scene
     *
     * @param timeline              视频轴
     * @param groundImage           背景图片
     * @param musicClips            音轨资源
     * @param sceneChangeListener   监听
     */
    public SceneTimeline(NvsTimeline timeline, String groundImage, List<MusicClip> musicClips, SceneManager2.SceneChangeListener sceneChangeListener) {
        //轨道时长变化监听
        EditListener listener = new EditListener() {
            @Override
            public void updateTime(long time) { //修改时间的时候处理非当前轨道时间延长
                // getOutPoint includes the background track itself. For example, if the longest
                // track ends at 8000, a time of 9000 stretches the background tail to 9000, while
                // 7000 leaves it unchanged.
                long tail = getOutPoint();
                long lastTail = backgroundTrack.getTailOutPoint();
                if (time > tail) {
                    backgroundTrack.setTailDuration(time);
                }
                long newTail = backgroundTrack.getTailOutPoint();
                // The event fires only when the background tail actually moved, so a time inside
                // the current range produces no callback.
                if (lastTail != newTail) {
                    if (sceneChangeListener != null) {
                        sceneChangeListener.onSceneRangeChanged(SceneTimeline.this, lastTail, newTail);
                    }
                }
            }

            @Override
            public void notifyChanged() {//其余改变时处理，如当前时间轴减小后，则需要延长当前轨道
                // Unlike updateTime, this sets the background tail to the current scene end on
                // every call, whether or not it grew.
                long newTail = getOutPoint();
                // The old value comes from lastOutPoint, not from the background tail, so the
                // event reports the change since the previous notifyChanged, construction or
                // bindDraft.
                long lastTail = lastOutPoint;
                lastOutPoint = newTail;
                backgroundTrack.setTailDuration(newTail);
                // The tail is read back after setting, so the event reports where the background
                // track actually ended.
                newTail = backgroundTrack.getTailOutPoint();
                //如果长度发生变更
                if (lastTail != newTail) {
                    if (sceneChangeListener != null) {
                        sceneChangeListener.onSceneRangeChanged(SceneTimeline.this, lastTail, newTail);
                    }
                }
            }
        };

        //背景轨
        backgroundTrack = new BackgroundTrackManager(timeline, listener);
        //音轨
        soundTrack = new AudioTrackManager(timeline, musicClips, listener);
        //人物(角色)
        roleTrack = new RoleManager(timeline, listener);
        //素材
        materialTrack = new AnimatedStickerEditor(timeline, listener);
        //动图贴纸
        stickerTrack = new StickerManager(timeline, listener);
        //字幕
        captionTrack = new CaptionEditor(timeline, listener);
        //画板
        paintBoardTrack = new PaintBoardEditor(timeline, listener);
        //滤镜、特效、调色板
        effectTrack = new FilterEditor(timeline, listener);
        // The field typed as Track holds a PipManager. It is counted in getOutPoint and released
        // in clear like the other managers.
        textTrack = new PipManager(timeline, listener);

        //添加背景图轨道
        if (groundImage != null) {
            // The image is added before lastOutPoint is seeded, so the seed includes it. With a
            // null image, the seed is whatever the empty background track reports.
            backgroundTrack.appendImageClip(groundImage);
        }
        lastOutPoint = backgroundTrack.getOutPoint();
    }

    @Override
    public void bindDraft(SceneDraft recoverData) {
        // The draft's maximum out point is divided by 1000. For example, 12,000,000 becomes 12000.
        long maxTail = recoverData.getMaxOutPoint() / 1000;
        //背景
        backgroundTrack.restoreBackgrounds(recoverData.backgroundList);
        //背景轨延长到草稿的最大出点
        lastOutPoint = maxTail;
        // lastOutPoint is set to the same value, so the next notifyChanged compares against the
        // restored length and not the constructor's seed. The background is stretched right after
        // its clips are restored and before the other tracks load.
        backgroundTrack.setTailDuration(maxTail);
        //角色 - 人物
        roleTrack.addRoles(recoverData.roleList);
        //素材
        materialTrack.loadMaterials(recoverData.materialRowList);
        //动图贴纸
        stickerTrack.loadStickers(recoverData.stickerRowList);
        //字幕
        captionTrack.loadDrafts(recoverData.captionRowList);
        //特效
        effectTrack.loadSpecialEffects(recoverData.specialEffect);
        //滤镜
        effectTrack.loadFilters(recoverData.filterList);
        //颜色板
        effectTrack.loadPalettes(recoverData.paletteList);
        //画笔
        paintBoardTrack.loadPaintBoards(recoverData.paintBoardRowList);
        //音轨
        soundTrack.restoreSoundRows(recoverData.soundRowList);
        //收音轨
        soundTrack.restoreVoiceRows(recoverData.voiceRowList);
    }

    @Override
    public SceneDraft outputDraft() {
        SceneDraft scene = new SceneDraft();
        //背景
        scene.backgroundList = backgroundTrack.outputDraft();
        //角色 - 人物
        scene.roleList = roleTrack.outputDraft();
        //素材
        scene.materialRowList = materialTrack.outputDraft();
        //动图贴纸
        scene.stickerRowList = stickerTrack.outputDraft();
        //字幕
        scene.captionRowList = captionTrack.outputDraft();
        //画笔
        scene.paintBoardRowList = paintBoardTrack.outputDraft();
        //特效
        scene.specialEffect = effectTrack.outputSpecialEffects();
        //滤镜
        scene.filterList = effectTrack.outputFilters();
        //颜色板
        scene.paletteList = effectTrack.outputPalettes();
        //音轨
        scene.soundRowList = soundTrack.getSoundRowDrafts();
        //收音轨
        scene.voiceRowList = soundTrack.getVoiceRowDrafts();
        // The draft's lists are filled from the managers in the same groupings that bindDraft
        // reads back.
        return scene;
    }

    @Override
    public void clear() {
        ((BackgroundTrackManager) backgroundTrack).release();
        ((RoleManager) roleTrack).release();
        // Six managers are released through casts to the concrete classes created in the
        // constructor, and three are cleared through their interfaces. The casts hold because the
        // fields are final and assigned only there.
        materialTrack.clear();
        stickerTrack.clear();
        ((PipManager) textTrack).release();
        captionTrack.clear();
        ((FilterEditor) effectTrack).release();
        ((PaintBoardEditor) paintBoardTrack).release();
        ((AudioTrackManager) soundTrack).release();
    }

    @Override
    public VideoTrackDraft getMaterialTrack() {
        // The getters map to fields by type, not by their names. getMaterialTrack returns the
        // background manager, getMotionTrack the role manager, getBackground the audio manager,
        // getMusicTrack the sticker manager, getPaintTrack the material manager, getCaptionGroup
        // the caption editor, getMaterialGroup the paint board editor and getPipTrack the filter
        // editor.
        return backgroundTrack;
    }

    @Override
    public RoleTrackDraft getMotionTrack() {
        return roleTrack;
    }

    @Override
    public AudioTrackDraft getBackground() {
        return soundTrack;
    }

    @Override
    public StickerTrackDraft getMusicTrack() {
        return stickerTrack;
    }

    @Override
    public MaterialTrackDraft getPaintTrack() {
        return materialTrack;
    }

    @Override
    public CaptionTrackDraft getCaptionGroup() {
        return captionTrack;
    }

    @Override
    public PaintTrackDraft getMaterialGroup() {
        return paintBoardTrack;
    }

    @Override
    public FilterTrackDraft getPipTrack() {
        return effectTrack;
    }

    @Override
    public Track getTrack() {
        return textTrack;
    }

    @Override
    public long getOutPoint() {
        // Starting from 0 means an empty scene reports 0. The result is the largest end among the
        // nine managers.
        long tail = 0;
        tail = Math.max(tail, backgroundTrack.getOutPoint());
        tail = Math.max(tail, soundTrack.getOutPoint());
        //角色 - 人物
        tail = Math.max(tail, roleTrack.getOutPoint());
        //素材
        tail = Math.max(tail, materialTrack.getOutPoint());
        //动图贴纸
        tail = Math.max(tail, stickerTrack.getOutPoint());
        //字幕
        tail = Math.max(tail, captionTrack.getOutPoint());
        //画笔
        tail = Math.max(tail, paintBoardTrack.getOutPoint());
        //特效
        tail = Math.max(tail, effectTrack.getOutPoint());
        tail = Math.max(tail, textTrack.getOutPoint());
        return tail;
    }
}
