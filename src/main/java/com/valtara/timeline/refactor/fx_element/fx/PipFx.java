/*
 * Wraps a picture-in-picture clip on its own video track as an editable, transformable timeline
 * element. Geometry, key-frame and volume calls are forwarded to the wrapped PipVideoClip, while
 * in and out edits go through the VideoTrack, with the clip's trims saved and written back
 * afterward. handle turns numeric menu commands into splitting, freeze frames, deletion, moving to
 * the main track, key-frame edits and setting dialogs, and several of these paths save history
 * when they finish. The PipDraft carries the state that is copied: getDraft commits the clip and
 * refreshes the draft, and syncFromDraft pushes a draft into the clip and then re-applies its in
 * and out points. split, the freeze-frame command and changeToMainVideo each build new elements
 * from this element's draft after adjusting its times.
 */
package com.valtara.timeline.refactor.fx_element.fx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import com.syrira.common.utils.util.ToastUtils2;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTrackVideoFx;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFrameRetriever;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.eventbus.NotifyEvent;
import com.valtara.timeline.refactor.TimelineActivity;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.FxEditorFlagStyle;
import com.valtara.timeline.refactor.bean.draft.MainVideoClipCoreDraft;
import com.valtara.timeline.refactor.bean.draft.PipDraft;
import com.valtara.timeline.refactor.bean.draft.Transform2DFxDraft;
import com.valtara.timeline.refactor.bean.draft.VideoClipDraft;
import com.valtara.timeline.refactor.dialog.ChangeAlphaDialog;
import com.valtara.timeline.refactor.dialog.ChangeSpeedDialog;
import com.valtara.timeline.refactor.dialog.FilterDialog;
import com.valtara.timeline.refactor.dialog.KeyingDialog;
import com.valtara.timeline.refactor.dialog.KeyingSupport;
import com.valtara.timeline.refactor.dialog.MixModeDialog;
import com.valtara.timeline.refactor.dialog.VideoTransformDialog;
import com.valtara.timeline.refactor.dialog.VolumeDialog;
import com.valtara.timeline.refactor.dialog.crop_video.CropVideoAreaDialog;
import com.valtara.timeline.refactor.dialog.mask_video.MaskVideoAreaDialog;
import com.valtara.timeline.refactor.dialog.mask_video.MaskVideoListener;
import com.valtara.timeline.refactor.function_page.FunctionType;
import com.valtara.timeline.refactor.utils.AssetUtils;
import com.valtara.timeline.refactor.utils.TimelineUtils;
import com.valtara.timeline.refactor.video_clip.MainVideoClip;
import com.valtara.timeline.refactor.video_clip.PipVideoClip;
import com.valtara.timeline.refactor.video_clip.VideoTrack;
import com.valtara.timeline.refactor.video_clip.video_fx_controller.MaskFxController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PipFx extends TransformableFxElement<PipVideoClip, PipDraft> {

    /**
     * Track that holds the wrapped clip. Its index selects the matching Nvs video track for frame
     * grabs and track effects, and its add, move and remove calls carry the trim-preserving edits
     * below.
     */
    private VideoTrack videoTrack;

    public PipFx(PipVideoClip fx, VideoTrack videoTrack) {
        super(fx, new PipDraft());
        this.videoTrack = videoTrack;
    }

    /**
     * After the base class records the key frame, this turns on key-frame mode in the clip's
     * transform controller. It then gives the controller the same key-frame list object that the
     * element's draft uses.
     */
    @Override
    protected void addOrUpdateKeyFrame() {
        super.addOrUpdateKeyFrame();
        fx.getTransform2DFxController().setKeyFrameMode(true);
        fx.getTransform2DFxController().getDraft().keyFrameList = draft.getKeyFrameList();
    }

    
    /**
     * Detaches at most one special effect: the first one whose video fx id equals this element's
     * id is re-hosted through changeHost, and the loop stops there. The element is then removed
     * from the fx manager.
     */
    @Override
    public void delete() {
        for(SpecialEffectFx specialEffectFx : TimelineContext.getInstance().getFxManager().getElementByType(SpecialEffectFx.class)){
            if(specialEffectFx.getVideoFxId()==getId()){
                specialEffectFx.changeHost(2,-1);
                break;
            }
        }
        TimelineContext.getInstance().getFxManager().removeFxElement(this);
    }

    /**
     * When the clip is flipped horizontally, the base corner list is reordered by swapping entries
     * 0 and 2 and entries 1 and 3. For example, [a, b, c, d] becomes [c, d, a, b].
     */
    @Override
    public List<PointF> getCanonicalLocation() {
        List<PointF> location = super.getCanonicalLocation();
        if(fx.getTransform2DFxController().isHorizontalFlap()){
            Collections.swap(location,0,2);
            Collections.swap(location,1,3);
        }
        return location;
    }

    /**
     * Reads the first clip on the Nvs video track at this element's track index. It grabs the
     * frame at that clip's trimIn, sized to the timeline's video image height.
     */
    public Bitmap getFirstFrame() {
        NvsVideoClip clip = TimelineContext.getInstance().getTimeline().getTimeline().getVideoTrackByIndex(videoTrack.getIndex()).getClipByIndex(0);
        return TimelineUtils.grabBitmapByVideoClip(clip, clip.getTrimIn(),
                TimelineContext.getInstance().getTimeline().getTimeline().getVideoRes().imageHeight);
    }

    @Override
    public FxEditorFlagStyle getFlagStyle() {
        return new FxEditorFlagStyle(6, Color.parseColor("#8E0CF9"), R.mipmap.pip_spanview,"画中画");
    }

    @Override
    public double getFloatValAtTime(String name, long time) {
        return fx.getKeyFrameSupport().getFloatValAtTime(name,time);
    }

    @Override
    public float getZ() {
        return 0;
    }

    @Override
    public void setZ(float z) {

    }

    @Override
    public FunctionType getFunctionType() {
        return FunctionType.TYPE_PIP;
    }

    @Override
    public long getInPoint() {
        return fx.getInPoint();
    }

    /**
     * This pair of ids matches the handle cases 812, which adds or updates a key frame, and 813,
     * which removes one.
     */
    @Override
    protected Point getKeyFrameControlId() {
        return new Point(812, 813);
    }

    @Override
    public Map<String, String> getKeyFrameName() {
        Map<String,String> names = new HashMap<>();
        names.put("translationX", "Trans X");
        names.put("translationY", "Trans Y");
        names.put("scaleX", "Scale X");
        names.put("scaleY", "Scale Y");
        names.put("rotation", "Rotation");
        return names;
    }

    @Override
    protected float getKeyFrameOffsetRatio() {
        return 1;
    }

    public KeyingSupport getKeyingSupport() {
        return fx.getKeyingSupport();
    }

    @Override
    public MaskFxController getMaskController() {
        return fx.getMaskController();
    }

    /**
     * Builds the rect from the clip's bounding size with the y extent negated. A size of (200,
     * 100) gives RectF(0, 0, 200, -100).
     */
    @Override
    protected RectF getOriginalBoundingRect() {
        PointF pointF = fx.getBoundingSize();
        return new RectF(0,0,pointF.x,-pointF.y);
    }

    @Override
    public long getOutPoint() {
        return fx.getOutPoint();
    }

    @Override
    protected List<PointF> getStandardLocation() {
        return fx.getCanonicalLocation();
    }

    @Override
    protected float getStandardRotate() {
        return fx.getRotate();
    }

    /**
     * Only the x scale is reported as the standard scale. Any separate y scale is not read here.
     */
    @Override
    protected float getStandardScale() {
        return fx.getScaleX();
    }

    @Override
    protected PointF getStandardTranslate() {
        return fx.getTranslate();
    }

    public int getTrackIndex() {
        return videoTrack.getIndex();
    }

    @Override
    public Pair<Float, Float> getVolume() {
        return fx.getVolume();
    }


    /**
     * Refuses to split within 100000 of either end. With an in point of 2000000 and an out point
     * of 8000000, a play time below 2100000 or above 7900000 shows a toast and returns.
     */
    private void split() {
        long timeLinePlayTime = TimelineContext.getInstance().getTimeline().getTimelineTime();
        if (timeLinePlayTime < (getInPoint() + 100000) || timeLinePlayTime >  (getOutPoint() - 100000)) {
            ToastUtils2.showLong("当前位置不可分割");
            return;
        }
        // The new element is created from the same source file and then takes this element's
        // draft, adjusted so that it starts at the play head.
        FxElement newPip = TimelineContext.getInstance().getFxManager().createPIP(fx.getFilePath());
        PipDraft draft = getDraft();
        draft.inPoint = timeLinePlayTime;
        // Advances the trim by the time already played. With an in point of 2000000, a trimIn of 0
        // and a play time of 5000000, the second part starts at source time 3000000.
        draft.clipDraft.coreDraft.trimIn += timeLinePlayTime - getInPoint();
        draft.setKeyFrameList(splitKeyFrame(this,getDraft().getKeyFrameList(),getInPoint(),timeLinePlayTime));
        newPip.setDraft(draft);
        // Ending this element at the split time comes last, so the draft above is read while the
        // original in and out points still hold.
        setOutPoint(timeLinePlayTime,true);
    }

    /**
     * Adds a packaged track effect to the Nvs video track at this element's track index, not to
     * the clip itself.
     */
    public NvsTrackVideoFx addFx(long startPoint, long duration, String packageId) {
        return TimelineContext.getInstance().getTimeline().getTimeline().getVideoTrackByIndex(videoTrack.getIndex()).addPackagedTrackVideoFx(startPoint,duration,packageId);
    }

    @Override
    public void handle(AppCompatActivity appCompatActivity, int commandId) {
        switch (commandId){
            case 803:
                split();
                TimelineContext.getInstance().saveHistory();
                break;
            // Freeze frame: fails with a toast when the play head lies outside this element's in
            // and out points.
            case 804:
                long timelinePlayTime = TimelineContext.getInstance().getTimeline().getTimelineTime();
                if(timelinePlayTime < getInPoint() || timelinePlayTime > getOutPoint()){
                    ToastUtils2.showLong("超出定帧范围");
                    return;
                }
                File newFile = null;
                if(fx.isVideoType()){
                    // For a video source, the frame is written to a new file in the stopFrame
                    // asset directory, named by the current time in milliseconds.
                    newFile = new File(AssetUtils.getDir(appCompatActivity, "stopFrame"), System.currentTimeMillis() + ".jpg");
                    NvsVideoFrameRetriever retriever = NvsStreamingContext.getInstance()
                            .createVideoFrameRetriever(fx.getFilePath());
                    // Source time is the play time minus the in point plus the trimIn. With an in
                    // point of 2000000, a trimIn of 1000000 and a play time of 5000000, the frame
                    // is taken at 4000000.
                    Bitmap bitmap = retriever.getFrameAtTime(timelinePlayTime - getInPoint() + fx.getTrimIn(), 2);
                    retriever.release();
                    if (bitmap != null) {
                        try {
                            OutputStream fos = new FileOutputStream(newFile);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A failed write or a null frame clears newFile, so nothing is split
                            // and no frame element is added.
                            newFile = null;
                        }
                    } else {
                        newFile = null;
                    }
                } else {
                    // An image source is used as is, without grabbing a frame.
                    newFile = new File(fx.getFilePath());
                }
                if(newFile != null) {
                    // Splits only when the play head is more than 100000 inside both ends.
                    // Otherwise the frame element is placed after this element's current out
                    // point.
                    if(timelinePlayTime - 100000L > fx.getInPoint() && timelinePlayTime + 100000L < fx.getOutPoint()) {
                        split();
                        List<PipFx> elements = TimelineContext.getInstance().getFxManager().getElementByType(PipFx.class);
                        PipFx end = elements.get(elements.size() - 1);
                        if(end != null) {
                            TimelineContext.getInstance().getTimeline().getTimelineDurationCount();
                        }
                    }
                    FxElement newPIP = TimelineContext.getInstance().getFxManager().createPIP(newFile.getAbsolutePath());
                    PipDraft pipDraft = getDraft();
                    // After a split, getOutPoint() is the play time, so the frame element starts
                    // exactly where the first part now ends. It lasts 3 * 1000000, with its trim
                    // set to the same span from 0.
                    pipDraft.inPoint = getOutPoint();
                    pipDraft.outPoint = pipDraft.inPoint + 3 * 1000000;
                    pipDraft.clipDraft.coreDraft.trimIn = 0;
                    pipDraft.clipDraft.coreDraft.trimOut = 3 * 1000000;
                    newPIP.setDraft(pipDraft);
                    TimelineContext.getInstance().saveHistory();
                }
                break;
            case 800:
                ChangeSpeedDialog.getInstance(appCompatActivity
                        .findViewById(R.id.bottomLayout).getHeight(), fx.getSpeedSupport())
                        .show(appCompatActivity.getSupportFragmentManager());
                break;
            case 809:
                // The crop dialog opens only inside TimelineActivity. The scroll call keeps the
                // current x position and sets y to 0.
                if(appCompatActivity instanceof TimelineActivity){
                    HorizontalScrollView horizontalScrollView = appCompatActivity.findViewById(R.id.scrollView);
                    horizontalScrollView.smoothScrollTo(horizontalScrollView.getScrollX(),0);
                    CropVideoAreaDialog.getInstance(fx.getCropSupport()).show(appCompatActivity.getSupportFragmentManager());
                }
                break;
            case 807:
                // A reversed clip blocks the volume dialog and shows a toast instead.
                if(fx.getDraft().coreDraft.reverseVideo){
                    ToastUtils2.showShort("倒放视频不允许播放声音");
                    return;
                }
                VolumeDialog.getInstance(appCompatActivity
                        .findViewById(R.id.bottomLayout).getHeight(), fx)
                        .show(appCompatActivity.getSupportFragmentManager());
                break;
            case 813:
                removeKeyFrame();
                TimelineContext.getInstance().saveHistory();
                break;
            case 811:
                delete();
                TimelineContext.getInstance().saveHistory();
                break;
            // Opens the keying dialog and then switches the activity into keying mode.
            case 801:
                KeyingDialog.getInstance(appCompatActivity.findViewById(R.id.bottomLayout).getHeight(),
                        fx.getKeyingSupport()).show(appCompatActivity.getSupportFragmentManager());
                ((TimelineActivity)appCompatActivity).startKeying();
                break;
            case 816:
                changeToMainVideo(appCompatActivity);
                TimelineContext.getInstance().saveHistory();
                break;
            case 802:
                fx.smartCropMatted(appCompatActivity);
                break;
            case 814:
                // The listener sends undo, redo, mode and save actions to the clip. prepare and
                // setMaskMode pass the live window's current width and height to the mask
                // controller.
                MaskVideoAreaDialog.getInstance(appCompatActivity.findViewById(R.id.bottomLayout).getHeight(), new MaskVideoListener() {
                    @Override
                    public void backwardStep() {
                        fx.backwardStep();
                    }

                    @Override
                    public void forwardStep() {
                        fx.forwardStep();
                    }

                    @Override
                    public int getMaskMode() {
                        return fx.getMaskController().getMaskMode();
                    }

                    @Override
                    public void prepare() {
                        View liveWindow = appCompatActivity.findViewById(R.id.liveWindow);
                        fx.getMaskController().prepare(liveWindow.getWidth(),liveWindow.getHeight());
                    }

                    @Override
                    public boolean save() {
                        return fx.commit();
                    }

                    @Override
                    public void setMaskMode(int mode) {
                        View liveWindow = appCompatActivity.findViewById(R.id.liveWindow);
                        fx.getMaskController().setMaskMode(mode,liveWindow.getWidth(),liveWindow.getHeight());
                    }
                }).show(appCompatActivity.getSupportFragmentManager());
                break;
            case 815:
                fx.handleMenuButton(appCompatActivity, 703, 0);
                break;
            case 806:
                ChangeAlphaDialog.getInstance(appCompatActivity
                        .findViewById(R.id.bottomLayout).getHeight(), fx.getAlphaSupport())
                        .show(appCompatActivity.getSupportFragmentManager());
                break;
            case 810:
                MixModeDialog.getInstance(appCompatActivity
                        .findViewById(R.id.bottomLayout).getHeight(),fx.getMixModeSupport(),fx.getAlphaSupport())
                        .show(appCompatActivity.getSupportFragmentManager());
                break;
            case 805:
                FilterDialog.getInstance(appCompatActivity
                        .findViewById(R.id.bottomLayout).getHeight(), fx.getFilterSupport())
                        .show(appCompatActivity.getSupportFragmentManager());
                break;
            case 808:
                VideoTransformDialog.getInstance(appCompatActivity
                        .findViewById(R.id.bottomLayout).getHeight(),fx.getVideoTransformable())
                        .show(appCompatActivity.getSupportFragmentManager());
                break;
            case 812:
                addOrUpdateKeyFrame();
                TimelineContext.getInstance().saveHistory();
                break;
            default:
                break;
        }
    }

    /**
     * Image sources have no length limit. A video is limited to its source length divided by
     * speed: 10000000 at speed 2 gives 5000000.
     */
    @Override
    public long maxDuration() {
        if(!fx.isVideoType()){
            return Long.MAX_VALUE;
        }
        return (long) (fx.getMaxDuration()/fx.getSpeedSupport().getSpeed());
    }

    /**
     * Only UI calls change anything. The trims are saved first and written back afterward, so the
     * track edits do not change which part of the source plays.
     */
    @Override
    public void moveInOutPoint(long inPoint, long outPoint,boolean isUiCall) {
        if(isUiCall){
            long oldInPoint = getInPoint();
            long oldTrimIn = fx.getTrimIn();
            long oldTrimOut = fx.getTrimOut();
            // To move the start earlier, a temporary clip is added at the new in point. The
            // element's clip is then moved to index 0 and the temporary clip is removed.
            if(inPoint<oldInPoint){
                NvsClip newClip = videoTrack.addClip(fx.getFilePath(),inPoint,0,1);
                videoTrack.moveClip(fx.getIndex(),0);
                videoTrack.remove(newClip.getIndex(),false);
            } else {
                // For a later start, the out point is changed before the in point.
                videoTrack.changeOutPoint(fx.getIndex(),outPoint);
                videoTrack.changeInPoint(fx.getIndex(),inPoint);
            }
            fx.setTrimIn(oldTrimIn);
            fx.setTrimOut(oldTrimOut);
            notifyDataChange();
        }
    }

    /**
     * Turns key-frame mode off once the last key frame has been removed.
     */
    @Override
    protected void removeKeyFrame() {
        super.removeKeyFrame();
        if(draft.getKeyFrameList().isEmpty()){
            fx.getTransform2DFxController().setKeyFrameMode(false);
        }
    }

    @Override
    public void removeKeyframeAtTime(String name, long time) {
        fx.getKeyFrameSupport().removeKeyframeAtTime(name,time);
    }

    @Override
    public void setFloatValAtTime(String name, double value, long time) {
        fx.getKeyFrameSupport().setFloatValAtTime(name,value,time);
    }

    /**
     * The new trimIn is the old trimIn plus the shift in the in point. When that result falls
     * below 0, the clip is moved to the new in point with the same temporary-clip step used in
     * moveInOutPoint.
     */
    @Override
    public void setInPoint(long inPoint, boolean isUiCall) {
        if(isUiCall){
            long oldTrimIn = fx.getTrimIn() + inPoint - getInPoint();
            long oldTrimOut = fx.getTrimOut();
            if (oldTrimIn < 0) {
                NvsClip newClip = videoTrack.addClip(fx.getFilePath(), inPoint, 0, 1);
                videoTrack.moveClip(fx.getIndex(), 0);
                videoTrack.remove(newClip.getIndex(),false);
                // Subtracting the negative trimIn raises trimOut by the same amount before trimIn
                // is set to 0. With a trimIn of 500000, a trimOut of 3000000 and the in point
                // moved from 2000000 to 1000000, trimIn becomes -500000, then trimOut becomes
                // 3500000 and trimIn becomes 0.
                oldTrimOut -= oldTrimIn;
                oldTrimIn = 0;
            }
            videoTrack.changeInPoint(fx.getIndex(), inPoint);
            fx.setTrimIn(oldTrimIn);
            fx.setTrimOut(oldTrimOut);
            notifyDataChange();
        }
    }

    @Override
    public void setOutPoint(long outPoint, boolean isUiCall) {
        if(isUiCall){
            // The new trimOut is the old trimOut plus the shift in the out point. Any amount past
            // the source length is taken from trimIn instead.
            long outTrimOut = fx.getTrimOut() + outPoint - getOutPoint();
            long oldTrimIn = fx.getTrimIn();
            if(outTrimOut>fx.getMaxDuration()){
                // With a max duration of 10000000, a trimIn of 2000000, a trimOut of 9000000 and
                // the out point moved later by 2000000, trimOut would be 11000000. trimIn drops by
                // 1000000 to 1000000 and trimOut is capped at 10000000.
                oldTrimIn -= outTrimOut-fx.getMaxDuration();
                outTrimOut = fx.getMaxDuration();
                NvsClip newClip = videoTrack.addClip(fx.getFilePath(),outPoint,0,1);
                videoTrack.moveClip(fx.getIndex(),0);
                videoTrack.remove(newClip.getIndex(),false);
            }
            videoTrack.changeOutPoint(fx.getIndex(),outPoint);
            fx.setTrimIn(oldTrimIn);
            fx.setTrimOut(outTrimOut);
            notifyDataChange();
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        fx.setVolume(leftVolume, rightVolume);
    }

    @Override
    protected void standardRotate(float value) {
        fx.rotate(value);
    }

    @Override
    protected void standardScale(float value) {
        fx.scale(value);
    }

    @Override
    protected void standardTranslate(PointF value) {
        fx.translate(value);
    }

    @Override
    public void transformationEnd() {
        super.transformationEnd();
        fx.transformationEnd();
    }

    /**
     * Moves this clip onto the main track at its current time and then seeks back to the saved
     * play position.
     */
    private void changeToMainVideo(Context context) {
        long currentPos = TimelineContext.getInstance().getTimeline().getTimelineTime();
        // The draft is read before delete(), because deletion removes this element from the fx
        // manager.
        PipDraft pipDraft = getDraft();
        delete();
        List<MainVideoClip> videoClips = TimelineContext.getInstance().getVideoTrack().getVideoClips(true);
        int index = 0;
        // The insert index is the first main clip whose in point is at or after the PIP's in
        // point. With main clips at 0, 4000000 and 8000000 and a PIP in point of 5000000, the
        // index is 2.
        for (MainVideoClip videoClip:videoClips){
            if(videoClip.getInPoint() >= pipDraft.inPoint){
                break;
            }
            index++;
        }
        TimelineContext.getInstance().getVideoTrack().addVideo(context,index,pipDraft.clipDraft.coreDraft.getRawFilePath());
        MainVideoClip videoClip = TimelineContext.getInstance().getVideoTrack().getVideoClipByNvsIndex(index);
        // The clip's draft is applied only if a main clip exists at the insert index. Otherwise a
        // toast reports the failure.
        if(videoClip!=null){
            videoClip.setDraft(pipDraft.clipDraft);
            EventBus.getDefault().post(new NotifyEvent(768));
            TimelineContext.getInstance().getTimeline().adjustTimelineLength();
            NvsStreamingContext.getInstance().seekTimeline(TimelineContext.getInstance().getTimeline().getTimeline()
                    ,currentPos,1,0);
        }else {
            ToastUtils2.showShort("画中画切主轨道失败");
        }
    }

    /**
     * Each call commits pending clip changes and rewrites the draft from the live clip, so the
     * returned object reflects the current state.
     */
    @Override
    public PipDraft getDraft() {
        fx.commit();
        syncToDraft(super.getDraft());
        return super.getDraft();
    }

    /**
     * Copies the key-frame list into the transform draft before fx.setDraft, so the restored clip
     * keeps its key frames. Trims are set before in and out points are moved, and passing true
     * makes moveInOutPoint act instead of returning.
     */
    @Override
    protected void syncFromDraft(PipDraft draft) {
        draft.clipDraft.transform2DFxDraft.keyFrameList = draft.getKeyFrameList();
        fx.setDraft(draft.clipDraft);
        fx.setTrimIn(draft.clipDraft.coreDraft.trimIn);
        fx.setTrimOut(draft.clipDraft.coreDraft.trimOut);
        moveInOutPoint(draft.inPoint,draft.outPoint,true);
    }

    /**
     * Replaces the clip draft with the clip's current draft and records the live in and out
     * points.
     */
    @Override
    protected void syncToDraft(PipDraft pipDraft) {
        super.syncToDraft(pipDraft);
        pipDraft.clipDraft = (VideoClipDraft<MainVideoClipCoreDraft>) fx.getDraft();
        pipDraft.inPoint = getInPoint();
        pipDraft.outPoint = getOutPoint();
    }
}
