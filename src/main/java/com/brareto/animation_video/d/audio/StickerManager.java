/*
 * Keeps rows of animated stickers on video track 0, each row a TrackItemList, and acts as host for
 * StickerClip2 clips. A sticker comes either from the built-in custom package, identified by a
 * fixed id, or from an installed asset package. For packages, AssetPackageLoader.unpackAndInstall
 * reports through a callback, so the code compares the row size before and after the call. A clip
 * is returned or bound only when that callback has run before the call returns. outputDraft and
 * getOutPoint walk every row in order.
 */
package com.brareto.animation_video.d.audio;

import android.text.TextUtils;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTrackAnimatedSticker;
import com.meicam.sdk.NvsVideoTrack;
import com.brareto.animation_video.clip.StickerClip2;
import com.brareto.animation_video.d.asset.AssetPackageLoader;
import com.brareto.animation_video.d.lists.TrackItemList;
import com.brareto.animation_video.engine.draft.StickerDraft;
import com.brareto.animation_video.engine.draft.row.StickerRowDraft;
import com.brareto.animation_video.task.element.StickerClip;
import com.brareto.animation_video.task.element.StickerGroup;
import com.brareto.animation_video.task.timeline.draft.StickerTrackDraft;
import com.brareto.utils_standard.util.ToastUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸轨道管理
 */
public class StickerManager implements StickerTrackDraft, StickerClip2.StickerHost {

    /**
     * Nullable; clear sets it to null, after which every notification here is skipped.
     */
    private EditListener callback;
    private final NvsTimeline timeline;
    /**
     * 所有贴纸轨道，每个轨道可以多个贴纸
     */
    private final List<StickerGroup> stickerTracks;

    public StickerManager(NvsTimeline timeline, EditListener callback) {
        this.timeline = timeline;
        this.callback = callback;
        stickerTracks = new ArrayList<>();
    }

    @Override
    public EditListener getListener() {
        return callback;
    }

