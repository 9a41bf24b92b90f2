/*
 * Holds the ordered scenes of one SDK timeline, the background music list they share, and the
 * index of the scene being edited. Drafts flow both ways: buildDraft serializes every scene and
 * music clip, and loadDraft tears everything down and rebuilds it from a draft. duplicateScene
 * combines the two: it inserts a copied scene draft, shifts later scenes' time axes through
 * reflection, and reloads. provideItems collects the current scene's elements under the playhead
 * for the overlay preview, sorted by type.
 */
package com.brareto.animation_video.d.audio;

import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.brareto.animation_video.clip.SceneTimeline;
import com.brareto.animation_video.engine.draft.MusicDraft;
import com.brareto.animation_video.engine.draft.SceneDraft;
import com.brareto.animation_video.engine.draft.SceneGroupDraft;
import com.brareto.animation_video.engine.draft.base.AxisDraft;
import com.brareto.animation_video.task.element.BackgroundClip;
import com.brareto.animation_video.task.element.CaptionClip;
import com.brareto.animation_video.task.element.CaptionTrack;
import com.brareto.animation_video.task.element.MaterialClip;
import com.brareto.animation_video.task.element.MaterialGroup;
import com.brareto.animation_video.task.element.MotionClip;
import com.brareto.animation_video.task.element.MusicClip;
import com.brareto.animation_video.task.element.PaintClip;
import com.brareto.animation_video.task.element.PipClip;
import com.brareto.animation_video.task.element.PipGroup;
import com.brareto.animation_video.task.element.Role;
import com.brareto.animation_video.task.element.Scene;
import com.brareto.animation_video.task.element.StickerClip;
import com.brareto.animation_video.task.element.StickerGroup;
import com.brareto.animation_video.overlay.TimelinePreviewController.OverlayItemSource;
import com.brareto.animation_video.preview.PreviewElement;
import com.brareto.utils_standard.util.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 场景管理器
 */
public class SceneManager2 implements OverlayItemSource {
    /**
     * List order is the order of scenes on the timeline. currentIndex indexes this list unchecked
     * in getCurrentScene and provideItems, so both throw while it is empty.
     */
    private final List<Scene> scenes;
    private int currentIndex;

    /**
     * 时长偏移监听器
     */
    private SceneChangeListener sceneChangeListener;

    /**
     * 时间线
     */
    private final NvsTimeline timeline;

    /**
     * 背景音乐列表
     */
    private final List<MusicClip> musicItems;

    public SceneManager2(NvsTimeline timeline) {
        this.timeline = timeline;
        scenes = new ArrayList<>();
        musicItems = new ArrayList<>();
        previewItems = new ArrayList<>();
        this.timeline.getVideoTrackByIndex(0);
        // The listener is given this same list object, so scenes added or removed later are
        // reachable through it.
        sceneChangeListener = new TimelineShifter(scenes);
    }

    /**
     * Walks the public fields of a draft. Each AxisDraft field has shiftTime added to its inPoint
     * and outPoint, and elements of each List field are walked the same way, recursively. Only
     * fields declared exactly as AxisDraft or List match. Example: a shift of 4,000,000 turns an
     * axis of 1,000,000..3,000,000 into 5,000,000..7,000,000, and trim values are left as they
     * are.
     */
    private void shiftTimes(Object draft, long shiftTime) throws IllegalAccessException {
        Field[] fields = draft.getClass().getFields();
        for (Field f : fields) {
            if (f.getType() == AxisDraft.class) {
                AxisDraft axis = (AxisDraft) f.get(draft);
                if (axis != null) {
                    axis.inPoint += shiftTime;
                    axis.outPoint += shiftTime;
                }
            } else if (f.getType() == List.class) {
                List<?> collection = (List<?>) f.get(draft);
                if (collection != null) {
                    for (Object item : collection) {
                        shiftTimes(item, shiftTime);
                    }
                }
            }
        }
    }

    /**
     * Reused across calls: provideItems clears and refills this same list, so a result held from
     * an earlier call changes too.
     */
    private final List<PreviewElement> previewItems;

    @Override
    public List<PreviewElement> provideItems() {
        previewItems.clear();
        List<PreviewElement> clips = previewItems;
        // Timeline position is divided by 1000 to match the scale of element in and out points.
        // For example, 2,500,000 becomes 2500.
        long pointTime = NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline) / 1000;
        //背景
        for (BackgroundClip materialClip : scenes.get(currentIndex).getMaterialTrack().getClips()) {
            clips.add((PreviewElement) materialClip);
        }

        //动效
        for (Role role : scenes.get(currentIndex).getMotionTrack().getRoles()) {
            for (MotionClip clip : role.getMotions()) {
                if (clip.getInPoint() <= pointTime && clip.getOutPoint() >= pointTime) {
                    clips.add((PreviewElement) clip);
                }
            }
        }

