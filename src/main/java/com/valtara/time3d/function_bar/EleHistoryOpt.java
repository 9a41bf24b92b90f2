/*
 * Keeps an undo/redo history for one element as a list of JSON snapshots. record() serializes the
 * element after an edit, drops any redo branch and caps the list. preStep() and nextStep() parse a
 * neighbouring snapshot and copy its fields back onto the same element instance through
 * restoreHistory(). curIndex marks the snapshot that matches the element's current state, so
 * record() must run once before undo can work. Each move notifies the registered listeners with a
 * step code.
 */
package com.valtara.time3d.function_bar;

import com.brareto.magic_common.common.utils.util.JsonUtils;
import com.brareto.magic_common.config.event.CodeEvent;
import com.valtara.time3d.base.IEleMainActCallBack;
import com.valtara.time3d.base.IHistoryOpt;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.SubModelElement;
import com.valtara.time3d.draft.loader.AndroidDraftLoader;
import com.valtara.time3d.event.EventBusUtil;

import java.util.ArrayList;
import java.util.List;

public class EleHistoryOpt implements IHistoryOpt {
    /**
     * Cap on stored snapshots; once it is exceeded, record() drops the oldest entries first.
     */
    private int MAX_HISTORY_COUNT = 15;

    IEleMainActCallBack mainActCallBack;
    BaseElement mElement;

    //记录历史操作的步骤
    private int curIndex = -1;
    /**
     * Snapshots in record order; index 0 is the oldest one still kept and is the floor preStep()
     * cannot go below.
     */
    private List<String> historyList = new ArrayList<>();
    List<IHistoryChangeListener> listenerList = new ArrayList<>();

    public EleHistoryOpt(BaseElement mElement,IEleMainActCallBack mainActCallBack) {
        this.mElement = mElement;
        this.mainActCallBack = mainActCallBack;
    }

    @Override
    public void addOnChangeListener(IHistoryChangeListener listener) {
        // Adding the same listener twice is ignored, so each listener gets one callback per step.
        if (!listenerList.contains(listener)) {
            listenerList.add(listener);
        }
    }

    /**
     * Returns false when either list is null, so a list that appears or disappears counts as
     * unchanged; only two non-null lists of different sizes count.
     */
    private boolean isListSizeNotEqual(List list1, List list2) {
        if (list1 == null || list2 == null) {
            return false;
        }
        return list1.size() != list2.size();
    }

    private void restoreHistory(BaseElement ele) {
        if (mElement == null) {
            return;
        }
        mElement.showInPoint = ele.showInPoint;
        mElement.showOutPoint = ele.showOutPoint;
        mElement.showInSubOffsetTimeS = ele.showInSubOffsetTimeS;
        mElement.alpha = ele.alpha;

        mElement.dirFront = ele.dirFront;
        mElement.dirBack = ele.dirBack;

        mElement.dirLeft = ele.dirLeft;
        mElement.dirRight = ele.dirRight;

        mElement.dirTop = ele.dirTop;
        mElement.dirBottom = ele.dirBottom;

        mElement.thickForward = ele.thickForward;
        mElement.thickBackward = ele.thickBackward;

        // Must be computed before the lists below are overwritten, because it compares the
        // element's current keyframe lists with the snapshot's; only these five lists take part.
        boolean keyFrameChanged =
                isListSizeNotEqual(mElement.keyFrameAlphaList, ele.keyFrameAlphaList)
                        || isListSizeNotEqual(mElement.keyFrameCenterList, ele.keyFrameCenterList)
                        || isListSizeNotEqual(mElement.keyFrameLocateList, ele.keyFrameLocateList)
                        || isListSizeNotEqual(mElement.keyFrameRotateList, ele.keyFrameRotateList)
                        || isListSizeNotEqual(mElement.keyFrameScaleList, ele.keyFrameScaleList);

        mElement.keyFrameAlphaList = ele.keyFrameAlphaList;
        mElement.keyFrameCenterList = ele.keyFrameCenterList;
        mElement.keyFrameLocateList = ele.keyFrameLocateList;
        mElement.keyFrameRotateList = ele.keyFrameRotateList;
        mElement.keyFrameScaleList = ele.keyFrameScaleList;
        mElement.keyThickList = ele.keyThickList;


        mElement.keyFeatherRList = ele.keyFeatherRList;

        mElement.tempRotate = ele.tempRotate;

        mElement.extraLocate = ele.extraLocate;
        mElement.extraCenter = ele.extraCenter;
        mElement.extraRotate = ele.extraRotate;
        mElement.extraScale = ele.extraScale;

        mElement.effectList = ele.effectList;

        // Mirrors the swapModelToPic() call in record(), turning the restored picture state back
        // into a model.
        if (mElement.checkIsUsingModel()) {
            ((SubModelElement) mElement).swapPicToModel();
        }

        // 关键帧数量变化时通知刷新
        if (keyFrameChanged) {
            EventBusUtil.post(new CodeEvent(21046));
        }
    }

    @Override
    public boolean hasNextStep() {
        return (curIndex >= 0) && (curIndex < historyList.size() - 1);
    }

    @Override
    public boolean hasPreStep() {
        // Starts at 1 because undo reads curIndex - 1, and the first snapshot is the baseline.
        return (curIndex >= 1) && (curIndex < historyList.size());
    }

    @Override
    public boolean nextStep() {
        if (hasNextStep()) {
            String json = historyList.get(curIndex + 1);
            BaseElement ele = AndroidDraftLoader.getAndroidDraftParser().fromJson(json, BaseElement.class);
            restoreHistory(ele);
            curIndex++;
            notifyStepChanged(2);
            return true;
        }
        return false;
    }

    @Override
    public boolean preStep() {
        if (hasPreStep()) {
            String json = historyList.get(curIndex - 1);
            BaseElement ele = AndroidDraftLoader.getAndroidDraftParser().fromJson(json, BaseElement.class);
            restoreHistory(ele);
            curIndex--;
            notifyStepChanged(1);
            return true;
        }
        return false;
    }

    private void notifyStepChanged(int step) {
        for (IHistoryChangeListener listener : listenerList) {
            listener.onStepChanged(this, step);
        }
    }

    @Override
    public void record() {

        if (mElement == null) {
            return;
        }
        // After an undo curIndex is below the last entry, and the later snapshots are dropped:
        // with five snapshots and curIndex 2, indices 0 to 2 stay and the new one becomes index 3.
        if (curIndex >= 0 && (curIndex + 1) < historyList.size()) {
            historyList = new ArrayList<>(historyList.subList(0, curIndex + 1));
        }

        // The model is switched to its picture form before serializing; restoreHistory() switches
        // it back after loading.
        if (mElement.checkIsUsingModel()) {
            ((SubModelElement) mElement).swapModelToPic();
        }

        historyList.add(JsonUtils.toJson(mElement));

        // With a cap of 15, a 16th snapshot gives subList(1, 16), keeping the newest 15 and
        // setting curIndex to 14.
        if (historyList.size() > MAX_HISTORY_COUNT) {
            historyList = new ArrayList<>(historyList.subList(historyList.size() - MAX_HISTORY_COUNT, historyList.size()));
        }
        curIndex = historyList.size() - 1;

        // Step codes sent to listeners are 1 from preStep(), 2 from nextStep() and 3 from
        // record().
        notifyStepChanged(3);
    }

    @Override
    public void removeAllChangeListener() {
        listenerList.clear();
    }

    @Override
    public void removeOnChangeListener(IHistoryChangeListener listener) {
        listenerList.remove(listener);
    }

}
