/*
 * Wraps an effect object together with its draft and an undo history, and keeps the two in step:
 * state is written into the draft through syncToDraft and read back through syncFromDraft. Each
 * element gets an id from a process-wide counter. The constructor writes the current effect state
 * into the draft before the history is built from it, so the history starts from a synced draft.
 * notifyDataChange tells the fx manager about a change and, unless told not to, posts a preview
 * refresh event.
 */
package com.valtara.timeline.refactor.fx_element.fx;

import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.draft.FxElementDraft;
import com.valtara.timeline.refactor.bean.draft.HistoryPropertyList;
import com.valtara.timeline.refactor.bean.event.EventTimelinePreviewRefresh;

import java.util.concurrent.atomic.AtomicLong;

import org.greenrobot.eventbus.EventBus;

/**
 * 特效对象
 *
 * @param <T> 表示实际特效可执行对象
 * @param <D> 表示实际特效草稿对象
 */
public abstract class FxElement<T, D extends FxElementDraft> implements FxCommonFunction, FxEditable {

    private static final AtomicLong ID_GENERATOR = new AtomicLong();
    /**
     * addAndGet increments before returning, so the first element created gets 1; setId can
     * overwrite it later.
     */
    private long elementId = ID_GENERATOR.addAndGet(1);

    //实际特效对象
    protected T fx;

    //特效草稿
    protected D draft;

    //历史记录保存相关
    private HistoryPropertyList<D> history;

    public FxElement(T fx, D draft) {
        this.fx = fx;
        this.draft = draft;
        syncToDraft(draft);
        this.history = new HistoryPropertyList<>(draft);
    }


    public D getDraft() {
        return getDraft(false);
    }

    public HistoryPropertyList<D> getHistory() {
        return history;
    }

    public String getHistoryStatus() {
        return history.getStatus();
    }

    public long getId() {
        return elementId;
    }

    public void notifyDataChange() {
        notifyDataChange(true);
    }

    //主动触发数据保存
    public void save() {
        syncToDraft(draft);
    }

    public void setDraft(D draft) {
        this.draft = draft;
        // The new draft's values are loaded into the effect before listeners are notified, so they
        // see the updated state.
        syncFromDraft(draft);
        notifyDataChange();
    }

    public void setHistory(HistoryPropertyList history) {
        this.history = history;
    }

    public void setId(long elementId) {
        this.elementId = elementId;
    }


    //从草稿读取相关信息参数
    protected void syncFromDraft(D draft) {
        this.draft = draft;
        draft.readFromDraft(this);
    }

    //保存相关信息参数到草稿
    protected void syncToDraft(D draft) {
        draft.writeToDraft(this);
    }

    @Override
    public void touchUp() {
        syncToDraft(draft);
    }

    /**
     * Current state is written into the draft first, then a clone is returned; when nullId is
     * false the clone's id is reset to 0, when true it keeps the draft's id. If cloning fails, the
     * live draft itself is returned, so changes a caller makes to it reach this element.
     */
    public D getDraft(boolean nullId) {
        syncToDraft(draft);

        try {
            D draft = (D) this.draft.clone();
            if (!nullId) {
                draft.id = 0;
            }
            return draft;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return this.draft;
        }
    }

    /**
     * 通知数据改变
     * @param needRefreshPreview 若为true表示需要刷新预览
     */
    public void notifyDataChange(boolean needRefreshPreview) {
        TimelineContext.getInstance().getFxManager().notifyElementChange(this);
        // Only TransformableFxElement supplies a preview type; every other element uses 0. The
        // manager is notified even when no refresh is posted.
        int previewType = this instanceof TransformableFxElement ? ((TransformableFxElement) this).getPreviewType() : 0;
        if (needRefreshPreview) {
            EventBus.getDefault().post(new EventTimelinePreviewRefresh(previewType));
        }
    }

    @Override
    public long maxDuration() {
        // No upper limit by default; FxGroup turns this into the flag's maximum length.
        return Long.MAX_VALUE;
    }
}