        for (MaterialGroup materialGroup : scenes.get(currentIndex).getPaintTrack().getGroups()) {
            for (MaterialClip materialClip : materialGroup.getMaterials()) {
                if (materialClip.getInPoint() <= pointTime && materialClip.getOutPoint() >= pointTime) {
                    clips.add((PreviewElement) materialClip);
                }
            }
        }

        //贴纸
        for (StickerGroup stickerGroup : scenes.get(currentIndex).getMusicTrack().getStickerGroups()) {
            for (StickerClip soundClip : stickerGroup.getStickers()) {
                if (soundClip.getInPoint() <= pointTime && soundClip.getOutPoint() >= pointTime) {
                    clips.add((PreviewElement) soundClip);
                }
            }
        }


        //标题
        for (CaptionTrack captionGroup : scenes.get(currentIndex).getCaptionGroup().getCaptionTracks()) {
            for (CaptionClip captionClip : captionGroup.getCaptions()) {
                if (captionClip.getInPoint() <= pointTime && captionClip.getOutPoint() >= pointTime) {
                    clips.add((PreviewElement) captionClip);
                }
            }
        }

        for (PaintClip clip : scenes.get(currentIndex).getMaterialGroup().getPaintClips()) {
            if (clip.getInPoint() <= pointTime && clip.getOutPoint() >= pointTime) {
                clips.add((PreviewElement) clip);
            }
        }

        //画中画
        for (PipGroup stickerGroup : scenes.get(currentIndex).getTrack().getClips()) {
            for (PipClip soundClip : stickerGroup.getPipClips()) {
                if (soundClip.getInPoint() <= pointTime && soundClip.getOutPoint() >= pointTime) {
                    clips.add((PreviewElement) soundClip);
                }
            }
        }

