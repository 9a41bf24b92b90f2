/*
 * Holds the role tracks of one timeline, each made of animated-sticker motion clips on video track
 * 0. addRoles rebuilds roles from saved drafts. Asset-based motions are added through the package
 * loader's success callback, and fixed-frame motions are added directly. addRole installs one new
 * role package and keeps the role only if a sticker was placed. outputDraft, getOutPoint and
 * release walk the roles in list order.
 */
package com.brareto.animation_video.d.audio;

import android.graphics.Point;
import android.text.TextUtils;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTrackAnimatedSticker;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.brareto.animation_video.clip.AnimatedStickerClip;
import com.brareto.animation_video.clip.RoleTrack;
import com.brareto.animation_video.d.asset.AssetPackageLoader;
import com.brareto.animation_video.engine.draft.MotionDraft;
import com.brareto.animation_video.engine.draft.RoleDraft;
import com.brareto.animation_video.engine.draft.base.AxisDraft;
import com.brareto.animation_video.task.element.MotionClip;
import com.brareto.animation_video.task.element.Role;
import com.brareto.animation_video.task.timeline.draft.RoleTrackDraft;
import com.brareto.utils_standard.util.ToastUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RoleManager implements RoleTrackDraft, RoleTrack.TrackHost {
    /**
     * Roles join in the order they are added and leave when onTrackEmptied is called.
     */
    private final List<Role> roles;
    private final NvsTimeline timeline;
    private EditListener listener;

    public RoleManager(NvsTimeline timeline, EditListener listener) {
        this.timeline = timeline;
        this.listener = listener;
        this.roles = new ArrayList<>();
    }

    @Override
    public EditListener getListener() {
        return this.listener;
    }

    @Override
    public long getCurrentTime() {
        return NvsStreamingContext.getInstance().getTimelineCurrentPosition(this.timeline);
    }

    @Override
    public void addRoles(List<RoleDraft> persons) {
        if (persons == null || persons.isEmpty()) {
            return;
        }

        NvsVideoTrack videoTrack = this.timeline.getVideoTrackByIndex(0);
        for (RoleDraft role : persons) {
            RoleTrack role2 = new RoleTrack(role.id, role.name, role.thumbAsset, videoTrack, this);
            this.roles.add(role2);

            for (MotionDraft motion : role.motionList) {

                // A motion with no fixed frame loads its asset package. One with a fixed frame
                // uses the built-in sticker and the frame value instead.
                if(TextUtils.isEmpty(motion.fixedFrame)) {
                    AssetPackageLoader.unpackAndInstall(3, motion.assetId, new File(motion.asset), new AssetPackageLoader.AssetPackageCallback() {
                        @Override
                        public void onError(String message) {
                            ToastUtils2.showShort(message);
                        }

                        @Override
                        public void onSuccess(String str) {
                            // The sticker spans the draft's axis. In point 1_000_000 and out point
                            // 3_000_000 give a duration of 2_000_000.
                            AxisDraft axisDraft = motion.axis;
                            long j = axisDraft.inPoint;

                            NvsTrackAnimatedSticker addAnimatedSticker = videoTrack.addAnimatedSticker(j, axisDraft.outPoint - j, str);

                            MotionClip instance = new AnimatedStickerClip(
                                    motion.name,
                                    motion.asset,
                                    addAnimatedSticker,
                                    role2
                            );

                            // The motion is added to its role's list, then bound to its saved
                            // draft.
                            role2.getMotions().add(instance);
                            instance.bindDraft(motion);
                        }
                    });
                } else {
                    // The built-in sticker package is installed before each custom sticker that
                    // uses it is added.
                    AssetPackageLoader.installBuiltinSticker();
                    AxisDraft axisDraft = motion.axis;
                    long j = axisDraft.inPoint;

                    NvsTrackAnimatedSticker sticker = videoTrack.addCustomAnimatedSticker(j, axisDraft.outPoint - j, "E14FEE65-71A0-4717-9D66-3397B6C11223", motion.fixedFrame);

                    MotionClip instance = new AnimatedStickerClip(
                            motion.name,
                            motion.asset,
                            sticker,
                            role2
                    );

                    role2.getMotions().add(instance);
                    instance.bindDraft(motion);
                }
            }

            // Refresh is called once per role, after all of its motions have been handled.
            role2.refresh();
        }
    }

    @Override
    public List<Role> getRoles() {
        return this.roles;
    }

    @Override
    public Point getCanvasSize() {
        NvsVideoResolution videoRes = this.timeline.getVideoRes();
        return new Point(videoRes.imageWidth, videoRes.imageHeight);
    }

    @Override
    public long getDuration() {
        return this.timeline.getDuration();
    }

    @Override
    public void onTrackEmptied(Role track) {
        this.roles.remove(track);
    }

    @Override
    public long getOutPoint() {
        long j = 0;
        for (Role role : this.roles) {
            List<MotionClip> motions = role.getMotions();

            for (MotionClip clip : motions) {
                long outPoint = clip.getOutPoint();
                j = Math.max(outPoint, j);
            }
        }
        return j;
    }

    @Override
    public Role addRole(String roleId, String roleName,
                        final String roleAsset, final String localPath,
                        final String assetId, String remotePath) {
        // The list size before the install decides which entry counts as the new role.
        final int size = this.roles.size();
        AssetPackageLoader.unpackAndInstall(3, assetId, new File(remotePath), new AssetPackageLoader.AssetPackageCallback() {
            @Override
            public void onError(String message) {
                ToastUtils2.showLong(message);
            }

            @Override
            public void onSuccess(String customStickerDir) {
                RoleTrack role = new RoleTrack(roleId, roleName, localPath,
                        RoleManager.this.timeline.getVideoTrackByIndex(0),
                        RoleManager.this);
                role.insertStickerAtCursor(roleAsset, customStickerDir, remotePath);

                // A role that received no sticker is discarded and a short error toast is shown.
                if (!role.hasClips()) {
                    ToastUtils2.showShort("角色素材异常");
                } else {
                    RoleManager.this.roles.add(role);
                }

            }
        });
        // The listener is notified whether or not a role was added.
        if (this.listener != null) {
            this.listener.notifyChanged();
        }

        // A role is returned only if the callback added one before this line runs. Otherwise the
        // result is null.
        if (size < this.roles.size()) {
            return this.roles.get(size);
        }
        return null;
    }

    public void release() {
        this.listener = null;

        List<Role> arrayList = new ArrayList<>(this.roles);
        for (Role role : arrayList) {
            if (!role.getMotions().isEmpty()) {
                // Only the first motion of each non-empty role receives clearMotion.
                role.getMotions().get(0).clearMotion();
            }
        }
    }

    @Override
    public List<RoleDraft> outputDraft() {
        List<RoleDraft> drafts = new ArrayList<>();
        for (Role role : this.roles) {
            drafts.add(role.outputDraft());
        }
        return drafts;
    }
}
