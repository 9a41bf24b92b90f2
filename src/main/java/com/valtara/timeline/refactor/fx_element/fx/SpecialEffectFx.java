/*
 * Wraps a packaged video effect that can be hosted timeline-wide (type 1), on the main video track
 * (type 2) or on a picture-in-picture element (type 3). Its flag shows one character for the host
 * type. Changing the package or the host goes through changeInternalFx, which reads the current
 * span, removes the effect from the timeline, adds a new one on the target host and notifies
 * listeners. The constructor drops the element with a toast when the effect is null or invalid,
 * and otherwise seeds the draft from it.
 */
package com.valtara.timeline.refactor.fx_element.fx;

import android.graphics.Color;

import androidx.appcompat.app.AppCompatActivity;

import com.syrira.common.utils.util.ToastUtils2;
import com.meicam.sdk.NvsTimeline;
import com.valtara.timeline.R;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.FxEditorFlagStyle;
import com.valtara.timeline.refactor.bean.draft.KeyFrameDraft;
import com.valtara.timeline.refactor.bean.draft.SpecialEffectFxDraft;
import com.valtara.timeline.refactor.dialog.ChangeFxHostDialog;
import com.valtara.timeline.refactor.dialog.SpecialEffectDialog;
import com.valtara.timeline.refactor.function_page.FunctionType;
import com.valtara.timeline.refactor.fx_element.fx_bridge.SpecialEffectNvsFx;

import java.util.List;

/**
 * Description: 特殊效果
 */
public class SpecialEffectFx extends FxElement<SpecialEffectNvsFx, SpecialEffectFxDraft> {
    /**
     * Display name shown on the flag and written to the draft; changeFx replaces it.
     */
    private String name;

    public SpecialEffectFx(SpecialEffectNvsFx nvsFx, String name) {
        super(nvsFx, new SpecialEffectFxDraft());
        this.name = name;
        // On this path the element asks the manager to remove it from inside its own constructor,
        // and the draft is not seeded.
        if (nvsFx == null || !nvsFx.valid()) {
            ToastUtils2.showLong("特效异常");
            TimelineContext.getInstance().getFxManager().removeFxElement(this);
        } else {
            syncToDraft(getDraft());
        }
    }

    private void changeInternalFx(int newType, String newPackageId, long newVideoFxId) {
        // The span must be read before fx.remove, because the old effect is the only source of it.
        long inPoint = fx.getInPoint();
        long duration = fx.getOutPoint() - inPoint;

        NvsTimeline timeline = TimelineContext.getInstance().getTimeline().getTimeline();
        // The old effect is removed before the switch, whichever host type is requested.
        fx.remove(timeline);
        switch (newType) {
            case 1: // 全局
                fx = new SpecialEffectNvsFx(
                        timeline.addPackagedTimelineVideoFx(inPoint, duration, newPackageId)
                );
                break;
            case 2: // 主轨道
                // The effect goes on the video track only while its in point is below the
                // track's duration. Otherwise it becomes a timeline-wide effect, even though type
                // 2 was asked for.
                if (inPoint
                        < TimelineContext.getInstance().getVideoTrack().getDuration()) {
                    fx = new SpecialEffectNvsFx(
                            TimelineContext.getInstance().getVideoTrack().addPackagedTrackVideoFx(
                                    inPoint,
                                    duration,
                                    newPackageId
                            ), 1, 0
                    );
                } else {
                    fx = new SpecialEffectNvsFx(
                            TimelineContext.getInstance().getTimeline().getTimeline()
                                    .addPackagedTimelineVideoFx(
                                            inPoint,
                                            duration,
                                            newPackageId
                                    )
                    );
                }
                break;
            case 3: // 画中画
                // The new host is looked up by id; the effect is built with that element's track
                // index and id.
                PipFx pipFx = (PipFx) TimelineContext.getInstance().getFxManager().getFxElementById(newVideoFxId);
                if (pipFx != null) {
                    fx = new SpecialEffectNvsFx(
                            pipFx.addFx(
                                    inPoint,
                                    duration,
                                    newPackageId
                            ),
                            pipFx.getTrackIndex(), pipFx.getId()
                    );
                }
                break;
        }

        // Listeners are notified even when no case matched and fx still wraps the removed effect.
        notifyDataChange();
    }

    private String getFlagSingleWord() {
        // Any type other than 1, 2 or 3 gets a question mark on the flag.
        switch (fx.getType()) {
            case 1:
                return "全";
            case 2:
                return "主";
            case 3:
                return "画";
            default:
                return "?";
        }
    }

    public void changeFx(String packageId, String name) {
        this.name = name;
        // Keeps the host type and host id and swaps only the package, so the effect stays where it
        // is.
        changeInternalFx(fx.getType(), packageId, fx.getVideoFxId());
    }

    public void changeHost(int newType, long newVideoFxId) {
        // Keeps the current package and rebuilds the effect on the new host.
        changeInternalFx(newType, fx.getPackageId(), newVideoFxId);
    }

    @Override
    public FxEditorFlagStyle getFlagStyle() {
        return new FxEditorFlagStyle(1, Color.parseColor("#F90D57"), R.drawable.timeline_special_effect, name, getFlagSingleWord());
    }

    @Override
    public FunctionType getFunctionType() {
        return FunctionType.TYPE_FX;
    }

    public int getHostType() {
        return fx.getType();
    }

    @Override
    public long getInPoint() {
        return fx.getInPoint();
    }

    @Override
    public long getOutPoint() {
        return fx.getOutPoint();
    }

    public long getVideoFxId() {
        return fx.getVideoFxId();
    }

    @Override
    public void handle(AppCompatActivity act, int action) {
        switch (action) {
            case 100:
                TimelineContext.getInstance().getFxManager().removeFxElement(this);
                break;
            case 101:
                // Both dialogs are sized from the bottomLayout height and get this element's id so
                // they can find it again.
                SpecialEffectDialog dialog = SpecialEffectDialog.getInstance(act.findViewById(R.id.bottomLayout).getHeight(), getId());
                dialog.show(act.getSupportFragmentManager());
                break;
            case 102:
                ChangeFxHostDialog dialog2 = ChangeFxHostDialog.getInstance(act.findViewById(R.id.bottomLayout).getHeight(), getId());
                dialog2.show(act.getSupportFragmentManager());
                break;
        }
    }

    @Override
    public void moveInOutPoint(long inPoint, long outPoint, boolean realtime) {
        // If the new in point lies past the current out point, the out point is first pushed to
        // inPoint + 1 so that the in point is not set after it. For example, moving 1000-2000 to
        // 3000-4000 sets out 3001, then in 3000, then out 4000.
        if (inPoint > fx.getOutPoint()) {
            fx.changeOutPoint(inPoint + 1);
        }
        fx.changeInPoint(inPoint);
        fx.changeOutPoint(outPoint);
    }

    @Override
    public void setInPoint(long position, boolean realtime) {
        fx.changeInPoint(position);
    }

    @Override
    public void setOutPoint(long position, boolean realtime) {
        fx.changeOutPoint(position);
    }

    @Override
    protected void syncToDraft(SpecialEffectFxDraft draft) {
        super.syncToDraft(draft);
        // The draft records the package, host type and name.
        draft.specialId = fx.getPackageId();
        draft.type = fx.getType();
        draft.name = name;
    }

    @Override
    public List<KeyFrameDraft> getKeyFrameTimeList() {
        return null;
    }
}
