/*
 * Creates, restores, edits and deletes the overlay effects of a timeline (captions, stickers,
 * mosaics, picture-in-picture tracks, short sounds and special-effect filters), keeping each SDK
 * object on the NvsTimeline in step with its wrapper element in the FxGroup. Each create method
 * adds the SDK object at the current playhead, wraps it and registers it with the group, and
 * removeFxElement undoes both halves by kind. Drafts come in through inflaterFromDraft and
 * addElement, which reuse the create methods and then apply the stored draft, and go out through
 * createBucket. save commits a snapshot of all elements to the history, and revocation and remake
 * replay it with this manager as the BehaviorMover.
 */
package com.valtara.timeline.refactor.fx_element.fx;

import android.graphics.PointF;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.syrira.common.utils.util.ToastUtils2;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.meicam.sdk.NvsTrackVideoFx;
import com.meicam.sdk.NvsVideoClip;
import com.valtara.timeline.common.TextSetParams2;
import com.valtara.timeline.refactor.Timeline;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.draft.CaptionDraft;
import com.valtara.timeline.refactor.bean.draft.DumpSupport;
import com.valtara.timeline.refactor.bean.draft.FxBucket;
import com.valtara.timeline.refactor.bean.draft.FxElementDraft;
import com.valtara.timeline.refactor.bean.draft.HistoryPropertyList;
import com.valtara.timeline.refactor.bean.draft.MosaicDraft;
import com.valtara.timeline.refactor.bean.draft.PipDraft;
import com.valtara.timeline.refactor.bean.draft.ShortSoundFxDraft;
import com.valtara.timeline.refactor.bean.draft.SpecialEffectFxDraft;
import com.valtara.timeline.refactor.bean.draft.StandardStickerFxDraft;
import com.valtara.timeline.refactor.bean.draft.TagStickerFxDraft;
import com.valtara.timeline.refactor.bean.event.EventTimelinePreviewRefresh;
import com.valtara.timeline.refactor.fx_element.fx_bridge.ShortSoundNvsFx;
import com.valtara.timeline.refactor.fx_element.fx_bridge.SpecialEffectNvsFx;
import com.valtara.timeline.refactor.history.BehaviorHistory;
import com.valtara.timeline.refactor.history.BehaviorMover;
import com.valtara.timeline.refactor.utils.AreaUtils;
import com.valtara.timeline.refactor.video_clip.PipVideoClip;
import com.valtara.timeline.refactor.video_clip.VideoTrack;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FxManager implements BehaviorMover<FxElementDraft<?>> {
    /**
     * Holds the element list and the single locked element, built on the fx layer passed to the
     * constructor; every add and remove here reaches it only after the SDK object has been
     * changed.
     */
    private FxGroup fxGroup;
    private Timeline mTimeline;
    /**
     * Undo and redo snapshots, filled by save and replayed by revocation and remake.
     */
    private BehaviorHistory<FxElementDraft<?>> history;

    public FxManager(Timeline timeline, ViewGroup fxLayer) {
        mTimeline = timeline;
        fxGroup = new FxGroup(fxLayer);
        history = new BehaviorHistory<>();
    }

    /**
     * 时间线动态效果最大时长
     */
    private long getMaxDuration() {
        return mTimeline.getTimeline().getDuration();//动态效果最大显示时间 与时间线的长度一致
    }

    /**
     * Registers the bundled animated-sticker package and its license file from the app assets with
     * the SDK, so the fixed package id used below can be resolved.
     */
    private void installStubSticker() {
        NvsStreamingContext.getInstance().getAssetPackageManager().installAssetPackage(
                "assets:/customsticker/6595F262-0140-42EC-908D-C304C1CA3CBF.4.animatedsticker", "assets:/customsticker/6595F262-0140-42EC-908D-C304C1CA3CBF.lic",
                3, true, null);
    }

    /**
     * Swaps the locked tag sticker for a new one built from the new path and text params. The old
     * package id is read before the old sticker is removed. The old draft moves to the new sticker
     * under a new id taken from the current clock, so history treats it as a separate element.
     * Nothing happens when no element is locked.
     */
    public void changeCustomerSticker(final String path, TextSetParams2 param) {
        TagStickerFx sticker = getLockElement();
        if (sticker != null) {
            TagStickerFxDraft tagStickerFxDraft = sticker.getDraft();
            TagStickerFx newSticker = (TagStickerFx) createCustomSticker(sticker.fx.getAnimatedStickerPackageId(), path, param);
            tagStickerFxDraft.id = System.currentTimeMillis();
            newSticker.setDraft(tagStickerFxDraft);
            removeFxElement(sticker);
            lockElement(newSticker);
            notifyElementChange(newSticker);
        }

    }

    public void clear() {
        fxGroup.clear();
        fxGroup = null;
    }

    /**
     * Snapshots the current elements per kind for persistence; the argument order has to match the
     * FxBucket constructor, and inflaterFromDraft reads the same fields back.
     */
    public FxBucket createBucket() {
        return new FxBucket(getElementByType(SpecialEffectFx.class), getElementByType(CaptionFx.class),
                getElementByType(TagStickerFx.class), getElementByType(StandardStickerFx.class),
                getElementByType(CustomStickerFx.class), getElementByType(ShortSoundFx.class),
                getElementByType(PipFx.class),
                getElementByType(MosaicFx.class));
    }

    /**
     * 添加字幕
     */
    public CaptionFx createCaption(String textTemp) {
        // Captions span 4,000,000 timeline units from the playhead, so a playhead at 1,000,000
        // gives 1,000,000 to 5,000,000.
        long inPoint = getTimelineTime();
        long outPoint = inPoint + 4000000;
        // An empty or null text falls back to a placeholder label on the SDK caption, while the
        // wrapper still receives the original text.
        String caption = TextUtils.isEmpty(textTemp) ? "输入文字" : textTemp;
        NvsTimelineCaption fx = mTimeline.getTimeline().addCaption(caption, inPoint, outPoint - inPoint, null);
        fx.setBold(false);
        CaptionFx fxElement = new CaptionFx(fx);
        fxElement.setText(textTemp);
        fxGroup.addFxElement(fxElement);
        // Of the create methods, only caption creation posts this preview refresh event.
        EventBus.getDefault().post(new EventTimelinePreviewRefresh(2));
        return fxElement;
    }

    /**
     * 添加自定义Sticker
     */
    public BaseStickerFx<?> createCustomSticker(String packageId, String path, TextSetParams2 param) {
        // With no package id, the bundled package is installed first and its id is used instead.
        if (TextUtils.isEmpty(packageId)) {
            installStubSticker();
            packageId = "6595F262-0140-42EC-908D-C304C1CA3CBF";
        }

        long inPoint = getTimelineTime();
        long outPoint = inPoint + 3000000;
        final NvsTimelineAnimatedSticker fx = mTimeline.getTimeline().addCustomAnimatedSticker(inPoint, outPoint - inPoint, packageId, path);

        BaseStickerFx fxElement;
        // A text param makes a tag sticker, and without one the result is a plain custom sticker;
        // callers cast the result to the matching subclass, so they must pass param accordingly.
        if (param != null) {
            fxElement = new TagStickerFx(fx, param,
                    true, false, false);
        } else {
            fxElement = new CustomStickerFx(fx,
                    false, false, true);
        }
        fxElement.setFilePath(path);
        fxGroup.addFxElement(fxElement);
        return fxElement;
    }

    /**
     * Caps mosaics at ten. The loop counts MosaicFx elements and, once the count reaches 10, shows
     * a toast and returns null without touching the timeline. With nine present a tenth is added;
     * with ten present the next call returns null.
     */
    public MosaicFx createMosaic() {
        int count = 0;
        for (FxElement element : fxGroup.getElements()) {
            if (element instanceof MosaicFx) {
                count++;
            }
            if (count >= 10) {
                ToastUtils2.showLong("最多添加10个马赛克哦～");
                return null;
            }
        }

        long inPoint = getTimelineTime();
        long outPoint = inPoint + 4000000;
        // Uses the SDK's built-in mosaic timeline effect for 4,000,000 units from the playhead,
        // with an empty draft to start.
        NvsTimelineVideoFx fx = mTimeline.getTimeline().addBuiltinTimelineVideoFx(inPoint, outPoint - inPoint, "Mosaic");
        MosaicFx fxElement = new MosaicFx(fx, new MosaicDraft());
        fxGroup.addFxElement(fxElement);
        return fxElement;
    }

    /**
     * 画中画（视频/图片）
     */
    public PipFx createPIP(String path) {
        // Each picture-in-picture gets its own new video track. If the file cannot be appended,
        // that track is removed again so no empty track is left, and null is returned.
        VideoTrack track = new VideoTrack(mTimeline.getTimeline().appendVideoTrack());
        NvsVideoClip clip = track.appendVideo(path);
        if (clip == null) {
            mTimeline.getTimeline().removeVideoTrack(track.getIndex());
            return null;
        } else {
            PipFx fxElement = new PipFx(new PipVideoClip(track, clip), track);
            // Starts at half size and runs from the playhead for the clip's trim-out length:
            // playhead 2,000,000 and trim-out 5,000,000 give 2,000,000 to 7,000,000.
            fxElement.scale(0.5f);
            fxElement.moveInOutPoint(getTimelineTime(), getTimelineTime() + clip.getTrimOut(), true);
            fxGroup.addFxElement(fxElement);
            return fxElement;
        }
    }

    /**
     * 音效
     */
    public ShortSoundFx createShortSound(long outPoint, String path, String name) {
        // The outPoint argument is used as a duration, not a time; callers pass draft outPoint
        // minus inPoint, and the clip starts at the playhead on its own new audio track.
        long inPoint = NvsStreamingContext.getInstance().getTimelineCurrentPosition(mTimeline.getTimeline());
        long duration = outPoint;
        // The wrapper's max duration is the source length, so a sound restored from a draft can
        // still be extended past its trimmed length.
        NvsAVFileInfo fileInfo = NvsStreamingContext.getInstance().getAVFileInfo(path);
        // Duration 2,000,000 with a 5,000,000 source gives maxDuration 5,000,000; a duration
        // longer than the source keeps the duration; with no file info the duration alone is used.
        long maxDuration = fileInfo != null ? Math.max(duration, fileInfo.getDuration()) : duration;
        NvsAudioTrack track = mTimeline.getTimeline().appendAudioTrack();
        ShortSoundFx fxElement = new ShortSoundFx(new ShortSoundNvsFx(name, track.addClip(path, inPoint, 0, duration), maxDuration), track);
        fxGroup.addFxElement(fxElement);
        return fxElement;
    }

    /**
     * 添加特效滤镜
     */
    public SpecialEffectFx createSpecialEffect(String filterName, String specialId, long duration) {
        // Effects last at least 3,000,000 units, so a requested 1,200,000 becomes 3,000,000 while
        // 4,500,000 stays.
        duration = Math.max(3000000, duration);
        long inPoint = getTimelineTime();
        SpecialEffectFx fxElement;
        // A playhead inside the main video track attaches the effect to that track; at or past its
        // end the effect is added to the timeline itself, and both kinds are wrapped the same way.
        if (inPoint < mTimeline.getVideoTrack().getDuration()) {
            //位于主轨上的子轨
            NvsTrackVideoFx fx = mTimeline.getVideoTrack().addPackagedTrackVideoFx(inPoint, duration, filterName);
            fxElement = new SpecialEffectFx(new SpecialEffectNvsFx(fx, 1, 0), specialId);
        } else {
            NvsTimelineVideoFx fx = mTimeline.getTimeline().addPackagedTimelineVideoFx(inPoint, duration, filterName);
            fxElement = new SpecialEffectFx(new SpecialEffectNvsFx(fx, 1, 0), specialId);
        }

        // When the wrapper holds no SDK effect, nothing is registered and null is returned, which
        // both restore paths check.
        if (fxElement.fx == null) {
            return null;
        }
        fxGroup.addFxElement(fxElement);
        return fxElement;
    }

    /**
     * 添加Sticker
     */
    public StandardStickerFx createSticker(String packageId) {
        long inPoint = getTimelineTime();
        long outPoint = inPoint + 3000000;
        // Standard stickers come from an installed package id and last 3,000,000 units from the
        // playhead.
        NvsTimelineAnimatedSticker fx = mTimeline.getTimeline().addAnimatedSticker(inPoint, outPoint - inPoint, packageId);
        StandardStickerFx fxElement = new StandardStickerFx(fx,
                false, true, true);
        fxGroup.addFxElement(fxElement);
        return fxElement;
    }

    public void empty() {
        // The size is read once because each removal shrinks the list; the loop keeps removing the
        // current first element until all original entries are gone.
        int size = fxGroup.getElements().size();
        for (int i = 0; i < size; i++) {
            removeFxElement(fxGroup.getElements().get(0));
        }
    }

    /**
     * Hit-tests from the end of the list backwards, so the last listed element that matches wins.
     * Both points must lie inside the element's mapped outline, and the playhead must fall within
     * its in and out points inclusive. Non-transformable elements are skipped, and null means no
     * hit.
     */
    public FxElement<?, ?> getClickAreaTransformable(PointF point1, PointF point2) {
        long currentPosition = getTimelineTime();
        for (int i = fxGroup.getElements().size() - 1; i >= 0; i--) {
            FxElement<?, ?> fxElement = fxGroup.getElements().get(i);
            if (fxElement instanceof TransformableFxElement) {
                TransformableFxElement element = (TransformableFxElement) fxElement;
                List<PointF> pointFList = element.getAndroidLocation(TimelineContext.getInstance().getLocationTranslator());
                if (AreaUtils.checkPointInElement(pointFList, point1.x, point1.y) &&
                        AreaUtils.checkPointInElement(pointFList, point2.x, point2.y) &&
                        currentPosition >= fxElement.getInPoint() && currentPosition <= fxElement.getOutPoint()) {
                    return fxElement;
                }
            }
        }

        return null;
    }

    @Override
    public DumpSupport getDumpElement(final String id) {
        List<FxElement<?, ?>> elements = getList();
        for (FxElement<?, ?> element : elements) {
            String s = Long.toString(element.getId());
            if (TextUtils.equals(id, s)) {
                return new DumpSupport() {
                    @Override
                    public void backwardStep() {
                        //取消操作，影响时间线时长，此处刷新一下
                        mTimeline.adjustTimelineLength();
                    }

                    @Override
                    public void forwardStep() {
                        // 影响时间线时长，此处刷新一下
                        mTimeline.adjustTimelineLength();
                    }

                    @Override
                    public boolean save() {
                        return true;
                    }
                };
            }
        }
        return null;
    }

    public <T, E extends FxElement<T, ?>> List<E> getElementByType(Class<E> classType) {
        return fxGroup.getElementByType(classType);
    }

    public <E extends FxElement<?, ?>> E getFxElementById(long id) {
        try {
            return (E) fxGroup.getFxElementById(id);
        } catch (ClassCastException e) {

        }
        return null;
    }

    public List<FxElement<?, ?>> getList() {
        return fxGroup.getElements();
    }

    public <E extends FxElement<?, ?>> E getLockElement() {
        return (E) fxGroup.getLockedElement();
    }

    /**
     * Returns 0 when there are no elements; otherwise returns the largest out point.
     */
    public long getMaxOutPoint() {
        long maxOutPoint = 0;
        for (FxEditable fxEditable : getList()) {
            if (fxEditable.getOutPoint() > maxOutPoint) {
                maxOutPoint = fxEditable.getOutPoint();
            }
        }
        return maxOutPoint;
    }

    public long getTimelineTime() {
        return NvsStreamingContext.getInstance().getTimelineCurrentPosition(mTimeline.getTimeline());
    }

    /**
     * Forwards the UI action code to the locked element; without a locked element the code is
     * ignored.
     */
    public void handleElementEvent(AppCompatActivity context, int code) {
        FxCommonFunction element = fxGroup.getLockedElement();
        if (element != null) {
            element.handle(context, code);
        }
    }

    /**
     * Rebuilds all elements from a saved bucket. Existing elements are removed first. Each kind is
     * then recreated through its create method at the playhead, and the stored draft is applied on
     * top. Null lists are skipped, and every element is notified once at the end.
     */
    public void inflaterFromDraft(FxBucket bucket) {
        empty();
        if (bucket.specialEffect != null) {
            for (SpecialEffectFxDraft specialEffectFxDraft : bucket.specialEffect) {
                // An effect that cannot be created is skipped instead of ending the restore.
                SpecialEffectFx fxElement = createSpecialEffect(specialEffectFxDraft.specialId, specialEffectFxDraft.name, specialEffectFxDraft.outPoint - specialEffectFxDraft.inPoint);
                if (fxElement == null || fxElement.fx == null) {
                    continue;
                }
                fxElement.setDraft(specialEffectFxDraft);
            }
        }
        if (bucket.caption != null) {
            for (CaptionDraft captionDraft : bucket.caption) {
                CaptionFx fxElement = createCaption(captionDraft.text);
                fxElement.setDraft(captionDraft);
            }
        }
        if (bucket.tagSticker != null) {
            for (TagStickerFxDraft tagStickerFxDraft : bucket.tagSticker) {
                // Tag stickers always restore from the bundled package id together with their
                // image path and text params.
                TagStickerFx fxElement = (TagStickerFx) createCustomSticker("6595F262-0140-42EC-908D-C304C1CA3CBF",
                        tagStickerFxDraft.filePath, tagStickerFxDraft.textParam);
                fxElement.setDraft(tagStickerFxDraft);
            }
        }
        if (bucket.standardSticker != null) {
            for (StandardStickerFxDraft stickerFxDraft : bucket.standardSticker) {
                StandardStickerFx fxElement = createSticker(stickerFxDraft.uuid);
                fxElement.setDraft(stickerFxDraft);
            }
        }
        if (bucket.customSticker != null) {
            for (StandardStickerFxDraft stickerFxDraft : bucket.customSticker) {
                CustomStickerFx fxElement = (CustomStickerFx) createCustomSticker(stickerFxDraft.uuid, stickerFxDraft.path, null);
                fxElement.setDraft(stickerFxDraft);
            }
        }
        if (bucket.shortSound != null) {
            for (ShortSoundFxDraft shortSoundFxDraft : bucket.shortSound) {
                ShortSoundFx fxElement = createShortSound(shortSoundFxDraft.outPoint - shortSoundFxDraft.inPoint, shortSoundFxDraft.audioPath, shortSoundFxDraft.name);
                fxElement.setDraft(shortSoundFxDraft);
            }
        }
        if (bucket.pip != null) {
            for (PipDraft pipDraft : bucket.pip) {
                // A missing source file yields null; the user is told, and the rest of the bucket
                // still loads.
                PipFx fxElement = createPIP(pipDraft.clipDraft.coreDraft.getFilePath());
                if (fxElement != null) {
                    fxElement.setDraft(pipDraft);
                } else {
                    ToastUtils2.showLong("画中画视频或图片元素丢失");
                }
            }
        }
        if (bucket.mosaic != null) {
            for (MosaicDraft mosaicDraft : bucket.mosaic) {
                MosaicFx mosaicFx = createMosaic();
                mosaicFx.setDraft(mosaicDraft);
            }
        }
        fxGroup.notifyAllElement();
    }

    public void lockElement(FxElement<?, ?> element) {
        fxGroup.lockElement(element);
    }

    /**
     * Shifts by duration every element whose in point lies strictly between start and end. With
     * start 10, end 20 and duration 5, an element at 15 to 25 moves to 20 to 30, while one
     * starting at 10 or 20 stays.
     */
    public void moveElement(long start, long end, long duration) {
        for (FxEditable element : fxGroup.getElements()) {
            if (element.getInPoint() > start && element.getInPoint() < end) {
                element.moveInOutPoint(element.getInPoint() + duration, element.getOutPoint() + duration, true);
            }
        }
    }

    public void notifyAllElements() {
        for (FxElement<?, ?> elementList : fxGroup.getElements()) {
            fxGroup.notifyFxElementDataChanged(elementList);
        }
    }

    public void notifyElementChange(FxElement<?, ?> element) {
        fxGroup.notifyFxElementDataChanged(element);
    }

    /**
     * Redo and undo both hand this manager to the history as its BehaviorMover.
     */
    public void remake() {
        history.remake(this);
    }

    @Override
    public void removeElement(String id) {
        List<FxElement<?, ?>> elements = getList();
        for (FxElement<?, ?> element : elements) {
            String s = Long.toString(element.getId());
            if (TextUtils.equals(id, s)) {
                removeFxElement(element);
                break;
            }
        }
    }

    public void removeFxElement(FxElement<?, ?> element) {
        removeFxElement(element, false);
    }

    /**
     * 无效FX特效
     *
     * @param start
     * @param end
     */
    public void removeInvalidFxElement(long start, long end) {
        // Candidates are collected first and removed afterwards, so the group's list is not
        // changed while it is being walked.
        List<FxElement<?, ?>> needRemove = new ArrayList<>();
        for (FxElement fxEditable : fxGroup.getElements()) {
            //起点落在[start, end]区间内，或出入点均为0的特效，删除
            if ((fxEditable.getInPoint() >= start && fxEditable.getInPoint() <= end) || (fxEditable.getInPoint() == 0 && fxEditable.getOutPoint() == 0)) {
                needRemove.add(fxEditable);
            }
        }

        for (FxElement fxEditable : needRemove) {
            removeFxElement(fxEditable);
        }
    }

    public void revocation() {
        history.revocation(this);
    }

    /**
     * Commits one snapshot holding a BehaviorElementFx for every current element; call it after
     * each change that undo has to be able to reach.
     */
    public void save() {
        List list = new ArrayList<>();
        for (FxElement<?, ?> element : getList()) {
            list.add(new BehaviorElementFx(element));
        }
        history.commit(list);
    }

    /**
     * Only transformable elements carry key frames; the others are skipped.
     */
    public void syncKeyFrame() {
        for (FxElement keyFrameSupport : fxGroup.getElements()) {
            if (keyFrameSupport instanceof TransformableFxElement) {
                ((TransformableFxElement) keyFrameSupport).syncKeyFrame();
            }
        }
    }

    /**
     * Cuts every element at timePoint: those starting at or after it are removed, and those still
     * running at it end one unit before it. With timePoint 100, an element at 50 to 120 becomes 50
     * to 99, one at 100 to 150 is removed, and one at 30 to 80 is untouched. Removal waits until
     * the walk is done.
     */
    public void trimFxElementByTimePoint(long timePoint) {
        List<FxElement> needRemove = new ArrayList<>();
        List<FxElement<?, ?>> elements = fxGroup.getElements();
        for (FxElement element : elements) {
            if (element.getInPoint() >= timePoint) {
                needRemove.add(element);
            } else {
                if (element.getOutPoint() >= timePoint) {
                    element.setOutPoint(timePoint - 1, true);
                    element.notifyDataChange();
                }
            }
        }

        for (FxElement fxElement : needRemove) {
            removeFxElement(fxElement);
        }
    }

    /**
     * Clamps any out point past the timeline's total duration back to that duration; in points and
     * the elements themselves are left as they are.
     */
    public void trimInvalidFxElement() {
        long timelineDurationCount = mTimeline.getTimelineDurationCount();
        List<FxElement<?, ?>> elements = fxGroup.getElements();
        for (FxElement element : elements) {
            if (element.getOutPoint() > timelineDurationCount) {
                element.setOutPoint(timelineDurationCount, true);
                element.notifyDataChange();
            }
        }
    }

    public void unlockElement() {
        fxGroup.unlockElement();
    }

    @Override
    public void addElement(FxElementDraft<?> fxElementDraft, HistoryPropertyList<?> list) {
        // Re-creates an element from a history draft. Draft kinds without a branch here add
        // nothing. Unlocking and the length adjustment run in every case.
        if (fxElementDraft instanceof SpecialEffectFxDraft) {
            SpecialEffectFxDraft draft = (SpecialEffectFxDraft) fxElementDraft;
            SpecialEffectFx fxElement = createSpecialEffect(draft.specialId, draft.name, fxElementDraft.outPoint - fxElementDraft.inPoint);
            if (fxElement != null && fxElement.fx != null) {
                fxElement.setDraft(draft);
                fxElement.setHistory(list);
            }
        } else if (fxElementDraft instanceof CaptionDraft) {
            CaptionDraft draft = (CaptionDraft) fxElementDraft;
            CaptionFx captionFx = createCaption(draft.text);
            captionFx.setDraft(draft);
            captionFx.setHistory(list);
        } else if (fxElementDraft instanceof StandardStickerFxDraft) {
            StandardStickerFxDraft draft = (StandardStickerFxDraft) fxElementDraft;
            //普通Sticker和自定义Sticker共用一个draft对象
            BaseStickerFx standardStickerFx;
            // A non-null path selects a custom sticker built from that file; otherwise uuid is
            // used as a standard package id.
            if (draft.path != null) {
                standardStickerFx = (CustomStickerFx) createCustomSticker(draft.uuid, draft.path, null);
            } else {
                standardStickerFx = createSticker(draft.uuid);
            }
            standardStickerFx.setDraft(draft);
            standardStickerFx.setHistory(list);
        } else if (fxElementDraft instanceof TagStickerFxDraft) {
            TagStickerFxDraft draft = (TagStickerFxDraft) fxElementDraft;
            TagStickerFx fxElement = (TagStickerFx) createCustomSticker("6595F262-0140-42EC-908D-C304C1CA3CBF",
                    draft.filePath, draft.textParam);
            fxElement.setDraft(draft);
            fxElement.setHistory(list);
        } else if (fxElementDraft instanceof ShortSoundFxDraft) {
            ShortSoundFxDraft draft = (ShortSoundFxDraft) fxElementDraft;
            ShortSoundFx shortSoundFx = createShortSound(draft.outPoint - draft.inPoint, draft.audioPath, draft.name);
            shortSoundFx.setDraft(draft);
            shortSoundFx.setHistory(list);
        } else if (fxElementDraft instanceof PipDraft) {
            PipDraft draft = (PipDraft) fxElementDraft;
            PipFx pipFx = createPIP(draft.clipDraft.coreDraft.getFilePath());
            if (pipFx != null) {
                pipFx.setDraft(draft);
                pipFx.setHistory(list);
            }
        } else if (fxElementDraft instanceof MosaicDraft) {
            MosaicDraft draft = (MosaicDraft) fxElementDraft;
            MosaicFx mosaicFx = createMosaic();
            if (mosaicFx != null) {
                mosaicFx.setDraft(draft);
                mosaicFx.setHistory(list);
            }
        }
        unlockElement();
        mTimeline.adjustTimelineLength();
    }

    /**
     * Deletes the SDK object through the call that matches the element's kind, then drops the
     * wrapper from the group, passing cacheInRedoStack on. Every sticker subclass takes the
     * animated-sticker branch, and a picture-in-picture removes its whole video track. An unknown
     * kind throws before the group is touched.
     */
    public void removeFxElement(FxElement<?, ?> element, boolean cacheInRedoStack) {
        if (element == null) {
            return;
        }
        NvsTimeline timeline = mTimeline.getTimeline();
        if (element instanceof CaptionFx) {
            timeline.removeCaption((NvsTimelineCaption) element.fx);
        } else if (element instanceof BaseStickerFx) {
            timeline.removeAnimatedSticker((NvsTimelineAnimatedSticker) element.fx);
        } else if (element instanceof ShortSoundFx) {
            ((ShortSoundFx) element).delete(timeline);
        } else if (element instanceof SpecialEffectFx) {
            ((SpecialEffectFx) element).fx.remove(timeline);
        } else if (element instanceof PipFx) {
            timeline.removeVideoTrack(((PipFx) element).getTrackIndex());
        } else if (element instanceof MosaicFx) {
            timeline.removeTimelineVideoFx(((MosaicFx) element).fx);
        } else {
            throw new UnsupportedOperationException("不支持的FxElement类型");
        }
        fxGroup.removeFxElement(element, cacheInRedoStack);
    }

}
