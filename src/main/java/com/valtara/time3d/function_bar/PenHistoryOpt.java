/*
 * Keeps an undo/redo history for one PenElement as a list of JSON snapshots of its extra points,
 * close-path flag and key-frame points. curIndex marks the snapshot currently applied. record
 * snapshots the element's present state, drops any redo entries past curIndex and keeps only the
 * newest MAX_HISTORY_COUNT. preStep and nextStep deserialize the neighbouring snapshot back into
 * the element, flag it for a GL refresh and move curIndex. Each change notifies listeners with a
 * code: 1 for preStep, 2 for nextStep, 3 for record.
 */
package com.valtara.time3d.function_bar;

import com.brareto.magic_common.common.utils.util.JsonUtils;
import com.valtara.time3d.base.IHistoryOpt;
import com.valtara.time3d.bean.PenElement;
import com.valtara.time3d.bean.key.KeyFramePoints;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PenHistoryOpt implements IHistoryOpt {
    private List<String> historyList;
    List<IHistoryChangeListener> listenerList;
    private PenElement penElement;
    private int MAX_HISTORY_COUNT = 10;
    /**
     * -1 means nothing has been recorded yet, so neither step check passes.
     */
    private int curIndex = -1;

    public PenHistoryOpt(PenElement element) {
        this.penElement = element;
        this.historyList = new ArrayList<>();
        this.listenerList = new ArrayList<>();
    }

    private void notifyStepChanged(int opt) {
        for (IHistoryChangeListener listener : listenerList) {
            listener.onStepChanged(this, opt);
        }
    }

    @Override
    public void addOnChangeListener(IHistoryChangeListener listener) {
        // Adding a listener that is already registered has no effect.
        if (!listenerList.contains(listener)) listenerList.add(listener);
    }

    @Override
    public boolean hasNextStep() {
        return curIndex >= 0 && curIndex < historyList.size() - 1;
    }

    @Override
    public boolean hasPreStep() {
        // Needs an index of 1 or more because snapshot 0 is the oldest state. After a single
        // record there is nothing to undo.
        return curIndex >= 1 && curIndex < historyList.size();
    }

    @Override
    public boolean nextStep() {
        if (hasNextStep()) {
            String his = historyList.get(curIndex + 1);
            PenHistory PenHistory = JsonUtils.fromJson(his, PenHistory.class);
            PenHistory.saveToEle(penElement);
            // Setting this flag tells the element its points changed and it must be redrawn.
            penElement.runtimeInfo().penNeedGLRefresh = true;
            curIndex++;
            notifyStepChanged(2);
            return true;
        }
        return false;
    }

    @Override
    public boolean preStep() {
        if (hasPreStep()) {
            String his = historyList.get(curIndex - 1);
            PenHistory PenHistory = JsonUtils.fromJson(his, PenHistory.class);
            PenHistory.saveToEle(penElement);
            penElement.runtimeInfo().penNeedGLRefresh = true;
            curIndex--;
            notifyStepChanged(1);
            return true;
        }
        return false;
    }

    @Override
    public void record() {
        // Example: with five snapshots and curIndex 2 after two undos, a new record keeps indices
        // 0 to 2 and appends, giving four entries with curIndex 3.
        if (curIndex >= 0 && (curIndex + 1) < historyList.size()) {
            //撤销后有新的添加，删除原文字段
            historyList = new ArrayList<>(historyList.subList(0, curIndex + 1));
        }
        historyList.add(JsonUtils.toJson(new PenHistory().readFromEle(penElement)));
        // Example: if a record makes eleven entries, the oldest is dropped and curIndex becomes 9.
        if (historyList.size() > MAX_HISTORY_COUNT) {//最多记录10条
            historyList = new ArrayList<>(historyList.subList(historyList.size() - MAX_HISTORY_COUNT, historyList.size()));
        }
        curIndex = historyList.size() - 1;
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

    /**
     * The snapshot type that JsonUtils converts to and from text. readFromEle copies the element's
     * references, and record serializes them at once, so the stored string captures the state at
     * that moment.
     */
    class PenHistory implements Serializable {
        public KeyFramePoints extraPoints;
        public boolean closePath;
        public List<KeyFramePoints> keyFramePoints;

        public PenHistory() {
            extraPoints = new KeyFramePoints(0.0F);
        }

        public PenHistory readFromEle(PenElement penElement) {
            extraPoints = penElement.extraPoints;
            closePath = penElement.closePath;
            keyFramePoints = penElement.keyFramePoints;
            return this;
        }

        public PenHistory saveToEle(PenElement penElement) {
            penElement.extraPoints = extraPoints;
            penElement.closePath = closePath;
            penElement.keyFramePoints = keyFramePoints;
            return this;
        }
    }
}
