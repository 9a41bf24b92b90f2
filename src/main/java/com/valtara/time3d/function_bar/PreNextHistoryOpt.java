package com.valtara.time3d.function_bar;

import android.view.View;
import android.widget.ImageView;

import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.base.IEleMainActCallBack;
import com.valtara.time3d.base.IHistoryOpt;
import com.valtara.time3d.bean.BaseElement;

/**
 * The undo/redo buttons of the main page. They act on the history of the selected element, which
 * is made (with the element's state as its first step) the first time the element is selected.
 */
public class PreNextHistoryOpt implements IHistoryOpt.IHistoryChangeListener, View.OnClickListener {
    ImageView ivPre;
    ImageView ivNext;
    IEleMainActCallBack mainActCallBack;
    IHistoryOpt historyOpt;

    public PreNextHistoryOpt(ImageView ivPre, ImageView ivNext, IEleMainActCallBack mainActCallBack) {
        this.ivPre = ivPre;
        this.ivNext = ivNext;
        this.mainActCallBack = mainActCallBack;
        ivPre.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        refreshUi();
    }

    /** Follows the selection: the buttons now act on the newly selected element's history. */
    public void onSelectEleChanged() {
        if (historyOpt != null) {
            historyOpt.removeOnChangeListener(this);
        }
        historyOpt = null;
        BaseElement element = Time3dManager.getInstance().getCurElement();
        if (element != null) {
            if (element.runtimeInfo().eleHistoryOpt == null) {
                element.runtimeInfo().eleHistoryOpt = new EleHistoryOpt(element, mainActCallBack);
                element.runtimeInfo().eleHistoryOpt.record();
            }
            historyOpt = element.runtimeInfo().eleHistoryOpt;
            historyOpt.addOnChangeListener(this);
        }
        refreshUi();
    }

    private void refreshUi() {
        ivPre.setEnabled(historyOpt != null && historyOpt.hasPreStep());
        ivNext.setEnabled(historyOpt != null && historyOpt.hasNextStep());
    }

    @Override
    public IHistoryOpt getHistoryOpt() {
        return historyOpt;
    }

    @Override
    public void onStepChanged(IHistoryOpt historyOpt, int type) {
        refreshUi();
    }

    @Override
    public void onClick(View v) {
        if (historyOpt == null) {
            return;
        }
        if (v == ivPre) {
            historyOpt.preStep();
        } else if (v == ivNext) {
            historyOpt.nextStep();
        }
        refreshUi();
    }
}