    @Override
    public long getCurrentTime() {
        return NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline);
    }

    @Override
    public void loadStickers(List<StickerRowDraft> list) {
        if (list == null) {
            return;
        }
        for (StickerRowDraft group : list) {
            // Rows with no stickers are skipped, so no empty group is created.
            if (group.stickerDraftList == null || group.stickerDraftList.isEmpty()) {
                continue;
            }
            StickerGroup row = new TrackItemList();
            stickerTracks.add(row);
            NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(0);
            for (StickerDraft draft : group.stickerDraftList) {
                //加载资源
                int num = row.getStickers().size();
                // An empty id or the built-in id installs the built-in package and uses
                // draft.asset as the custom sticker file. The duration is outPoint - inPoint, for
                // example 1,000,000..4,000,000 gives 3,000,000.
                if (TextUtils.isEmpty(draft.assetId) || TextUtils.equals(draft.assetId, "E14FEE65-71A0-4717-9D66-3397B6C11223")) {
                    AssetPackageLoader.installBuiltinSticker();
                    NvsTrackAnimatedSticker sticker = videoTrack.addCustomAnimatedSticker(draft.axis.inPoint, draft.axis.outPoint - draft.axis.inPoint,
                            "E14FEE65-71A0-4717-9D66-3397B6C11223", draft.asset);
                    if (sticker != null) {
                        row.getStickers().add(new StickerClip2(draft.asset, draft.previewAsset, sticker, row, this));
                    }
                } else {
                    // Any other id installs the package from the draft.asset file and adds the
                    // sticker from the installed directory in onSuccess.
                    AssetPackageLoader.unpackAndInstall(3, draft.assetId, new File(draft.asset), new AssetPackageLoader.AssetPackageCallback() {
                        @Override
                        public void onError(String errorMsg) {
                            ToastUtils2.showShort(errorMsg);
                        }

                        @Override
                        public void onSuccess(String dirt) {
                            NvsTrackAnimatedSticker sticker = videoTrack.addAnimatedSticker(draft.axis.inPoint, draft.axis.outPoint - draft.axis.inPoint, dirt);
                            if (sticker != null) {
                                row.getStickers().add(new StickerClip2(draft.asset, draft.previewAsset, sticker, row, StickerManager.this));
                            }
                        }
                    });
                }

                StickerClip clip = null;
                // bindDraft runs only if the clip was added before this point. An SDK null or a
                // callback that has not run leaves the draft unbound.
                if (row.getStickers().size() > num) {
                    clip = row.getStickers().get(num);
                }
                if (clip != null) {
                    clip.bindDraft(draft);
                }
            }
        }
    }

    @Override
    public void clear() {
        // The callback is cleared first, so no listener is notified from this point on.
        this.callback = null;
        for (StickerGroup group : new ArrayList<>(stickerTracks)) {
            //遍历副本，删除贴纸时分组可能从stickerTracks中移除
            for (StickerClip sticker : group.getStickers()) {
                sticker.delete();
            }
        }
    }


    @Override
    public StickerGroup addStickerGroup(String filePath, String previewPath) {
        // A new sticker starts at the playhead and lasts 3,000,000 units.
        long currentTime = NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline);
        //创建SDK贴纸
        AssetPackageLoader.installBuiltinSticker();
        NvsVideoTrack track = timeline.getVideoTrackByIndex(0);
        NvsTrackAnimatedSticker animatedSticker = track.addCustomAnimatedSticker(currentTime, 3000000,
                "E14FEE65-71A0-4717-9D66-3397B6C11223", filePath);
        // When the SDK returns null, no row is created and no notification is sent.
        if (animatedSticker == null) {
            return null;
        }

        StickerGroup row = new TrackItemList();
        StickerClip2 sticker = new StickerClip2(filePath, previewPath, animatedSticker, row, this);
        row.getStickers().add(sticker);
        stickerTracks.add(row);

        if (callback != null) {
            callback.notifyChanged();
        }
        return row;
    }

    @Override
    public StickerClip copySticker(StickerClip sticker, NvsTrackAnimatedSticker sdkSticker) {
        /*将修改草稿，然后创建，然后BIND*/
        StickerDraft copiedDraft = sticker.outputDraft();
        StickerGroup group = sticker.getGroup();
        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(0);
        int num = group.getStickers().size();
        //修改草稿时间
        long duration = sdkSticker.getOutPoint() - sdkSticker.getInPoint();
        copiedDraft.axis.inPoint += duration;
        copiedDraft.axis.outPoint += duration;
        if (callback != null) {
            // The listener receives the copy's end divided by 1000.
            callback.updateTime(copiedDraft.axis.outPoint / 1000);
        }
        //加载资源
        if (TextUtils.isEmpty(copiedDraft.assetId) || TextUtils.equals("E14FEE65-71A0-4717-9D66-3397B6C11223", copiedDraft.assetId)) {
            AssetPackageLoader.installBuiltinSticker();
            NvsTrackAnimatedSticker sdk = videoTrack.addCustomAnimatedSticker(copiedDraft.axis.inPoint, copiedDraft.axis.outPoint - copiedDraft.axis.inPoint,
                    "E14FEE65-71A0-4717-9D66-3397B6C11223", copiedDraft.asset);
            if (sdk != null) {
                StickerClip effect2 = new StickerClip2(copiedDraft.asset, copiedDraft.previewAsset, sdk, group, this);
                // Here the draft is bound before the clip joins the group.
                effect2.bindDraft(copiedDraft);
                group.getStickers().add(effect2);
            }
        } else {
            AssetPackageLoader.unpackAndInstall(3, copiedDraft.assetId, new File(copiedDraft.asset), new AssetPackageLoader.AssetPackageCallback() {
                @Override
                public void onError(String errorMsg) {
                    ToastUtils2.showShort(errorMsg);
                }

                @Override
                public void onSuccess(String dirt) {
                    NvsTrackAnimatedSticker sdk = videoTrack.addAnimatedSticker(copiedDraft.axis.inPoint, copiedDraft.axis.outPoint - copiedDraft.axis.inPoint, dirt);
                    if (sdk != null) {
                        StickerClip effect2 = new StickerClip2(copiedDraft.asset, copiedDraft.previewAsset, sdk, group, StickerManager.this);
                        effect2.bindDraft(copiedDraft);
                        group.getStickers().add(effect2);
                    }
                }
            });
        }

        // Returns null when nothing was appended by the time the call returns.
        return num >= group.getStickers().size() ? null : group.getStickers().get(num);
    }

    @Override
    public void removeSticker(StickerClip sticker, NvsTrackAnimatedSticker sdkSticker) {
        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(0);
        // The SDK sticker is removed before the model clip. An emptied group is dropped from
        // stickerTracks, and no listener is notified here.
        videoTrack.removeAnimatedSticker(sdkSticker);
        StickerGroup group = sticker.getGroup();
        group.getStickers().remove(sticker);
        if (group.getStickers().isEmpty()) {
            stickerTracks.remove(group);
        }
    }

    @Override
    public StickerGroup addStickerFromFile(String path, String previewImage, String stickerConfigFilePath) {
        // The new row's index is recorded before the call, because the row is appended only inside
        // onSuccess.
        int num = stickerTracks.size();
        AssetPackageLoader.unpackAndInstall(3, path, new File(previewImage), new AssetPackageLoader.AssetPackageCallback() {
            @Override
            public void onError(String errorMsg) {
                ToastUtils2.showShort(errorMsg);
            }

            @Override
            public void onSuccess(String dirt) {
                //向时间轴实际添加贴纸
                long currentTime = NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline);
                NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(0);
                NvsTrackAnimatedSticker sdkSticker = videoTrack.addAnimatedSticker(currentTime, 3000000, dirt);
                if (sdkSticker != null) {
                    StickerGroup row = new TrackItemList();
                    StickerClip2 newClip = new StickerClip2(previewImage, stickerConfigFilePath, sdkSticker, row, StickerManager.this);
                    row.getStickers().add(newClip);
                    stickerTracks.add(row);
                }
            }
        });
        // Notifies even when installation failed or has not finished yet.
        if (callback != null) {
            callback.notifyChanged();
        }
        return num >= stickerTracks.size() ? null : stickerTracks.get(num);
    }

    @Override
    public long getOutPoint() {
        //获取贴纸轨道的出点位置
        long maxTime = 0L;
        for (StickerGroup row : stickerTracks) {
            for (StickerClip clip : row.getStickers()) {
                maxTime = Math.max(clip.getOutPoint(), maxTime);
            }
        }
        return maxTime;
    }

    @Override
    public List<StickerRowDraft> outputDraft() {
        List<StickerRowDraft> stickers = new ArrayList<>();
        // One row draft per group, in order, so loadStickers rebuilds the same grouping.
        for (StickerGroup group : stickerTracks) {
            StickerRowDraft row = new StickerRowDraft();
            row.stickerDraftList = new ArrayList<>();
            for (StickerClip sticker : group.getStickers()) {
                StickerDraft hostDraft = sticker.outputDraft();
                row.stickerDraftList.add(hostDraft);
            }
            stickers.add(row);
        }
        return stickers;
    }

    @Override
    public List<StickerGroup> getStickerGroups() {
        // Returns the live list, which removeSticker and the add methods change.
        return stickerTracks;
    }
}