        // Sorts ascending by getType. Collections.sort is stable, so equal types keep the
        // insertion order above, and a null pair compares as equal.
        Collections.sort(clips, (o1, o2) -> {
            if (o1 == null || o2 == null) {
                return 0;
            }
            return o1.getType() < o2.getType() ? -1 : (o1.getType() > o2.getType() ? 1 : 0);
        });
        return clips;
    }

    /**
     * 根据草稿载入场景
     *
     * @param draft 草稿
     */
    public void loadDraft(SceneGroupDraft draft) {
        // A null draft leaves all current scenes and music untouched.
        if (draft == null) {
            return;
        }
        // The timeline is seeked to 0 before existing scenes are cleared.
        NvsStreamingContext.getInstance().seekTimeline(timeline, 0, 1, 128);
        for (Scene item : scenes) {
            item.clear();
        }
        scenes.clear();
        // Removing and re-appending the audio track discards every existing music clip before the
        // draft's music is added.
        timeline.removeAudioTrack(0);
        timeline.appendAudioTrack();
        musicItems.clear();

        // The index is copied from the draft without a range check.
        currentIndex = draft.sceneIndex;
        if (draft.sceneList != null) {
            for (SceneDraft scene : draft.sceneList) {
                // A null background path is passed because bindDraft restores the scene's content
                // from its draft. Each scene shares the timeline, musicItems and listener.
                Scene newScene = new SceneTimeline(timeline, null, musicItems, sceneChangeListener);
                newScene.bindDraft(scene);
                scenes.add(newScene);
            }
        }

        if (draft.musicList != null) {
            NvsAudioTrack audioTrackByIndex = timeline.getAudioTrackByIndex(0);
            for (MusicDraft soundDraft : draft.musicList) {
                AxisDraft axis = soundDraft.axis;
                if (axis == null) {
                    continue;
                }
                //先插入片段，在bind关联属性至片段上
                NvsAudioClip audioClip = audioTrackByIndex.addClip(soundDraft.asset, axis.inPoint, axis.trimIn, axis.trimOut);
                if (audioClip != null) {
                    // The first scene's background is the audio host of every music clip, so a
                    // draft with music needs at least one scene, or get(0) throws.
                    MusicClip audio = new com.brareto.animation_video.clip.MusicClip(audioTrackByIndex, audioClip, soundDraft.name, (com.brareto.animation_video.clip.MusicClip.AudioHost) scenes.get(0).getBackground());
                    audio.bindDraft(soundDraft);
                    musicItems.add(audio);
                }
            }
        }
    }

    /**
     * 复制一个场景
     *
     * @param index 从哪个场景复制
     * @return null 复制失败，否则为复制的场景对象
     */
    public Scene duplicateScene(int index) {
        if (index < 0 || index >= scenes.size()) {
            return null;
        }
        Scene scene = getScene(index);
        if (scene == null) {
            return null;
        }
        // Snapshots all scenes and music, then inserts a copy of the chosen scene right after it.
        SceneGroupDraft draft = buildDraft();

        SceneDraft sceneDraft = scene.outputDraft();
        draft.sceneList.add(index + 1, sceneDraft);
        //偏移时间轴后续的场景
        try {
            // shiftTime is the copied scene's length in timeline units. For a material in-point of
            // 10,000 and a scene out-point of 15,000, the shift is 5,000,000. It moves the copy
            // and every later scene past the original's end.
            long startOfCopied = scene.getMaterialTrack().getInPoint() * 1000;
            long shiftTime = scene.getOutPoint() * 1000 - startOfCopied;
            for (int i = index + 1; i < draft.sceneList.size(); i++) {
                shiftTimes(draft.sceneList.get(i), shiftTime);
            }
        } catch (IllegalAccessException e) {
            // If reflection fails, the draft is still reloaded without any shift.
            e.printStackTrace();
        }
        // loadDraft replaces every Scene object, so scene references taken before this call no
        // longer belong to the manager. The copy is therefore looked up again at index + 1.
        loadDraft(draft);
        return scenes.get(index + 1);
    }

    /**
     * 添加一个新场景
     *
     * @param backgroundPath 背景路径
     * @return 场景
     */
    public Scene addScene(String backgroundPath) {
        // The new scene is appended last and does not change currentIndex.
        SceneTimeline scene = new SceneTimeline(timeline, backgroundPath, musicItems, sceneChangeListener);
        scenes.add(scene);
        return scene;
    }

    public void removeScene(int index) {
        if (index >= 0 && index < scenes.size()) {
            Scene scene = scenes.remove(index);
            scene.clear();
            // Keeps the index in range. With 3 scenes and current 2, removing 2 gives current 1,
            // and removing the last scene gives 0.
            if (currentIndex >= scenes.size()) {
                currentIndex = Math.max(0, scenes.size() - 1);
            }
        } else {
            LogUtils.e("删除了不存在位置的场景");
        }
    }

    /**
     * 获取场景对象
     *
     * @param index 场景在轴中的顺序，从0开始
     * @return 场景对象
     */
    public Scene getScene(int index) {
        if (index < 0 || index >= scenes.size()) {
            LogUtils.e("输入了错误的场景索引:" + index);
            return null;
        }
        return scenes.get(index);
    }

    public List<Scene> getScenes() {
        // Returns the live list, so callers' changes affect the manager directly.
        return scenes;
    }

    /**
     * 获取当前编辑状态下的场景对象
     *
     * @return 场景对象
     */
    public Scene getCurrentScene() {
        return scenes.get(currentIndex);
    }

    /**
     * 场景时间范围变化监听
     */
    public interface SceneChangeListener {
        /**
         * 场景时长变化
         *
         * @param scene      场景本身
         * @param inPoint    新的入点
         * @param outPoint   新的出点
         */
        void onSceneRangeChanged(Scene scene, long inPoint, long outPoint);
    }

    /**
     * 为当前场景创建草稿对象
     */
    public SceneGroupDraft buildDraft() {
        // Covers every scene and every music clip, plus the current index, not only the current
        // scene.
        SceneGroupDraft draft = new SceneGroupDraft();
        NvsVideoResolution videoRes = timeline.getVideoRes();
        draft.version = 3;
        draft.client = "Android";
        draft.width = videoRes.imageWidth;
        draft.height = videoRes.imageHeight;
        draft.sceneIndex = currentIndex;
        draft.inflaterAppVersion();
        // Only the numerator of the frame rate is stored.
        draft.frameRate = timeline.getVideoFps().num;
        draft.sceneList = new ArrayList<>();
        draft.musicList = new ArrayList<>();
        for (Scene scene : scenes) {
            draft.sceneList.add(scene.outputDraft());
        }
        for (MusicClip clip : musicItems) {
            draft.musicList.add(clip.outputDraft());
        }
        return draft;
    }

    /**
     * 设置当前场景编辑索引
     *
     * @param sceneIndex 场景索引
     */
    public void setCurrentSceneIndex(int sceneIndex) {
        if (sceneIndex < 0 || sceneIndex >= scenes.size()) {
            LogUtils.e("设置场景索引异常:" + sceneIndex + " 索引场景数:" + scenes.size());
            return;
        }
        currentIndex = sceneIndex;

        // The scene start is multiplied by 1000 back to timeline units before seeking, so the
        // playhead lands on the selected scene.
        long position = scenes.get(sceneIndex).getMaterialTrack().getInPoint() * 1000;
        NvsStreamingContext.getInstance().seekTimeline(timeline, position, 1, 0);
    }
}
