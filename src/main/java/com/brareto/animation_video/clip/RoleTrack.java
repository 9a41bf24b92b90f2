/*
 * Manages the motion clips of one role, each backed by an animated sticker placed on the video
 * track passed to the constructor. Adding, inserting, splitting, duplicating, freezing, replacing
 * and removing clips all create or remove stickers on that track. Most of these operations place a
 * new clip before the first clip that starts later and then call refresh, which rebuilds every
 * sticker's start and end keyframes from all clips' keyframes. The TrackHost supplies the
 * playhead, canvas size, duration and change listener, and it is told when the track empties. Clip
 * in and out points are multiplied by 1000 before they are compared with sticker and playhead
 * times.
 */
package com.brareto.animation_video.clip;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.meicam.sdk.NvsAnimatedSticker;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTrackAnimatedSticker;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.brareto.animation_video.engine.draft.MotionDraft;
import com.brareto.animation_video.engine.draft.RoleDraft;
import com.brareto.animation_video.engine.draft.base.AxisDraft;
import com.brareto.animation_video.task.element.MotionClip;
import com.brareto.animation_video.task.element.Role;
import com.brareto.animation_video.task.storage.CacheFiles;
import com.brareto.animation_video.d.asset.AssetPackageLoader;
import com.brareto.animation_video.d.audio.EditListener;
import com.brareto.utils_standard.util.ImageUtils2;
import com.brareto.utils_standard.util.ToastUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RoleTrack implements AnimatedStickerClip.StickerHost, Role {


    /**
     * Callbacks the track needs from its owner. The listener doubles as the player whose time is
     * moved and which is told of changes. getCurrentTime is the playhead, compared against clip
     * points times 1000. getCanvasSize sizes the first clip, and getDuration sets the length of
     * the background clip in attachTo's scratch timeline. onTrackEmptied is called after save and
     * after removing the last clip.
     */
    public interface TrackHost {
        EditListener getListener();

        long getCurrentTime();

        Point getCanvasSize();

        long getDuration();

        void onTrackEmptied(Role track);
    }
    private final String roleId;
    private final String roleName;
    private final String rootPath;
    /**
     * Motion clips of this role. Every entry must be an AnimatedStickerClip because refresh and
     * other methods cast them. Most insertions place a clip before the first later-starting clip,
     * and new clips inherit their pose from the last entry.
     */
    private final List<MotionClip> clips;
    private final TrackHost host;
    private final NvsVideoTrack videoTrack;
    /**
     * Scratch slot that an install callback fills with the clip it created. The calling method
     * reads and clears it right after unpackAndInstall returns, so a clip is returned only if the
     * callback has already run by then, and null otherwise.
     */
    private AnimatedStickerClip pendingClip;
    public RoleTrack(String roleId, String roleName, String rootPath,
                     NvsVideoTrack videoTrack, TrackHost host) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.rootPath = rootPath;
        this.clips = new ArrayList<>();
        this.host = host;
        this.videoTrack = videoTrack;
    }

    /**
     * Installs the package and, on success, adds a sticker of fixed length 3,000,000 starting at
     * time * 1000; for example, time 2000 gives 2,000,000 to 5,000,000. The player is first moved
     * to the new sticker's end. If the role already has clips, the new one takes its position,
     * scale, rotation, flip and z value from the last clip in the list, so it continues from that
     * pose.
     */
    @Override
    public MotionClip addSticker(long time, String name, String packageId, String packagePath) {
        pendingClip = null;

        AssetPackageLoader.AssetPackageCallback callback = new AssetPackageLoader.AssetPackageCallback() {
            @Override
            public void onSuccess(String installedPackageId) {
                if (getPlayer() != null) {
                    getPlayer().updateTime(time * 1000L + 3000000L);
                }
                NvsTrackAnimatedSticker sticker = videoTrack.addAnimatedSticker(time * 1000L,
                        3000000L, installedPackageId);
                if (sticker == null) {
                    return;
                }

                NvsTrackAnimatedSticker lastSticker = null;
                // 如果已经有动作，继承属性
                if (!clips.isEmpty()) {
                    MotionClip lastClip = clips.get(clips.size() - 1);
                    lastSticker = ((AnimatedStickerClip) lastClip).getSticker();
                    // A last clip without keyframes has a constant transform, so its current
                    // values are copied. Otherwise the four properties are sampled on its sticker
                    // at its out point times 1000, which is where that motion ends.
                    if (lastClip.getKeyframes().isEmpty()) {
                        sticker.setTranslation(lastSticker.getTranslation());
                        sticker.setScale(lastSticker.getScale());
                        sticker.setRotationZ(lastSticker.getRotationZ());
                    } else {
                        float transX = (float) lastSticker.getFloatValAtTime("Sticker TransX", lastClip.getOutPoint() * 1000L);
                        float transY = (float) lastSticker.getFloatValAtTime("Sticker TransY", lastClip.getOutPoint() * 1000L);
                        float scale = (float) lastSticker.getFloatValAtTime("Sticker Scale", lastClip.getOutPoint() * 1000L);
                        float rotation = (float) lastSticker.getFloatValAtTime("Sticker RotZ", lastClip.getOutPoint() * 1000L);
                        sticker.setTranslation(new PointF(transX, transY));
                        sticker.setScale(scale);
                        sticker.setRotationZ(rotation);
                    }
                    sticker.setHorizontalFlip(lastSticker.getHorizontalFlip());
                }
                pendingClip = new AnimatedStickerClip(name, packagePath, sticker, RoleTrack.this);

                if (lastSticker != null) {
                    sticker.setZValue(lastSticker.getZValue());
                }
                // 插入到合适位置
                for (int i = 0; i < clips.size(); i++) {
                    MotionClip clip = clips.get(i);
                    if (pendingClip.getInPoint() < clip.getInPoint()) {
                        clips.add(i, pendingClip);
                        break;
                    }
                }
                // Reached when no existing clip starts later, including when the list is empty, so
                // the clip goes to the end.
                if (!clips.contains(pendingClip)) {
                    clips.add(pendingClip);
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils2.showShort(error);
            }
        };

        AssetPackageLoader.unpackAndInstall(
                3,
                packageId,
                new File(packagePath),
                callback);

        // A failed install or a null sticker leaves pendingClip null here, and the listener is
        // notified either way.
        MotionClip clip = pendingClip;
        pendingClip = null;
        if (host.getListener() != null) {
            host.getListener().notifyChanged();
        }
        return clip;
    }

    /**
     * Cuts the clip at the playhead. A new sticker runs from the playhead to the clip's old end,
     * and the existing sticker's out point is pulled back to where the new one starts. The
     * playhead must lie more than 100 clip units inside both ends; for a clip from 1000 to 4000 it
     * must be strictly between 1,100,000 and 3,900,000, or a toast is shown and null is returned.
     */
    @Override
    public MotionClip duplicate(MotionClip clip, NvsTrackAnimatedSticker asset) {
        long playTime = host.getCurrentTime();
        long startTime = (clip.getInPoint() + 100L) * 1000L;
        long endTime = (clip.getOutPoint() - 100L) * 1000L;
        if (playTime <= startTime || playTime >= endTime) {
            ToastUtils2.showLong("当前位置不可分割");
            return null;
        }
        long duration = clip.getOutPoint() * 1000L - playTime;
        MotionDraft previousDraft = clip.outputDraft();
        NvsTrackAnimatedSticker sticker;
        // A non-empty fixed frame in the draft selects a custom sticker built from that stored
        // image instead of the animated package.
        if (TextUtils.isEmpty(previousDraft.fixedFrame)) {
             sticker = videoTrack.addAnimatedSticker(playTime, duration, asset.getAnimatedStickerPackageId());
        } else {
            sticker = videoTrack.addCustomAnimatedSticker(playTime, duration, "E14FEE65-71A0-4717-9D66-3397B6C11223", previousDraft.fixedFrame);
        }

        if (sticker == null) {
            return null;
        }
        AnimatedStickerClip newClip = new AnimatedStickerClip(roleName, clip.getPath(), sticker, this);
        // The draft's axis in point is set to the new sticker's start before binding, so the draft
        // bound to the new clip carries the new start.
        AxisDraft axisDraft = previousDraft.axis;
        if (axisDraft != null) {
            axisDraft.inPoint = sticker.getInPoint();
        }
        newClip.bindDraft(previousDraft);

        // The old sticker is shortened only after the new one exists, so a null sticker above
        // leaves the original clip untouched.
        asset.changeOutPoint(sticker.getInPoint());
        for (int i = 0; i < clips.size(); i++) {
            MotionClip clip1 = clips.get(i);
            if (newClip.getInPoint() < clip1.getInPoint()) {
                clips.add(i, newClip);
                break;
            }
        }
        if (!clips.contains(newClip)) {
            clips.add(newClip);
        }
        refresh();
        return newClip;
    }

    // 合并相邻动作的关键帧，重算每个贴纸首尾的位置、缩放和旋转
    @Override
    public void refresh() {
        // maxDuration is the latest out point of any clip in sticker units. Each sticker is
        // temporarily stretched over 0..maxDuration so keyframes from any clip's range can be
        // written onto it. With no clips, both loops do nothing.
        long maxDuration = 0;
        for (MotionClip clip : clips) {
            maxDuration = Math.max(maxDuration, clip.getOutPoint() * 1000L);
        }
        // For each clip, its sticker serves as a scratch curve. All four transform keyframes are
        // cleared, every clip's keyframes are written onto it, the curve is sampled at the clip's
        // own start and end, and only those two samples are kept.
        for (int i = 0; i < clips.size(); i++) {
            AnimatedStickerClip clipToMix = (AnimatedStickerClip) clips.get(i);
            NvsTrackAnimatedSticker sticker = clipToMix.getSticker();
            sticker.removeAllKeyframe("Sticker TransX");
            sticker.removeAllKeyframe("Sticker TransY");
            sticker.removeAllKeyframe("Sticker Scale");
            sticker.removeAllKeyframe("Sticker RotZ");
            long oldInPoint = sticker.getInPoint();
            long oldOutPoint = sticker.getOutPoint();
            sticker.changeInPoint(0);
            sticker.changeOutPoint(maxDuration);
            for (int j = 0; j < clips.size(); j++) {
                AnimatedStickerClip clip = (AnimatedStickerClip) clips.get(j);
                List<KeyFrameList> keyFrames = clip.getKeyFrames();
                long offset = 0;
                // Keyframes of the previous and next clip are shifted by an offset, and all other
                // clips use offset 0. For example, with this clip from 2,000,000 to 5,000,000 and
                // the next starting at 6,000,000, the offset is 1,000,000, so a next-clip keyframe
                // list at 1,500,000 lands at 500,000.
                if (j == i - 1) {
                    offset = clip.getSticker().getOutPoint() - oldInPoint;
                } else if (j == i + 1) {
                    offset = clip.getSticker().getInPoint() - oldOutPoint;
                }
                for (KeyFrameList keyFrameList : keyFrames) {
                    for (KeyFrameList.KeyFrame keyFrame : keyFrameList.keyFrames) {
                        sticker.setFloatValAtTime(keyFrame.name, keyFrame.value, keyFrameList.duration - offset);
                    }
                }
            }
            // These are sampled while the sticker still spans 0..maxDuration, so the old in and
            // out points are absolute positions on that stretched range.
            float transX0 = (float) sticker.getFloatValAtTime("Sticker TransX", oldInPoint);
            float transY0 = (float) sticker.getFloatValAtTime("Sticker TransY", oldInPoint);
            float scale0 = (float) sticker.getFloatValAtTime("Sticker Scale", oldInPoint);
            float rotation0 = (float) sticker.getFloatValAtTime("Sticker RotZ", oldInPoint);
            float transX1 = (float) sticker.getFloatValAtTime("Sticker TransX", oldOutPoint);
            float transY1 = (float) sticker.getFloatValAtTime("Sticker TransY", oldOutPoint);
            float scale1 = (float) sticker.getFloatValAtTime("Sticker Scale", oldOutPoint);
            float rotation1 = (float) sticker.getFloatValAtTime("Sticker RotZ", oldOutPoint);
            // Keyframes are cleared again and the original span restored before the final values
            // are written. Each property ends with exactly two keyframes, at relative time 0 and
            // at the sticker's length, for example 0 and 3,000,000 for a sticker from 2,000,000 to
            // 5,000,000.
            sticker.removeAllKeyframe("Sticker TransX");
            sticker.removeAllKeyframe("Sticker TransY");
            sticker.removeAllKeyframe("Sticker Scale");
            sticker.removeAllKeyframe("Sticker RotZ");
            sticker.changeInPoint(oldInPoint);
            sticker.changeOutPoint(oldOutPoint);
            clipToMix.resetKeyFrames();
            sticker.setFloatValAtTime("Sticker TransX", transX0, 0);
            sticker.setFloatValAtTime("Sticker TransY", transY0, 0);
            sticker.setFloatValAtTime("Sticker Scale", scale0, 0);
            sticker.setFloatValAtTime("Sticker RotZ", rotation0, 0);
            sticker.setFloatValAtTime("Sticker TransX", transX1, oldOutPoint - oldInPoint);
            sticker.setFloatValAtTime("Sticker TransY", transY1, oldOutPoint - oldInPoint);
            sticker.setFloatValAtTime("Sticker Scale", scale1, oldOutPoint - oldInPoint);
            sticker.setFloatValAtTime("Sticker RotZ", rotation1, oldOutPoint - oldInPoint);
        }
    }

    /**
     * Returns the role id, while getName returns the display name given to the constructor.
     */
    @Override
    public String getSourceName() {
        return roleId;
    }

    /**
     * Appends a copy of the clip right after the old sticker's end, with the same length; an old
     * sticker from 2,000,000 to 5,000,000 gives a new one from 5,000,000 to 8,000,000. The copy
     * takes the old sticker's current transform, z value and flip, plus the clip's keyframe lists
     * shifted later by that length. It is inserted directly after the source clip.
     */
    @Override
    public MotionClip split(MotionClip clip, NvsTrackAnimatedSticker oldAsset) {

        long playTime = oldAsset.getOutPoint();
        long duration = oldAsset.getOutPoint() - oldAsset.getInPoint();
        if (getPlayer() != null) {
            getPlayer().updateTime((playTime + 3000000L) / 1000L);
        }
        String packageId = oldAsset.getAnimatedStickerPackageId();
        MotionDraft previousDraft = clip.outputDraft();
        NvsTrackAnimatedSticker newAsset;
        // A null fixed frame selects the animated package. Otherwise the built-in sticker package
        // is installed first, and a custom sticker is made from the draft's asset id and frame
        // image.
        if (previousDraft.fixedFrame == null) {
            newAsset = videoTrack.addAnimatedSticker(playTime, duration, packageId);
        } else {
            AssetPackageLoader.installBuiltinSticker();
            newAsset = videoTrack.addCustomAnimatedSticker(playTime, duration, previousDraft.assetId, previousDraft.fixedFrame);
        }

        if (newAsset == null) {
            return null;
        }
        AnimatedStickerClip newClip = new AnimatedStickerClip(clip.getName(), clip.getPath(), newAsset, this);

        newAsset.setFloatVal("Sticker TransX", oldAsset.getFloatVal("Sticker TransX"));
        newAsset.setFloatVal("Sticker TransY", oldAsset.getFloatVal("Sticker TransY"));
        newAsset.setFloatVal("Sticker Scale", oldAsset.getFloatVal("Sticker Scale"));
        newAsset.setFloatVal("Sticker RotZ", oldAsset.getFloatVal("Sticker RotZ"));

        List<KeyFrameList> srcKeyFrames = ((AnimatedStickerClip) clip).getKeyFrames();
        List<KeyFrameList> keyFrames = newClip.getKeyFrames();
        // Each keyframe list is copied into new objects rather than shared, with its time moved by
        // the clip length (500,000 becomes 3,500,000), so editing one clip's keyframes does not
        // touch the other's.
        for (KeyFrameList keyFrameList : srcKeyFrames) {
            KeyFrameList list2 = new KeyFrameList();
            list2.duration = keyFrameList.duration + duration;
            for (KeyFrameList.KeyFrame keyFrame : keyFrameList.keyFrames) {
                KeyFrameList.KeyFrame keyFrame1 = new KeyFrameList.KeyFrame(keyFrame.name, keyFrame.value);
                list2.keyFrames.add(keyFrame1);
            }
            keyFrames.add(list2);
        }
        newAsset.setZValue(oldAsset.getZValue());

        newAsset.setHorizontalFlip(oldAsset.getHorizontalFlip());
        // Every clip after the source gets setInPoint with the copied length in clip units, so
        // 3,000,000 becomes 3000. If the source is not in the list, the new sticker stays on the
        // video track but is not added to the list.
        int index = clips.indexOf(clip);
        if (index != -1) {
            for (int i = index + 1; i < clips.size(); i++) {
                MotionClip clip1 = clips.get(i);
                clip1.setInPoint(duration / 1000L);
            }
            clips.add(index + 1, newClip);
        }
        refresh();

        if (host.getListener() != null) {
            host.getListener().notifyChanged();
        }
        return newClip;
    }

    /**
     * Removes every sticker of this role from the video track and empties the list. The host is
     * told the track is empty before the listener is notified. No draft is produced here;
     * outputDraft does that.
     */
    @Override
    public void save() {
        for (MotionClip clip : clips) {
            videoTrack.removeAnimatedSticker(((AnimatedStickerClip) clip).getSticker());
        }
        clips.clear();
        host.onTrackEmptied(this);

        if (host.getListener() != null) {
            host.getListener().notifyChanged();
        }
    }

    /**
     * Removes the given sticker and clip, and tells the host when the last clip goes. refresh then
     * rebuilds the remaining clips' endpoint keyframes, since their neighbours changed; on an
     * empty list it does nothing.
     */
    @Override
    public void remove(MotionClip clip, NvsTrackAnimatedSticker asset) {
        videoTrack.removeAnimatedSticker(asset);
        clips.remove(clip);
        if (clips.isEmpty()) {
            host.onTrackEmptied(this);
        }
        refresh();

        if (host.getListener() != null) {
            host.getListener().notifyChanged();
        }
    }

    /**
     * Freezes the clip at the playhead. The frame shown there is rendered to a PNG, and a custom
     * sticker showing that still image takes over from the playhead to the clip's end. Returns the
     * new clip id, or -1 if the playhead is not more than 100 clip units inside the clip, the
     * image cannot be saved, or the sticker cannot be created.
     */
    @Override
    public int attachTo(AnimatedStickerClip clip, NvsTrackAnimatedSticker asset, TimelineEditor context) {
        long playTime = host.getCurrentTime();
        long startTime = (clip.getInPoint() + 100L) * 1000L;
        long endTime = (clip.getOutPoint() - 100L) * 1000L;
        if (playTime <= startTime || playTime >= endTime) {
            ToastUtils2.showLong("请将时间轴移动至动作内哦～");
            return -1;
        }
        long duration = clip.getOutPoint() * 1000L - playTime;

        AssetPackageLoader.installBuiltinSticker();
        // 准备时间轴
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        // The scratch timeline is a 500 x 500 square at 30 fps. It holds only the sticker over a
        // transparent image clip spanning the host's duration, so the grabbed frame shows the
        // motion alone at a fixed size.
        videoEditRes.imageWidth = 500;
        videoEditRes.imageHeight = 500;
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
        NvsTimeline timelineTemp = streamingContext.createTimeline(videoEditRes,
                new NvsRational(30, 1), audioEditRes);
        NvsVideoTrack videoTrackTemp = timelineTemp.appendVideoTrack();
        videoTrackTemp.appendClip(AssetPackageLoader.transparentImagePath, 0, host.getDuration());

        NvsAnimatedSticker tempSticker;
        // A sticker that already uses the fixed-frame package id is rebuilt from the clip's stored
        // frame image, and any other sticker is rebuilt from its package. The scratch sticker
        // starts at 0, so the grab time below subtracts the clip's start.
        if ("E14FEE65-71A0-4717-9D66-3397B6C11223".equals(asset.getAnimatedStickerPackageId())) {
            tempSticker = timelineTemp.addCustomAnimatedSticker(0, clip.getDuration() * 1000L, "E14FEE65-71A0-4717-9D66-3397B6C11223", clip.getFixedFrame());
        } else {
            tempSticker = timelineTemp.addAnimatedSticker(0, clip.getDuration() * 1000L, asset.getAnimatedStickerPackageId());
        }

        RectF originalBoundingRect = tempSticker.getOriginalBoundingRect();
        // Scales the sticker so its original width fills the 500-wide frame, rounded up to one
        // decimal. A width of 180 gives 2.77..., ceil(27.7...) is 28, so the scale is 2.8.
        float scale = 500f / originalBoundingRect.width();
        tempSticker.setScale((float) (Math.ceil(scale * 10) / 10));

        // For example, a playhead at 3,000,000 in a clip starting at 2000 grabs the scratch
        // timeline at 1,000,000. The scratch timeline is removed before the save result is
        // checked, so it is released on both paths.
        Bitmap bitmap = streamingContext.grabImageFromTimeline(timelineTemp, playTime - clip.getInPoint() * 1000L, new NvsRational(1, 1));
        String absolutePath = CacheFiles.createTimestampFile(CacheFiles.getCacheFile("fixed_motion"), ".png").getAbsolutePath();
        boolean b = ImageUtils2.save(bitmap, absolutePath, Bitmap.CompressFormat.PNG);
        streamingContext.removeTimeline(timelineTemp);
        if (!b) {
            return -1;
        }

        NvsTrackAnimatedSticker sticker = videoTrack.addCustomAnimatedSticker(playTime, duration,
                "E14FEE65-71A0-4717-9D66-3397B6C11223", absolutePath);
        if (sticker == null) {
            return -1;
        }

        AnimatedStickerClip newClip = new AnimatedStickerClip(clip.getName(), clip.getPath(), sticker, this);
        newClip.setFixedFrame(absolutePath);
        // The still sticker takes the old sticker's current translation, scale, rotation, z value
        // and flip, so it appears in the same place.
        sticker.setFloatVal("Sticker TransX", asset.getFloatVal("Sticker TransX"));
        sticker.setFloatVal("Sticker TransY", asset.getFloatVal("Sticker TransY"));
        sticker.setFloatVal("Sticker Scale", asset.getFloatVal("Sticker Scale"));
        sticker.setFloatVal("Sticker RotZ", asset.getFloatVal("Sticker RotZ"));
        sticker.setZValue(asset.getZValue());
        sticker.setHorizontalFlip(asset.getHorizontalFlip());

        // Keyframe lists timed after the new sticker's start move to the new clip and are removed
        // from the old one, dividing the keyframes at the cut.
        List<KeyFrameList> keyFrames = clip.getKeyFrames();
        List<KeyFrameList> segmentedKeyFrames = newClip.getKeyFrames();
        for (KeyFrameList keyFrameList : keyFrames) {
            if (keyFrameList.duration > sticker.getInPoint()) {
                segmentedKeyFrames.add(keyFrameList);
            }
        }
        keyFrames.removeAll(segmentedKeyFrames);

        for (int i = 0; i < clips.size(); i++) {
            MotionClip clip1 = clips.get(i);
            if (newClip.getInPoint() < clip1.getInPoint()) {
                clips.add(i, newClip);
                break;
            }
        }
        if (!clips.contains(newClip)) {
            clips.add(newClip);
        }
        // The old clip's range is adjusted with 0 and minus the new clip's length in clip units,
        // for example -2000 for a 2,000,000 remainder. refresh then rebuilds the endpoint
        // keyframes.
        clip.setRange(0, -duration / 1000L);
        refresh();

        if (host.getListener() != null) {
            host.getListener().notifyChanged();
        }
        return newClip.getId();
    }

    /**
     * Replaces the source clip with a sticker from another package over the same span. After
     * install, the new sticker copies the existing sticker's transform, flip and z value and
     * receives all of the source's keyframe lists, while the source's own list is cleared. The new
     * clip takes the source's place in the list, and the old sticker and clip are removed before
     * refresh.
     */
    @Override
    public MotionClip addSubSticker(MotionClip source, NvsTrackAnimatedSticker exist, String packageName, String packageId, String packagePath) {
        pendingClip = null;
        AssetPackageLoader.unpackAndInstall(
                3,
                packageId,
                new File(packagePath),
                new AssetPackageLoader.AssetPackageCallback() {
                    @Override
                    public void onSuccess(String installedPackageId) {
                        long currentPosition = host.getCurrentTime();
                        // The sticker is created at the playhead with the existing sticker's
                        // length. Its out and in points are then set to the existing sticker's, so
                        // it ends up over the same span wherever the playhead is.
                        NvsTrackAnimatedSticker sticker = videoTrack.addAnimatedSticker(currentPosition,
                                exist.getOutPoint() - exist.getInPoint(), packageId);
                        if (sticker == null) {
                            return;
                        }
                        sticker.setFloatVal("Sticker TransX", exist.getFloatVal("Sticker TransX"));
                        sticker.setFloatVal("Sticker TransY", exist.getFloatVal("Sticker TransY"));
                        sticker.setFloatVal("Sticker Scale", exist.getFloatVal("Sticker Scale"));
                        sticker.setFloatVal("Sticker RotZ", exist.getFloatVal("Sticker RotZ"));
                        sticker.setHorizontalFlip(exist.getHorizontalFlip());
                        sticker.changeOutPoint(exist.getOutPoint());
                        sticker.changeInPoint(exist.getInPoint());
                        sticker.setHorizontalFlip(exist.getHorizontalFlip());

                        RoleTrack.this.pendingClip = new AnimatedStickerClip(packageName, packagePath, sticker, RoleTrack.this);
                        RoleTrack.this.pendingClip.getKeyFrames().addAll(((AnimatedStickerClip) source).getKeyFrames());
                        sticker.setZValue(exist.getZValue());

                        ((AnimatedStickerClip) source).getKeyFrames().clear();

                        // Inserting at the source's index before removing the source leaves the
                        // new clip where the source was. A source not found in the list makes the
                        // new clip go to the end instead.
                        int index = clips.indexOf(source);
                        if (index >= 0) {
                            clips.add(index, pendingClip);
                        } else {
                            clips.add(pendingClip);
                        }
                        videoTrack.removeAnimatedSticker(exist);
                        clips.remove(source);
                        refresh();
                    }

                    @Override
                    public void onError(String error) {
                        ToastUtils2.showShort(error);
                    }
                });
        // As in addSticker, a clip is returned only if the callback ran before unpackAndInstall
        // returned.
        MotionClip clip = RoleTrack.this.pendingClip;
        pendingClip = null;
        return clip;
    }

    @Override
    public List<MotionClip> getMotions() {
        return clips;
    }

    @Override
    public EditListener getPlayer() {
        return host.getListener();
    }

    @Override
    public long getCurrentTime() {
        return host.getCurrentTime();
    }

    @Override
    public String getName() {
        return roleName;
    }

    /**
     * Installs the package and adds a sticker at the playhead, refusing with a toast if the
     * playhead lies strictly inside any clip. The length is 3,000,000 unless a later clip starts
     * sooner; with the playhead at 1,000,000 and the next clip starting at 2000 (2,000,000), the
     * length is 1,000,000. The first clip of a role is shrunk to fit the canvas, and later ones
     * copy the pose of the last clip in the list.
     */
    public MotionClip insertStickerAtCursor(String name, String packageId, String packagePath) {
        pendingClip = null;
        AssetPackageLoader.unpackAndInstall(
                3,
                packageId,
                new File(packagePath),
                new AssetPackageLoader.AssetPackageCallback() {
                    @Override
                    public void onSuccess(String installedPackageId) {
                        long currentPosition = host.getCurrentTime();
                        // Starts at a large value so that, when no clip begins after the playhead,
                        // the minimum with 3,000,000 picks 3,000,000.
                        long maxDuration = 4611686018427387903L;
                        for (MotionClip clip : clips) {
                            // A playhead exactly on a clip's in or out point passes this test, so
                            // a new clip may touch an existing one.
                            if (currentPosition > clip.getInPoint() * 1000L && currentPosition < clip.getOutPoint() * 1000L) {
                                ToastUtils2.showShort("当前位置不能添加动作");
                                return;
                            }
                            if (clip.getInPoint() * 1000L > currentPosition) {
                                maxDuration =
                                        Math.min(maxDuration, clip.getInPoint() * 1000L - currentPosition);
                            }
                        }

                        NvsTrackAnimatedSticker sticker = videoTrack.addAnimatedSticker(currentPosition,
                                Math.min(maxDuration, 3000000L),
                                packageId);
                        if (sticker == null) {
                            return;
                        }
                        AnimatedStickerClip newClip = new AnimatedStickerClip(name, packagePath, sticker, RoleTrack.this);
                        pendingClip = newClip;
                        // 如果已经有动作，继承属性
                        if (!clips.isEmpty()) {
                            MotionClip lastClip = clips.get(clips.size() - 1);
                            NvsAnimatedSticker lastSticker = ((AnimatedStickerClip) lastClip).getSticker();

                            sticker.setTranslation(lastSticker.getTranslation());
                            sticker.setScale(lastSticker.getScale());
                            sticker.setRotationZ(lastSticker.getRotationZ());

                            sticker.setZValue(lastSticker.getZValue());
                            sticker.setHorizontalFlip(lastSticker.getHorizontalFlip());
                        } else {
                            // Width and height come from the bounding vertices: vertex 2 minus
                            // vertex 0 in x, and vertex 0 minus vertex 2 in y. The sticker is only
                            // ever shrunk, by the smaller ratio. A 1600 x 1200 sticker on a 1080 x
                            // 1920 canvas gives ratios 0.675 and 1.6, so the scale is 0.675; a
                            // sticker that already fits is left as is.
                            Point size = host.getCanvasSize();
                            List<PointF> vertices = sticker.getBoundingRectangleVertices();
                            float w = vertices.get(2).x - vertices.get(0).x;
                            float h = vertices.get(0).y - vertices.get(2).y;
                            float scaleX = size.x / w;
                            float scaleY = size.y / h;
                            if (scaleX < 1 || scaleY < 1) {
                                pendingClip.scale(Math.min(scaleX, scaleY));
                            }
                        }
                        // 插入到合适位置
                        for (int i = 0; i < clips.size(); i++) {
                            MotionClip clip = clips.get(i);
                            if (newClip.getInPoint() < clip.getInPoint()) {
                                clips.add(i, newClip);
                                break;
                            }
                        }
                        if (!clips.contains(newClip)) {
                            clips.add(newClip);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        ToastUtils2.showShort(error);
                    }
                });
        // The listener is notified even when the install failed, the position was refused or the
        // sticker was null.
        MotionClip clip = pendingClip;
        pendingClip = null;
        if (host.getListener() != null) {
            host.getListener().notifyChanged();
        }
        return clip;
    }

    /**
     * Builds one MotionDraft per clip in list order and bundles them with the role's id, name and
     * root path.
     */
    @Override
    public RoleDraft outputDraft() {
        List<MotionDraft> motionDrafts = new ArrayList<>();
        for (MotionClip clip : clips) {
            motionDrafts.add(clip.outputDraft());
        }
        return new RoleDraft(roleId, roleName, rootPath, motionDrafts);
    }

    public boolean hasClips() {
        return !clips.isEmpty();
    }

    @Override
    public String getPath() {
        return rootPath;
    }

    @Override
    public Role getTimeline() {
        return this;
    }
}
