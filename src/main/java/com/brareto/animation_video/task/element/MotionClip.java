/*
 * Declares a motion clip, a timed and keyframed item saved through MotionDraft. It holds JSON,
 * video and audio paths, a name and a Role. Motions are added at a timestamp with their own video
 * and audio paths, and they can be cleared or reversed. The clip can also report its index within
 * a Player. setPaths and addMotion return a MotionClip, so calls can be chained.
 */
package com.brareto.animation_video.task.element;

import com.brareto.animation_video.engine.draft.DraftSupport;
import com.brareto.animation_video.engine.draft.MotionDraft;
import com.brareto.animation_video.task.Item;
import com.brareto.animation_video.task.Player;
import com.brareto.animation_video.h.m.track.KeyframeTrack;
import com.brareto.animation_video.h.m.track.TimedItem;

public interface MotionClip extends TimedItem, Item, KeyframeTrack, DraftSupport<MotionDraft> {


    void play();

    //data
    /**
     * 获取文件路径
     */
    String getFilePath();

    /**
     * 设置文件路径
     */
    MotionClip setPaths(String jsonPath, String videoPath, String audioPath);

    /**
     * 获取名称
     */
    String getName();

    /**
     * 获取路径
     */
    String getPath();

    /**
     * 获取角色
     */
    Role getRole();

    //data interactive
    MotionClip addMotion(long ts, String name, String videoPath, String audioPath);

    void reverse();

    void clearMotion();

    /**
     * The index is taken relative to the Player passed in.
     */
    int indexIn(Player preview);

    //draft
    MotionClip copy();

    void bindDraft(MotionDraft draft);

    /**
     * Returns a MotionClip rather than the PreviewElement that the material and background clips
     * return.
     */
    MotionClip getPreviewItem();

}
