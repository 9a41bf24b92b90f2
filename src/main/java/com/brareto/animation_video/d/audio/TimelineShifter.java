/*
 * Reacts to a scene's range change by calling setInPoint on the clips of every scene that follows
 * it. The scene list is shared with the caller and only read here. It passes end minus start to
 * sound, voice, motion, material, sticker, picture-in-picture, caption, paint, effect, filter and
 * palette clips. The scene that changed and every scene before it are left alone.
 */
package com.brareto.animation_video.d.audio;

import com.brareto.animation_video.task.element.CaptionClip;
import com.brareto.animation_video.task.element.CaptionTrack;
import com.brareto.animation_video.task.element.FilterClip;
import com.brareto.animation_video.task.element.MaterialClip;
import com.brareto.animation_video.task.element.MaterialGroup;
import com.brareto.animation_video.task.element.MotionClip;
import com.brareto.animation_video.task.element.PaintClip;
import com.brareto.animation_video.task.element.PaletteClip;
import com.brareto.animation_video.task.element.PipClip;
import com.brareto.animation_video.task.element.PipGroup;
import com.brareto.animation_video.task.element.Role;
import com.brareto.animation_video.task.element.Scene;
import com.brareto.animation_video.task.element.SoundClip;
import com.brareto.animation_video.task.element.SpecialEffectClip;
import com.brareto.animation_video.task.element.StickerClip;
import com.brareto.animation_video.task.element.StickerGroup;
import com.brareto.animation_video.task.element.VoiceClip;

import java.util.Iterator;
import java.util.List;

public class TimelineShifter implements SceneManager2.SceneChangeListener {
    /**
     * The shared scene list. A scene's position in it decides which scenes follow it.
     */
    private final List<Scene> items;

    public TimelineShifter(List<Scene> itemList) {
        this.items = itemList;
    }

    @Override
    public void onSceneRangeChanged(Scene scene, long start, long end) {
        int indexOf = this.items.indexOf(scene);
        // A scene that is not in the list changes nothing.
        if (indexOf == -1) {
            return;
        }
        // The value passed on is end minus start. For example, start 2_000_000 and end 5_000_000
        // give 3_000_000 for every affected clip.
        long j = end - start;
        // Only scenes after the changed one are visited, in list order.
        for (int i = indexOf + 1; i < this.items.size(); i++) {
            Scene scene1 = this.items.get(i);

            // Sound and voice clips are held as lists of lists under the scene background.
            Iterator<List<SoundClip>> it = scene1.getBackground().getSoundGroups().iterator();
            while (it.hasNext()) {
                Iterator<SoundClip> it1 = it.next().iterator();
                while (it1.hasNext()) {
                    it1.next().setInPoint(j);
                }
            }

            Iterator<List<VoiceClip>> it2 = scene1.getBackground().getVoiceGroups().iterator();
            while (it2.hasNext()) {
                Iterator<VoiceClip> it3 = it2.next().iterator();
                while (it3.hasNext()) {
                    it3.next().setInPoint(j);
                }
            }

            // Motion clips are reached through each role of the scene's motion track.
            Iterator<Role> it4 = scene1.getMotionTrack().getRoles().iterator();
            while (it4.hasNext()) {
                Iterator<MotionClip> it5 = it4.next().getMotions().iterator();
                while (it5.hasNext()) {
                    it5.next().setInPoint(j);
                }
            }

            Iterator<MaterialGroup> it6 = scene1.getPaintTrack().getGroups().iterator();
            while (it6.hasNext()) {
                Iterator<MaterialClip> it7 = it6.next().getMaterials().iterator();
                while (it7.hasNext()) {
                    it7.next().setInPoint(j);
                }
            }

            Iterator<StickerGroup> it8 = scene1.getMusicTrack().getStickerGroups().iterator();
            while (it8.hasNext()) {
                Iterator<StickerClip> it9 = it8.next().getStickers().iterator();
                while (it9.hasNext()) {
                    it9.next().setInPoint(j);
                }
            }

            Iterator<PipGroup> it10 = scene1.getTrack().getClips().iterator();
            while (it10.hasNext()) {
                Iterator<PipClip> it11 = it10.next().getPipClips().iterator();
                while (it11.hasNext()) {
                    it11.next().setInPoint(j);
                }
            }

            Iterator<CaptionTrack> it12 = scene1.getCaptionGroup().getCaptionTracks().iterator();
            while (it12.hasNext()) {
                Iterator<CaptionClip> it13 = it12.next().getCaptions().iterator();
                while (it13.hasNext()) {
                    it13.next().setInPoint(j);
                }
            }

            // Paint, special-effect, filter and palette clips are stored in flat lists, with no
            // group level.
            Iterator<PaintClip> it14 = scene1.getMaterialGroup().getPaintClips().iterator();
            while (it14.hasNext()) {
                it14.next().setInPoint(j);
            }

            Iterator<SpecialEffectClip> it15 = scene1.getPipTrack().getSpecialEffects().iterator();
            while (it15.hasNext()) {
                it15.next().setInPoint(j);
            }

            Iterator<FilterClip> it16 = scene1.getPipTrack().getFilter().iterator();
            while (it16.hasNext()) {
                it16.next().setInPoint(j);
            }

            Iterator<PaletteClip> it17 = scene1.getPipTrack().getPalettes().iterator();
            while (it17.hasNext()) {
                it17.next().setInPoint(j);
            }

            Iterator<PipGroup> it18 = scene1.getTrack().getClips().iterator();
            while (it18.hasNext()) {
                PipGroup next = it18.next();
                // The visit order depends on the sign. A negative value walks each group's clips
                // from first to last, and any other value walks them from last to first.
                if (j < 0) {
                    Iterator<PipClip> it19 = next.getPipClips().iterator();
                    while (it19.hasNext()) {
                        it19.next().setInPoint(j);
                    }
                } else {
                    for (int size = next.getPipClips().size() - 1; size >= 0; size--) {
                        next.getPipClips().get(size).setInPoint(j);
                    }
                }
            }
        }
    }
}
