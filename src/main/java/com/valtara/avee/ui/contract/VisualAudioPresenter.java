package com.valtara.avee.ui.contract;

import com.syrira.common.mvp.presenter.BasePresenter;
import com.syrira.common.mvp.view.BaseView;
import com.valtara.avee.ui.presenter.VisualAudioPresenterImpl;

/** The audio visualizer screen's presenter, joining the screen to its model. */
public class VisualAudioPresenter extends BasePresenter<BaseView, VisualAudioPresenterImpl> {
}
